package com.selvotra.app.Manager;

import android.content.Context;

import com.selvotra.app.R;
import com.selvotra.app.view.dialog.footDialog.WaitDialog;

/**
 * Singleton that keeps the one waiting dialog on screen. Showing a new one closes the previous.
 */
public class WaitingDialogManager {
    private static WaitingDialogManager instance;
    private WaitDialog dialog;

    private WaitingDialogManager() {
    }

    public synchronized static WaitingDialogManager getInstance() {
        if (instance == null) {
            instance = new WaitingDialogManager();
        }
        return instance;
    }

    /**
     * Shows the waiting dialog with the given text on the given activity.
     */
    public void showWaitingDialog(Context context, String text) {
        dismissDialog();
        dialog = new WaitDialog(context, R.style.waitigDialog);
        dialog.setWaitingText(text);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
