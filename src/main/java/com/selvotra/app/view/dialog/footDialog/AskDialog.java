/*
 * An Activity that shows a yes/no prompt whose title, text and button labels come from the
 * launching Intent. initData reads the extras and initView puts them on the views. A canHandle of
 * 0 hides the confirm row, leaving only cancel. Either button clears the shared
 * Tapplication.isDlgShowing flag, sends a broadcast with MenuActivity's delectNoAction or
 * delectAction, and finishes. The receivers of that broadcast get the answer.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.custommethod.SystemStatusManager;
import com.selvotra.app.view.fragment.MenuActivity;

/**
 * 询问框
 *
 */
public class AskDialog extends Activity implements View.OnClickListener {

	private TextView confirmTitle;
	private TextView confirmContent;
	private LinearLayout layout_cancel;
	private LinearLayout layout_confirm;
	private Button confirm;
	private Button cancel;

	/**
	 * Copied from the "canHandle" extra. 0, which is also the value when the extra is missing,
	 * hides the confirm layout; any other value leaves it shown.
	 */
	private int canHandle;
	private int skipType;
	private String content;
	private String title;

	private String cancelStr;
	private String okStr;
	private ImageView imgClose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_menu_and_remove_bind_dialog);
		// Registers this activity with the application object through
		// Tapplication.tapp.addActivity.
		Tapplication.tapp.addActivity(this);
		// initData must run before initView, because initView copies the strings read here into
		// the views.
		initData();
		initView();
		setTranslucentStatus();

	}

	@TargetApi(19)
	private void setTranslucentStatus() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices skip the flag; the
		// tint manager below is set up on every version.
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			winParams.flags |= bits;
			win.setAttributes(winParams);
		}
		SystemStatusManager tintManager = new SystemStatusManager(this);
		// 使用颜色资源
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(Color.TRANSPARENT);
	}

	private void initData() {
		// Missing int extras default to 0; missing string extras come back as null.
		canHandle = getIntent().getIntExtra("canHandle", 0);
		skipType = getIntent().getIntExtra("skipType", 0);
		content = getIntent().getStringExtra("content");
		title = getIntent().getStringExtra("title");
		cancelStr = getIntent().getStringExtra("cancelStr");
		okStr = getIntent().getStringExtra("okStr");
	}

	private void initView() {
		cancel = (Button) findViewById(R.id.btn_no);
		confirm = (Button) findViewById(R.id.btn_yes);
		imgClose = (ImageView) findViewById(R.id.img_close);
		confirmTitle = (TextView) findViewById(R.id.confirm_title);
		confirmContent = (TextView) findViewById(R.id.confirm_content);
		layout_cancel = (LinearLayout) findViewById(R.id.layout_no);
		layout_confirm = (LinearLayout) findViewById(R.id.layout_yes);
		cancel.setText(cancelStr);
		confirm.setText(okStr);
		confirmTitle.setText(title);
		confirmContent.setText(content);
		if (canHandle == 0) {
			layout_confirm.setVisibility(View.GONE);
		}
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new empty Intent is built per click and only its action is set, so receivers can tell
		// the two answers apart by action alone.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_no:
			// Both answers clear this shared flag before the broadcast goes out.
			Tapplication.isDlgShowing = false;
			intent.setAction(MenuActivity.delectNoAction);
			this.sendBroadcast(intent);
			finish();
			break;
		case R.id.btn_yes:
			Tapplication.isDlgShowing = false;
			intent.setAction(MenuActivity.delectAction);
			this.sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
