/*
 * Edits or deletes one menu. onCreate reads the id, name, memos and image from the intent,
 * prefills the two text fields with the cursor at the end and attaches length counters. Save
 * checks for a non-empty trimmed name, the network and a positive member id, then calls the
 * presenter's createMenus with the current menusId. Delete opens a confirmation dialog, and its OK
 * button calls deleteMenus. The presenter's createMenus and deleteMenus callbacks post messages 1
 * and 2 to mHandler, and on success either one finishes the activity.
 */
package com.selvotra.app.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;

public class UserCenterMenusEditActivity extends BaseUserCenterActivity
		implements View.OnClickListener {
	private static final String TAG = "UserCenterMenusEditActivity";
	private TextView titlebar, save;
	private ImageView more_img, back_img, usercenterMenusEditDialogDelete;
	private Button usercenterMenusEditDelete, usercenterMenusEditDialogCancel,
			usercenterMenusEditDialogOk;
	private Activity activity;
	private EditText usercenterMenusEditName, usercenterMenusEditMemos;
	private TextView usercenterMenusEditNameCount, usercenterMenusEditMemosCount;
	/**
	 * 0 when the intent lacks "menusId"; it is passed unchanged to both the save and the delete
	 * request.
	 */
	private int menusId;
	/**
	 * The confirmation dialog currently shown, or null when none is shown.
	 */
	private AlertDialog dialog;
	/**
	 * Taken from the intent; the name and memos only prefill the fields, because save reads the
	 * fields into locals that shadow these.
	 */
	private String menusName, menusMemos,menusImage;

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject createobject = JSON.parseObject(msg.obj.toString());
				XLog.d(TAG, msg.obj.toString());
				Integer createretCode = createobject.getInteger("retCode");
				// Success closes the editor; on failure retMsg is shown and the user's input is
				// kept.
				if (createretCode == 1) {
					activity.finish();
				} else {
					Tapplication.showErrorToast(createobject
							.getString("retMsg"));
				}
				break;
			case 2:
				JSONObject deleteobject = JSON.parseObject(msg.obj.toString());
				XLog.d(TAG, msg.obj.toString());
				Integer deleteretCode = deleteobject.getInteger("retCode");
				if (deleteretCode == 1) {
					// The dialog is dismissed before finishing so its window is not left attached
					// to an activity that is going away.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					activity.finish();
					Tapplication.showErrorToast("删除成功");
				} else {
					Tapplication.showErrorToast(deleteobject
							.getString("retMsg"));
				}
				break;
			}

		}

	};

	@Override
	public void createMenus(org.json.JSONObject returnobj) {
		// Message code 1 marks a save result; mHandler's switch uses it to pick the handling
		// branch.
		Message msg = mHandler.obtainMessage(1, returnobj);
		msg.sendToTarget();
	}

	@Override
	public void deleteMenus(org.json.JSONObject returnobj) {
		// Message code 2 marks a delete result.
		Message msg = mHandler.obtainMessage(2, returnobj);
		msg.sendToTarget();
	}

	public UserCentrePresenter getUserCentrePresenter() {
		return new UserCentrePresenter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_menus_edit);
		this.activity = this;
		Intent extras = getIntent();
		menusId = extras.getIntExtra("menusId", 0);
		menusName = extras.getStringExtra("menusName");
		menusMemos = extras.getStringExtra("menusMemos");
		menusImage = extras.getStringExtra("menusImage");
		XLog.d(TAG, "receiving parameters menuId=" + menusId);
		back_img = ((ImageView) findViewById(R.id.back_img));
		back_img.setVisibility(View.VISIBLE);
		titlebar = ((TextView) findViewById(R.id.title));
		titlebar.setVisibility(View.VISIBLE);
		titlebar.setText("编辑菜单");
		more_img = ((ImageView) findViewById(R.id.more_img));
		more_img.setVisibility(View.GONE);
		save = (TextView) findViewById(R.id.save);
		save.setVisibility(View.VISIBLE);
		usercenterMenusEditName = (EditText) findViewById(R.id.usercenter_menus_edit_name);
		usercenterMenusEditMemos = (EditText) findViewById(R.id.usercenter_menus_edit_memos);
		usercenterMenusEditDelete = (Button) findViewById(R.id.usercenter_menus_edit_delete);
		usercenterMenusEditMemosCount = (TextView) findViewById(R.id.usercenter_menus_edit_memos_count);
		usercenterMenusEditNameCount = (TextView) findViewById(R.id.usercenter_menus_edit_name_count);
		// The limits given here are halved inside checkTextLenght, so the name allows 10
		// characters and the memos 300.
		checkTextLenght(usercenterMenusEditName, usercenterMenusEditNameCount, 20);
		checkTextLenght(usercenterMenusEditMemos, usercenterMenusEditMemosCount,600);
		if (menusName != null && menusName.length() > 0) {
			usercenterMenusEditName.setText(menusName);
			// Places the cursor after the prefilled text instead of at the start.
			Editable etext = usercenterMenusEditName.getText();
			Spannable spanText = etext;
			Selection.setSelection(spanText, etext.length());
		}

		if (menusMemos != null && menusMemos.length() > 0) {
			usercenterMenusEditMemos.setText(menusMemos);
			Editable etext = usercenterMenusEditMemos.getText();
			Spannable spanText = etext;
			Selection.setSelection(spanText, etext.length());
		}
		back_img.setOnClickListener(this);
		save.setOnClickListener(this);
		usercenterMenusEditDelete.setOnClickListener(this);
	}

	/**
	 * textLenght is twice the allowed character count. With 20, typing a 7th character shows
	 * "7/10", and an 11th shows a toast while the counter keeps its last value. The text itself
	 * stays in the field.
	 */
	private void checkTextLenght(EditText ed, final TextView TextCount, final int textLenght) {
		ed.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				if (ed != null && TextCount != null) {
					String content = ed.getText().toString();
					if (content.length() > textLenght / 2) {
						Tapplication.showErrorToast("输入内容不可超过"
								+ textLenght / 2 + "个文字");
					} else {
						TextCount.setText(content.length() +"/"+textLenght/2);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.save:
			// Trimming means a name made only of spaces counts as empty and is rejected below.
			String menusName = usercenterMenusEditName.getText().toString()
					.trim();
			String menusMemos = usercenterMenusEditMemos.getText().toString()
					.trim();
			if (menusName != null && menusName.length() > 0) {
				if (Utils.isNetworkAvailable(this)) {
					// A member id of 0 or less is treated as not logged in.
					if (getMemberId() > 0) {
						// menusImage comes straight from the intent and may be null.
						userCentrePresenter.createMenus(menusId, getMemberId(),
								menusName, menusMemos,menusImage);
					} else {
						Tapplication.showErrorToast("未登录");
					}
				} else {
					Tapplication.showErrorToast("网络不可用,请检查网络连接..");
				}
			} else {
				Tapplication.showErrorToast("菜单标题不能为空");
			}
			break;
		case R.id.usercenter_menus_edit_delete:
			// A new dialog is built on every tap. The previous one is released only by the cancel
			// or close buttons, or by a successful delete.
			this.dialog = new AlertDialog.Builder(this).create();
			LayoutInflater inflater = ((LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.activity_user_center_menus_edit_dialog, null);
			this.dialog.setView(layout);
			this.dialog.show();
			// Touches outside the dialog don't close it, so the cancel and close controls, or a
			// successful delete, end it.
			this.dialog.setCanceledOnTouchOutside(false);
			Window window = this.dialog.getWindow();
			window.setWindowAnimations(R.style.dialog_animation);
			// Called after show(), so this fresh inflation replaces the dialog's content. The
			// lookups below search this window and so find the buttons actually on screen.
			window.setContentView(R.layout.activity_user_center_menus_edit_dialog);
			usercenterMenusEditDialogDelete = (ImageView) window
					.findViewById(R.id.usercenter_menus_edit_dialog_delete);
			usercenterMenusEditDialogCancel = (Button) window
					.findViewById(R.id.usercenter_menus_edit_dialog_cancel);
			usercenterMenusEditDialogOk = (Button) window
					.findViewById(R.id.usercenter_menus_edit_dialog_ok);
			usercenterMenusEditDialogDelete.setOnClickListener(this);
			usercenterMenusEditDialogCancel.setOnClickListener(this);
			usercenterMenusEditDialogOk.setOnClickListener(this);
			break;
		// OK does not close the dialog; a successful delete closes it in the handler, while a
		// failure or being offline leaves it open.
		case R.id.usercenter_menus_edit_dialog_ok:
			if (Utils.isNetworkAvailable(this)) {
				userCentrePresenter.deleteMenus(menusId, getMemberId());
			} else {
				Tapplication.showErrorToast("网络不可用,请检查网络连接..");
			}
			break;
		// The close icon and the cancel button both tear the dialog down and clear the field, so
		// the next delete tap builds a new one.
		case R.id.usercenter_menus_edit_dialog_delete:
		case R.id.usercenter_menus_edit_dialog_cancel:
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.hide();
				dialog.dismiss();
				dialog = null;
			}
			break;
		}

	}

}
