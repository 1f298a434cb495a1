/*
 * Lets the user drive a cooking device through a bound local service. Button presses and the seek
 * bar are turned into command, control or config datagrams and passed to the static cookService,
 * but only once the binding callback has set it. Device replies come back as broadcasts, which
 * MsgReceiver turns into numbered Handler messages; the Handler's what codes pick the view to
 * update. Codes 8 and 9 switch the command controls off and on, so each command locks the panel
 * until something unlocks it. Other shared state: time holds the moment of the last send, used to
 * log reply intervals; showLog controls the log view; touchtype tracks which seasoning button is
 * held.
 */
package com.selvotra.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.application.Tapplication;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ExceptionStatus;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityCook extends Activity {
	TextView rotationValue;
	TextView logTextView;
	TextView gramEditText;
	TextView delayTimeText;
	TextView fryTextView;
	TextView swingTextView;
	EditText portEditText;
	private AlertDialog.Builder dialog;
	/**
	 * Null from the moment bindService is called until onServiceConnected runs, and again after
	 * any unbind, so every send site checks it first.
	 */
	public static ServiceCook cookService = null;
	Button startServiceButton, statusButton, runButton, fry1, fry2, fry3, fry4,
			fry5, skillet1, skillet2, swing1, swing2, swing3, ingredients1,
			ingredients2, ingredients3, ingredients4, ingredients5;

	Button seasoning1, seasoning2, seasoning3, seasoning4, seasoning5,
			seasoning6, seasoning7;
	SeekBar rotation1;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it lives as long as the activity.
	 */
	public static MsgReceiver msgReceiver = null;
	TextView cookingStateTextView;
	TextView moveStateTextView;
	TextView firepowerTextView;
	TextView unitTextView;
	TextView valueTextView;
	TextView temperatureTextView;
	TextView errorTextView;
	Context context;
	/**
	 * Set whenever a sendData broadcast arrives; while it is still 0 nothing has been sent yet, so
	 * no reply interval is logged.
	 */
	long time = 0;// 查看两次报文收发时间
	private EditText password;

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			cookService = ((ServiceCook.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			cookService = null;
		}
	};
	/**
	 * Built during field initialisation, so it posts to the looper of the thread that creates the
	 * activity. Each what code picks one view, and msg.obj is shown as text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				rotationValue.setText(String.valueOf(msg.obj));
				break;
			case 2:
				startServiceButton.setText(String.valueOf(msg.obj));
				break;
			case 3:
				// With logging off, no lines pile up: each log message replaces everything shown
				// with a placeholder.
				if (showLog) {
					logTextView.setText(logTextView.getText().toString() + msg.obj);
				} else {
					logTextView.setText("无日志输出\n");
				}
				break;
			case 4:
				gramEditText.setText(String.valueOf(msg.obj));
				break;
			case 5:
				statusButton.setText(String.valueOf(msg.obj));
				break;
			case 6:
				fryTextView.setText(String.valueOf(msg.obj));
				break;
			case 7:
				swingTextView.setText(String.valueOf(msg.obj));
				break;
			// lockCommand hands its argument straight to setEnabled, so 8 disables the command
			// controls and 9 enables them.
			case 8:
				lockCommand(false);
				break;
			case 9:
				lockCommand(true);
				break;
			case 10:
				delayTimeText.setText(String.valueOf(msg.obj));
				break;
			case 11:
				runButton.setText(String.valueOf(msg.obj));
				break;

			case 12:
				cookingStateTextView.setText("烹饪状态:" + msg.obj);
				break;
			case 13:
				moveStateTextView.setText("运动状态:" + msg.obj);
				break;
			case 14:
				firepowerTextView.setText("火力:" + msg.obj);
				break;

			case 15:
				unitTextView.setText("加热方式:" + msg.obj);
				break;

			case 16:
				valueTextView.setText("数值:" + msg.obj);
				break;

			case 17:
				temperatureTextView.setText("锅温度:" + msg.obj);
				break;

			case 18:
				errorTextView.setText("异常:" + msg.obj);
				break;
			}
		}
	};

	/**
	 * The confirm handler sends the password's byte count under the platform default charset
	 * together with the text itself. For "1234" the count is 4, but multi-byte characters give
	 * more bytes than characters.
	 */
	public void showPasswordVerify() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.passworddialog, null);
		password = (EditText) view.findViewById(R.id.passwordET);
		dialog = new AlertDialog.Builder(this);
		dialog.setTitle("请输入验证密码");
		dialog.setView(view);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Editable p = password.getText();
				ConfigDatagram cd = ConfigDatagram.configVerifyPWD(p.toString().getBytes().length, p
						.toString());
				cookService.send(cd);
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Handles service, mode, pause/stop, log and export buttons; command buttons go to onClick
	 * instead.
	 */
	public void onClickOther(View v) {

		switch (v.getId()) {
		// Toggles the binding. When bound, it cancels the service delay, unbinds, clears the
		// reference and locks the commands. Otherwise it passes the port under the "POST" extra,
		// binds, and unlocks the commands at once, even though cookService stays null until the
		// callback, so commands sent in that gap are dropped.
		case R.id.StartService:
			if (cookService != null) {
				cookService.cancelDelayTime();// 取消服务延时
				unbindService(mServiceConnection);
				cookService = null;
				sendMessage(2, "启动");
				handler.sendEmptyMessage(8);
			} else {
				Intent gattServiceIntent = new Intent(this, ServiceCook.class);
				gattServiceIntent.setAction(ServiceCook.ACTION);
				try {
					gattServiceIntent.putExtra("POST", Integer.valueOf(portEditText
							.getText().toString()));
				} catch (NumberFormatException e) {
					Toast.makeText(context, "端口号无效", Toast.LENGTH_SHORT).show();
					// A non-numeric port leaves the switch before bindService, so the label and
					// the lock state stay as they were.
					break;
				}
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				sendMessage(2, "停止");
				handler.sendEmptyMessage(9);
			}
			break;
		// Sends only the remote server address and port. The switch to ActivityRemote happens
		// later, when a "Remote" extra reaches MsgReceiver.
		case R.id.Remote:
			if (cookService != null) {
				cookService.send(ConfigDatagram.configServiceInfoNotSave(
						Tapplication.RemoteIp, 8888));
			} else {
				Toast.makeText(context, "未连接设备无法切换", Toast.LENGTH_SHORT).show();
			}
			break;
		// The button label shows the state after the toggle: "(关)" once logging is off, "(开)" once
		// it is on.
		case R.id.RunButton:
			if (showLog) {
				Message message = handler.obtainMessage();
				message.what = 11;
				message.obj = "日志(关)";
				handler.sendMessage(message);
				showLog = false;
			} else {
				Message message = handler.obtainMessage();
				message.what = 11;
				message.obj = "日志(开)";
				handler.sendMessage(message);
				showLog = true;
			}
			break;
		// The button's own label stands as the state. A label reading pause means the device is
		// running, so it sends pause, relabels to resume and locks the commands. Either way the
		// label changes even without a service.
		case R.id.PauseButton:
			if ("暂停".equals(statusButton.getText().toString())) {
				sendMessage(5, "恢复");
				if (cookService != null) {
					cookService.send(ControlDatagram.createPause());
				}
				handler.sendEmptyMessage(8);
			} else {
				sendMessage(5, "暂停");
				if (cookService != null) {
					cookService.send(ControlDatagram.createRun());
				}
			}
			break;
		case R.id.StopButton:
			if (cookService != null) {
				cookService.send(ControlDatagram.createStop());
			}
			break;
		case R.id.ExportButton:
			if (cookService == null) {
				Toast.makeText(context, "未连接设备无法导出", Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				// The fixed file is deleted and recreated, so the append-mode writer effectively
				// overwrites it.
				File f = new File(Environment.getExternalStorageDirectory(),
						"LocalCookBook.txt");
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				Log.e("FILE", f.getCanonicalPath());
				BufferedWriter bw = new BufferedWriter(new FileWriter(f, true));
				String cmds = cookService.exportString.toString();
				bw.write(cmds);
				bw.flush();
				bw.close();

				// A second copy carries a 14-digit yyyyMMddHHmmss stamp in its name, so earlier
				// exports are kept.
				BufferedWriter bw2 = new BufferedWriter(new FileWriter(new File(
						Environment.getExternalStorageDirectory(),
						"LocalCookBook-"
								+ new SimpleDateFormat("yyyyMMddHHmmss")
										.format(new Date()) + ".txt"), true));
				bw2.write(cmds);
				bw2.flush();
				bw2.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Any I/O failure returns early; the stack trace is the only trace of it.
				return;
			}

			break;

		// Needs no service: it writes whatever text the log view shows now.
		case R.id.ExportLogButton:
			try {
				File f = new File(Environment.getExternalStorageDirectory(),
						"LocalLog.txt");
				if (f.exists()) {
					f.delete();
				}
				f.createNewFile();
				Log.e("FILE", f.getCanonicalPath());
				BufferedWriter bw = new BufferedWriter(new FileWriter(f, true));
				String cmds = logTextView.getText().toString();
				bw.write(cmds);
				bw.flush();
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}
	}

	/**
	 * One datagram is built per click. An id not matched below leaves it empty, and it is still
	 * sent.
	 */
	public void onClick(View v) {
		CommandDatagram commandDatagram = new CommandDatagram();
		switch (v.getId()) {
		case R.id.Ingredients1:
			commandDatagram.putIngredients(1);

			break;
		case R.id.Ingredients2:
			commandDatagram.putIngredients(2);
			break;
		case R.id.Ingredients3:
			commandDatagram.putIngredients(3);
			break;
		case R.id.Ingredients4:
			commandDatagram.putIngredients(4);
			break;
		case R.id.Ingredients5:
			commandDatagram.putIngredients(5);
			break;
		// For the fry buttons the second putBatch argument times 100 gives the power shown. For
		// example, Fry3 passes 12 and shows (1200), while Fry1 passes 0 and shows (0W). Each also
		// shows an angle of 60 and a rotation of 100.
		case R.id.Fry1:
			commandDatagram.putBatch(2, 0, 0);
			sendMessage(6, "(0W)");
			sendMessage(1, 100);
			sendMessage(7, "(60)");

			break;
		case R.id.Fry2:
			commandDatagram.putBatch(2, 10, 0);
			sendMessage(6, "(1000)");
			sendMessage(7, "(60)");
			sendMessage(1, 100);
			break;
		case R.id.Fry3:
			commandDatagram.putBatch(2, 12, 0);
			sendMessage(6, "(1200)");
			sendMessage(7, "(60)");
			sendMessage(1, 100);
			break;
		case R.id.Fry4:
			commandDatagram.putBatch(2, 15, 0);
			sendMessage(6, "(1500)");
			sendMessage(7, "(60)");
			sendMessage(1, 100);
			break;
		case R.id.Fry5:
			commandDatagram.putBatch(2, 20, 0);
			sendMessage(6, "(2000)");
			sendMessage(7, "(60)");
			sendMessage(1, 100);

			break;
		// The skillet buttons differ only in the first putBatch argument, 0 or 1. Both reset the
		// rotation display to 0 and show an angle of 135 or 0.
		case R.id.Skillet1:
			commandDatagram.putBatch(0, 0, 0);
			sendMessage(1, 0);
			sendMessage(7, "(135)");
			break;
		case R.id.Skillet2:
			commandDatagram.putBatch(1, 0, 0);
			sendMessage(1, 0);
			sendMessage(7, "(0)");
			break;
		// The third putSwing argument matches the angle shown: 0, 60 or 135.
		case R.id.Swing1:
			commandDatagram.putSwing(10, 60, 0);
			sendMessage(7, "(0)");
			break;
		case R.id.Swing2:
			commandDatagram.putSwing(10, 60, 60);
			sendMessage(7, "(60)");
			break;
		case R.id.Swing3:
			commandDatagram.putSwing(10, 60, 135);
			sendMessage(7, "(135)");
			break;
		}
		// Every command locks the panel until a 9 arrives: from StartService, an UNLOCK or Remote
		// broadcast, or undecodable reply data.
		handler.sendEmptyMessage(8);
		System.out.println("onclick===>cookservice=" + cookService);
		if (cookService != null) {
			cookService.send(commandDatagram);
		}
	}

	/**
	 * Going through the Handler lets broadcast and listener callbacks update views on the
	 * Handler's thread.
	 */
	void sendMessage(int what, Object msg) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = msg;
		handler.sendMessage(message);
	}

	/**
	 * True enables. Only command inputs are covered: seasoning, rotation, fry, skillet, swing and
	 * ingredients. Start, pause, stop, log and export buttons stay usable.
	 */
	void lockCommand(boolean isLock) {
		seasoning1.setEnabled(isLock);
		seasoning2.setEnabled(isLock);
		seasoning3.setEnabled(isLock);
		seasoning4.setEnabled(isLock);
		seasoning5.setEnabled(isLock);
		seasoning6.setEnabled(isLock);
		seasoning7.setEnabled(isLock);
		rotation1.setEnabled(isLock);
		fry1.setEnabled(isLock);
		fry2.setEnabled(isLock);
		fry3.setEnabled(isLock);
		fry4.setEnabled(isLock);
		fry5.setEnabled(isLock);
		skillet1.setEnabled(isLock);
		skillet2.setEnabled(isLock);
		swing1.setEnabled(isLock);
		swing2.setEnabled(isLock);
		swing3.setEnabled(isLock);
		ingredients1.setEnabled(isLock);
		ingredients2.setEnabled(isLock);
		ingredients3.setEnabled(isLock);
		ingredients4.setEnabled(isLock);
		ingredients5.setEnabled(isLock);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Seasoning number 1 to 7 while its button is held; 0 means none.
	 */
	private int touchtype = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cook);
		// K has no shared index to reset: BaseDatagram.initIndex();
		rotation1 = (SeekBar) findViewById(R.id.Rotation1);
		context = this;
		rotationValue = (TextView) findViewById(R.id.RotationValue);
		logTextView = (TextView) findViewById(R.id.LogTextView);
		// Lets the log scroll inside its own view, with the scrollbar kept visible.
		logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		logTextView.setScrollbarFadingEnabled(false);
		portEditText = (EditText) findViewById(R.id.PortEditText);
		gramEditText = (TextView) findViewById(R.id.GramEditText);

		delayTimeText = (TextView) findViewById(R.id.DelayTimerText);

		fryTextView = (TextView) findViewById(R.id.Fry);
		swingTextView = (TextView) findViewById(R.id.Swing);
		startServiceButton = (Button) findViewById(R.id.StartService);
		statusButton = (Button) findViewById(R.id.PauseButton);

		// 信息显示

		cookingStateTextView = (TextView) findViewById(R.id.CookingStateTextView);
		moveStateTextView = (TextView) findViewById(R.id.MoveStateTextView);
		firepowerTextView = (TextView) findViewById(R.id.FirepowerTextView);
		unitTextView = (TextView) findViewById(R.id.UnitTextView);
		valueTextView = (TextView) findViewById(R.id.ValueTextView);
		temperatureTextView = (TextView) findViewById(R.id.TemperatureTextView);
		errorTextView = (TextView) findViewById(R.id.ErrorTextView);

		// 佐料调整
		seasoning1 = (Button) findViewById(R.id.Seasoning1);
		seasoning2 = (Button) findViewById(R.id.Seasoning2);
		seasoning3 = (Button) findViewById(R.id.Seasoning3);
		seasoning4 = (Button) findViewById(R.id.Seasoning4);
		seasoning5 = (Button) findViewById(R.id.Seasoning5);
		seasoning6 = (Button) findViewById(R.id.Seasoning6);
		seasoning7 = (Button) findViewById(R.id.Seasoning7);

		// The scroll view shares the listener. onTouch returns false for it, so scrolling still
		// works, while the seasoning buttons consume their events.
		ScrollView appView = (ScrollView) findViewById(R.id.appView);
		seasoning1.setOnTouchListener(new ButtonListener());
		seasoning2.setOnTouchListener(new ButtonListener());
		seasoning3.setOnTouchListener(new ButtonListener());
		seasoning4.setOnTouchListener(new ButtonListener());
		seasoning5.setOnTouchListener(new ButtonListener());
		seasoning6.setOnTouchListener(new ButtonListener());
		seasoning7.setOnTouchListener(new ButtonListener());
		appView.setOnTouchListener(new ButtonListener());

		fry1 = (Button) findViewById(R.id.Fry1);
		fry2 = (Button) findViewById(R.id.Fry2);
		fry3 = (Button) findViewById(R.id.Fry3);
		fry4 = (Button) findViewById(R.id.Fry4);
		fry5 = (Button) findViewById(R.id.Fry5);
		skillet1 = (Button) findViewById(R.id.Skillet1);
		skillet2 = (Button) findViewById(R.id.Skillet2);
		swing1 = (Button) findViewById(R.id.Swing1);
		swing2 = (Button) findViewById(R.id.Swing2);
		swing3 = (Button) findViewById(R.id.Swing3);
		ingredients1 = (Button) findViewById(R.id.Ingredients1);
		ingredients2 = (Button) findViewById(R.id.Ingredients2);
		ingredients3 = (Button) findViewById(R.id.Ingredients3);
		ingredients4 = (Button) findViewById(R.id.Ingredients4);
		ingredients5 = (Button) findViewById(R.id.Ingredients5);

		runButton = (Button) findViewById(R.id.RunButton);
		// The receiver listens for the single action string the service broadcasts on. A
		// registration failure is only printed.
		try {
			msgReceiver = new MsgReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.belmefen.cook.RECEIVER");
			registerReceiver(msgReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On release, a nonzero value under 50 snaps to 50. For example 30 becomes 50, 0 stays 0
		// and 70 stays 70. The value is then sent with putRotation and the commands are locked.
		rotation1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBar.getProgress() != 0 && seekBar.getProgress() < 50) {
					seekBar.setProgress(50);
					sendMessage(1, seekBar.getProgress());
				}
				CommandDatagram commandDatagram = new CommandDatagram();
				commandDatagram.putRotation(10, seekBar.getProgress());
				if (cookService != null) {
					cookService.send(commandDatagram);
				}
				handler.sendEmptyMessage(8);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Also fires for the programmatic snap to 50, so the label follows it.
				sendMessage(1, seekBar.getProgress());
			}
		});

		// Starts locked when no service is bound yet.
		if (cookService == null) {

			handler.sendEmptyMessage(8);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When the Remote path has already cleared cookService, only the receiver is unregistered
		// here.
		if (cookService != null) {
			unbindService(mServiceConnection);
			cookService = null;
		}
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}

	/**
	 * Press-and-hold for seasoning. ACTION_DOWN sends putSeasoning for the pressed button.
	 * ACTION_UP sends the same datagram again, locks the commands and clears touchtype. A down on
	 * the scroll view leaves touchtype unchanged.
	 */
	class ButtonListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				switch (v.getId()) {
				case R.id.Seasoning1:
					touchtype = 1;
					break;
				case R.id.Seasoning2:
					touchtype = 2;
					break;
				case R.id.Seasoning3:
					touchtype = 3;
					break;
				case R.id.Seasoning4:
					touchtype = 4;
					break;
				case R.id.Seasoning5:
					touchtype = 5;
					break;
				case R.id.Seasoning6:
					touchtype = 6;
					break;
				case R.id.Seasoning7:
					touchtype = 7;
					break;
				default:
					break;
				}
				if (touchtype != 0) {
					CommandDatagram commandDatagram = new CommandDatagram();
					// 调料程度默认为0
					commandDatagram.putSeasoning(touchtype, 0);
					if (cookService != null) {
						cookService.send(commandDatagram);
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP && touchtype != 0) {
				handler.sendEmptyMessage(8);
				CommandDatagram commandDatagram = new CommandDatagram();
				// 调料程度默认为0
				commandDatagram.putSeasoning(touchtype, 0);
				if (cookService != null) {
					cookService.send(commandDatagram);
				}
				touchtype = 0;
			}
			// False for the scroll view so it keeps handling its own scrolling.
			return v.getId() != R.id.appView;
		}
	}

	/**
	 * Off by default, so the log view shows the placeholder until the run button turns logging on.
	 */
	boolean showLog = false;

	/**
	 * Each extra key is checked on its own, so one intent can update several views.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context receiverContext, Intent intent) {

			// A reply asking for a password opens the verify dialog. If decoding throws, the raw
			// text is logged and the commands are unlocked.
			if (intent.getStringExtra("readData") != null) {
				String readData = intent.getStringExtra("readData");
				try {
					BaseResponse base = CookerDatagramCodec
							.decodeResponse(readData);

					if (base instanceof StateResponse) {
						StateResponse stateNotifier = (StateResponse) base;
						DeviceStatus data = stateNotifier.decodeResponseData();

						if (data instanceof ExceptionStatus) {
							ExceptionStatus ds = (ExceptionStatus) data;
							if (ds.getState() == ExceptionStatus.State.REQUIRE_A_PASSWORD) {
								showPasswordVerify();
							}
						}
					}

					// The interval runs from the last sent datagram to this reply, with newlines
					// stripped. A reply 120 ms after a send logs as "收…,间隔：120毫秒". Nothing is
					// logged before the first send or for an empty reply.
					if (time != 0 && !"".equals(readData)) {

						long time2 = System.currentTimeMillis();
						long differ = time2 - time;
						String rData = "收" + readData.replace("\n", "")
								+ ",间隔：" + differ + "毫秒\n";
						sendMessage(3, rData);
					}

				} catch (Exception e) {
					String rData = "无法解释的数据" + readData;
					sendMessage(3, rData);
					handler.sendEmptyMessage(9);
				}
			}

			if (intent.getStringExtra("sendData") != null) {
				String sendData = intent.getStringExtra("sendData");
				String views = "发" + sendData;

				// Stamped before logging, so the next reply measures from this send.
				time = System.currentTimeMillis();

				sendMessage(3, views);
			}

			// The keys are matched exactly as spelled here.
			if (intent.getStringExtra("COONECTCLOSE") != null) {
				String rData = "连接断开";
				sendMessage(3, rData);
			}
			if (intent.getStringExtra("COONECT") != null) {
				String ip = intent.getStringExtra("COONECT");
				String rData = "连接上，IP：" + ip;
				sendMessage(3, rData);

			}
			if (intent.getStringExtra("Grams") != null) {
				String value = intent.getStringExtra("Grams");
				sendMessage(4, value);
			}
			if (intent.getStringExtra("UNLOCK") != null) {
				handler.sendEmptyMessage(9);
			}
			if (intent.getStringExtra("delay") != null) {
				String value = intent.getStringExtra("delay");
				sendMessage(10, value);
			}
			// Expects "cooking,move,firepower" with at least three fields.
			// "RUN,ROTATION,FIREPOWER_2" shows 运行, 旋转中 and 2级. An unknown move or firepower value
			// is shown raw; an unknown cooking state shows as empty.
			if (intent.getStringExtra("BoilerState") != null) {
				String value = intent.getStringExtra("BoilerState");

				String valueArr[] = value.split(",");
				String cookingState = valueArr[0];
				cookingState = cookingStateChina(cookingState);
				sendMessage(12, cookingState);

				String moveState = valueArr[1];
				if ("ROTATION".equals(moveState)) {
					moveState = "旋转中";
				} else if ("NONE".equals(moveState)) {
					moveState = "未旋转";
				}
				sendMessage(13, moveState);

				String firepower = valueArr[2];
				if ("FIREPOWER_0".equals(firepower)) {
					firepower = "0级";
				} else if ("FIREPOWER_1".equals(firepower)) {
					firepower = "1级";
				} else if ("FIREPOWER_2".equals(firepower)) {
					firepower = "2级";
				} else if ("FIREPOWER_3".equals(firepower)) {
					firepower = "3级";
				} else if ("FIREPOWER_4".equals(firepower)) {
					firepower = "4级";
				}
				sendMessage(14, firepower);
			}
			// Expects "unit,value". "TEMPERATURE,180" shows 温度 and 180; any other unit name is
			// shown raw.
			if (intent.getStringExtra("HeatState") != null) {
				String value = intent.getStringExtra("HeatState");

				String valueArr[] = value.split(",");
				String u = valueArr[0];
				if ("POWER".equals(u)) {
					u = "功率";
				} else if ("TEMPERATURE".equals(u)) {
					u = "温度";
				}
				sendMessage(15, u);

				String v = valueArr[1];
				sendMessage(16, v);
			}
			if (intent.getStringExtra("Temperature") != null) {
				String temperature = intent.getStringExtra("Temperature");
				sendMessage(17, temperature);
			}
			if (intent.getStringExtra("ErrorState") != null) {
				String ErrorState = intent.getStringExtra("ErrorState");
				ErrorState = errorChina(ErrorState);
				sendMessage(18, ErrorState);
			}
			// Unbinds before starting ActivityRemote and finishing, so the service connection does
			// not outlive this activity.
			if (intent.getStringExtra("Remote") != null) {
				// 本地模式切换远程模式时把服务关闭
				if (cookService != null) {
					cookService.cancelDelayTime();
					unbindService(mServiceConnection);
					cookService = null;
				}
				handler.sendEmptyMessage(9);
				// 退出本地进入远程模式
				Intent it = new Intent(context, ActivityRemote.class);
				startActivity(it);
				finish();
			}
			if (intent.getStringExtra("RemoteError") != null) {
				Toast.makeText(context, "切换远程模式报错", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Maps error names to display text; any unlisted name gives an empty string.
		 */
		private String errorChina(String ErrorState) {
			String e = "";
			if ("NONE".equals(ErrorState)) {
				e = "无异常";
			} else if ("ROTATION".equals(ErrorState)) {
				e = "锅旋转异常";
			} else if ("INGREDIENTS".equals(ErrorState)) {
				e = "主辅料仓位未到位";
			} else if ("EQUIPMENT".equals(ErrorState)) {
				e = "回锅装置异常";
			} else if ("HEATING".equals(ErrorState)) {
				e = "加热系统无法加热";
			} else if ("DRY".equals(ErrorState)) {
				e = "锅干烧";
			} else if ("SEASONING".equals(ErrorState)) {
				e = "调料瓶未到位";
			} else if ("POT".equals(ErrorState)) {
				e = "锅未到位";
			} else if ("MOTOR".equals(ErrorState)) {
				e = "主辅料电机异常";
			} else if ("REVERSAL".equals(ErrorState)) {
				e = "锅翻转异常";
			}
			return e;
		}

		/**
		 * Maps cooking state names to display text; any unlisted name gives an empty string.
		 */
		private String cookingStateChina(String cookingState) {
			String s = "";
			if ("STANDBY".equals(cookingState)) {
				s = "待机";
			} else if ("RUN".equals(cookingState)) {
				s = "运行";
			} else if ("PAUSE".equals(cookingState)) {
				s = "暂停";
			} else if ("CONFIG".equals(cookingState)) {
				s = "配置中";
			} else if ("LOAD".equals(cookingState)) {
				s = "烧录中";
			} else if ("READY_LOAD".equals(cookingState)) {
				s = "预备烧录中";
			} else if ("RESET".equals(cookingState)) {
				s = "复位";
			}
			return s;
		}
	}
}
