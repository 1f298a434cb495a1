/*
 * Guides the user through cleaning one seasoning bin of a cooking device, one on-screen step at a
 * time. The launching intent supplies the bin, the device uuid and, optionally, an encoded step to
 * resume from. Each accepted button press advances a per-bin step counter, swaps the instruction
 * text and animation frames, and reports the step code to the clean-result URL. Wash commands go
 * through the remote presenter; a status-polling thread and then an error-polling thread watch the
 * device, and their callbacks enable the button, mark completion or raise retry dialogs. Stop
 * replies arrive in stop(), which can finish the activity with result code 100.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selvotra.app.Interface.CheckDeviceStatusInterface;
import com.selvotra.app.Interface.CleanResultInterface;
import com.selvotra.app.Interface.ICheckDeviceErrorInterface;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.Master.requests.CleanResultRequest;
import com.selvotra.app.R;
import com.selvotra.app.Util.CheckFirmware;
import com.selvotra.app.Util.StringUntil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.thread.CheckDeviceErrorStatusThread;
import com.selvotra.app.thread.CheckDeviceStatusThread;
import com.selvotra.app.thread.SingleHourseWashAnimationThread;
import com.selvotra.app.view.Animation.cleaningAnimationConfig;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 单仓模块
 * 
 */
public class SingleWareHouseActivity extends BaseUserCenterFragmentActivity
		implements View.OnClickListener, CheckDeviceStatusInterface,
		ICheckDeviceErrorInterface, CleanResultInterface {
	private String TAG = SingleWareHouseActivity.class.getSimpleName();
	private ImageView mSingleWashImage;
	private TextView mSingleWashTip;
	private Button mSingleWashBtn;
	private TextView title;
	private ImageView back_img;
	private String titleText;
	/**
	 * Set once the device reports the bin finished; the next button press then finishes the
	 * activity instead of advancing a step.
	 */
	private boolean isComplete = false;
	/**
	 * True once the user pressed the main button or a resumed wash was found running; the exit
	 * dialog then sends a stop before finishing.
	 */
	private boolean isOnClickBtn = false;
	/**
	 * Set by the back key or back image so that a stop reply closes the activity; cleared again if
	 * the exit dialog is cancelled.
	 */
	private boolean isBackBtn = false;
	private int returnCode;
	private String uuid;
	/**
	 * One-based position in strSeasonId used by every switch, not the bin id sent to the device.
	 */
	private int seasoningNo;
	/**
	 * Current step within the bin, starting at 1; changeView reports count + 1 and then increments
	 * it.
	 */
	private int count;
	private SingleHourseWashAnimationThread animationThread = null;
	/**
	 * Maps seasoningNo - 1 to the bin id sent to the device and packed into step codes, e.g.
	 * seasoningNo 1 gives id 5 and seasoningNo 7 gives id 3.
	 */
	private int[] strSeasonId = { 5, 1, 2, 6, 4, 7, 3 };
	private CheckDeviceStatusThread thread;
	/**
	 * Lets only one failure dialog appear per attempt; initLayout sets it back to true.
	 */
	private boolean hadNotDialog = true;
	private ArrayList<Integer> animationList;
	/**
	 * Handler message code that restarts the error-polling thread.
	 */
	private final int ERRORTHREAD = 0;
	private CheckDeviceErrorStatusThread checkErrorThread;
	/**
	 * True during a retry, so the stop sent by initLayout does not report a finished step in
	 * stop().
	 */
	private boolean isWashAgain = false;
	/**
	 * Encoded step from the launching intent, laid out as getSetp builds it; empty means a fresh
	 * start.
	 */
	private String step = "";
	/**
	 * Cleared on each accepted press and set again by TimeThread two seconds later.
	 */
	private boolean processFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlewarehouse);
		// Intent values must be read before doTherThing, which parses step and picks the first
		// layout from them.
		getIntentWord();
		initView();
		initListener();
		doTherThing();
	}

	private void initListener() {
		mSingleWashBtn.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		mSingleWashImage = (ImageView) $(R.id.sineleWash_image);
		mSingleWashTip = (TextView) $(R.id.sineleWash_tip);
		mSingleWashBtn = (Button) $(R.id.sineleWash_btn);
		title = (TextView) $(R.id.title);
		back_img = (ImageView) $(R.id.back_img);
	}

	/**
	 * 得到启动当前建的intent中的string
	 */
	private void getIntentWord() {
		titleText = getIntent().getStringExtra("title");
		uuid = getIntent().getStringExtra("uuid");
		step = getIntent().getStringExtra("step");
		seasoningNo = getIntent().getIntExtra("seasoningNo", 0);
		// The intent value is zero-based; adding one matches the 1 to 7 cases used by the
		// switches.
		seasoningNo = seasoningNo + 1;
	}

	/**
	 * 此处进行需要做的事情
	 */
	private void doTherThing() {
		if (animationThread == null)
			animationThread = new SingleHourseWashAnimationThread(this,
					mSingleWashImage);
		if (StringUntil.isNotEmpty(titleText)) {
			title.setText(titleText);
		}

		animationList = new ArrayList<Integer>();

		if (StringUntil.isNotEmpty(step)) {
			// Digits follow getSetp's layout: position 1 is the bin id and position 2 the step
			// count, e.g. "2310" gives id 3, found at index 6, so seasoningNo becomes 7 and count
			// 1; an id not in the table leaves seasoningNo at the intent value.
			int SeasonId = Integer.parseInt(step.substring(1, 2));
			for (int x = 0; x < strSeasonId.length; x++) {
				if (strSeasonId[x] == SeasonId) {
					seasoningNo = x + 1;
				}
			}
			count = Integer.parseInt(step.substring(2, 3));
			XLog.d(TAG, "服务器拿到的步数count：：" + count);
			// A resume at step 1 just redraws the first layout; a later step is moved back by one
			// because changeView reports count + 1 and then increments, e.g. count 3 becomes 2,
			// step 3 is reported and count ends at 3.
			if (count == 1) {
				initLayout(seasoningNo, true);
			} else {
				count = count - 1;
				changeView(seasoningNo, true);
				// Error polling starts at once here rather than after a status check.
				handler.sendEmptyMessage(ERRORTHREAD);
			}
			// Replaces any intent title with the bin's own title from the table indexed by
			// seasoningNo - 1.
			title.setText(cleaningAnimationConfig.strSeasonTextTip[seasoningNo - 1]);
		} else {
			count = 1;
			initLayout(seasoningNo, true);
		}
	}

	/**
	 * Packs bin id, step count and result as 2000 + id * 100 + count * 10 + result, e.g. id 5,
	 * count 2, result 1 gives 2521; callers pass 0 when a step is shown and 1 after a stop or
	 * completion.
	 */
	private int getSetp(int seasoningNo, int count, int result) {
		int setpResult = 2000 + seasoningNo * 100 + (count * 10) + result;
		XLog.d(TAG, "setpResult::::" + setpResult);
		return setpResult;
	}

	/**
	 * Stopping before starting means the previous error poller is shut down and cleared before a
	 * new one is created.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERRORTHREAD:
				stopErrorThread();
				startErrorThread();
				break;
			}
		}
	};

	/**
	 * 开启动画，进行一些初始化操作
	 * 
	 * @param animationPicture
	 *            动画数组
	 * @param isFirst
	 *            是否是第一次开始新线程
	 */
	private void startAnimation(int[] animationPicture, boolean isFirst) {
		// On a first layout the frames are loaded and the animation thread started; on a retry the
		// thread is not restarted, and instead a stop is sent and the button shows the next image.
		if (isFirst) {
			if (animationList != null) {
				animationList.clear();
				for (int i = 0; i < animationPicture.length; i++) {
					animationList.add(animationPicture[i]);
				}
			}
			animationThread.setPicture(animationList);
			animationThread.start();
		} else {
			requestStopWash();
			mSingleWashBtn.setBackgroundResource(R.drawable.next);
		}
	}

	/**
	 * Swaps frames on the existing animation thread without starting it, for steps after the
	 * first.
	 */
	private void setAnimationPicture(int[] animationPicture) {
		if (animationList != null) {
			animationList.clear();
			for (int i = 0; i < animationPicture.length; i++) {
				animationList.add(animationPicture[i]);
			}
		}
		animationThread.setPicture(animationList);
	}

	/**
	 * 根据不同的调料仓设置不同的布局和动画
	 * 
	 * @param seasoningNo
	 * @param isFirst
	 */
	@SuppressWarnings("incomplete-switch")
	private void initLayout(final int seasoningNo, boolean isFirst) {
		// Every layout first reports the current step with result 0 for the mapped bin id.
		hadNotDialog = true;
		new CleanResultRequest(this, uuid, getSetp(strSeasonId[seasoningNo - 1],
				count, 0), Tapplication.cleanResultUrl, this);
		// Bins 3, 5 and 7 also send a wash command with percent 0 right away; bins 1, 2, 4 and 6
		// only show instructions until the button is pressed.
		switch (seasoningNo) {
		case 1:
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_water_take_a);
			startAnimation(cleaningAnimationConfig.clean_waterhourse_animation,
					isFirst);
			mSingleWashTip
					.setText("把水仓取出，用清水洗净，\n装满清水后，将水仓装入机器。");
			break;
		case 2:
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_oil_take_a);
			startAnimation(cleaningAnimationConfig.clean_oilhourse_animation,
					isFirst);
			mSingleWashTip
					.setText("把油仓取出，再用少量油清洗，\n装满油后，将油仓装入机器。");
			break;
		case 3:
			btNext(0, strSeasonId[seasoningNo - 1], getSetp(strSeasonId[seasoningNo - 1],
					count, 0), uuid);
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_soy_open_a);
			startAnimation(cleaningAnimationConfig.clean_soyhourse_animation1,
					isFirst);
			mSingleWashTip
					.setText("打开酱油仓盖，设备将排出酱油仓中剩\n余的酱油，注意观察酱油仓，直到酱油\n仓完全排空。用布擦拭干净酱油仓，\n点击下一步。");
			break;
		case 4:
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_water_take_a);
			startAnimation(cleaningAnimationConfig.cleaning_chickenhourse_animation0,
					isFirst);
			mSingleWashTip.setText("把水仓取出，装满清水后，\n将水仓装入机器。");
			break;
		case 5:
			btNext(0, strSeasonId[seasoningNo - 1], getSetp(strSeasonId[seasoningNo - 1],
					count, 0), uuid);
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_wine_open_a);
			startAnimation(cleaningAnimationConfig.cleaning_winehourse_animation1,
					isFirst);
			mSingleWashTip
					.setText("打开料酒仓盖，设备将排出料酒仓中剩\n余的料酒，注意观察料酒仓，直到料酒\n仓完全排空，用布擦拭干净料酒仓，\n点击下一步。");
			break;
		case 6:
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_water_take_a);
			startAnimation(cleaningAnimationConfig.cleaning_chickenhourse_animation0,
					isFirst);
			mSingleWashTip.setText("把水仓取出，装满清水后，\n将水仓装入机器。");
			break;
		case 7:
			btNext(0, strSeasonId[seasoningNo - 1], getSetp(strSeasonId[seasoningNo - 1],
					count, 0), uuid);
			mSingleWashImage
					.setBackgroundResource(R.drawable.cleaning_vinegar_open_a);
			startAnimation(cleaningAnimationConfig.cleaning_vinegarhourse_animtaion1,
					isFirst);
			mSingleWashTip
					.setText("打开醋仓盖，设备将排出醋仓中剩\n余的醋，注意观察醋仓，直到醋仓\n完全排空，用布擦拭干净醋仓，\n点击下一步。");
			break;
		}
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		return new RemotePresenter(this, this);
	}

	/**
	 * 防止按钮被重复点击
	 */
	private synchronized void setProcessFlag() {
		processFlag = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			isBackBtn = true;
			showDeletDialog();
			break;
		case R.id.sineleWash_btn:
			// Presses within two seconds of an accepted press are ignored; TimeThread restores
			// processFlag.
			if (processFlag) {
				setProcessFlag();
				// 开线程让processFlag 在两秒后置成true;
				TimeThread threadTime = new TimeThread();
				threadTime.start();
				isOnClickBtn = true;
				if (isComplete) {
					activityFinish();
				} else {
					changeView(seasoningNo, false);
				}
				XLog.d(TAG, "第" + count + "下点击按钮");
			}
			break;
		}
	}

	/**
	 * 检查固件版本是否升级
	 * 
	 * @param deviceState
	 */
	private void checkFirmWarm(DeviceState deviceState) {
		// Runs a firmware check for the given device state; both outcome callbacks only log or do
		// nothing.
		CheckFirmware check = new CheckFirmware(this, deviceState, "");
		check.setiCheckAction(new CheckFirmware.ICheckAction() {

			@Override
			public void doNoThing() {
			}

			@Override
			public void doAction() {
				XLog.d(TAG, "检测完毕不用升级");
			}
		});
		check.check();
	}

	/**
	 * 根据调料仓变更页面和按钮文字提示而且启动动画线程
	 * 
	 * @param seasoningNo
	 *            调料仓号
	 */
	@SuppressWarnings("incomplete-switch")
	private void changeView(final int seasoningNo, boolean isFromIndex) {
		if (animationThread == null)
			animationThread = new SingleHourseWashAnimationThread(this,
					mSingleWashImage);
		// Bins 1 and 2 have one pressed step: a wash command with percent 5 for step count + 1,
		// after which the button shows the wait image.
		switch (seasoningNo) {
		case 1:
			// On a resume initLayout was skipped, so the frames are loaded here and the button
			// stays disabled.
			if (isFromIndex) {
				setAnimationPicture(cleaningAnimationConfig.clean_waterhourse_animation);
				mSingleWashBtn.setEnabled(false);
			}
			btNext(5, strSeasonId[seasoningNo - 1], getSetp(strSeasonId[seasoningNo - 1],
					count + 1, 0), uuid);
			mSingleWashTip.setText("等待设备排出水仓少量水后完成清洗");
			mSingleWashBtn.setBackgroundResource(R.drawable.wait);
			break;
		case 2:
			if (isFromIndex) {
				setAnimationPicture(cleaningAnimationConfig.clean_oilhourse_animation);
				mSingleWashBtn.setEnabled(false);
			}
			btNext(5, strSeasonId[seasoningNo - 1], getSetp(strSeasonId[seasoningNo - 1],
					count + 1, 0), uuid);
			mSingleWashTip.setText("等待设备排出油仓少量油后完成清洗");
			mSingleWashBtn.setBackgroundResource(R.drawable.wait);
			break;
		case 3:
			// Bins 3, 5 and 7 go through three pressed steps chosen by count; each reports step
			// count + 1 and swaps frames, and the third also sends a stop and disables the button,
			// which only ICheckDeviceErrorInterfaceOnSuccess enables again. A count above 3
			// changes nothing but the increment.
			if (count == 1) {
				new CleanResultRequest(this, uuid, getSetp(
						strSeasonId[seasoningNo - 1], count + 1,
						0),
						Tapplication.cleanResultUrl, this);
				setAnimationPicture(cleaningAnimationConfig.clean_soyhourse_animation2);
				mSingleWashTip
						.setText("将酱油仓中加满清水，注意观察酱油仓，\n直到酱油仓再次完全排空。用布再次擦干，\n点击下一步。");
			} else {
				if (count == 2) {
					new CleanResultRequest(this, uuid, getSetp(
							strSeasonId[seasoningNo - 1], count + 1,
							0),
							Tapplication.cleanResultUrl, this);
					setAnimationPicture(cleaningAnimationConfig.clean_soyhourse_animation3);
					mSingleWashTip
							.setText("将酱油仓中加入少量酱油清洗管道，\n直到酱油仓再次排空，\n点击下一步。");
				} else {
					if (count == 3) {
						setAnimationPicture(cleaningAnimationConfig.clean_soyhourse_animation4);
						new CleanResultRequest(this, uuid, getSetp(
								strSeasonId[seasoningNo - 1], count + 1,
								0),
								Tapplication.cleanResultUrl, this);
						mSingleWashTip.setText("将酱油仓加满酱油后完成清洗");
						mSingleWashBtn
								.setBackgroundResource(R.drawable.wait);
						mSingleWashBtn.setEnabled(false);
						requestStopWash();
					}
				}
			}
			break;
		case 4:
			// Bins 4 and 6 send a wash command with percent 0 only on their first pressed step;
			// steps 2 and 3 report and swap frames, and step 3 also sends the stop.
			if (count == 1) {
				btNext(0, strSeasonId[seasoningNo - 1], getSetp(
						strSeasonId[seasoningNo - 1], count + 1,
						0),
						uuid);
				setAnimationPicture(cleaningAnimationConfig.cleaning_chickenhourse_animation1);
				mSingleWashTip
						.setText(" 打开鸡精仓盖，设备将排出鸡精仓中\n剩余的鸡精，注意观察鸡精仓，并边\n用筷子搅拌，直到鸡精仓完全排空，\n点击下一步。");
			} else {
				if (count == 2) {
					new CleanResultRequest(this, uuid, getSetp(
							strSeasonId[seasoningNo - 1], count + 1,
							0),
							Tapplication.cleanResultUrl, this);
					setAnimationPicture(cleaningAnimationConfig.cleaning_chickenhourse_animation2);
					mSingleWashTip
							.setText("将鸡精仓中加入适量干燥的鸡精，\n注意观察鸡精仓，并边用筷子搅拌，\n直到鸡精仓再次完全排空，\n点击下一步。");
				} else {
					if (count == 3) {
						new CleanResultRequest(this, uuid, getSetp(
								strSeasonId[seasoningNo - 1], count + 1,
								0),
								Tapplication.cleanResultUrl, this);
						setAnimationPicture(cleaningAnimationConfig.cleaning_chickenhourse_animation3);
						mSingleWashTip
								.setText(" 将鸡精仓中加满干燥的鸡精，\n点击完成。");
						mSingleWashBtn
								.setBackgroundResource(R.drawable.wait);
						requestStopWash();
						mSingleWashBtn.setEnabled(false);
					}
				}
			}
			break;

		case 5:
			if (count == 1) {
				new CleanResultRequest(this, uuid, getSetp(
						strSeasonId[seasoningNo - 1], count + 1,
						0),
						Tapplication.cleanResultUrl, this);
				setAnimationPicture(cleaningAnimationConfig.cleaning_winehourse_animation2);
				mSingleWashTip
						.setText("将料酒仓中加满清水，注意观察料酒仓，\n直到料酒仓再次完全排空，用布再次擦干，\n点击下一步。");
			} else {
				if (count == 2) {
					new CleanResultRequest(this, uuid, getSetp(
							strSeasonId[seasoningNo - 1], count + 1,
							0),
							Tapplication.cleanResultUrl, this);
					setAnimationPicture(cleaningAnimationConfig.cleaning_winehourse_animation3);
					mSingleWashTip
							.setText("将料酒仓中加入少量料酒清洗管道，\n直到料酒仓再次排空，\n点击下一步。");
				} else {
					if (count == 3) {
						new CleanResultRequest(this, uuid, getSetp(
								strSeasonId[seasoningNo - 1], count + 1,
								0),
								Tapplication.cleanResultUrl, this);
						setAnimationPicture(cleaningAnimationConfig.cleaning_winehourse_animation4);
						mSingleWashTip.setText("将料酒仓加满料酒后完成清洗");
						mSingleWashBtn
								.setBackgroundResource(R.drawable.wait);
						requestStopWash();
						mSingleWashBtn.setEnabled(false);
					}
				}
			}
			break;
		case 6:
			if (count == 1) {
				btNext(0, strSeasonId[seasoningNo - 1], getSetp(
						strSeasonId[seasoningNo - 1], count + 1,
						0),
						uuid);
				setAnimationPicture(cleaningAnimationConfig.cleaning_sugarhourse_animation1);
				mSingleWashTip
						.setText("打开糖仓盖，设备将排出糖仓中剩余的糖，\n注意观察糖仓，并边用筷子搅拌，\n直到糖仓完全排空，\n点击下一步。");
			} else {
				if (count == 2) {
					new CleanResultRequest(this, uuid, getSetp(
							strSeasonId[seasoningNo - 1], count + 1,
							0),
							Tapplication.cleanResultUrl, this);
					setAnimationPicture(cleaningAnimationConfig.cleaning_sugarhourse_animation2);
					mSingleWashTip
							.setText("将糖仓中加入适量干燥的糖，注意观察糖仓，\n并边用筷子搅拌，直到糖仓再次完全排空，\n点击下一步。");
				} else {
					if (count == 3) {
						new CleanResultRequest(this, uuid, getSetp(
								strSeasonId[seasoningNo - 1], count + 1,
								0),
								Tapplication.cleanResultUrl, this);
						setAnimationPicture(cleaningAnimationConfig.cleaning_sugarhourse_animation3);
						mSingleWashBtn
								.setBackgroundResource(R.drawable.wait);
						mSingleWashTip.setText("将糖仓中加满干燥的糖后，\n点击完成");
						requestStopWash();
						mSingleWashBtn.setEnabled(false);
					}
				}
			}
			break;
		case 7:
			if (count == 1) {
				new CleanResultRequest(this, uuid, getSetp(
						strSeasonId[seasoningNo - 1], count + 1,
						0),
						Tapplication.cleanResultUrl, this);
				setAnimationPicture(cleaningAnimationConfig.cleaning_vinegarhourse_animtaion2);
				mSingleWashTip
						.setText(" 将醋仓中加满清水，注意观察醋仓，\n直到醋仓再次完全排空，用布再次擦干，\n点击下一步。");
			} else {
				if (count == 2) {
					new CleanResultRequest(this, uuid, getSetp(
							strSeasonId[seasoningNo - 1], count + 1,
							0),
							Tapplication.cleanResultUrl, this);
					setAnimationPicture(cleaningAnimationConfig.cleaning_vinegarhourse_animtaion3);
					mSingleWashTip
							.setText("将醋仓中加入少量醋清洗管道，\n直到醋仓再次排空，\n点击下一步。");
				} else {
					if (count == 3) {
						mSingleWashTip.setText("将醋仓加满醋后完成清洗");
						new CleanResultRequest(this, uuid, getSetp(
								strSeasonId[seasoningNo - 1], count + 1,
								0),
								Tapplication.cleanResultUrl, this);
						setAnimationPicture(cleaningAnimationConfig.cleaning_vinegarhourse_animtaion4);
						mSingleWashBtn
								.setBackgroundResource(R.drawable.wait);
						requestStopWash();
						mSingleWashBtn.setEnabled(false);
					}
				}
			}
			break;
		}
		// Incremented after every case so the next press reaches the next branch.
		count = count + 1;
		// Only a resume starts the animation here; after a press, initLayout has already started
		// it.
		if (isFromIndex)
			if (animationThread!=null) {
				animationThread.start();
			}
	}

	/**
	 * 从单仓清洗流程中返回后，调用此接口停止清洗
	 */
	public void requestStopWash() {
		XLog.d(TAG, "requestStopWash");
		// The reply to this request arrives in stop().
		mRemotePresenter.setStop(Tapplication.getMemberId(), uuid);
	}

	/**
	 * 关闭activity 关闭线程
	 */
	private void activityFinish() {
		// All three worker threads are shut down before finishing; result code 100 goes back to
		// the caller.
		stopDeviceThread();
		stopErrorThread();
		stopAnimationThread();
		if (animationList != null) {
			animationList.clear();
		}
		setResult(100, null);
		finish();
	}

	/**
	 * 停止动画线程
	 */
	private void stopAnimationThread() {
		XLog.d(TAG, "停止动画线程");
		// A thread that was never started is not alive, so it is neither stopped nor cleared here.
		if (animationThread != null && animationThread.isAlive()) {
			animationThread.stopThread();
			animationThread = null;
		}
	}

	/**
	 * 向设备发送清洗指令，网络不可用时提示用户
	 */
	private void btNext(final int percent, final int seasoningNo,
			final int step, final String uuid) {
		// The button stays disabled while the command is pending; requestWashDeviceOnSuccess
		// enables it again. Status polling is stopped first so a success starts a fresh poller.
		mSingleWashBtn.setEnabled(false);
		if (Utils.isNetworkAvailable(this)) {
			stopDeviceThread();
			mRemotePresenter.requestWashDevice(percent, seasoningNo, step, uuid);
		} else {
			// Without a network no command is sent, so the button is restored at once.
			mSingleWashBtn.setEnabled(true);
			Tapplication.showErrorToast("网络连接不可用...");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean x = true;
		// Only the first back event of a press is consumed and opens the exit dialog; repeats and
		// other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			isBackBtn = true;
			showDeletDialog();
		} else {
			x = super.onKeyDown(keyCode, event);
		}
		return x;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XLog.d(TAG, "SingleWare的OnDestory");
		// Pending restarts are removed first, or the handler could start a new error poller after
		// the threads below are stopped.
		handler.removeMessages(ERRORTHREAD);
		stopErrorThread();
		stopDeviceThread();
		stopAnimationThread();
		animationList = null;
		if (mSingleWashImage.getDrawable() != null) {
			// Detaching the drawable callback and background drops the image view's references to
			// the animation frames.
			mSingleWashImage.getDrawable().setCallback(null);
		}
		mSingleWashImage.setBackground(null);
		System.gc();
	}

	@Override
	public void stop(JSONObject object) {
		com.alibaba.fastjson.JSONObject jsonObject = JSON
				.parseObject(object.toString());
		returnCode = jsonObject.getInteger("retCode");
		// retCode 1 means the stop succeeded: the current step is reported with result 1 unless a
		// retry is underway, and a pending back request finishes the activity.
		if (returnCode == 1) {
			if (!isWashAgain)
				new CleanResultRequest(this, uuid, getSetp(
						strSeasonId[seasoningNo - 1], count,
						1),
						Tapplication.cleanResultUrl, this);
			isWashAgain = false;
			if (isBackBtn) {
				activityFinish();
			}
			// Reaching count 3 marks the bin done so the next press finishes.
			if (count == 3) {
				isComplete = true;
			}
		} else {
			// On failure the server message is shown; a back request finishes the activity only
			// when that message is non-empty.
			if (returnCode != 1) {
				if (StringUntil.isNotEmpty(jsonObject.getString("retMsg"))) {
					Tapplication.showErrorToast(jsonObject.getString("retMsg"));
					if (isBackBtn) {
						activityFinish();
					}
				}
			}
		}
	}

	@Override
	public void CheckDeviceOnSuccess(DeviceState deviceState) {
		// Status polling ends on its first success; bins 1 and 2 wait 5 s before error polling and
		// keep the button disabled, other bins wait 3 s.
		stopDeviceThread();// 有成功回调即关闭线程
		XLog.d(TAG, "握手成功seasoningNo：：" + seasoningNo);
		switch (seasoningNo) {
		case 1:
		case 2:
			mSingleWashBtn.setEnabled(false);
			handler.sendEmptyMessageDelayed(ERRORTHREAD, 5000);
			break;
		default:
			handler.sendEmptyMessageDelayed(ERRORTHREAD, 3000);
			break;
		}
	}

	@Override
	public void CheckDeviceOutTime(String error) {
		stopDeviceThread();
		// An empty error, or one equal to the first entry of Utils.Errors, is blanked so the
		// dialog shows no reason.
		if (StringUtils.isEmpty(error) || Utils.Errors[0].equals(error)) {
			error = "";
		}
		// hadNotDialog keeps repeated timeouts from stacking dialogs.
		if (hadNotDialog) {
			hadNotDialog = false;
			showDialog("由于" + error);
		}
	}

	@Override
	public void CheckDeviceOnFail(String msg) {
	}

	@Override
	public void ICheckDeviceErrorInterfaceOnSuccess(int timeLeft) {
		// Completion from the error poller: the button becomes the complete action and the current
		// step is reported with result 1.
		mSingleWashBtn.setEnabled(true);
		isComplete = true;
		mSingleWashBtn.setBackgroundResource(R.drawable.complete);
		new CleanResultRequest(this, uuid, getSetp(
				strSeasonId[seasoningNo - 1], count, 1),
				Tapplication.cleanResultUrl, this);
	}

	@Override
	public void requestWashDeviceOnSuccess(JSONObject object) {
		mSingleWashBtn.setEnabled(true);
		com.alibaba.fastjson.JSONObject responese = com.alibaba.fastjson.JSONObject
				.parseObject(object.toString());
		// retCode 1 starts status polling, whose success schedules error polling; retCode 13 with
		// the paused message only restores the next button.
		if (responese.getInteger("retCode") == 1) {// 成功
			startCheckDeviceThread();// 进入线程查询
		} else if (responese.getInteger("retCode") == 13
				&& "设备处于暂停状态".equals(responese.getString("retMsg"))) {
			Tapplication.showErrorToast(responese.getString("retMsg"));
			mSingleWashBtn.setEnabled(true);
			mSingleWashBtn.setBackgroundResource(R.drawable.next);
		} else if (responese.getInteger("retCode") != 1) {
			// When resuming and the device is already running, message 0, the ERRORTHREAD code,
			// starts error polling directly; any other failure while resuming shows nothing.
			if (StringUntil.isNotEmpty(step)) {
				if ("设备处于运行状态".equals(responese.getString("retMsg"))) {
					XLog.d(TAG, "------重新进来清洗页面调用接口count：" + count
							+ "\n------重新进来清洗页面调用接口seasoningNo" + seasoningNo);
					this.isOnClickBtn = true;
					handler.sendEmptyMessage(0);
				}
			} else {
				// On a fresh start every other failure restores the next button and shows the
				// server message.
				mSingleWashBtn.setEnabled(true);
				mSingleWashBtn.setBackgroundResource(R.drawable.next);
				Tapplication.showErrorToast(responese.getString("retMsg"));
			}
		}
	}

	/**
	 * 开启CHECKDEVICE线程
	 */
	private void startCheckDeviceThread() {
		// A new poller for uuid is created only when none is held; stopDeviceThread clears the
		// field so the next call builds a new one.
		if (thread == null) {
			thread = new CheckDeviceStatusThread(this, true, 1000, uuid, this);
			thread.start();
		} else {
			thread.start();// 开始线程
		}
	}

	/**
	 * 停止线程 THREAD 为NULL
	 */
	private void stopDeviceThread() {
		XLog.d(TAG, "停止握手线程");
		if (thread != null) {
			// Nulling the field lets the next start create a new thread.
			thread.shutdown();
			thread = null;
		}
	}

	/**
	 * 开启校验线程
	 */
	private void startErrorThread() {
		XLog.d(TAG, "启动校验线程");
		// Like the status poller, a new error poller is built only when the field is null.
		if (checkErrorThread == null) {
			checkErrorThread = new CheckDeviceErrorStatusThread(this, true,
					2000, uuid, this);
			checkErrorThread.start();
		} else {
			checkErrorThread.start();
		}
	}

	/**
	 * 停止线程 THREAD 为NULL
	 */
	private void stopErrorThread() {
		XLog.d(TAG, "停止校验线程");
		if (checkErrorThread != null) {
			checkErrorThread.shutdown();
			checkErrorThread = null;
		}
	}

	@Override
	public void ICheckDeviceErrorInterfaceOnSuccess(String msg) {
		// The button is enabled on any message; only a non-empty one, once per attempt, stops
		// polling and raises the error dialog.
		mSingleWashBtn.setEnabled(true);
		if (StringUntil.isNotEmpty(msg) && hadNotDialog) {
			this.stopErrorThread();
			showErrorDialog(msg);
			hadNotDialog = false;
		}
	}

	@Override
	public void ICheckDeviceErrorInterfaceOnFail(String msg) {
	}

	@Override
	public void cleanResultOnSuccess(Object response) {
	}

	@Override
	public void cleanResultOnFailed(String msg) {
	}

	/**
	 * 错误弹窗
	 * 
	 * @param msg
	 */
	private void showErrorDialog(String msg) {
		CustomConfirmDialog ErrorDialog = new CustomConfirmDialog(this,
				R.style.confirmDialog, "清洗出错", "设备因为 " + msg
						+ " 而停止，请前往处理，处理完成后重新清洗", "重试一次", "退出清洗",
				new CustomConfirmDialog.OnCustomDialogListener() {
					@Override
					public void btnYesOnclick() {
						// Retry restarts the bin at step 1; initLayout with isFirst false reports
						// the step, sends a stop and shows the next button, and isWashAgain keeps
						// that stop from reporting a finished step.
						isWashAgain = true;
						count = 1;
						isComplete = false;
						initLayout(seasoningNo, false);
					}

					@Override
					public void btnNoOnclick() {
						// Exit stops the device and finishes; isBackBtn also lets the stop reply
						// finish the activity.
						isWashAgain = false;
						isBackBtn = true;
						requestStopWash();
						activityFinish();
					}
				});
		if (!ErrorDialog.isShowing()) {
			ErrorDialog.show();
		}
	}

	/**
	 * 执行失败弹窗
	 */
	private void showDialog(String Errormsg) {
		CustomConfirmDialog dialog = new CustomConfirmDialog(this,
				R.style.confirmDialog, "执行失败", "抱歉，" + Errormsg + "您的清洗命令执行失败，是否重试？",
				"重试一次", "退出清洗", new CustomConfirmDialog.OnCustomDialogListener() {

					@Override
					public void btnYesOnclick() {
						// Both branches reset to step 1 in the same way as the error dialog's
						// retry.
						isWashAgain = true;
						switch (seasoningNo) {
						case 1:
						case 2:
							count = 1;
							isComplete = false;
							initLayout(seasoningNo, false);
							break;
						default:
							count = 1;
							isComplete = false;
							initLayout(seasoningNo, false);
							break;
						}
					}

					@Override
					public void btnNoOnclick() {
						isWashAgain = false;
						isBackBtn = true;
						requestStopWash();
						activityFinish();
					}
				});
		dialog.show();
	}

	/**
	 * 告知用户将停止清洗流程
	 */
	private void showDeletDialog() {
		CustomConfirmDialog dialog = new CustomConfirmDialog(this,
				R.style.confirmDialog, "退出清洗", "设备还没有清洗完成，您确定要退出清洗流程吗？", "确定",
				"取消", new CustomConfirmDialog.OnCustomDialogListener() {

					@Override
					public void btnNoOnclick() {
						// Cancelling clears isBackBtn so a later stop reply does not close the
						// activity.
						isBackBtn = false;
					}

					@Override
					public void btnYesOnclick() {
						XLog.d(TAG, "返回键停止清洗按钮");
						isWashAgain = false;
						// If a press or a running resume drove the wash, the device is stopped
						// before leaving.
						if (isOnClickBtn) {
							requestStopWash();
							activityFinish();
						} else {
							// Otherwise only bins 3, 5 and 7, which sent a command in initLayout,
							// are stopped; the other bins report the current step with result 1
							// and leave without a stop request.
							switch (seasoningNo) {
							case 3:
							case 5:
							case 7:
								requestStopWash();
								activityFinish();
								break;
							default:
								new CleanResultRequest(
										SingleWareHouseActivity.this,
										uuid,
										getSetp(
												strSeasonId[seasoningNo - 1],
												count,
												1),
										Tapplication.cleanResultUrl,
										SingleWareHouseActivity.this);
								activityFinish();
								break;
							}
						}
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 两秒倒计时线程
	 */
	private class TimeThread extends Thread {

		@Override
		public void run() {
			try {
				// Runs off the UI thread, so presses stay blocked for two seconds after the
				// accepted one.
				sleep(2000);
				processFlag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
