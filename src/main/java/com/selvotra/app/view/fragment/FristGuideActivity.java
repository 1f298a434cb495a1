/*
 * Walks the user through illustrated steps for putting the pot in (mode 0, steps 0 to 2) or taking
 * it out (mode 1, steps 3 to 4), using the parallel content texts and animsMap frame sets indexed
 * by step. Each tap on the guide layout stops the running frame animation and calls next, which
 * moves to the next step and restarts the animation for it. After the last step it saves a
 * first-time flag, returns RESULT_OK and finishes. Leaving any other way keeps the RESULT_CANCELED
 * set in init.
 */
package com.selvotra.app.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.AnimationImgConfig;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.thread.SingleHourseWashAnimationThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FristGuideActivity extends BaseUserCenterActivity implements View.OnClickListener {
	private TextView title;
	private LinearLayout titlebarlayout;
	private ImageView back_img;
	private LinearLayout smartlink_push_guide_layout;
	private SingleHourseWashAnimationThread thread;
	private ImageView iv_img;
	private TextView tv_text;
	private TextView tv_next;
	private LinearLayout ll_ll;
	private static final int FLASH = 1;
	Handler handler;
	/**
	 * 0 : 第一次下锅 1：第一次出锅
	 */
	private int mode = 0;
	private int[] animationArray;
	private ArrayList<Integer> animationList;
	private boolean isFinish = false;
	/**
	 * Only the length of this array is read: 5 steps in all, so the out-pot guide finishes after
	 * step 4.
	 */
	int[] anims = { R.anim.pot_in, R.anim.pot_in, R.anim.pole_down, R.anim.pole_up, R.anim.pot_out };
	private Map<Integer, int[]> animsMap = new HashMap<Integer, int[]>();
	String[] content = {
			"请确认主料仓食材已装入相应食材\n调料仓已加入足量调料",
			"请将锅放到图示位置，两侧扶手应在支撑上方,\n锅体紧贴炒菜机部分，以保障设备正常启动",
			"压下搅拌轴，直至与锅接触\n顺时针旋转45度搅拌轴，锁紧设备",
			"请将搅拌轴逆时针旋转45度\n向上拉起至图示位置",
			"请将锅取出，将菜装盘"
	};
	int index = 0;



	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frist_guide);
		init();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		titlebarlayout = (LinearLayout) findViewById(R.id.top);
		ll_ll = (LinearLayout) findViewById(R.id.ll_ll);
		back_img = (ImageView) findViewById(R.id.back_img);
		smartlink_push_guide_layout = (LinearLayout) findViewById(R.id.smartlink_push_guide_layout);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_next = (TextView) findViewById(R.id.tv_next);
		animationList = new ArrayList<Integer>();
		mode = getIntent().getIntExtra("mode", 0);
		// Keys match step indexes: each step's frames come from AnimationImgConfig.
		animsMap.put(0, AnimationImgConfig.pot_in);
		animsMap.put(1, AnimationImgConfig.pot_in);
		animsMap.put(2, AnimationImgConfig.pole_down);
		animsMap.put(3, AnimationImgConfig.pole_up);
		animsMap.put(4, AnimationImgConfig.pot_out);
		// The in-pot guide starts on a still image for step 0; the out-pot guide starts animating
		// step 3 at once.
		if (mode == 0) {
			index = 0;
			title.setText("下锅烹饪");
			iv_img.setImageResource(R.drawable.guide_check_food);
		} else {
			index = 3;
			title.setText("美味出锅");
			startAnimationThread(index);
		}
		title.setVisibility(View.VISIBLE);
		titlebarlayout.setBackgroundColor(getResources().getColor(R.color.background_bg));
		tv_text.setText(content[index]);
		back_img.setOnClickListener(this);
		smartlink_push_guide_layout.setOnClickListener(this);
		handler = new Handler();
		isFinish = false;
		// Stays the result unless next reaches the end of the guide.
		setResult(RESULT_CANCELED);
	}

	private void startAnimationThread(int index) {
		// Does nothing while a thread is already running, so callers must call stopAnimationThread
		// first, as onClick does.
		if (thread == null) {
			animationList.clear();
			animationArray = animsMap.get(index);
			// The first frame is shown right away so the image is not blank before the thread
			// runs.
			iv_img.setImageResource(animationArray[0]);
			for (int x = 0; x < animationArray.length; x++) {
				animationList.add(animationArray[x]);
			}
			thread = new SingleHourseWashAnimationThread(this, iv_img);
			thread.setPicture(animationList);
			thread.start();
		}
	}

	private void stopAnimationThread() {
		if (thread != null) {
			thread.stopThread();
			thread = null;
		}
	}

	int count = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				finish();
				break;
			case R.id.smartlink_push_guide_layout:
				stopAnimationThread();
				next();
				break;

			default:
				break;
		}
	}

	private void next() {
		/**
		 * 0 : 第一次下锅 1：第一次出锅
		 */
		index = index + 1;
		// Example for mode 1: starting at 3, a tap gives 4, which is the last step, so the button
		// reads "完成"; the next tap gives 5, fails this test and ends the guide.
		if (mode == 1 && index < anims.length) {
			title.setText("美味出锅");
			count = 0;
			tv_text.setText(content[index]);
			if (index == anims.length - 1)
				tv_next.setText("完成");
			startAnimationThread(index);
		} else if (mode == 0 && index < 3) {
			count = 0;
			title.setText("下锅烹饪");
			tv_text.setText(content[index]);
			startAnimationThread(index);
		} else {
			/**
			 * 第一次出锅完毕，或者第一次下锅完毕
			 */
			if (mode == 1)
				Tapplication.tapp.setSaveString("ISFIRST_OUTPOT", "true");
			else
				Tapplication.tapp.setSaveString("ISFIRST_DOWNPOT", "true");
			// Callers can tell a finished guide from a back press by this result.
			setResult(RESULT_OK);
			finish();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the drawable callback and the image releases the frames held by the view before
		// the thread is stopped.
		Drawable d = iv_img.getDrawable();
		if (d != null) {
			d.setCallback(null);
		}
		iv_img.setImageDrawable(null);
		iv_img.setBackground(null);
		stopAnimationThread();
	}
}
