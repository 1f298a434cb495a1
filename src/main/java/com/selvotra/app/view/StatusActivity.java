/*
 * Status and command screen for a device reached through StatusDataService. Each numbered button
 * asks StatusPresenter to send a state datagram with a fixed code, and a broadcast receiver
 * decodes the replies. A successful ConfigResponse opens RemoteActivity and closes this screen,
 * control and load responses go back to the presenter, and state responses may show a software
 * version or a password prompt. Every received, sent or connection event is also queued as text to
 * a Handler that appends it to the log view on the main thread. serviceState tracks the bind
 * toggle so onDestroy can release the binding.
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
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvotra.app.R;
import com.selvotra.app.mastercanter.StatusPresenter;
import com.selvotra.app.model.StatusDataService;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.response.ControlResponse;
import com.selvotra.k.procotol.response.LoadResponse;
import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ExceptionStatus;
import com.selvotra.k.procotol.response.state.SoftwareVersion;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

public class StatusActivity extends Activity implements View.OnClickListener,IStatusView {

	/**
	 * In onClick these map to datagram codes: State1 to State18 send 1 to 18, State20 sends 20,
	 * and State19 only clears the log.
	 */
	private Button State1,State2,State3,State4,State5,
					State6,State7,State8,State9,State10,
					State11,State12,State13,State14,State15,
					State16,State17,State18,State19,State20;
	
	private Button startServiceButton;
	private Button stateRemoteBtn;
	
	private EditText portEditText;
	private TextView logTextView;

	private StatusDataService statusDataService = null;
	/**
	 * True while this screen has not bound the service; flipped after each service button tap and
	 * checked by onDestroy.
	 */
	private boolean serviceState = true;
	
	/**
	 * Set by the version button and cleared by the next StateResponse, so only that one reply is
	 * checked for a software version.
	 */
	private boolean BoolVersion = false;
	
	/**
	 * Read from the launching intent's IP extra; null when the intent carries none.
	 */
	private String IP;
	private StatusActivity context;
	
	private StatusPresenter mStatusPresenter;
	
    /**
     * Built on the main thread with the activity; what 2 relabels the start button, and what 3
     * appends a line to the log.
     */
    Handler handler = new Handler() { 
        public void handleMessage(Message msg) { 
            super.handleMessage(msg); 
            switch (msg.what) {
            case 2:
            	startServiceButton.setText(String.valueOf(msg.obj));
            	break;
            case 3:
            	logTextView.setText(logTextView.getText() + String.valueOf(msg.obj) + "\n");
            	break;
            default:
            	break;
            }
        } 
    };
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_statis);

		context = this;
		
		// The same activity object is passed for both presenter arguments.
		mStatusPresenter = new StatusPresenter(this, this);
		
		IP = getIntent().getStringExtra("IP");
		logTextView = (TextView) findViewById(R.id.StateLogTextView);
		logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		logTextView.setScrollbarFadingEnabled(false);
		
		portEditText = (EditText)findViewById(R.id.StatePortEditText);
		startServiceButton = (Button)findViewById(R.id.StateStartService);
		stateRemoteBtn = (Button)findViewById(R.id.StateRemote);
		
		State1 = (Button) findViewById(R.id.State1);
		State2 = (Button) findViewById(R.id.State2);
		State3 = (Button) findViewById(R.id.State3);
		State4 = (Button) findViewById(R.id.State4);
		State5 = (Button) findViewById(R.id.State5);
		State6 = (Button) findViewById(R.id.State6);
		State7 = (Button) findViewById(R.id.State7);
		State8 = (Button) findViewById(R.id.State8);
		State9 = (Button) findViewById(R.id.State9);
		State10 = (Button) findViewById(R.id.State10);
		State11 = (Button) findViewById(R.id.State11);
		State12 = (Button) findViewById(R.id.State12);
		State13 = (Button) findViewById(R.id.State13);
		State14 = (Button) findViewById(R.id.State14);
		State15 = (Button) findViewById(R.id.State15);
		State16 = (Button) findViewById(R.id.State16);
		State17 = (Button) findViewById(R.id.State17);
		// The last three buttons take layout ids of their own rather than the State numbering.
		State18 = (Button) findViewById(R.id.SendLocalBurn);
		State19 = (Button) findViewById(R.id.clearLog);
		State20 = (Button) findViewById(R.id.sVersion);
		
		startServiceButton.setOnClickListener(this);
		stateRemoteBtn.setOnClickListener(this);
		State1.setOnClickListener(this);
		State2.setOnClickListener(this);
		State3.setOnClickListener(this);
		State4.setOnClickListener(this);
		State5.setOnClickListener(this);
		State6.setOnClickListener(this);
		State7.setOnClickListener(this);
		State8.setOnClickListener(this);
		State9.setOnClickListener(this);
		State10.setOnClickListener(this);
		State11.setOnClickListener(this);
		State12.setOnClickListener(this);
		State13.setOnClickListener(this);
		State14.setOnClickListener(this);
		State15.setOnClickListener(this);
		State16.setOnClickListener(this);
		State17.setOnClickListener(this);
		State18.setOnClickListener(this);
		State19.setOnClickListener(this);
		State20.setOnClickListener(this);
		
		//注册广播
        IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("com.belmefen.socket.State.RECEIVER");
    	// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
    	// from inside the app reach it.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
    		registerReceiver(MsgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    	} else {
    		registerReceiver(MsgReceiver, intentFilter);
    	}
	}		
	
	@Override
    protected void onDestroy() {
 		super.onDestroy();
 		// Unbinds when the toggle left a binding in place, for example after a successful
 		// ConfigResponse has called finish.
 		if (!serviceState) {
 			unbindService(mServiceConnection);
 			serviceState = true;
 		}
 		//注销广播
 		if (MsgReceiver != null) {
			unregisterReceiver(MsgReceiver); 
		}
 	}
   
    /**
     * Each extra is checked on its own, so one broadcast can log a received line, a sent line and
     * connection lines together.
     */
    BroadcastReceiver MsgReceiver = new BroadcastReceiver() { 
        @Override
        public void onReceive(Context context, Intent intent) {
        	if(intent.getStringExtra("readData") != null) {
    			try {
        			String readData = intent.getStringExtra("readData");
        			// The raw text is logged before decoding, so it appears even when decoding
        			// fails and the catch below logs it a second time.
        			sendHandlerMessage(3,"收" + readData);
        			
        			final BaseResponse base = CookerDatagramCodec.decodeResponse(readData);
        			
        			if (base instanceof ConfigResponse) { 
        				ConfigResponse configResponse = (ConfigResponse) base;
        				if (configResponse.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
        					// A successful config reply opens the remote screen and finishes this
        					// one, which leads to onDestroy unbinding and unregistering.
        					Intent it = new Intent(context, RemoteActivity.class);
        					startActivity(it);
        					finish();
        				}
        			
        			} else if (base instanceof ControlResponse) {
						mStatusPresenter.setResponeBurnPackageState(base);
        			
        			} else if (base instanceof LoadResponse) {        				
        				mStatusPresenter.setResponeBinaryCallBackState(base);
        			} else if (base instanceof StateResponse) {        				
        				StateResponse state = (StateResponse) base;
						state.setStateType((byte) 8);
						final DeviceStatus device = state.decodeResponseData();
						// The flag is cleared whatever type was decoded; for example, after a
						// version tap, if the next state reply is not a SoftwareVersion, nothing
						// is printed, and a later SoftwareVersion is not printed either.
						if (BoolVersion) {
							BoolVersion = false;
							if (device instanceof SoftwareVersion) {
								SoftwareVersion sv = (SoftwareVersion) device;
								sendHandlerMessage(3,"软件大版本号："+sv.getBigVersion()+" 软件小版本号："+sv.getSmallVersion());
								
							}
						}
						// Checked on every state reply, whether or not the version flag was set; a
						// REQUIRE_A_PASSWORD status opens a password dialog tied to this activity.
						if (device instanceof ExceptionStatus) {
							ExceptionStatus status = (ExceptionStatus) device;
								if(status.getState() == ExceptionStatus.State.REQUIRE_A_PASSWORD){
									PasswordVerification Verification = new PasswordVerification(StatusActivity.this);
									Verification.showPasswordVerify();
								}
        				}
        			}
	            } catch (Exception e) { 
	            	sendHandlerMessage(3,"收到无法解释的数据:" + intent.getStringExtra("readData"));
	            } 
    		}
        	
        	if(intent.getStringExtra("sendData") != null) {
        		String readData = intent.getStringExtra("sendData");
        		
        		sendHandlerMessage(3,"发" + readData);
        		
        	}
        	
        	if(intent.getStringExtra("COONECTCLOSE") != null) {
        		
        		sendHandlerMessage(3,"连接断开\n");
        	}
        	
        	if(intent.getStringExtra("COONECT") != null) {
    			String readData = intent.getStringExtra("COONECT");
        		
        		sendHandlerMessage(3,"连接上，IP：" + readData + "\n");
        	}
        }
    };    
    
    /**
     * Holds the service instance from the local binder while bound; cleared when the connection to
     * the service drops.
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
    
    

	@Override
	public void onClick(View v) {
		// Taps other than the service toggle and the log clear forward one integer code to
		// setStateDatagram.
		switch (v.getId()) {
		case R.id.StateStartService:
			// The old serviceState goes to bindService(boolean), where true binds and false
			// unbinds, and then the flag is flipped.
			if (serviceState) {
				bindService(serviceState);
				serviceState = false;
			} else {
				bindService(serviceState);
				serviceState = true;
			}
			break;

		case R.id.StateRemote:
			mStatusPresenter.setStateDatagram(19);
			break;

		case R.id.State1:
			mStatusPresenter.setStateDatagram(1);
			break;
			
		case R.id.State2:
			mStatusPresenter.setStateDatagram(2);
			break;
			
		case R.id.State3:
			mStatusPresenter.setStateDatagram(3);
			break;
			
		case R.id.State4:
			mStatusPresenter.setStateDatagram(4);
			break;
			
		case R.id.State5:
			mStatusPresenter.setStateDatagram(5);
			break;
			
		case R.id.State6:
			mStatusPresenter.setStateDatagram(6);
			break;
			
		case R.id.State7:
			mStatusPresenter.setStateDatagram(7);
			break;
			
		case R.id.State8:
			mStatusPresenter.setStateDatagram(8);
			break;
			
		case R.id.State9:
			mStatusPresenter.setStateDatagram(9);
			break;
			
		case R.id.State10:
			mStatusPresenter.setStateDatagram(10);
			break;
			
		case R.id.State11:
			mStatusPresenter.setStateDatagram(11);
			break;
			
		case R.id.State12:
			mStatusPresenter.setStateDatagram(12);
			break;
			
		case R.id.State13:
			mStatusPresenter.setStateDatagram(13);
			break;
			
		case R.id.State14:
			mStatusPresenter.setStateDatagram(14);
			break;
			
		case R.id.State15:
			mStatusPresenter.setStateDatagram(15);
			break;
			
		case R.id.State16:
			mStatusPresenter.setStateDatagram(16);
			break;
			
		case R.id.State17:
			mStatusPresenter.setStateDatagram(17);
			break;
		case R.id.SendLocalBurn:
			mStatusPresenter.setStateDatagram(18);
			break;
		case R.id.clearLog:
			logTextView.setText("");
			break;
		case R.id.sVersion:
			// The flag must be set before sending, so that the reply, handled later on the main
			// thread, finds it already set.
			BoolVersion = true;
			mStatusPresenter.setStateDatagram(20);    										
			break;
			
			
		default:
			break;
		}
						
	}

	/**
	 * Posts to the handler so views are changed on its thread; what selects the target view as in
	 * handleMessage.
	 */
	private void sendHandlerMessage(int what, Object obj) {
		Message message = handler.obtainMessage();
		message.what = what;
		message.obj = obj;
		handler.sendMessage(message);
	}
		
	/**
	 * Overload taking the toggle value; the inner three-argument call is Context.bindService with
	 * BIND_AUTO_CREATE, which creates the service if needed.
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
}
