/*
 * Shows a full-screen two-button confirmation PopupWindow built from
 * delete_menu_and_remove_bind_dialog, with the title, message and button labels supplied by the
 * caller. Taps on either button or on the close icon dismiss the window and then reach the confirm
 * or cancel listener.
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

/**
 * @describe 删除菜单与解绑设备的确认弹窗口(带有确定与取消按钮)
 */
public class CommonPopupWindowRemoveBind implements View.OnClickListener{

	private final static String TAG = CommonPopupWindowRemoveBind.class.toString();
	private Context context;
	private PopupWindow popupWindow;
	private LayoutInflater layoutInflater;
	private Button confirm,cancel;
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
	public CommonPopupWindowRemoveBind(Context context, View.OnClickListener cancelClickListener,
			View.OnClickListener confirmClickListener, String title,
			String content,String yesString, String cancelString) {
		// Unlike the seven-argument CommonPopupWindow constructor, the labels arrive in the order
		// yesString, then cancelString.
		this.context = context;
		popupWindow = new PopupWindow(context);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout root must have a background, whose alpha becomes 230 out of 255, about 90%
		// opaque.
		View view = layoutInflater.inflate(R.layout.delete_menu_and_remove_bind_dialog, null);
		// 背景颜色(半透明)
		view.getBackground().setAlpha(230);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// 设置弹出窗体可获得焦点
		popupWindow.setFocusable(true);
		// The window fills its parent, takes focus and stays open when touched outside.
		popupWindow.setOutsideTouchable(false);

		popupWindow.setContentView(view);

		// Either listener may be null, in which case its buttons only dismiss the window.
		this.confirmClickListener = confirmClickListener;
		this.cancelClickListener = cancelClickListener;
		confirm = (Button) view.findViewById(R.id.btn_yes);
		cancel = (Button) view.findViewById(R.id.btn_no);
		imgClose=(ImageView) view.findViewById(R.id.img_close);
		confirmTitle = (TextView) view.findViewById(R.id.confirm_title);
		confirmContent = (TextView) view.findViewById(R.id.confirm_content);
		
		cancel.setText(cancelString);
		confirm.setText(yesString);
		
		confirmTitle.setText(title);
		confirmContent.setText(content);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}

	// 判断当前弹窗口是否处于显示状态
	public boolean isShowing() {
		// The constructor always assigns popupWindow, so the null branch never runs.
		return popupWindow != null ? popupWindow.isShowing() : false;
	}

	// 当前弹窗口状态改为非显示状态
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	// 以titlebarlayout为锚点显示弹窗口
	public void show() {
		View titleBar = layoutInflater.inflate(R.layout.titlebarlayout, null);
		// Each call inflates a fresh, unattached title-bar view as the anchor, at offset 0,0.
		popupWindow.showAsDropDown(titleBar, 0, 0);
	}

	@Override
	public void onClick(View v) {

		// Dismissal comes before the callback. img_close and btn_no both go to
		// cancelClickListener, which can tell them apart by the view's id.
		switch (v.getId()) {
		case R.id.img_close: 
			popupWindow.dismiss();
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			}
			break;
			
		case R.id.btn_no:  //取消
			popupWindow.dismiss();
			if (cancelClickListener != null) {
				cancelClickListener.onClick(v);
			}
			break;

		case R.id.btn_yes:  //确定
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
