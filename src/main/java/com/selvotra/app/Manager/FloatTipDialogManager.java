/*
 * Shows one full-screen FloatTipDialog built from a Bundle and later dismisses it. The singleton
 * holds the most recently created dialog so dismissFloatDialog can reach it.
 */
package com.selvotra.app.Manager;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.view.dialog.footDialog.FloatTipDialog;

public class FloatTipDialogManager {
	private static FloatTipDialogManager FloatDialogUtils;
	private FloatTipDialog dialog;

	private FloatTipDialogManager() {
	}

	/**
	 * 单例实现
	 */
	public synchronized static FloatTipDialogManager getInstance() {
		if (FloatDialogUtils == null) {
			FloatDialogUtils = new FloatTipDialogManager();
		}
		return FloatDialogUtils;
	}

	public void showFloatDialog(Context context, Bundle bundle) {
		XLog.d("caipu", "Folat成框");
		// Each call builds a new dialog and replaces the held reference before showing it.
		dialog = new FloatTipDialog(context, R.style.waitigDialog, bundle);
		Window win = dialog.getWindow();
		// Zero decor padding plus FILL_PARENT width and height make the dialog window cover the
		// whole screen.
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
		// The reference is dropped only when the dialog was showing. A dialog closed some other
		// way stays referenced until the next show replaces it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
