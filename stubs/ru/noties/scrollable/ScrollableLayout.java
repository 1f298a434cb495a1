// Stand-in for ru.noties.scrollable's ScrollableLayout: a plain FrameLayout (the app only keeps
// it as a field type; no scrolling behaviour of the library is used).
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrollableLayout extends FrameLayout {

    public ScrollableLayout(Context context) {
        super(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
