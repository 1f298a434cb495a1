/*
 * Shows one full-screen TelephoneCallDialog built from a Bundle and keeps the most recently
 * created one so it can be dismissed later. It has the same structure as the float tip manager,
 * but with its own singleton and its own dialog style.
 */
package com.selvotra.app.Manager;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvotra.app.R;
import com.selvotra.app.view.dialog.footDialog.TelephoneCallDialog;

public class TelephoneCallDialogManager {
	private static TelephoneCallDialogManager FloatDialogUtils;
	private TelephoneCallDialog dialog;

	private TelephoneCallDialogManager() {
	}

	/**
	 * 单例实现
	 */
	public synchronized static TelephoneCallDialogManager getInstance() {
		if (FloatDialogUtils == null) {
			FloatDialogUtils = new TelephoneCallDialogManager();
		}
		return FloatDialogUtils;
	}

	public void showFloatDialog(Context context, Bundle bundle) {
		// Each call builds a fresh dialog with the telephoneCallDialog style and overwrites the
		// held reference.
		dialog = new TelephoneCallDialog(context, R.style.telephoneCallDialog,bundle);
		Window win = dialog.getWindow();
		// Clearing decor padding and setting FILL_PARENT width and height makes the window fill
		// the screen.
		win.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		win.setAttributes(lp);
		if (dialog != null && !dialog.isShowing()) {
			dialog.setBundle(bundle);
			dialog.show();
		}
	}

	/**
	 * 取消Dialog 关闭dialog，并且将dialog赋值为null
	 */
	public void dismissFloatDialog() {
		// Clearing the field only after a real dismiss means a dialog that is no longer showing is
		// left referenced.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
