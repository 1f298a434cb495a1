/*
 * Shows a full-screen popup with a vertical seek bar for setting a remaining-amount level, which
 * is given and returned as a percentage. The constructor converts the incoming percentage to seek
 * bar units through rate and sets the bar. Once layout gives the bar a height, it places a
 * percentage label beside the thumb. Seek bar callbacks then keep currentProgressSize and the
 * label in step. Confirm reports the value back as a percentage through OnProgressListener, while
 * cancel only dismisses the window.
 */
package com.selvotra.app.custommethod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selvotra.app.R;

public class ProgressPopupWindow implements View.OnClickListener,VerticalSeekBar.seekbarListener {

	private static final String TAG = ProgressPopupWindow.class.toString();
	private LayoutInflater layoutInflater;
	private Context context;
	private WindowManager windowManager;
	private PopupWindow popupWindow = null;
	private TextView progressPopupWindowCancel,progressPopupWindowOk,judge_season_tx,add_season_tx,progress_tx;
	private VerticalSeekBar set_season_progress;
	/**
	 * Held in seek bar units, not percent; multiply by rate to get percent.
	 */
	private int currentProgressSize = 0;
	private boolean isTouch = true;
	private String season;
	private int topMargin = 0;
	/**
	 * Percent per seek bar unit, which is 100 divided by the bar maximum.
	 */
	private float rate = 1f;
	private OnProgressListener onProgressListener;
	public ProgressPopupWindow (Context context,String season,int seasonSize,OnProgressListener onProgressListener){
		this.context = context;
		popupWindow = new PopupWindow(context);
		layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View loginPopupwindowsView = layoutInflater.inflate(
				R.layout.edit_season_size_dialog, null);
		loginPopupwindowsView.getBackground().setAlpha(230);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setBackgroundDrawable(null);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		
		popupWindow.setContentView(loginPopupwindowsView);
		this.currentProgressSize = seasonSize;
		this.season = season;
		
		this.onProgressListener = onProgressListener;
		
		progressPopupWindowCancel = (TextView) loginPopupwindowsView.findViewById(R.id.dialog_dismiss);
		progressPopupWindowOk = (TextView) loginPopupwindowsView.findViewById(R.id.dialog_comfirm);
		progressPopupWindowCancel.setOnClickListener(this);
		progressPopupWindowOk.setOnClickListener(this);
		judge_season_tx = (TextView) loginPopupwindowsView.findViewById(R.id.judge_season_tx);
		judge_season_tx.setText("调整 "+season+" 的余量");
		add_season_tx = (TextView) loginPopupwindowsView.findViewById(R.id.add_season_tx);
		add_season_tx.setText("请先添加 "+season+" ，然后滑动按钮至当前的状态。");
		set_season_progress = (VerticalSeekBar) loginPopupwindowsView.findViewById(R.id.set_season_progress);
		progress_tx = (TextView) loginPopupwindowsView.findViewById(R.id.progress_tx);
		// Example: a maximum of 50 gives rate 2, so an incoming 45 percent becomes (int)22.5 = 22
		// units, and confirming without moving the bar returns 44.
		rate = 100f/set_season_progress.getMax();
		currentProgressSize = (int)(currentProgressSize/rate);
		set_season_progress.registerListener(this);
		set_season_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currentProgressSize = progress;
			}
		});
		set_season_progress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Removes itself so the label is positioned only once, on the first layout, when
				// the bar has a real height.
				set_season_progress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progress_tx.getLayoutParams();
				 // The layout's base margin is kept so that later moves are measured from it
				 // instead of adding up.
				 topMargin = params.topMargin;
				// Distance from the top of the bar to the thumb level, multiplying before dividing
				// to limit truncation; e.g. height 400, progress 20, max 50 gives 400 - 160 = 240
				// px added to the base top margin.
				int diff = set_season_progress.getHeight()-currentProgressSize*set_season_progress.getHeight()/set_season_progress.getMax();
				params.topMargin = topMargin+diff;
				progress_tx.setLayoutParams(params);
				// Shows the percentage as a float, e.g. 40.0%.
				progress_tx.setText(currentProgressSize*rate+"%");
			}
		});
		set_season_progress.setProgress(currentProgressSize);
	}
	public void show(){
		View titlebarlayout = layoutInflater.inflate(R.layout.titlebarlayout,
				null);
		popupWindow.showAsDropDown(titlebarlayout, 0, 0);
	}
	/**
	 * 按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_dismiss:{
			popupWindow.dismiss();
		}
			break;
		case R.id.dialog_comfirm:{
			// Reports the value in percent and then dismisses; the listener passed to the
			// constructor must be non-null here.
			onProgressListener.back((int)(currentProgressSize*rate));
			popupWindow.dismiss();
		}
			break;
		default:
			break;
		}
	}
	@Override
	public void Onlistener(float progress_x,float progress_y,int progress) {
		// The label follows the thumb unless the previous call reported 0 or 100; the flag skips
		// one update after such an endpoint and is reset on the next call.
		if(isTouch){
			int diff = set_season_progress.getHeight()-set_season_progress.getHeight()*progress/set_season_progress.getMax();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progress_tx.getLayoutParams();
			params.topMargin = topMargin+diff;
			progress_tx.setLayoutParams(params);
			progress_tx.setText(progress*rate+"%");
		}
		if(progress == 0 || progress == 100){
			isTouch = false;
		}else{
			isTouch = true;
		}
	}
	/**
	 * 供上层调用的接口
	 *
	 */
	public interface OnProgressListener{
		/**
		 * Receives the chosen level in percent, computed as seek bar units times rate and
		 * truncated to int.
		 */
		public void back(int currentProgressSize);
	}
}
