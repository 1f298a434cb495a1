/*
 * Shows a confirm dialog with a title, a message and yes/no button labels through one shared
 * instance. A new CustomConfirmDialog is built on every call.
 */
package com.selvotra.app.Manager;

import android.content.Context;

import com.selvotra.app.R;
import com.selvotra.app.custommethod.CustomConfirmDialog;

/**
 * 提示dialog管理
 * 
 *
 */
public class TipDialogManager {
	private static TipDialogManager tipDialogManager = null;
	private CustomConfirmDialog dialog;

	private TipDialogManager() {
	}

	/**
	 * 单例实现
	 */
	public synchronized static TipDialogManager getInstance() {
		if (tipDialogManager == null) {
			tipDialogManager = new TipDialogManager();
		}
		return tipDialogManager;
	}

	/**
	 * 显示提示dialog
	 * @param context
	 * @param title
	 * @param content
	 * @param yes
	 * @param no
	 */
	public void showTipDialog(Context context, String title, String content,
			String yes, String no) {
		// Uses the confirmDialog style. The anonymous listener passed here is the receiver for the
		// dialog's yes and no clicks.
		dialog = new CustomConfirmDialog(context, R.style.confirmDialog, title,
				content, yes, no, new CustomConfirmDialog.OnCustomDialogListener() {

					@Override
					public void btnYesOnclick() {
					
					}

					@Override
					public void btnNoOnclick() {
						
					}
				});
		// A dialog that was just constructed is not yet showing, so show runs on every call.
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
}
