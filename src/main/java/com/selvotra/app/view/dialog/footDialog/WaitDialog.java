/*
 * Shows a modal waiting dialog whose logo plays a two-stage animation in a loop. The constructors
 * inflate the waiting layout, attach it through the parent's setContentView and start the first
 * stage. Each first stage ends by swapping the logo image and starting the second stage. Each
 * second stage ends by bumping a shared counter and restarting the first stage, until the counter
 * stops the loop and closes the dialog.
 */
package com.selvotra.app.view.dialog.footDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.Util.XLog;

public class WaitDialog extends Dialog {

	/**
	 * Holds whichever stage animation was loaded last; each stage reloads it before starting.
	 */
	private Animation animation;
	private View longinDialogView;
	private ImageView waitLogo;
	private TextView waitText;

	/**
	 * Picks the next logo image: false means the next first-stage end shows wait_logo, true means
	 * it shows wait_menu.
	 */
	private boolean bool = false;
	/**
	 * Counts finished second stages, starting at 1; the loop stops once it reaches 25.
	 */
	private int count;
	private boolean isShowing = false;

	public WaitDialog(Context context) {
		super(context);
		longinDialogView = LayoutInflater.from(context).inflate(
				R.layout.waiting_dialog, null);
		waitLogo = (ImageView) longinDialogView.findViewById(R.id.wait_logo);
		waitText = (TextView) longinDialogView.findViewById(R.id.loading_text);
		// The layout must be set through super, because this class's own setContentView overloads
		// ignore every call.
		super.setContentView(longinDialogView);
		setAnimation1(context);
		count = 1;
	}

	public WaitDialog(Context context, int defStyle) {
		super(context, defStyle);
		longinDialogView = LayoutInflater.from(context).inflate(
				R.layout.waiting_dialog, null);
		waitLogo = (ImageView) longinDialogView.findViewById(R.id.wait_logo);
		waitText = (TextView) longinDialogView.findViewById(R.id.loading_text);
		super.setContentView(longinDialogView);
		setAnimation1(context);
		count = 1;
	}

	protected WaitDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void setContentView(int layoutResID) {

		return;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

		return;
	}

	@Override
	public void setContentView(View view) {

		return;
	}

	/**
	 * Changes the caption under the animated logo.
	 */
	public void setWaitingText(String text) {

		waitText.setText(text);
	}

	/**
	 * 第一段动画结束后切换图标，再播放第二段动画
	 * 
	 * @param context
	 */
	private void setAnimation1(final Context context){
		animation = AnimationUtils.loadAnimation(context,
				R.anim.waiting_loading1);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The images alternate, starting with wait_logo: bool false sets wait_logo and
				// flips to true, and the next end sets wait_menu.
				if (bool) {
					bool = false;
					waitLogo.setBackgroundResource(R.drawable.wait_menu);
				}
				else {
					waitLogo.setBackgroundResource(R.drawable.wait_logo);
					bool = true;
				}
				setAnimation2(context);
			}
		});
		waitLogo.startAnimation(animation);
	}

	/**
	 * 第二段动画结束后计数，达到次数上限时关闭对话框
	 * 
	 * @param context
	 */
	private void setAnimation2(final Context context) {
		animation = AnimationUtils.loadAnimation(context,
				R.anim.waiting_loading2);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Starting from 1, the 24th second-stage end raises count to 25, so 24 full
				// two-stage cycles play before the dialog closes.
				count++;
				// The next first stage is started before the limit check; when the limit is hit,
				// clearAnimation right after stops it.
				setAnimation1(context);
				if (count >= 25) {
					waitLogo.clearAnimation();
					// Dismiss only if still shown, since the caller may already have closed the
					// dialog.
					if (isShowing())
						dismiss();
				}
				else
					XLog.d("dialog", "cishu:" + count);
			}
		});
		waitLogo.startAnimation(animation);
	}
}
