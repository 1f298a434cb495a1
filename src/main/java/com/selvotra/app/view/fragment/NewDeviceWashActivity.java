/*
 * Runs the wash that initializes a new device. The wash button sends a start command, and a
 * status-polling thread confirms that the device answered. A background thread then moves a timed
 * progress bar forward through the handler every 3 seconds. When progress reaches 330000 the
 * material stage ends: online, the wash is stopped and a successful stop reply requests the oil
 * tank wash and then the water tank wash; offline, an offline dialog is shown. An error-check
 * thread reports faults or offline status, and a 30 second timer decides when offline counts as a
 * timeout. Flags such as isWasging, isOffline, hadSendOfflineHandle and isShowDialog are shared by
 * the handler, threads and callbacks, so each dialog and offline transition happens once.
 */
package com.selvotra.app.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvotra.app.Interface.CheckDeviceStatusInterface;
import com.selvotra.app.Interface.CleanResultInterface;
import com.selvotra.app.Interface.ICheckDeviceErrorInterface;
import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.Master.requests.CleanResultRequest;
import com.selvotra.app.R;
import com.selvotra.app.Util.StringUntil;
import com.selvotra.app.Util.StringUtils;
import com.selvotra.app.Util.Utils;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.custommethod.CustomConfirmDialog;
import com.selvotra.app.thread.CheckDeviceErrorStatusThread;
import com.selvotra.app.thread.CheckDeviceStatusThread;
import com.selvotra.app.thread.TimeingThread;

/**
 * 初始化新机器
 */
public class NewDeviceWashActivity extends  BaseUserCenterFragmentActivity implements View.OnClickListener,CheckDeviceStatusInterface,ICheckDeviceErrorInterface,CleanResultInterface,TimeingThread.TimeingThreadCallBakc{
	private String TAG = NewDeviceWashActivity.class.getSimpleName();
	private ProgressBar mWashProgressBar;//新版进度条
	private ProgressBar mWashProgressBarBg;//设备未响应后的进度条
	private TextView mWasnBtn;//新版进度条按钮
	private TextView mWasnBtnBg;//离线状态后的进度条按钮背景
	private TextView title;
	private ImageView back_img;
	private TextView mWashTip;
	private TextView mProgressText;//进度条文字
	private boolean isWasging = false;//是否清洗中
	/**
	 * The progress thread adds 3000 after each 3000 ms sleep, so progress advances one unit per
	 * millisecond and reaches progressMax after about 367 seconds.
	 */
	private int progressMax = 367000;//总的时间
	private int progress = 3000;
	/**
	 * Passed to TimeingThread as its countdown; when it elapses, TimeingCallBack marks the device
	 * offline.
	 */
	private int OFFLINETIMEING = 30*1000;//离线倒计时
	private boolean isFirstWash;//是否已经第一次洗了
	private String uuid;
	private String washStep;
	private CheckDeviceStatusThread thread;
	private CheckDeviceErrorStatusThread checkErrorThread;
	private TimeingThread offLineTimeing;

	public final int PROGRESS = 0;

	/**
	 * These flags mark the tank stage. CheckDeviceOnSuccess skips the progress reset while either
	 * is set, and the int completion callback uses them to chain oil, then water, then done.
	 */
	private boolean isWasgingWater = false;
	private boolean isWasgingOil = false;
	private boolean finishWashMaterial = false;//是否完成了材料清洗
	private boolean hadSendOfflineHandle = false;//是否已经发了离线的消息
	private boolean isMaterialStop = false;//材料清洗结束后的自动停止
	/**
	 * Each progress loop compares its own thread with this field and exits once a newer loop
	 * replaces it; volatile makes the replacement visible across threads.
	 */
	private volatile Thread progressThread;//当前的进度线程
	/**
	 * handler加强
	 * 1.进度条设置
	 * 2.发送水仓、油仓清洗信息
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				/**
				 * 处理进度条问题
				 */
				case PROGRESS:
					// While the offline timeout holds, progress keeps counting but the visible bar
					// and text stay frozen where OFFLINE left them.
					if (!isOfflineTimeOut){
						mWasnBtnBg.setVisibility(View.GONE);
						mWasnBtn.setVisibility(View.VISIBLE);
						mWashProgressBar.setVisibility(View.VISIBLE);
						mWashProgressBarBg.setVisibility(View.GONE);
						mWashProgressBar.setProgress(progress);
					}
					if (progress >= progressMax){
						progress = progressMax;
					}
					// For example, 183000 / 367000 * 100 = 49.86, which the int cast truncates to
					// 49%.
					int mProcessValue = (int) ((float) progress / (float) progressMax * 100.0F);
					if (!isOfflineTimeOut){
						mProgressText.setText(mProcessValue + "%");
					}
					// An exact match works because progress moves in steps of 3000 from 0 or 3000
					// and lands on 330000. The resume path sets 333000 instead, so this branch is
					// skipped there and WASHOIL is sent directly.
					if (progress == 330000){
						finishWashMaterial = true;
						if (isOffline){
							XLog.d("222","清洗倒计时progress == 330000");
							if (!isShowDialog){
								XLog.d("222","清洗倒计时弹框");
								isShowDialog = true;
								showDialog("初始化失败",
										"设备无响应，调料初始化超时",
										"结束并退出","", OFFLINE);
							}
							if (!hadSendOfflineHandle){//可能会离线回调先发过了
								stopOfflineTimeingThread();
								handler.sendEmptyMessage(OFFLINE);//处理离线倒计时问题
							}
						}else{
							XLog.d("222","清洗倒计时progress == 330000停止清洗");
							// Tells stop() that this stop only ends the material stage, so the oil
							// and water washes follow instead of a reset to idle.
							isMaterialStop = true;
							requestStopWash();
						}
					}
					break;
				/**
				 * 开始油仓
				 */
				case WASHOIL:
					isShowDialog = false;
					if (Utils.isNetworkAvailable(NewDeviceWashActivity.this)){
						XLog.d("xin","=================时间进度：："+progress+"==================");
						XLog.d("xin","开始清洗油仓\n============================================");
						// Set before the request so the completion callback knows the oil stage
						// has finished; the reply goes to requestWashDeviceOnSuccess.
						isWasgingOil = true;
						mRemotePresenter.requestWashDevice(5, 1, 2110, uuid);
					}else {
						Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
					}
					break;
				/**
				 * 开始水仓
				 */
				case WASHWATER:
					isShowDialog = false;
					if (Utils.isNetworkAvailable(NewDeviceWashActivity.this)) {
						XLog.d("xin","=================时间进度：："+progress+"==================");
						XLog.d("xin","油仓完毕，开始水仓\n============================================");
						mRemotePresenter.requestWashDevice(5, 5, 2511, uuid);
					}else {
						Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
					}
					break;
				/**离线的处理*/
				case OFFLINE:
					// Stays true until the error thread reports the device back online, which
					// keeps the PROGRESS branch from redrawing the normal bar.
					isOfflineTimeOut = true;
					hadSendOfflineHandle = true;
					mWasnBtnBg.setVisibility(View.VISIBLE);
					mWasnBtn.setVisibility(View.GONE);
					mWashProgressBarBg.setProgress(progress);
					mWashProgressBar.setVisibility(View.GONE);
					mWashProgressBarBg.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		};
	};
	/**
	 * These dialog types select the button actions in showDialog. OFFLINE is also a handler code,
	 * so it must differ from PROGRESS (0), WASHOIL (400) and WASHWATER (500).
	 */
	private final int QUITE = 100;
	private final int ERRORDIALOG = 200;
	private final int TIMEOUTDIALOG = 300;
	private boolean isShowDialog = false;//是否已经展示了弹框了
	// 用来执行水仓、油仓的清洗动作
	private final int WASHOIL = 0x190;
	private final int WASHWATER = 0X1f4;
	private JSONObject response;
	private Integer returnCode;
	private final int WASHDEVICE = 0x7;// resultCode
	private final int OFFLINE = 600;//离线的处理

	/**
	 * Must run after setContentView; initListener and doTherThing depend on the views found here.
	 */
	private void initView(){
		mWashProgressBar = (ProgressBar) findViewById(R.id.wash_progressBar);
		mWashProgressBarBg = (ProgressBar)findViewById(R.id.wash_bg_progressBar);
		mWasnBtn = (TextView) findViewById(R.id.btn_wash);
		mWasnBtnBg = (TextView) findViewById(R.id.btn_wash_bg);
		title = (TextView) findViewById(R.id.title);
		mWashTip = (TextView) findViewById(R.id.wash_tip1);
		mProgressText = (TextView) findViewById(R.id.progressText);
		back_img = (ImageView) findViewById(R.id.back_img);
	}

	private void initListener(){
		mWasnBtn.setOnClickListener(this);
		back_img.setOnClickListener(this);
	}

	private void doTherThing(){
		mRemotePresenter = getmRemotePresenter();
		// Extras come from the caller. A non-empty step means the screen is reopened in the middle
		// of a wash.
		isFirstWash = getIntent().getBooleanExtra("isFirstWash",true);
		uuid = getIntent().getStringExtra("uuid");
		washStep = getIntent().getStringExtra("step");
		title.setText(getResources().getString(R.string.washHouseTitle));
		mWashProgressBar.setMax(progressMax);
		mWashProgressBarBg.setMax(progressMax);
		if (StringUntil.isNotEmpty(washStep)){//进来清洗步骤有值的话，断网后又才进来，则代表处于清洗中断网后进来的，则清洗按钮要变成停止
			XLog.d(TAG,"继续清洗");
			isWasging = true;
			// For these steps the bar jumps past the 330000 check and the oil wash is requested at
			// once, so the material-stage stop is not repeated.
			if ("2510".equals(washStep) || "2110".equals(washStep)){
				progress= 333000;//快速将进度条走过，设备响应的地方，保持进度条位置一致，不能校验错误
				handler.sendEmptyMessage(WASHOIL);
			}
			mWasnBtn.setText("停止");
			showProgressBar();
			// On resume no start command or status poll runs first, so error checking starts here
			// rather than in CheckDeviceOnSuccess.
			startErrorThread(2000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_img:
				onBackPressed();
				break;
			case R.id.btn_wash:
				// The text "完成" is set only after the water stage completes; any other text goes
				// to startWash, which starts or stops depending on isWasging.
				if ("完成".equals(mWasnBtn.getText().toString())){
					XLog.d("xin","完成了清洗");
					stopDeviceStatusThread();
					stopErrorThread();
					setResult(WASHDEVICE);
					finish();
				}else {
					startWash();
				}
				break;
			default:
				break;
		}

	}
	/**
	 * 开启清洗
	 */
	private void startWash(){
		if (Utils.isNetworkAvailable(this)){
			if (!isWasging){
				if (Utils.isNetworkAvailable(this)){
					// Disabled until getMakeFood receives the reply, so repeated taps cannot send
					// several start commands.
					mWasnBtn.setEnabled(false);
					isShowDialog = false;
					mRemotePresenter.setWash(1, 100, uuid, 110);
				}else {
					Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
				}
			}else {
				showWaitingDialog("命令正在执行");
				requestStopWash();
			}
		}else {
			Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
		}
	}

	@Override
	public void onBackPressed() {
		// While washing, exit needs confirmation through the QUITE dialog, whose second button
		// stops the wash before finishing.
		if (isWasging){
			showDialog("退出初始化","设备还没有初始化完成，您确定要退出吗？", "取消", "确定", QUITE);
		}else {
			setResult(WASHDEVICE);
			finish();
		}
	}

	/**
	 * 停止清洗
	 */
	public void requestStopWash(){
		// 上传清洗记录
		CleanResultRequest cleanResultRequest = new CleanResultRequest(this, uuid, 101, Tapplication.washResultUrl, this);
		//调用那个接口停止清洗
		if (Utils.isNetworkAvailable(this)){
			// The reply arrives in stop(). Both a user stop and the automatic end of the material
			// stage pass through here and are told apart by isMaterialStop.
			mRemotePresenter.setStop(Tapplication.getMemberId(), uuid);
		}else {
			Tapplication.showErrorToast(getResources().getString(R.string.donot_worry_net_slow_try_again));
		}
	}

	/**
	 * Handles the stop reply. A successful reply after the material stage schedules the oil wash
	 * 7000 ms later; any other successful stop returns the screen to idle with the "初始化" button. A
	 * failed reply shows retMsg when present.
	 */
	@Override
	public void stop(org.json.JSONObject object) {
		dismissDialog();
		if (isQuite){
			stopErrorThread();
			setResult(WASHDEVICE);
			finish();
		}
		response = JSON.parseObject(object.toString());
		returnCode = response.getInteger("retCode");
		if (returnCode == 1) {
			// 上传清洗记录
			CleanResultRequest cleanResultRequest = new CleanResultRequest(this,
					uuid, 101,Tapplication.washResultUrl, this);
			//若清洗材料正在执行，则油水仓还没清洗
			if (finishWashMaterial && isMaterialStop){
				isMaterialStop = false;
				//油仓水仓继续执行
				handler.sendEmptyMessageDelayed(WASHOIL, 7000);
			}else{
				stopErrorThread();
				isWasging = false;
				isWasgingOil = false;
				isWasgingWater = false;
				if (!isShowDialog){
					mWashProgressBar.setVisibility(View.GONE);
					mProgressText.setVisibility(View.GONE);
				}
				mWasnBtn.setText("初始化");
			}
		} else {
			if (response.getString("retMsg") != null) {
				Tapplication.showErrorToast(response.getString("retMsg"));
			}
		}
	}
	/**
	 * Reply to the start command. On success, status polling starts with a waiting dialog, and its
	 * first success starts the progress bar.
	 */
	@Override
	public void getMakeFood(org.json.JSONObject object) {
		mWasnBtn.setEnabled(true);
		response = JSON.parseObject(object.toString());
		returnCode = response.getInteger("retCode");
		finishWashMaterial = false;//是否完成了材料清洗
		if (returnCode == 1) {

			startDeviceStatusThread(true);
		} else {
			Tapplication.showErrorToast(response.getString("retMsg"));
		}
	}

	/**
	 * Reply to an oil or water wash request. On success, polling starts with no dialog, and
	 * CheckDeviceOnSuccess keeps the current progress because a tank flag is set. On failure, only
	 * the water stage retries, after 2000 ms.
	 */
	@Override
	public void requestWashDeviceOnSuccess(org.json.JSONObject response) {
		JSONObject obj = JSON.parseObject(response.toString());
		if (obj.getInteger("retCode") == 1){
			startDeviceStatusThread(false);
		}else {
			if (isWasgingWater){//若网络请求出现问题，重复发送，提高成功率，避免水仓在洗
				XLog.d("xin","重复发送清水仓信息");
				handler.sendEmptyMessageDelayed(WASHWATER,2000);
			}
			Tapplication.showErrorToast(obj.getString("retMsg"));
		}
	}

	/**
	 * 开启校验线程
	 */
	private void startErrorThread(int time){
		// Does nothing while a thread exists, so a caller that needs a fresh thread must call
		// stopErrorThread first, as CheckDeviceOnSuccess does.
		if (null == checkErrorThread){
			checkErrorThread = new CheckDeviceErrorStatusThread(this, true, time, "", this);
			checkErrorThread.start();
		}
	}
	/**
	 * 停止校验线程
	 */
	private void stopErrorThread(){
		if (null != checkErrorThread){
			XLog.d("xin","《《《停止校验线程》》》");
			checkErrorThread.shutdown();
			checkErrorThread = null;
		}
	}

	/**
	 * 开启数据请求线程
	 */
	private void startDeviceStatusThread(boolean showWaitingDialg){
		// At most one polling thread runs; the success and timeout callbacks shut it down and
		// clear the field so the next call creates a new one.
		if (thread == null) {
			thread = new CheckDeviceStatusThread(this, true, showWaitingDialg,1000, uuid, this);
			thread.start();
		}
	}

	/**
	 * 停止数据请求线程
	 */
	private void stopDeviceStatusThread(){
		if (null != thread){
			thread.shutdown();
			thread = null;
		}
	}

	/**
	 * 开启离线倒计时
	 */
	private void  startOfflineTimeingThread(){
		// Started at most once per offline period; recovery in the error callback stops it, and if
		// it elapses it calls TimeingCallBack.
		if (null == offLineTimeing){
			XLog.d("222","开启离线倒计时");
			offLineTimeing = new TimeingThread(OFFLINETIMEING,this);
			offLineTimeing.start();
		}
	}

	/**
	 * 停止离线的倒计时
	 */
	private void stopOfflineTimeingThread(){
		if (null != offLineTimeing){
			offLineTimeing.shutdown();
			offLineTimeing = null;
		}
	}
	/**
	 * 展示进度条
	 */
	private void showProgressBar(){
		mWashProgressBar.setVisibility(View.VISIBLE);
		mProgressText.setVisibility(View.VISIBLE);
		//每3秒推进一次进度
		progressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Each call starts a new thread that replaces the previous one. It ends when
				// isWasging turns false, progress passes progressMax, or a newer thread replaces
				// it. The last post happens at 367000, after which
				// progress becomes 370000 and the loop exits.
				while (progress <= progressMax && isWasging){
					handler.sendEmptyMessage(PROGRESS);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (Thread.currentThread() != progressThread){
						return;
					}
					progress+=3000;
				}
			}
		});
		progressThread.start();
	}


	@Override
	protected void onDestroy() {
		// Stops all three worker threads and drops queued messages, including a delayed WASHOIL or
		// WASHWATER; clearing isWasging ends the progress loop at its next check.
		super.onDestroy();
		stopErrorThread();
		stopDeviceStatusThread();
		stopOfflineTimeingThread();
		handler.removeCallbacksAndMessages(null);
		isWasging = false;//是否清洗中
		progress = 0;
	}
	@Override
	public UserCentrePresenter getUserCentrePresenter() {
		return null;
	}

	@Override
	public RemotePresenter getmRemotePresenter() {
		// Each call builds a new presenter; doTherThing keeps the one used for every request.
		return new RemotePresenter(this,this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_wash_device);
		initView();
		initListener();
		doTherThing();
	}



	/**
	 * 请求数据失败
	 * @param msg
	 */
	@Override
	public void CheckDeviceOnFail(String msg) {
		Tapplication.showErrorToast(msg);
	}

	/**
	 * 请求数据成功
	 * @param deviceState
	 */
	@Override
	public void CheckDeviceOnSuccess(DeviceState deviceState) {
		// Polling stops at the first success. After a start command, progress restarts at 0 with a
		// new progress thread and a restarted error thread; during a tank stage, only polling
		// stops and the running progress thread continues.
		stopDeviceStatusThread();
		//油仓、水仓清洗中时不重新开始进度
		if (!isWasgingOil && !isWasgingWater){
			progress=0;
			isWasging = true;
			showProgressBar();
			mWasnBtn.setText("停止");
			//开启错误校验
			stopErrorThread();
			startErrorThread(2000);
		}
	}

	/**
	 * 数据请求超时
	 * @param error
	 */
	@Override
	public void CheckDeviceOutTime(String error) {
		stopDeviceStatusThread();
		// An empty error, or one equal to Utils.Errors[0], is left out of the text. "再试一次"
		// restarts polling, and "退出排空" stops the threads and leaves.
		showDialog("命令发送失败", "抱歉，"+(StringUtils.isEmpty(error) || Utils.Errors[0].equals(error) ? "" : error)+"您的初始化命令执行失败", "再试一次", "退出排空", TIMEOUTDIALOG);
	}
	/**
	 * 错误校验回调
	 */
	@Override
	public void ICheckDeviceErrorInterfaceOnSuccess(String msg) {
		// "离线" at or past 330000 is handled at once. Before that, only the 30 second timer starts,
		// and OFFLINE is sent if the timer elapses first. Any other message means the device is
		// online and resets the offline flags; a non-empty message other than Utils.Errors[0] is
		// treated as a fault that stops the wash.
		if ("离线".equals(msg)){
			XLog.d("222","===================progress：："+progress+"===================");
			if (progress >= 330000){
				if (!hadSendOfflineHandle){
					isOffline = true;
					XLog.d("222","线程校验progress>=330000发送消息");
					handler.sendEmptyMessage(OFFLINE);//处理离线倒计时问题
				}
				if (!isShowDialog){
					isShowDialog = true;
					showDialog("初始化失败",
							"设备无响应，调料初始化超时",
							"结束并退出","", OFFLINE);
				}
			}else {
				startOfflineTimeingThread();
				isOffline = true;
			}
		}else {
			if (isOffline){//从离线恢复在线
				isOffline = false;
				stopOfflineTimeingThread();
				isOfflineTimeOut = false;
				hadSendOfflineHandle = false;
			}
			if (StringUtils.isNotEmpty(msg) && !Utils.Errors[0].equals(msg)){
				if (!isShowDialog){
					isShowDialog = true;
					String errorString = "";
					if (msg.indexOf("动力异常") >= 0 || msg.equals("Flash擦写错误")) {
						errorString = "设备因为“" + msg + "”" + " 而停止，初始化将无法继续，如需帮助，请联系Acme人工客服";
					} else {
						if(msg.equals("缺油")){
							errorString = "设备因为“" + msg + "”而停止，初始化将无法继续， 请加入适量油后再试";
						}else if(msg.equals("缺水")){
							errorString = "设备因为“" + msg + "”而停止，初始化将无法继续， 请加入适量水后再试";
						}else {
							errorString = "设备因为“" + msg + "”而停止，初始化将无法继续， 请稍后再试";
						}
					}
					showDialog("初始化出错",errorString,
							"再试一次", "退出操作", ERRORDIALOG);
				}
				// Stopping the checker here means one fault produces one stop request and one
				// dialog.
				stopErrorThread();
				requestStopWash();
				isWasging = false;
			}
		}
	}

	@Override
	public void ICheckDeviceErrorInterfaceOnFail(String msg) {}

	/**
	 * 油仓、水仓清洗完成回调
	 */
	@Override
	public void ICheckDeviceErrorInterfaceOnSuccess(int timeLeft) {
		// Signals that a tank wash finished. Oil sets the water flag before sending WASHWATER, so
		// a failed water request is retried; water fills the bar to 100% and makes the button
		// finish the screen.
		if (isWasgingOil){
			XLog.d("xin","油仓清洗完毕");
			isWasgingOil = false;
			isWasgingWater = true;
			handler.sendEmptyMessage(WASHWATER);
		}else if (isWasgingWater){
			XLog.d("xin","水仓清洗完毕");
			progress = progressMax;
			mWashProgressBar.setProgress(progress);
			mProgressText.setText("100%");
			stopErrorThread();
			isWasging = false;
			mWasnBtn.setText("完成");
		}
	}

	@Override
	public void cleanResultOnSuccess(Object response) {}

	@Override
	public void cleanResultOnFailed(String msg) {}

	private boolean isQuite = false;//是否是点击了结束退出
	private boolean isOffline = false;
	private boolean isOfflineTimeOut = false;
	/**
	 * The type decides what each button does. For QUITE, the first button only closes the dialog.
	 * ERRORDIALOG's first button resets the screen to idle so the next tap starts over.
	 */
	private void showDialog(String title,String msg, String yesBtn, String noBtn, final int type) {
		CustomConfirmDialog mDialog = new CustomConfirmDialog(this, R.style.confirmDialog,
				title, msg, yesBtn, noBtn, new CustomConfirmDialog.OnCustomDialogListener(){
			@Override
			public void btnYesOnclick() {
				switch (type) {
					case QUITE:
						break;
					case ERRORDIALOG:// 再试一次
						mWashProgressBar.setProgress(0);
						mProgressText.setText("0%");
						progress = 0;
						isWasging = false;
						mWasnBtn.setText("初始化");
						break;
					case TIMEOUTDIALOG:// 再试一次
						// 开始发送数据轮询
						startDeviceStatusThread(true);
						break;
					case OFFLINE://结束并退出
						isWasging = false;
						requestStopWash();
						finish();
						break;
				}
			}

			@Override
			public void btnNoOnclick() {
				switch (type) {
					case QUITE:
						if (Utils.isNetworkAvailable(NewDeviceWashActivity.this)){
							// Makes stop() also shut down the error thread and set the result when
							// the stop reply arrives.
							isQuite = true;
							requestStopWash();
							finish();
						}else {
							Tapplication.showErrorToast("网络连接已断开，请检查网络");
						}
						break;
					case ERRORDIALOG:// 退出操作
						requestStopWash();
						stopErrorThread();
						stopDeviceStatusThread();
						setResult(WASHDEVICE);
						finish();
						break;
					case TIMEOUTDIALOG:// 退出排空
						stopErrorThread();
						stopDeviceStatusThread();
						setResult(WASHDEVICE);
						finish();
						break;
				}
			}
		});
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
		// An OFFLINE dialog has only the button that ends and exits.
		if (OFFLINE == type){
			mDialog.setCancelBtnGone();
		}
	}

	@Override
	public void TimeingCallBack() {
		XLog.d("222","离线回调");
		if (!hadSendOfflineHandle){
			isOffline = true;
			XLog.d("222","离线回调发送消息");
			handler.sendEmptyMessage(OFFLINE);
		}
	}
}
