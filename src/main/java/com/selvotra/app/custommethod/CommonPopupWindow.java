/*
 * Builds a full-screen PopupWindow confirmation prompt with a title, a message and one or two
 * buttons, and routes taps to listeners supplied by the caller. The two two-button constructors
 * inflate confirm_dialog_float, and the second one also relabels both buttons. The one-button
 * constructor inflates confirm_dialog_onekey and leaves confirm and confirmClickListener null.
 * Callers construct the popup and then call show. onClick closes the window before invoking the
 * matching listener.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvotra.app.R;

public class CommonPopupWindow implements View.OnClickListener {

	private final static String TAG = CommonPopupWindow.class.toString();
	private Context context;
	private PopupWindow popupWindow;
	private LayoutInflater layoutInflater;
	private Button cancel, confirm;
	private ImageView imgClose;
	private TextView confirmTitle, confirmContent;
	private View.OnClickListener confirmClickListener, cancelClickListener;

	/**
	 * 带有标题与自定义事件的弹窗口
	 * 
	 * @param context
	 * @param cancelClickListener
	 * @param confirmClickListener
	 */
	public CommonPopupWindow(Context context, View.OnClickListener cancelClickListener,
			View.OnClickListener confirmClickListener, String title,
			String content) {
		// The inflater kept here is reused by show to build the anchor view.
		this.context = context;
		popupWindow = new PopupWindow(context);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout root must have a background drawable. Its alpha is set to 230 out of 255,
		// which is about 90% opaque.
		View view = layoutInflater.inflate(R.layout.confirm_dialog_float, null);
		// 背景颜色(半透明)
		view.getBackground().setAlpha(230);
		// The window fills its parent, takes focus and is not dismissed by touches outside it.
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// 设置弹出窗体可获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setContentView(view);

		// Either listener may be null, in which case its buttons only close the window.
		this.confirmClickListener = confirmClickListener;
		this.cancelClickListener = cancelClickListener;
		cancel = (Button) view.findViewById(R.id.btn_no);
		confirm = (Button) view.findViewById(R.id.btn_yes);
		imgClose=(ImageView) view.findViewById(R.id.img_close);
		confirmTitle = (TextView) view.findViewById(R.id.confirm_title);
		confirmContent = (TextView) view.findViewById(R.id.confirm_content);
		confirmTitle.setText(title);
		confirmContent.setText(content);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}
	
	
	
	
	/**
	 * 带有标题与自定义事件的弹窗口(自定义按钮名字,yes的名字...)
	 * 
	 * @param context
	 * @param cancelClickListener
	 * @param confirmClickListener
	 */
	public CommonPopupWindow(Context context, View.OnClickListener cancelClickListener,
			View.OnClickListener confirmClickListener, String title,
			String content,String cancelString,String yesString) {
		this.context = context;
		// Same setup as the first constructor, except that cancelString and yesString replace the
		// default button labels afterwards.
		popupWindow = new PopupWindow(context);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.confirm_dialog_float, null);
		// 背景颜色(半透明)
		view.getBackground().setAlpha(230);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// 设置弹出窗体可获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setContentView(view);

		this.confirmClickListener = confirmClickListener;
		this.cancelClickListener = cancelClickListener;
		cancel = (Button) view.findViewById(R.id.btn_no);
		confirm = (Button) view.findViewById(R.id.btn_yes);
		imgClose=(ImageView) view.findViewById(R.id.img_close);
		confirmTitle = (TextView) view.findViewById(R.id.confirm_title);
		confirmContent = (TextView) view.findViewById(R.id.confirm_content);
		
		cancel.setText(cancelString);
		confirm.setText(yesString);
		
		confirmTitle.setText(title);
		confirmContent.setText(content);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}

	/**
	 * 只有一个按钮的弹窗口(自定义按钮名字)
	 * 
	 * @param context
	 * @param cancelClickListener
	 */
	public CommonPopupWindow(Context context, View.OnClickListener cancelClickListener,
			String title, String content, String cancelString) {
		this.context = context;
		popupWindow = new PopupWindow(context);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Only btn_no is looked up in the one-button layout, so confirm stays null and no confirm
		// listener is ever stored.
		View view = layoutInflater.inflate(R.layout.confirm_dialog_onekey, null);
		// 背景颜色(半透明)
		view.getBackground().setAlpha(230);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// 设置弹出窗体可获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setContentView(view);

		this.cancelClickListener = cancelClickListener;
		cancel = (Button) view.findViewById(R.id.btn_no);
		imgClose=(ImageView) view.findViewById(R.id.img_close);
		confirmTitle = (TextView) view.findViewById(R.id.confirm_title);
		confirmContent = (TextView) view.findViewById(R.id.confirm_content);
		
		cancel.setText(cancelString);
		
		confirmTitle.setText(title);
		confirmContent.setText(content);
		cancel.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}

	// 判断当前弹窗口是否处于显示状态
	public boolean isShowing() {
		// popupWindow is assigned by every constructor, so the null branch is never reached.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	// 当前弹窗口状态改为非显示状态
	public void dismiss() {
		// Does nothing when the window is already hidden.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// 以titlebarlayout为锚点显示弹窗口
	public void show() {
		// Each call inflates a new, unattached title-bar view and uses it as the anchor with zero
		// offsets.
		View titleBar = layoutInflater.inflate(R.layout.titlebarlayout, null);
		popupWindow.showAsDropDown(titleBar, 0, 0);
	}

	@Override
	public void onClick(View v) {

		// Each branch dismisses first and then calls its listener. The close icon and btn_no both
		// report to cancelClickListener, which can tell them apart by the id of the view passed
		// in.
		switch (v.getId()) {
		case R.id.img_close: 
			popupWindow.dismiss();
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			}
			break;
		case R.id.btn_no: //取消
			popupWindow.dismiss();
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			}
			break;

		case R.id.btn_yes://确定
			popupWindow.dismiss();
			if (confirmClickListener != null) {
				confirmClickListener.onClick(v);
			}
			break;
		default:
			break;
		}
	}
}
