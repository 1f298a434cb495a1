/*
 * Runs a six-step device cleaning wizard in which each step shows a title, tips and an image
 * sequence that mHandler cycles every 500 ms. The next button either moves the step locally and
 * reports it through CleanResultRequest, or sends a wash or stop command through the remote
 * presenter and leaves the step change to the reply. Presenter replies are posted to mHandler as
 * messages, and that handler is also where the two polling threads and the 300-second countdown
 * thread land. The connection poller starts the error poller, the error poller opens dialogs or
 * marks completion, and the countdown ends step 4. The fields index, isComplete, isBackImg and
 * isFromErrorDialog are shared by clicks, dialogs and the handler, and onDestroy stops every
 * thread and drops pending messages.
 */
package com.selvotra.app.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.CheckDeviceStatusInterface;
import com.selvotra.app.Interface.CleanResultInterface;
import com.selvotra.app.Interface.ICheckDeviceErrorInterface;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.Master.requests.CleanResultRequest;
import com.selvotra.app.R;
import com.selvotra.app.Util.FastJsonUtil;
import com.selvotra.app.Util.StringUntil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.thread.CheckDeviceErrorStatusThread;
import com.selvotra.app.thread.CheckDeviceStatusThread;

public class DeviceWashActivity extends BaseUserCenterFragmentActivity implements
		View.OnClickListener, CheckDeviceStatusInterface,
		ICheckDeviceErrorInterface,CleanResultInterface {

	public final String TAG = "DeviceWashActivity";
	/**
	 * Message codes switched on in mHandler.handleMessage; each must stay distinct from the
	 * others.
	 */
	public final int STOP_BACK = 1;// 停止返回
	public final int WASH_BACK = 2;// 开始返回
	public final int DEVICE_STATUS_RETURN = 3;// 循环返回
	public final int FLASH = 4;
	private final int ERRORTHREAD = 5;
	private final int STARTWASH = 6;
	private final int STARTWASHAGAIN = 7;
	private final int STARTCOUNTDOEN=8;
	private ImageView back_img, step_img;
	private boolean isBackImg = false;// 点击back_img请求失败回退
	private TextView title, step_tips, step_tipstop;
	private Button next_step_btn;
	private boolean isFinished=false;// activity生命结束

	/**
	 * All three arrays are read at index - 1, so entry 0 belongs to step 1; strTipsTop[0] is shown
	 * only on step 3 and strTipsTop[1] only on step 4.
	 */
	private String[] strTipsTop = {
			"      该步骤设备将循环排空调料仓         ",
			"      设备将继续排空调料仓5分钟          " },
			strTips = new String[] {
					"1、按压水仓油仓上侧，然后外拉，\n      取出水仓油仓；\n\n2、用清水将水仓油仓清洗干净；\n\n3、用少量油将油仓清洗干净，\n      倒掉废油。",
					"1、水仓装满清水，安装回机器\n\n2、油仓装满食用油，安装回机器",
					"1、按压盖板上圆点，打开调料盖板，\n      持续观察调料仓；\n\n2、等机器自动排空5个调料仓中\n      所有调料后，点击下一步。",
					"1、请将鸡精仓加入适量鸡精清洗，\n      糖仓加适量糖清洗；\n\n2、请将酱油、料酒、醋三仓，\n      都加满清水清洗;\n\n3、持续观察，直到5个仓全部排空，\n      点击下一步。",
					"1、请将水仓加满水，油仓加满食用油；\n\n2、请将五个调料仓分别加满对应调料，\n      点击下一步。",
					"7个调料仓排放少量调料后清洗完成" },
			strTitles = { "清洗水仓油仓", "装水仓油仓", "排空剩余调料", "清洗调料仓",
					"加满调料", "清洗调料管道" };
	/**
	 * Current wizard step, 1 to 6; it is changed by the button, by WASH_BACK and STOP_BACK
	 * replies, and by the step extra in onCreate.
	 */
	private int index = 1;
	private boolean isStoping = false;
	private boolean isComplete = false;
	/**
	 * countDownTime is a count of seconds and times is the counter the countdown thread advances
	 * once per second; stopCountDownThread pushes times to the limit so the loop ends after its
	 * current sleep.
	 */
	private int countDownTime = 300, // 倒计时300秒
			times = 1;
	/**
	 * One row of images per step, chosen by index - 1; flash cycles through a row, and a row with
	 * a single image (step 6) is shown without cycling.
	 */
	private int[][] pics = new int[][] {
			{ R.drawable.cleaning_take_img_a, R.drawable.cleaning_take_img_b,
					R.drawable.cleaning_take_img_c,
					R.drawable.cleaning_wash_img_a,
					R.drawable.cleaning_wash_img_b,
					R.drawable.cleaning_wash_img_c,
					R.drawable.cleaning_wash_img_d,
					R.drawable.cleaning_wash_img_e,
					R.drawable.cleaning_wash_img_f,
					R.drawable.cleaning_wash_img_g,
					R.drawable.cleaning_wash_img_h }, // index=0
			{ R.drawable.cleaning_take_img_d, R.drawable.cleaning_take_img_e,
					R.drawable.cleaning_take_img_f,
					R.drawable.cleaning_take_img_g,
					R.drawable.cleaning_install_img_a,
					R.drawable.cleaning_install_img_b,
					R.drawable.cleaning_install_img_c },// index=1
			{ R.drawable.cleaning_open_img_a, R.drawable.cleaning_open_img_b,
					R.drawable.cleaning_open_img_c,
					R.drawable.cleaning_open_img_d,
					R.drawable.cleaning_open_img_e },// index=2
			{ R.drawable.cleaning_add_img, R.drawable.cleaning_add_img_a },// index=3
			{ R.drawable.cleaning_full_img, R.drawable.cleaning_full_img_a },// index=4
			{ R.drawable.cleaning_complete_img_a } };// index=5第6步
	private Animation animation;// 旋转动画

	private String uuid,step;

	/**
	 * Never interrupted; it ends only when times passes countDownTime.
	 */
	private Thread  countDownThread;// 倒计时主线程

	private boolean isFromErrorDialog = false;// 是否来自错误弹窗的重新清洗

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_device);
		final Intent intent = getIntent();
		uuid = intent.getStringExtra("uuid");
		step = intent.getStringExtra("step");
		init();
		if (StringUntil.isNotEmpty(step)){
			// The second character of step is taken as the step number, so "s4" resumes at step 4;
			// a non-digit there makes parseInt throw.
			int washStep = Integer.parseInt(step.substring(1,2));
			XLog.d(TAG,"indext传递过来的步骤washStep：："+washStep);
			index = washStep;
			// Steps 3, 4 and 6 are the ones where the device is cleaning, so error polling starts
			// right away when resuming at them.
			if(2<washStep&&washStep<5||washStep==6) {
				mHandler.sendEmptyMessage(ERRORTHREAD);// 开始循环查询设备异常状态
			}
			// At step 6 the button stays disabled until the device reports that cleaning is
			// finished.
			if (washStep==6){
				next_step_btn.setEnabled(false);
				next_step_btn.setBackgroundResource(R.drawable.wait);
			}
			initView();
			// The flash counter starts at the step number, so the first image is
			// pics[index-1][(index-1) % rowLength].
			flash(index);
		}else {
			// A fresh start reports step 1, which gives code 110.
			new CleanResultRequest(this,uuid,this.getSetp(index, 0),Tapplication.washResultUrl,this);
			initView();
			flash(index);
		}
	}

	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;// 此模块不需要继承此方法
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		return new RemotePresenter(this, this);
	}

	/** 设置显示的界面出图片文字tips相关 */
	private void initView() {
		if (index < 0 || index > 6) {
			index = 0;
		}
		// Step numbers are 1-based while the arrays are 0-based.
		int newIndex = index - 1;
		step_img.setImageResource(pics[newIndex][0]);
		step_tips.setText(strTips[newIndex]);
		title.setText(strTitles[newIndex]);
		if (index == 4) {
			step_tipstop.setText(strTipsTop[1]);
			step_tipstop.setVisibility(View.VISIBLE);
		} else if (index == 3) {
			step_tipstop.setText(strTipsTop[0]);
			step_tipstop.setVisibility(View.VISIBLE);
		} else {
			step_tipstop.setVisibility(View.GONE);
		}
	}

	private void init() {
		back_img = (ImageView) findViewById(R.id.back_img);
		title = (TextView) findViewById(R.id.title);
		title.setText("清洗设备");
		step_img = (ImageView) findViewById(R.id.step_img);
		step_tips = (TextView) findViewById(R.id.step_tips);
		step_tipstop = (TextView) findViewById(R.id.step_tipstop);
		next_step_btn = (Button) findViewById(R.id.next_step_btn);
		next_step_btn.setOnClickListener(this);
		animation = AnimationUtils.loadAnimation(this, R.anim.refresh);
		back_img.setOnClickListener(this);
		mRemotePresenter = this.getmRemotePresenter();
	}

	/** 切换图片 */
	private void flash(Integer flashCount) {
		// Worked example: index 2 has 7 images, so flashCount 9 gives (9-1) % 7 = 1, the second
		// image, and the next message carries 10.
		int newIndex = index - 1;
		int newFlashCount = flashCount - 1;
		int picsCount = pics[newIndex].length;
		if (picsCount >= 2) {
			int nextPicIndex = newFlashCount % picsCount;
			step_img.setImageResource(pics[newIndex][nextPicIndex]);
			Message msg = new Message();
			msg.what = FLASH;
			msg.obj = flashCount + 1;
			// The chain keeps itself going through the FLASH message, and that case stops calling
			// flash once isFinished is set.
			mHandler.sendMessageDelayed(msg, 500);
		}
	}

	/** 检查设备连接状态 */
	private void checkAckStatusFirst() {
		XLog.d(TAG, "设备循环查询中");
		startDeviceStatusThread();
	}

	/** 循环检测设备连接状态 */
	private CheckDeviceStatusThread thread = null;

	private void startDeviceStatusThread() {
		// The poller is built with a 1000 ms interval; stopDeviceStatusThread clears the
		// reference, so the next start builds a new one.
		if (thread == null) {
			thread = new CheckDeviceStatusThread(this, true, 1000, uuid, this);
			thread.start();
		} else {
			thread.start();
		}
	}

	private void stopDeviceStatusThread() {
		if (thread != null) {
			thread.shutdown();
			thread = null;
		}
	}

	/** 循环查询设备清洗结果 */
	private void startErrorThread(int time) {
		// The error poller interval comes from the caller; the ERRORTHREAD message uses 2000 ms.
		if (checkErrorThread == null) {
			checkErrorThread = new CheckDeviceErrorStatusThread(this, true,
					time, uuid, this);
			checkErrorThread.start();
		} else {
			checkErrorThread.start();
		}
	}

	private void stopErrorThread() {
		if (checkErrorThread != null) {
			checkErrorThread.shutdown();
			checkErrorThread = null;
		}
	}

	/** 停止倒计时 */
	private void stopCountDownThread() {
		if (countDownThread != null) {
			// Setting times to the limit ends the loop after the next tick, and clearing
			// isCountDown keeps that run from posting STARTCOUNTDOEN.
			times = countDownTime;
			isCountDown=false;
			countDownThread = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			isBackImg = true;
			onBackPressed();
			break;
		case R.id.next_step_btn:
			switch (index) {
			// Step 1 needs no device command: it advances at once and reports code 120.
			case 1:// 1->2
				index++;
				new CleanResultRequest(this, uuid, this.getSetp(index, 0), Tapplication.washResultUrl, this);
				initView();
				break;
			case 2: // 2->3
				// Only sends the start command; the move to step 3 happens in WASH_BACK once the
				// reply succeeds.
				this.requestStartWash();
				break;
			case 3:// 3->4
				// Moving to step 4 reports code 140 and starts the 300-second drain countdown.
				index++;
				new CleanResultRequest(this, uuid, this.getSetp(index, 0), Tapplication.washResultUrl,this);
				initView();
				startCountDown();
				break;
			case 4:// 4->5
				XLog.d(TAG,"第444步停止stop");
                // Reports step 4 and sends a stop; the STOP_BACK reply is what moves the wizard to
                // step 5.
                new CleanResultRequest(this, uuid, this.getSetp(index, 0), Tapplication.washResultUrl,this);
				this.requestStopWash();
				this.stopErrorThread();
				break;
			case 5:// 5->6
				// The move to step 6 happens in WASH_BACK after this command succeeds.
				this.requestWashAgain();
				break;
			case 6:// 6->1
				XLog.d(TAG, "完成清洗");
				this.requestStopWash();
				finish();
				break;
			}
			XLog.d(TAG, "第几次按按钮：：" + index);
			break;
		}
	}

	private boolean isCountDown = true;
	/**
	 * While countDownThread is non-null, a call only resets times to 1 and starts no second
	 * thread.
	 */
	private void startCountDown() {//点击下一步按钮后开始倒计时
		isCountDown = true;
		if (countDownThread == null) {
			XLog.d(TAG, "countDownThread为null");
			countDownThread = new Thread(new Runnable() {
				@Override
				public void run() {
					times = 1;
					while (times <= countDownTime) {
						try {
							Thread.sleep(1000);
							XLog.d(TAG, "计时开始：："+times);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						times++;
					}
				XLog.d(TAG, "倒计时是否有效？"+isCountDown);
				// Reached when the full count runs out without stopCountDownThread; the handler
				// then stops the wash and the error polling.
				if (isCountDown){
					mHandler.sendEmptyMessage(STARTCOUNTDOEN);
					}
				}

			});
			countDownThread.start();
		} else {
			XLog.d(TAG, "countDownThread不为null");
			times = 1;
		}
	}
	private void showDeletDialog() {
		CustomConfirmDialog dialog = new CustomConfirmDialog(this,R.style.confirmDialog, "退出清洗","设备还没有清洗完成，您确定要退出清洗流程吗？", "取消", "确定",
				new CustomConfirmDialog.OnCustomDialogListener() {
					// This choice only clears isBackImg, so the wizard stays where it was.
					@Override
					public void btnYesOnclick() {
						isBackImg = false;
					}
					@Override
					public void btnNoOnclick() {
						XLog.d(TAG,"返回键停止清洗按钮");
						isBackImg = true;
						new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 1), Tapplication.washResultUrl,DeviceWashActivity.this);
						DeviceWashActivity.this.requestStopWash();
						stopErrorThread();
						stopCountDownThread();
						finish();
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		XLog.d(TAG, "返回键isComplete：：" + isComplete);
		// isComplete is set by parseJsonDeviceStatus once the device reports no time left, or when step 6 cleaning finishes.
		if (isComplete) {
			this.requestStopWash();
			finish();
		} else {
			// Leaving before completion always goes through the confirmation dialog.
			showDeletDialog();
		}
	}

	/**
	 * 计算上报的步骤结果码，
	 * result为0表示成功完成，为1表示失败状态
	 */
	private int getSetp(int index, int result) {
		XLog.d(TAG,"设置机器结果::::"+((index) * 10 + 100 + result));
		// Worked example: step 3 gives 3*10+100 = 130 on success and 131 on failure; completion at
		// step 6 is reported separately with the fixed code 101.
		return (index) * 10 + 100 + result;
	}

	/** 设置清洗 */
	public void requestStartWash() {
		XLog.d(TAG, "requestStartWash");
		if (Utils.isNetworkAvailable(this)) {
			// The button stays disabled until the WASH_BACK reply re-enables it; with no network
			// only a toast is shown and nothing is disabled.
			next_step_btn.setEnabled(false);
			mRemotePresenter.setWash(1, 100, uuid, this.getSetp(index, 0));
		} else {
			Tapplication.showErrorToast("网络连接不可用...");
		}
	}

	/** 设置停止 */
	public void requestStopWash() {
		XLog.d(TAG, "requestStopWash");
		if (Utils.isNetworkAvailable(this)) {
			mRemotePresenter.setStop(Tapplication.getMemberId(), uuid);
		} else {
			Tapplication.showErrorToast("网络连接不可用...");
		}
	}

	/**
	 * 再次清洗
	 */
	public void requestWashAgain() {
		XLog.d(TAG, "requestWashAgain");
		if (Utils.isNetworkAvailable(this)) {
			next_step_btn.setEnabled(false);
			// Uses the same button locking as requestStartWash but different setWash arguments;
			// the reply arrives as WASH_BACK in the same way.
			mRemotePresenter.setWash(2, 5, uuid, this.getSetp(index, 0));
		} else {
			Tapplication.showErrorToast("网络连接不可用...");
		}
	}

	@Override
	public void getMakeFood(org.json.JSONObject result) {
		// Presenter replies are posted to mHandler instead of being handled here, so all state and
		// view changes run in one place.
		mHandler.obtainMessage(WASH_BACK, result).sendToTarget();
	}

	@Override
	public void stop(org.json.JSONObject result) {
		mHandler.obtainMessage(STOP_BACK, result).sendToTarget();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void getDeviceOnlineState(org.json.JSONObject result) {
		mHandler.obtainMessage(DEVICE_STATUS_RETURN, result).sendToTarget();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject result;
			switch (msg.what) {
			case STOP_BACK: { // 清洗停止返回
				XLog.d("qingxi","stop监听返回");
				// The reply is parsed again with fastjson from its toString form; a retCode of 1
				// means success.
				result = JSON.parseObject(msg.obj.toString());
				if (result.getInteger("retCode") == 1) {
					// After a leave request the activity finishes, but the step handling below
					// still runs for this message.
					if (isBackImg) {
						finish();
					}
					// A stop sent by the error dialog comes before a restart and must not advance
					// step 4, which is why isFromErrorDialog is checked here.
					if (index == 4 && !isFromErrorDialog) {// 遇到停止而且不是来自错误弹窗
						index = 5;
						XLog.d(TAG,"第三步停止");
						new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 0), Tapplication.washResultUrl, DeviceWashActivity.this);
						initView();
						DeviceWashActivity.this.stopCountDownThread();
					}
					break;
				} else if (result.getString("retMsg") != null) {
					Tapplication.showErrorToast(result.getString("retMsg"));
				}
				break;
			}
			case WASH_BACK: { // 开始清洗返回
				// Re-enabled before the result is checked, so a failed reply also unlocks the
				// button.
				next_step_btn.setEnabled(true);
				result = JSON.parseObject(msg.obj.toString());
				if (result.getInteger("retCode") == 1) {
					// A successful start begins connection polling, and CheckDeviceOnSuccess then
					// starts the error poller.
					checkAckStatusFirst();
					XLog.d(TAG,"wash处理对应的index::"+index);
					if (index == 2) {
						index = 3;
						initView();
					} else if (index == 5) {
						index = 6;
						initView();
						next_step_btn.setEnabled(false);
						next_step_btn.setBackgroundResource(R.drawable.wait);
						XLog.d(TAG,"这时候的index::"+index);
					} else if (index == 6) {
						next_step_btn.setEnabled(false);
					}
					// Reports whichever step the wizard is on after the transition above.
					new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 0), Tapplication.washResultUrl, DeviceWashActivity.this);
					break;
				} else if (result.getString("retMsg") != null) {
					dismissDialog();
					Tapplication.showErrorToast(result.getString("retMsg"));
				}
				break;
			}
			case DEVICE_STATUS_RETURN: {// 循环返回
				parseJsonDeviceStatus(msg.obj);// 解析状态集合中最后一个
				break;
			}
			case FLASH: {
				Integer flashCount = (Integer) msg.obj;
				if (!isFinished) {
					flash(flashCount);
				}
				break;
			}
			case ERRORTHREAD: {
				// Stopping first makes sure only one error poller runs at a time.
				stopErrorThread();
				startErrorThread(2000);// 开始循环查询设备异常状态
				break;
			}
			case STARTWASH: {// 重新开始清洗
				dismissDialog();// 关闭等待弹窗
				// Posted 5 seconds after a retry from the error dialog; it reports the step and
				// resends the start command.
				new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 0), Tapplication.washResultUrl,DeviceWashActivity.this);
				DeviceWashActivity.this.requestStartWash();
				isFromErrorDialog=false;
				// A retry at step 4 also restarts the 300-second countdown, because the error
				// dialog stopped it.
				if (index == 4) {
					DeviceWashActivity.this.startCountDown();//开始倒计时
				}
				break;
			}
			case  STARTCOUNTDOEN:
				// Countdown expired: the stop reply at step 4 moves the wizard to step 5 through
				// STOP_BACK.
				DeviceWashActivity.this.requestStopWash();
				DeviceWashActivity.this.stopErrorThread();
				break;
			case STARTWASHAGAIN: {
				dismissDialog();
				new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 0), Tapplication.washResultUrl, DeviceWashActivity.this);
				DeviceWashActivity.this.requestWashAgain();
				break;
			}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		XLog.d(TAG, "清洗设备onDestory");
		// isFinished halts the FLASH chain, and removing all messages drops any pending FLASH,
		// ERRORTHREAD or restart message.
		isFinished = true;
		mHandler.removeCallbacksAndMessages(null);
		isBackImg = false;
		stopErrorThread();
		stopDeviceStatusThread();
		stopCountDownThread();
		// Detaching the callback and clearing both drawables lets the step images be released with
		// the activity.
		if (step_img.getDrawable() != null) {
			step_img.getDrawable().setCallback(null);
		}
		step_img.setBackground(null);
		step_img.setImageDrawable(null);
		System.gc();
	}

	private CheckDeviceErrorStatusThread checkErrorThread = null;
	private boolean deviceError = false;

	private void parseJsonDeviceStatus(Object obj) {
		com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON
				.parseObject(obj.toString());
		Integer status = json.getInteger("retCode");
		JSONArray jsonArray;
		if (status == 1) {
			jsonArray = json.getJSONArray("retObj");
			if (jsonArray.toJSONString() != null) {
				// The whole returned list is stored on the application object, and only its last
				// entry is examined.
				Tapplication.tapp.deviceStateList = FastJsonUtil.getObjects(
						jsonArray.toJSONString(), DeviceState.class);
				DeviceState deviceState = Tapplication.tapp.deviceStateList
						.get(Tapplication.tapp.deviceStateList.size() - 1);
				deviceState.getTimeLeft();
				// Until a first valid reading arrives, readings with timeLeft of 10 or less are
				// skipped; count 0 to 19 each return early, so the 21st low reading is accepted.
				if (isServerOk
						|| (!isServerOk && deviceState.getTimeLeft() > 10)) {
					count = 0;
				} else if (count < 20) {
					count++;
					return;
				}
				isServerOk = true;
				// Worked example: timeLeft 35 gives 3, which is still running; timeLeft 9 gives 0,
				// which marks the wash complete.
				currentCookLeftTime = deviceState.getTimeLeft() / 10;
				if (currentCookLeftTime <= 0) {
					// A non-zero error status indexes Utils.Errors to name the reason in the
					// toast.
					if (deviceState.getErrorStatus() != 0) {// 设备因异常停止
						Tapplication.showErrorToast("因为"
								+ Utils.Errors[deviceState.getErrorStatus()]
								+ "，清洗停止");
					}
					isComplete = true;
					next_step_btn.setEnabled(true);
					next_step_btn.setBackgroundResource(R.drawable.complete);
				}
			}
		}
	}

	private long currentCookLeftTime = 20L;
	private int count = 0;
	private boolean isServerOk = false;// 判断第一次值是否正常

	/** 设备连接正常 结果为0 */
	@Override
	public void CheckDeviceOnSuccess(DeviceState state) {
		// One good connection reply is enough, so the status poller is stopped; other steps start
		// no error polling.
		stopDeviceStatusThread();
		switch (index) {
		case 3:
		case 4:
			XLog.d(TAG, "第"+index+"步第一次清洗校验");
			mHandler.sendEmptyMessage(ERRORTHREAD);
			break;
		case 6:
			XLog.d(TAG, "第二次清洗校验");
			// Step 6 waits 4 seconds before error polling begins.
			mHandler.sendEmptyMessageDelayed(ERRORTHREAD, 4000);// 延迟4秒再开始查询
			break;
		}
	}

	@Override
	public void CheckDeviceOnFail(String error) {
	}

	/** 查询失败时的弹窗 */
	@Override
	public void CheckDeviceOutTime(String error) {
		stopDeviceStatusThread();
		// If the user had already chosen to leave, the timeout just closes the screen; otherwise
		// the error text is added to the retry dialog unless it is empty or equals
		// Utils.Errors[0].
		if (isBackImg) {
			finish();
		} else {
			showDialog("由于 "
					+ (StringUtils.isEmpty(error) || Utils.Errors[0]
							.equals(error) ? "" : error));
		}
	}

	private CustomConfirmDialog ErrorDialog;
	/**
	 * Lets only one error dialog appear until the user picks retry, which sets it back to true.
	 */
	private boolean hadNotDialog = true;
	/**
	 * 查询清洗是否出现异常时调用
	 */
	@Override
	public void ICheckDeviceErrorInterfaceOnSuccess(String error) {
		// An empty error or one equal to Utils.Errors[0] is treated as no fault.
		if (!Utils.Errors[0].equals(error) && StringUntil.isNotEmpty(error)&& hadNotDialog) {
			showErrorStopDialog("" + error);
			hadNotDialog = false;// 异常弹窗只出现一次
		}
	}

	private void showErrorStopDialog(String msg) {//（设备主动停止对应的dialog）
		// Polling and the countdown are halted first so no further error dialog or automatic stop
		// fires while this one is open.
		stopErrorThread();
		this.stopCountDownThread();
		CustomConfirmDialog ErrorDialog = new CustomConfirmDialog(this, R.style.confirmDialog, "清洗出错", "设备因为 "+msg+" 而停止，请前往处理，处理完成后重新清洗","重新清洗", "退出清洗",new CustomConfirmDialog.OnCustomDialogListener() {
					@Override
					public void btnYesOnclick() {
						// Sends a stop, then schedules a restart 5 seconds later; at any step
						// other than 3, 4 or 6 only the stop is sent.
						DeviceWashActivity.this.requestStopWash();
						hadNotDialog = true;
						switch (index) {
						case 3:
							startWashRequest(STARTWASH);
							break;
						case 4:
							index = 4;
							// Marks the coming STOP_BACK so it leaves the wizard on step 4 instead
							// of moving to step 5.
							isFromErrorDialog = true;//点击对话框后重新清洗
							startWashRequest(STARTWASH);
							break;
						case 6:
							startWashRequest(STARTWASHAGAIN);
							break;
						}
					}

					@Override
					public void btnNoOnclick() {
						isBackImg = true;
						// Reports the current step as failed before stopping and closing.
						new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 1), Tapplication.washResultUrl, DeviceWashActivity.this);
						DeviceWashActivity.this.requestStopWash();
						finish();
					}
				});
		if (!ErrorDialog.isShowing()) {
			ErrorDialog.show();
		}
	}

	private void startWashRequest(int startWash) {
		// Without a network nothing is scheduled and no toast is shown, so the dialog just closes.
		if (Utils.isNetworkAvailable(this)) {
			showWaitingDialog("网络请求中...");
			mHandler.sendEmptyMessageDelayed(startWash, 5000);
		}
	}

	/**
	 * 清洗结束时调用
	 */
	@Override
	public void ICheckDeviceErrorInterfaceOnSuccess(int error) {
		// Ignored at other steps; at step 6 it marks completion and reports the fixed code 101.
		if (index == 6) {//当index为6时，完成清洗
			XLog.d(TAG, "清洗完毕");
			isComplete = true;
			next_step_btn.setEnabled(true);
			next_step_btn.setBackgroundResource(R.drawable.complete);//如果清洗结束，按钮变成完成状态
			XLog.d(TAG, "最后一步停止");
			new CleanResultRequest(DeviceWashActivity.this, uuid, 101, Tapplication.washResultUrl, DeviceWashActivity.this);
		}
	}

	@Override
	public void ICheckDeviceErrorInterfaceOnFail(String errorMsg) {
		// Unlocks the button so the user can act after a failed error query.
		next_step_btn.setEnabled(true);
		Tapplication.showErrorToast(errorMsg);
	}

	private void showDialog(String msg) {
		CustomConfirmDialog dialog = new CustomConfirmDialog(this,
				R.style.confirmDialog, "执行失败", "抱歉，" + msg + "您的清洗命令执行失败，是否重试？","重试一次","退出清洗", new CustomConfirmDialog.OnCustomDialogListener() {
					@Override
					public void btnYesOnclick() {
						XLog.d(TAG, "dialog对应的index：："+index);
						// A retry resends a command only at step 3 (start) and step 6 (wash
						// again); at other steps the dialog just closes.
						switch (index) {
						case 3:
							requestStartWash();
							break;
						case 6:
							requestWashAgain();
							break;
						}
					}

					@Override
					public void btnNoOnclick() {
						// Reports the current step as failed, stops the device and finishes.
						new CleanResultRequest(DeviceWashActivity.this, uuid, DeviceWashActivity.this.getSetp(index, 1), Tapplication.washResultUrl, DeviceWashActivity.this);
						requestStopWash();
						finish();
					}
				});
		dialog.show();
	}
	/**
	 * Results of the step reports are not used.
	 */
	@Override
	public void cleanResultOnSuccess(Object obj) {
	}

	@Override
	public void cleanResultOnFailed(String errorMsg) {
	}
}
