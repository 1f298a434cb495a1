/*
 * A plain Dialog form of the same prompt, configured from a Bundle instead of Intent extras and
 * able to be reconfigured after it is built. The constructor reads the Bundle, finds the views in
 * its own inflated layout, attaches click listeners and fills the texts; setBundle repeats only
 * the reading and filling steps. Listeners read cancelType and skipType when clicked, so after
 * setBundle the new actions apply without rewiring. Actions start through the constructor's
 * Context, and confirm with skipType 0 also forwards the Bundle's myuuid to AboutDeviceActivity.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.view.fragment.AboutDeviceActivity;
import com.selvotra.app.view.fragment.FragmentManagement;
import com.selvotra.app.view.fragment.LoginActivity;

/**
 * 自定义提示对话框
 * 
 */
public class FloatTipDialog extends Dialog {
	private View floatDialogView;
	private Context context;
	private ImageView imgClose;
	private TextView confirmTitle;
	private TextView confirmContent;
	private Button cancel;
	private Button confirm;
	private String content;
	private String title;
	private String cancelStr;
	private String okStr;
	private int skipType;
	private int cancelType;
	/**
	 * Read from the Bundle and passed on only as the "myuuid" extra; it is null when the Bundle
	 * lacks the key.
	 */
	private String myuuid;
	private int canHandle;
	private LinearLayout layout_confirm;

	/**
	 * Must be non-null, because initDate calls its getters directly.
	 */
	private Bundle bundle;

	public FloatTipDialog(Context context, int themeResId , Bundle bun) {
		super(context, themeResId);
		// Inflated without a parent so the constructor can hand the view to setContentView at its
		// end.
		floatDialogView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog_float, null);
		this.bundle =bun;
		this.context=context; 
		// The fields come first, then the views, then the listeners and texts, since initLister
		// and doTherThing both use the view fields.
		initDate();
		initView();
		initLister();
		doTherThing();

		super.setContentView(floatDialogView);
	}

	private void doTherThing() {
		cancel.setText(cancelStr);
		confirm.setText(okStr);
		confirmTitle.setText(title);
		confirmContent.setText(content);

		// 只能取消
		if (canHandle == 0) {
			// Visibility is set on every call, so a later setBundle can show confirm again.
			layout_confirm.setVisibility(View.GONE);
		} else {
			layout_confirm.setVisibility(View.VISIBLE);
		}
	}

	private void initDate() {
		// Defaults: canHandle 0 hides confirm, skipType 0 opens AboutDeviceActivity on confirm,
		// and cancelType 0 adds no action to cancel.
		canHandle = bundle.getInt("canHandle", 0);
		skipType = bundle.getInt("skipType", 0);
		cancelType = bundle.getInt("cancelType", 0);
		content = bundle.getString("content");
		title = bundle.getString("title");
		cancelStr = bundle.getString("cancelStr");
		okStr = bundle.getString("okStr");
		myuuid=bundle.getString("myuuid");
	}

	private void initView() {
		 cancel = (Button) floatDialogView.findViewById(R.id.btn_no);
		 confirm = (Button) floatDialogView.findViewById(R.id.btn_yes);
		 imgClose = (ImageView) floatDialogView.findViewById(R.id.img_close);
		confirmTitle = (TextView) floatDialogView.findViewById(R.id.confirm_title);
		confirmContent = (TextView) floatDialogView.findViewById(R.id.confirm_content);
		 layout_confirm = (LinearLayout) floatDialogView.findViewById(R.id.layout_yes);
	}

	private void initLister() {
		cancel.setOnClickListener(new View.OnClickListener() {
		    
			@Override
			public void onClick(View view) {
				// cancelType is read at click time, so a value set through setBundle takes effect.
				cancel(cancelType);
				Tapplication.isDlgShowing = false;
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ErrorCheckTip(skipType);
				Tapplication.isDlgShowing = false;
				dismiss();
			}
		});
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Tapplication.isDlgShowing = false;
				dismiss();
			}
		});
	}

	private void cancel(int type) {
		switch (type) {
		case 1:
		 	Tapplication.addIgnoreUpdateDevice(Tapplication.getDevicesId());
			break;
		case 4:
			// cancelType 4 brings LoginActivity forward with CLEAR_TOP, closing the activities
			// above an existing instance.
			Intent mIntent = new Intent(context, LoginActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(mIntent);
			break;
		}
	}
	
	private void ErrorCheckTip(int errorCode) {// 菜谱页面的各种错误提示点击确定后的流程
		if (errorCode != -1) {
			if (errorCode == 0) {// 点击进入例如删除新菜谱dialog,进入“设备服务”
				Intent intent = new Intent(context, AboutDeviceActivity.class);
				// Example: a Bundle with skipType 0 and myuuid set forwards that value; without
				// the key, the extra is null.
				intent.putExtra("myuuid", myuuid);
				context.startActivity(intent);
			} else if (errorCode == 1 || errorCode == 2) {// 返回首页
				Tapplication.diffViewState=false;
				Tapplication.cookingLeftTime=0;
				Tapplication.navTag=3;
				Intent intentCai = new Intent();
				intentCai.setClass(context, FragmentManagement.class);
				context.startActivity(intentCai);
			}
		}
	}

	/**
	 * Only the fields and texts are refreshed, and listeners and views stay as they are; a new
	 * canHandle can show or hide confirm again.
	 */
	public void setBundle(Bundle bun) {
		this.bundle = bun;
	    initDate();
		doTherThing();
		
	}

	
}
