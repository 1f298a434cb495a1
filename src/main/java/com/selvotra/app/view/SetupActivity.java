/*
 * Settings screen that turns button taps into password and ratio requests through SetupPresenter,
 * and logs the socket traffic it hears about. onCreate wires the views, makes the presenter and
 * registers one broadcast receiver. Taps on the password and ratio buttons hand the current
 * EditText contents to the presenter. Incoming broadcasts become text lines, which are queued to a
 * Handler that appends them to the log view. A toggle button binds and unbinds StatusDataService,
 * and serviceState records which happened last so onDestroy can release a binding that is still
 * held.
 */
package com.selvotra.app.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.mastercanter.SetupPresenter;
import com.selvotra.app.model.StatusDataService;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

public class SetupActivity extends Activity implements View.OnClickListener, ISetupView {

	private Button verificationPasswordBtn;
	private Button modifyPasswordBtn;
	private Button delectPasswordBtn;
	private Button timeAmountRatioBtn;
	private Button flavourRatioBtn;
	private Button logcatBtn;

	private Button serviceBtn;

	private TextView logcat;

	private EditText etnewPassword;
	private EditText etoldPassword;
	private EditText etSeasoningNum;
	private EditText etPercentRation;
	private EditText etSurplusSeasoningNum;
	private EditText etSurplusPercentRation;
	/**
	 * True while this screen has not bound the service; each tap on the service button passes the
	 * old value to bindService(boolean) and then flips it, and onDestroy unbinds only when it is
	 * false.
	 */
	private boolean serviceState = true;

	private StatusDataService statusDataService = null;
	private SetupPresenter mSetupPresenter;
	
	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views;
	 * what 2 relabels the service button and what 3 appends one line to the log view.
	 */
	private  Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				serviceBtn.setText(String.valueOf(msg.obj));
				break;
			case 3:
				// Each append rebuilds the whole text from the old contents plus the new line, so
				// the log only grows until the clear button empties it.
				logcat.setText(logcat.getText() + String.valueOf(msg.obj) + "\n");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		// The same activity object is passed for both presenter arguments.
		mSetupPresenter = new SetupPresenter(this, this);

		verificationPasswordBtn = (Button) findViewById(R.id.verificationPassword);
		modifyPasswordBtn = (Button) findViewById(R.id.modifyPassword);
		delectPasswordBtn = (Button) findViewById(R.id.delectPassword);
		timeAmountRatioBtn = (Button) findViewById(R.id.timeAmountRation);
		flavourRatioBtn = (Button) findViewById(R.id.flavourRatio);
		logcatBtn = (Button) findViewById(R.id.clear);
		serviceBtn = (Button) findViewById(R.id.service);

		logcat = (TextView) findViewById(R.id.logcat);

		// The movement method lets the log view scroll, and the scrollbar stays visible instead of
		// fading.
		logcat.setMovementMethod(ScrollingMovementMethod.getInstance());
		logcat.setScrollbarFadingEnabled(false);

		etnewPassword = (EditText) findViewById(R.id.newPassword);
		etoldPassword = (EditText) findViewById(R.id.oldPassword);
		etSeasoningNum = (EditText) findViewById(R.id.seasoningNum);
		etPercentRation = (EditText) findViewById(R.id.percentRation);
		etSurplusSeasoningNum = (EditText) findViewById(R.id.surplusSeasoningNum);
		etSurplusPercentRation = (EditText) findViewById(R.id.surplusPercentRation);

		verificationPasswordBtn.setOnClickListener(this);
		modifyPasswordBtn.setOnClickListener(this);
		delectPasswordBtn.setOnClickListener(this);
		timeAmountRatioBtn.setOnClickListener(this);
		flavourRatioBtn.setOnClickListener(this);
		logcatBtn.setOnClickListener(this);

		serviceBtn.setOnClickListener(this);
		
		// Listens for a single socket-state action, the same one the status screen registers for.
		IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.belmefen.socket.State.RECEIVER");
    	// From API 33 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps out
    	// broadcasts from other apps; older versions use the two-argument form.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(MsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(MsgReceiver, intentFilter);
    	}
	}
	
	/**
	 * These getters return the live Editable of each field rather than a String, so the presenter
	 * gets the text as it stands at the moment of the tap.
	 */
	private Editable oldPassword() {
		return etoldPassword.getText();
	}

	private Editable newPassword() {
		return etnewPassword.getText();
	}

	private Editable SurplusSeasoningNum() {
		return etSurplusSeasoningNum.getText();
	}

	private Editable SurplusPercent() {
		return etSurplusPercentRation.getText();
	}

	private Editable seasoningNum() {
		return etSeasoningNum.getText();
	}

	private Editable percentRation() {
		return etPercentRation.getText();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.verificationPassword:
			mSetupPresenter.verficationPassword(oldPassword());
			break;
		case R.id.modifyPassword:
			mSetupPresenter.modifictionPassword(oldPassword(), newPassword());
			break;
		case R.id.delectPassword:
			mSetupPresenter.delectPassword(oldPassword());
			break;
		// The flavour ratio button sends the seasoning number and percent fields, while the time
		// amount button below sends the two surplus fields.
		case R.id.flavourRatio:
			mSetupPresenter.SurplusPercent(seasoningNum(), percentRation());
			break;
		case R.id.timeAmountRation:
			mSetupPresenter.timeAmount(SurplusSeasoningNum(), SurplusPercent());
			break;
		case R.id.clear:
			logcat.setText("");
			break;
		case R.id.service:
			// For example, the first tap binds and relabels the button, leaving serviceState
			// false; the second tap unbinds and sets it back to true.
			if (serviceState) {
				bindService(serviceState);
				serviceState = false;
			} else {
				bindService(serviceState);
				serviceState = true;
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Only one extra is handled per broadcast: readData is checked first, then sendData, then the
	 * close and connect extras, and the first non-null one wins.
	 */
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getStringExtra("readData") != null) {
        		String readData = intent.getStringExtra("readData");
    			
    			// Decoded results other than ConfigResponse are not logged; a ConfigResponse is
    			// logged with the plain prefix when its state is SUCCESS and with the error prefix
    			// otherwise.
    			final BaseResponse base = CookerDatagramCodec.decodeResponse(readData);
        		if (base instanceof ConfigResponse) {
    				ConfigResponse config = (ConfigResponse) base;
					if (config.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
						sendHandlerMessage(3,"收" + readData);
					} else {
						sendHandlerMessage(3,"错误收" + readData);
					}
    			
    			} 
        	} else if(intent.getStringExtra("sendData") != null) {
        		String readData = intent.getStringExtra("sendData");
        		sendHandlerMessage(3,"发" + readData);
        		    		
        	} else if(intent.getStringExtra("COONECTCLOSE") != null) {
        		
        		sendHandlerMessage(3,"连接断开\n");
        	
        	} else if(intent.getStringExtra("COONECT") != null) {
    			String readData = intent.getStringExtra("COONECT");
        		    		
        		sendHandlerMessage(3,"连接上，IP：" + readData + "\n");
        	}
        }
    };
    
    /**
     * Keeps the service reference from the local binder while bound, and clears it when the
     * connection to the service drops.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {
    	
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	statusDataService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            statusDataService = ((StatusDataService.LocalBinder) service).getService();           
           
        }
    };
    
	/**
	 * One-argument overload; the three-argument call inside it is Context.bindService, and
	 * BIND_AUTO_CREATE creates the service if it is not running.
	 */
	private void bindService(boolean bool) {
		if (bool) {
			Intent gattServiceIntent = new Intent(this, StatusDataService.class);        	
        	bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
			
        	sendHandlerMessage(2,"停止服务");
		} else {
			unbindService(mServiceConnection);
        	statusDataService = null;
			
        	sendHandlerMessage(2,"启动服务");
		}
	}
	
	/**
	 * Routes view updates through the handler so they run on its thread; what selects the target
	 * view as in handleMessage.
	 */
	private void sendHandlerMessage(int what, Object obj) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}
	
	@Override
    protected void onDestroy() {
 		super.onDestroy();
 		if (MsgReceiver != null) {
			unregisterReceiver(MsgReceiver); 
		}
		// Releases a binding still held when the screen goes away, so the connection does not
		// outlive the activity.
		if (!serviceState) {
			unbindService(mServiceConnection);
			statusDataService = null;
			serviceState = true;
		}
 	}
   
}
