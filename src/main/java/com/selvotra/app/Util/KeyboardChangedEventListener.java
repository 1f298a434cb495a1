package com.selvotra.app.Util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when the soft keyboard of an activity opens or closes, judged from how much of the
 * window the visible frame leaves uncovered.
 */
public class KeyboardChangedEventListener {

    public interface OnKeyboardListener {
        /**
         * state is 1 when the keyboard has opened and 0 when it has closed.
         */
        void onKeyboardChanged(int state);
    }

    private final View contentView;
    private final OnKeyboardListener listener;
    private int state = 0;

    public static void assistActivity(Activity activity, OnKeyboardListener listener) {
        new KeyboardChangedEventListener(activity, listener);
    }

    private KeyboardChangedEventListener(Activity activity, OnKeyboardListener listener) {
        this.listener = listener;
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        checkKeyboard();
                    }
                });
    }

    /**
     * The keyboard counts as open when it covers more than a quarter of the window height.
     */
    private void checkKeyboard() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int rootHeight = contentView.getRootView().getHeight();
        int newState = rootHeight - r.bottom > rootHeight / 4 ? 1 : 0;
        if (newState != state) {
            state = newState;
            listener.onKeyboardChanged(state);
        }
    }
}
