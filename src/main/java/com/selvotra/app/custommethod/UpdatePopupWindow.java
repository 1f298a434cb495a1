/*
 * Wraps a full-screen PopupWindow that walks the user through a device update. The caller's click
 * listener is called when the update area is tapped, after which progress, complete, reStarting,
 * error and setProgress change the same views to follow the update. The clickable flag gates the
 * update area: a tap clears it, error sets it again so the update can be retried, and complete
 * clears it and turns the label into a close button.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.R;

public class UpdatePopupWindow implements  View.OnClickListener {
	private static final String TAG = UpdatePopupWindow.class.toString();
	private Context context;
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;

	/**
	 * When true the constructor starts the spinner straight away.
	 */
	private boolean isChacked;

	private ImageView updatePopupWindowCancel;

	private LinearLayout updateTipLayout;
	private ProgressBar update_progressbar;
	private TextView update_tip_text;
	private RelativeLayout update_process;

	private LinearLayout updatePopupWindowOk;
	private ImageView updateLayoutImage;
	private TextView updateLayoutText;
	private TextView progress_tv;

	private TextView newVersion;
	private TextView currentVersion;

	private View.OnClickListener clickListener;

	private Animation animation;

	/**
	 * Gates the update area in onClick; cleared by a tap and by complete, set again by error.
	 */
	private boolean clickable = true;
	private int progress = 0;
	public UpdatePopupWindow(Context context,View.OnClickListener clickListener,String newVersion,String currentVersion,boolean isChacked){
		this.context = context;

		this.isChacked = isChacked;

		popupWindow = new PopupWindow(context);

		layoutInflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.device_update_dialog,null);

		// Alpha 230 of 255 leaves the background slightly see-through.
		view.getBackground().setAlpha(230);
		popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		// Focusable so the popup takes key input while shown.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setContentView(view);

		this.clickListener = clickListener;

		clickable = true;

		updatePopupWindowCancel = (ImageView)view.findViewById(R.id.deivce_delect);
		updatePopupWindowOk = (LinearLayout)view.findViewById(R.id.update_layout);
		updateLayoutImage = (ImageView)view.findViewById(R.id.update_layout_image);
		updateLayoutText = (TextView)view.findViewById(R.id.update_layout_text);
		updateTipLayout = (LinearLayout)view.findViewById(R.id.update_tip_layout);

		update_progressbar = (ProgressBar)view.findViewById(R.id.update_progressbar);

		update_tip_text = (TextView) view.findViewById(R.id.update_tip_text);

		progress_tv = (TextView)view.findViewById(R.id.progress_tv);
		update_process = (RelativeLayout)view.findViewById(R.id.update_process);

		this.newVersion = (TextView)view.findViewById(R.id.new_version);
		this.currentVersion = (TextView)view.findViewById(R.id.current_version);

		// Versions are shown after a label prefix; a null version prints as "null" through string
		// concatenation.
		this.newVersion.setText("最新版本："+newVersion);
		this.currentVersion.setText("当前版本："+currentVersion);
		if(newVersion!=null&&currentVersion!=null&&newVersion.equalsIgnoreCase(currentVersion)){
		}

		updatePopupWindowOk.setOnClickListener(this);
		updatePopupWindowCancel.setOnClickListener(this);

		animation = AnimationUtils.loadAnimation(context, R.anim.refresh);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);

		// This runs after animation is loaded, so progress() shows the image and starts the spin.
		if(this.isChacked){
			progress();
		}
	}

	/**
	 * Shows the spinning image in place of the button text; the linear interpolator set in the
	 * constructor keeps the spin at constant speed.
	 */
	public void progress(){
		updateLayoutImage.setVisibility(View.VISIBLE);
		if(animation!=null){
			updateLayoutImage.startAnimation(animation);
		}
		updateLayoutText.setVisibility(View.GONE);
	}

	public void complete(String newVersion,String currentVersion){
		update_process.setVisibility(View.GONE);
		update_tip_text.setText("重启完成");
		update_tip_text.setGravity(Gravity.CENTER);
		updatePopupWindowOk.setBackgroundResource(R.drawable.btn_login_selector);
		// Stops the spinner started by progress before hiding it.
		updateLayoutImage.clearAnimation();
		updateLayoutImage.setVisibility(View.GONE);
		updateLayoutText.setVisibility(View.VISIBLE);
		updateLayoutText.setText("已完成");
		// From now on a tap on the label dismisses the popup through the update_layout_text case.
		updateLayoutText.setOnClickListener(this);
		// Blocks the update area so the finished update cannot be started again.
		clickable = false;
		this.newVersion.setText("最新版本："+newVersion);
		this.currentVersion.setText("当前版本："+currentVersion);
	}
	public void reStarting(){
		update_tip_text.setText("正在重启");
		update_tip_text.setGravity(Gravity.CENTER);
	}

	public void error(String newVersion,String currentVersion){
		update_process.setVisibility(View.GONE);
		update_tip_text.setText("升级失败");
		update_tip_text.setGravity(Gravity.CENTER);
		// Re-arms the update area so a further tap calls the listener again.
		clickable = true;
		updateLayoutImage.clearAnimation();
		updateLayoutImage.setVisibility(View.GONE);
		this.newVersion.setText("最新版本："+newVersion);
		this.currentVersion.setText("当前版本："+currentVersion);
		updateLayoutText.setVisibility(View.VISIBLE);

  		updateLayoutText.setText("立即更新");
	}

	public void show(){
		View view = layoutInflater.inflate(R.layout.titlebarlayout,null);
		// Anchors the popup on a newly inflated title bar view with no offset.
		popupWindow.showAsDropDown(view,0,0);
	}

	@Override
	public void onClick(View v) {
          switch(v.getId()){
              case R.id.deivce_delect:
				  popupWindow.dismiss();
				  break;
			  case R.id.update_layout:
				  if(clickable){
					  if(clickListener!=null){
						  update_tip_text.setText("更新时请确保设备电源始终连接");
						  update_tip_text.setGravity(Gravity.CENTER_VERTICAL);
						  clickListener.onClick(v);
					  }
					  // Cleared even when no listener is set, so only the first tap counts until
					  // error re-arms it.
					  clickable = false;
				  }
				  break;
			  case R.id.update_layout_text:
				  popupWindow.dismiss();
				  break;
		  }
	}

	public void setProgress(int progress){
		// Values below 0 or above 100 pin the bar to 0 or 100 and blank the text; e.g. 150 sets
		// the bar to 100 with no text, while 42 shows "42%".
		if(progress<0){
			this.progress = 0;
			progress_tv.setText("");
		}else if(progress>100){
			this.progress = 100;
			progress_tv.setText("");
		}else{
			this.progress = progress;
			progress_tv.setText(this.progress+"%");
		}

		update_progressbar.setProgress(this.progress);
	}
}
