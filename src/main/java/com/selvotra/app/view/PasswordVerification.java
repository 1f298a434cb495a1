/*
 * Shows a dialog with a password field from a layout and passes the typed text to SetupDataProcess
 * for checking when confirmed.
 */
package com.selvotra.app.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.selvotra.app.R;
import com.selvotra.app.model.SetupDataProcess;

public class PasswordVerification {
	private Context mContext;
	private EditText password;
	private SetupDataProcess process;

	public PasswordVerification(Context context) {
		this.mContext = context;
	}

	/**
	 * 显示密码验证框
	 */
	public void showPasswordVerify() {
		// Each call builds a fresh SetupDataProcess for its dialog.
		process = new SetupDataProcess(mContext);
		View item = LayoutInflater.from(mContext).inflate(R.layout.passworddialog, null);
		password = (EditText) item.findViewById(R.id.passwordET);
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("请输入验证密码");
		dialog.setView(item);
		// The field's Editable is passed as typed, not trimmed or turned into a String.
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 密码验证
				process.verficationPassword(password.getText());
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.show();
	}
}
