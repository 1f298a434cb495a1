/*
 * Provides a screen for querying and driving a cooker device through a bound StatusService and
 * logging the traffic. A button binds to or unbinds from the service, and the other buttons build
 * request datagrams for it to send. Replies come back as broadcasts. MsgReceiver decodes them and
 * reacts: it can switch to remote mode, ask for a password, print the software version or stream a
 * binary file. That file is sent in 512-byte blocks by a worker thread, which waits on a shared
 * monitor for each block to be acknowledged. Log lines and button labels are posted to the
 * main-thread handler.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvotra.app.application.Tapplication;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.request.LoadDatagram;
import com.selvotra.k.procotol.request.StateDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.response.ControlResponse;
import com.selvotra.k.procotol.response.LoadResponse;
import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ExceptionStatus;
import com.selvotra.k.procotol.response.state.SoftwareVersion;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStatus extends Activity{

	
	
	Button startServiceButton;
	TextView logTextView;
	private String IP;
	Context context;
	/**
	 * Static, so it outlives this instance. It stays null from bindService until
	 * onServiceConnected runs, and each send in this class checks it first.
	 */
	public static StatusService statusService = null; //服务对象		
	public static MsgReceiver msgReceiver = null;//消息接收
	
	
	EditText portEditText;
	Button State1;
	Button State2;
	Button State3;
	Button State4;
	Button State5;
	Button State6;
	Button State7;
	Button State8;
	Button State9;
	Button State10;
	Button State11;
	Button State12;
	Button State13;
	Button State14;
	Button State15;
	Button State16;
	Button State17;
	Button State18;
	
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.statis);
    	context = this;
    	IP = getIntent().getStringExtra("IP");
    	
    	
    	logTextView = (TextView) findViewById(R.id.StateLogTextView);
		logTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		logTextView.setScrollbarFadingEnabled(false);		
		portEditText = (EditText) findViewById(R.id.StatePortEditText);
		startServiceButton = (Button) findViewById(R.id.StateStartService);
		
		State1 = (Button)findViewById(R.id.State1);
		State2 = (Button)findViewById(R.id.State2);
		State3 = (Button)findViewById(R.id.State3);
		State4 = (Button)findViewById(R.id.State4);
		State5 = (Button)findViewById(R.id.State5);
		State6 = (Button)findViewById(R.id.State6);
		State7 = (Button)findViewById(R.id.State7);
		State8 = (Button)findViewById(R.id.State8);
		State9 = (Button)findViewById(R.id.State9);
		State10 = (Button)findViewById(R.id.State10);
		State11 = (Button)findViewById(R.id.State11);
		State12 = (Button)findViewById(R.id.State12);
		State13 = (Button)findViewById(R.id.State13);
		State14 = (Button)findViewById(R.id.State14);
		State15 = (Button)findViewById(R.id.State15);
		State16 = (Button)findViewById(R.id.State16);
		State17 = (Button)findViewById(R.id.State17);
		// State18 is bound to the SendLocalBurn view, so its click runs the file-burn path in
		// onClick rather than a state query.
		State18 = (Button)findViewById(R.id.SendLocalBurn);
		
		// The receiver must be registered before any binding, because every reply and connection
		// event from the service reaches this screen only as a broadcast with this action.
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("com.belmefen.socket.State.RECEIVER");
		// On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, intentFilter);
		}

    }
    /**
     * Set when a software-version query goes out. The next StateResponse is then decoded as a
     * version, and the flag is cleared.
     */
    private boolean BoolVersion = false;
    /**
     * Once set, the next successful ConfigResponse unbinds the service and switches to
     * ActivityRemote. Nothing in this class resets it.
     */
    private boolean BoolRemote = false;
    /**
     * Sends the remote server address (Tapplication.RemoteIp, port 8888) as a config that is not
     * saved. The move to remote mode waits for the device's ConfigResponse.
     */
    public void stateRemote(View v){
    	if(statusService != null){
    		BoolRemote = true;
    		ConfigDatagram config = ConfigDatagram.configServiceInfoNotSave(Tapplication.RemoteIp, 8888);
        	statusService.send(config);
    	}else{
    		Toast.makeText(context, "未连接设备无法切换", Toast.LENGTH_SHORT).show();
    	}
    }
    
    /**
     * Each query button sets datagram, which is sent once after the switch. Branches that do their
     * own work leave it null, so nothing extra is sent.
     */
    public void onClick(View v) {
    	StateDatagram datagram = null;
    	switch(v.getId()){
    	case R.id.StateStartService:
    		// Toggles the binding. The button label shows the action the next press will perform.
    		if(statusService != null){
    			unbindService(mServiceConnection);
    			statusService = null;
    			
    			Message message = new Message();
    			message.what = 2;
    			message.obj  = "启动服务";
    			handler.sendMessage(message);
    		}else{
    			Intent gattServiceIntent = new Intent(this, StatusService.class);
    			gattServiceIntent.setAction(StatusService.ACTION);
    			Integer port;
    			try {
    				port = Integer.valueOf(portEditText.getText().toString());
    			} catch (NumberFormatException e) {
    				Toast.makeText(context, "端口无效", Toast.LENGTH_SHORT).show();
    				// This break leaves the whole switch, so no binding happens for a non-numeric
    				// port.
    				break;
    			}
    			gattServiceIntent.putExtra("POST", port);
    			// Binding is asynchronous, so statusService is still null here and query buttons
    			// do nothing until onServiceConnected.
    			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    			
    			sendHandlerMessage(2, "停止服务");
    		}
    		
    		
    		break;
    	case R.id.State1://1.锅炉状态数据
    		datagram = StateDatagram.createBoiler();
    		break;
    	case R.id.State2://2.加热档位
    		datagram = StateDatagram.createHeat();
    		
    		break;
    	case R.id.State3://3.炉内温度
    		datagram = StateDatagram.createTemperature();
    		
    		break;
    	case R.id.State4://4.燃料重量
    		datagram = StateDatagram.createWeight();
    		
    		break;
    	case R.id.State5://5.燃料使用时间	
    		datagram = StateDatagram.createTime();
    		
    		break;
    	case R.id.State6://6.异常信息
    		datagram = StateDatagram.createError();
    		
    		break;
    	case R.id.State7://7.底盘版ID
    		datagram = StateDatagram.createId();
    		
    		break;
    	case R.id.State8://8.软件版本
    		datagram = StateDatagram.createSVersion();
    		
    		break;
    	case R.id.State9://9.硬件版本
    		datagram = StateDatagram.createHVersion();
    		
    		break;
    	case R.id.State10://10.IP地址
    		datagram = StateDatagram.createIP();
    		
    		break;
    	case R.id.State11://11.调料
    		datagram = StateDatagram.createSeasoningGrams();
    		
    		break;
    	case R.id.State12://12.Mac
    		datagram = StateDatagram.createMac();
    		
    		break;
    	case R.id.State13://13.服务配置信息
    		datagram = StateDatagram.createServiceInfo();
    		
    		break;
    	case R.id.State14://14.用户名
    		datagram = StateDatagram.createUserName();
    		
    		break;
    	case R.id.State15://15.比例
    		datagram = StateDatagram.createProportionOfTime();
    		
    		break;
    	case R.id.State16://16.调料配置
    		datagram = StateDatagram.createSeasoning();
    		
    		break;
    	case R.id.State17://17.wifi信息
    		datagram = StateDatagram.createWifi();
    		
    		break;
    	case R.id.SendLocalBurn://自动做菜接口模拟
    		if(statusService != null){
        		sendBurnCtlPackage();
        	}
    		break;
    	case R.id.clearLog:
    		logTextView.setText("");
    		break;
    	// Raises BoolVersion before sending, so the receiver knows to decode the reply as a
    	// software version.
    	case R.id.sVersion:
    		if(statusService != null){
    			BoolVersion = true;
    			// K has no shared index to reset: BaseDatagram.initIndex();	
    			StateDatagram state = StateDatagram.createSVersion();
    			statusService.send(state);
    		}
    		break;	
    	}
    	if(datagram != null && statusService != null){
    		statusService.send(datagram);
    	}
    }
    
    //发送自动做菜堂口模拟
    private void sendBurnCtlPackage(){
    	// K has no shared index to reset: ControlDatagram.initIndex();
    	System.out.println("++++++++++++++++++++sendBurnCtlPackage+++++++++++++++++++");
    	// The device's ControlResponse to this load request starts the binary upload in
    	// responseBurnCtrlPackage.
    	ControlDatagram cd = ControlDatagram.createLoad();
		statusService.send(cd);
    }
    
    //解析二进功能接口核心代码
    private void responseBurnCtrlPackage(BaseResponse response) throws IOException, InterruptedException{
    	// Starts the upload thread only on a SUCCESS control reply. The null check keeps a
    	// repeated success from starting a second thread while one is registered.
    	if(response != null && response instanceof ControlResponse){
    		ControlResponse controlResponse = (ControlResponse)response;
    		if(controlResponse.getState() == ControlResponse.ControlResponseState.SUCCESS){
    			if(msendBinaryThread == null){
    				msendBinaryThread = new sendBinaryThread();
    				msendBinaryThread.start();
    			}
    		}
    	}
    }
    
    private void clearThread(){
    	msendBinaryThread  = null;
    }

    /**
     * Holds the running upload thread, or null when none is registered. clearThread resets it, and
     * responseBurnCtrlPackage tests it before starting another.
     */
    sendBinaryThread msendBinaryThread = null;
    //执行二进制文件操作
    private class sendBinaryThread extends Thread{
		/**
		 * Waits 20 seconds and then streams cooker.bin from external storage in 512-byte blocks.
		 * After each block it blocks until binaryCallBck reports acceptance or failure. An
		 * interrupt during the wait, a missing file or a failed block ends the upload.
		 */
		@Override
		public void run() {
			super.run();
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e) {
				clearThread();
				return;
			}
			File file = new File(Environment.getExternalStorageDirectory()+File.separator+"cooker.bin");
			if(file.exists()){
				try	{
					FileInputStream inputStream = new FileInputStream(file);
					byte[] buffer = new byte[512];
					int buffLen = buffer.length;
					int nRead;
		            LoadDatagram ld;
		            while(true){
		            	nRead = inputStream.read(buffer);
		            	if(nRead == -1){
		            		inputStream.close();
		            		break;
		            	}
		            	// A block is sent as the final one when it is short or nothing remains.
		            	// For a 1300-byte file: 512 and 512 go as process blocks, then 276 goes as
		            	// the end. For a 1024-byte file, the second 512 goes as the end because
		            	// available() is 0.
		            	if(nRead != buffLen || inputStream.available() == 0){
		            		// The unread tail of the buffer is padded with 0xFF. For nRead 276,
		            		// bytes 276 to 511 are filled, so the end datagram still carries 512
		            		// bytes.
		            		ld = LoadDatagram.createEnd(fillByteArray(buffer, nRead, buffLen-nRead, (byte) 0xFF));
		            		statusService.send(ld);	
		            		clearThread();
		            	}else{
		            		ld = LoadDatagram.createProcess(buffer);
		            		statusService.send(ld);
		            	}
		            	
		            	// wait until binaryCallBck reports whether the block was accepted
		            	boolean failed;
		            	// The flags are checked under the lock before waiting, so an ack that
		            	// arrives before wait() is not lost. The loop also guards against spurious
		            	// wakeups. Both flags are cleared for the next block.
		            	synchronized (object) {
		            		while(!blockAcked && !blockFailed){
		            			object.wait();
		            		}
		            		failed = blockFailed;
		            		blockAcked = false;
		            		blockFailed = false;
			            }
		            	if(failed){
		            		inputStream.close();
		            		break;
		            	}
		            }
		        }catch (Exception e) {
					e.printStackTrace();
		        }
		        
			}
			// Clears the field only if it still points at this thread, so a newer upload started
			// after an earlier clearThread is not unregistered.
			if(msendBinaryThread == this){
				clearThread();
			}
		}
    }
    
    /**
     * Monitor shared by the upload thread and binaryCallBck. The two flags it guards are read and
     * written only while holding it.
     */
    private Object object = new Object();
    private boolean blockAcked = false;
    private boolean blockFailed = false;
    
    /**
     * Overwrites count bytes in place, starting at startPos, and returns the same array. With
     * count 0 it changes nothing.
     */
    private static final byte[] fillByteArray(byte[] bytes, int startPos, int count, byte fillByte){
    	for (int i = startPos; i < startPos + count; i++) {
    		bytes[i] =  fillByte;
    	}
    	return bytes;
    }
    
    
    /**
     * Runs on the receiver's thread and wakes the upload thread. SUCCESS lets it send the next
     * block. Any other state clears the thread field and marks failure, so the uploader closes the
     * file and stops.
     */
    private void binaryCallBck(BaseResponse response,String stringText) throws IOException{
    	if(response != null && response instanceof LoadResponse){
    		LoadResponse loadResponse = (LoadResponse)response;
    		if(loadResponse.getState() == LoadResponse.LoadResponseState.SUCCESS){
    			synchronized (object) {
    				blockAcked = true;
	            	object.notify();
	            }
    			sendHandlerMessage(3, "返回正确："+stringText);
    		}else{
    			clearThread();
    			synchronized (object) {
    				blockFailed = true;
    				object.notify();
    			}
    			sendHandlerMessage(3, "返回错误："+stringText);
    		}
    	}
    }
    

    /**
     * Uses obtainMessage, which takes a Message from the pool. what selects the handler branch: 2
     * relabels the service button, 3 appends to the log.
     */
    private void sendHandlerMessage(int tag,Object obj){
    	Message message = handler.obtainMessage();
		message.what = tag;
		message.obj = obj;
		handler.sendMessage(message);
    }
    
    private EditText password;
    private AlertDialog.Builder dialog = null;
    
    /**
     * Shows a dialog with a text field. Confirming sends the entered password to the device
     * through statusService.
     */
    public void showPasswordVerify(){
    	View inflater = LayoutInflater.from(ActivityStatus.this).inflate(R.layout.passworddialog,null);
    	password = (EditText)inflater.findViewById(R.id.passwordET);
    	dialog = new AlertDialog.Builder(ActivityStatus.this);
    	dialog.setTitle("请输入验证密码");
    	dialog.setView(inflater);
    	dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Editable oldPassword = password.getText();
				// The length field is the byte count of the text in the platform default charset,
				// which can exceed the character count for non-ASCII input.
				ConfigDatagram config = ConfigDatagram.configVerifyPWD(oldPassword.toString().getBytes().length, oldPassword.toString());
				statusService.send(config);
			}
		});
    	dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
    	dialog.show();
    }
    
    //解析服务器返回数据业务接口
    public void decodeResponse(String data){
    	BaseResponse baseResponse = CookerDatagramCodec.decodeResponse(data);
    	if(baseResponse instanceof StateResponse){
    		
    		
    	}
    }
    
    
    /**
     * Handles the extras readData, sendData, COONECTCLOSE and COONECT independently, so one intent
     * can produce several log lines.
     */
    public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getStringExtra("readData") != null){
				String readData = intent.getStringExtra("readData");
				try{
					Message message = new Message();
					message.what = 3;
					message.obj = "收"+readData;
					handler.sendMessage(message);
					// A null or undecodable response throws (for a null response, at getClass
					// below). The catch then logs the raw data as uninterpretable.
					BaseResponse response = CookerDatagramCodec.decodeResponse(readData);
					
					System.out.println("MsgReceiver===readData==>"+ readData + "; "+response.getClass());
					if(response instanceof ConfigResponse){
						ConfigResponse configResponse = (ConfigResponse)response;
						if(configResponse.getState() == ConfigResponse.ConfigResponseState.SUCCESS){
							// Unbinds before starting ActivityRemote and finishing, so this screen
							// does not hold the service binding.
							if(BoolRemote){
								if(statusService != null){
									unbindService(mServiceConnection);
									statusService = null;
								}
								
								handler.sendEmptyMessage(9);
								
								Intent it = new Intent(ActivityStatus.this.context,ActivityRemote.class);
								startActivity(it);
								finish();
								
							}
						}
					}else if(response instanceof ControlResponse){
						//发送二进制功能接口
						responseBurnCtrlPackage(response);
						
					}else if(response instanceof LoadResponse){//执行二进制升级，返回部分代码；
						binaryCallBck(response,readData);
					}else if(response instanceof StateResponse){
						StateResponse stateResponse = (StateResponse)response;
						if(BoolVersion){//返回软件版本
							// Forces state type 8 before decoding, so the payload is read as a
							// SoftwareVersion.
							stateResponse.setStateType((byte) 8);
							DeviceStatus deviceStatus3 = stateResponse.decodeResponseData();
							BoolVersion = false;
							if(deviceStatus3 instanceof SoftwareVersion){
								SoftwareVersion str = (SoftwareVersion)deviceStatus3;
								sendHandlerMessage(3,"软件大版本号："+str.getBigVersion()+" 软件小版本号："+str.getSmallVersion());
							}
						}
						
						// Decoded again regardless of the version branch. An ExceptionStatus
						// asking for a password opens the verification dialog.
						DeviceStatus deviceStatus = stateResponse.decodeResponseData();
						System.out.println("device instanceof ExceptionStatus="+(deviceStatus instanceof ExceptionStatus));
						if(deviceStatus instanceof ExceptionStatus){
							ExceptionStatus status = (ExceptionStatus)deviceStatus;
							System.out.println("status.getState() =="+">"+status.getState());
							System.out.println("status.getState() == ExceptionStatus.State.REQUIRE_A_PASSWORD==="+">"+(status.getState() == ExceptionStatus.State.REQUIRE_A_PASSWORD));
							if(status.getState() == ExceptionStatus.State.REQUIRE_A_PASSWORD){
								showPasswordVerify();
							}
						}
						
					}
				}catch(Exception e){
					Message message = new Message();
					message.what = 3;
					message.obj = "收到无法解释的数据:"+readData;
					handler.sendMessage(message);
				
				}
			}
			if(intent.getStringExtra("sendData") != null){
				String readData = intent.getStringExtra("sendData");
				Message message = new Message();
				message.what = 3;
				message.obj = "发"+readData;
				handler.sendMessage(message);
			}
			if(intent.getStringExtra("COONECTCLOSE") != null){
				Message message = new Message();
				message.what = 3;
				message.obj = "连接断开\n";
				handler.sendMessage(message);
			}
			if(intent.getStringExtra("COONECT") != null){
				String readData = intent.getStringExtra("COONECT");
				Message message = new Message();
				message.what = 3;
				message.obj = "连接上，IP："+readData+"\n";
				handler.sendMessage(message);
			}
		}
	}

	//---------------------接收---------------------------
	Handler handler = new Handler() {
		// Runs on the main thread, where the button and log views may be changed. Case 3 rebuilds
		// the whole log text each time, adding one line.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 2:
				startServiceButton.setText(String.valueOf(msg.obj));
				break;
			case 3:
				logTextView.setText("" + logTextView.getText() +msg.obj+ "\n");
			}
		};
	};
    
    /**
     * getUuid appends the uuid of each element of retObj to this list and never clears it. On a
     * JSON error, entries added before the failure stay.
     */
    List<String> list = new ArrayList<String>();
    private void getUuid(String result){
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(result);
			JSONArray jsonarray = jsonobject.getJSONArray("retObj");
		    for(int i=0;i<jsonarray.length();i++){
		    	jsonobject = jsonarray.getJSONObject(i);
		    	list.add(jsonobject.getString("uuid"));
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   
    /**
     * Unbinds and unregisters the receiver so neither outlives the activity.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(statusService != null){
    		unbindService(mServiceConnection);
        	statusService = null;
    	}
    	if(msgReceiver != null){
    		unregisterReceiver(msgReceiver);
    	}
    }
    
	/**
	 * Publishes the service instance to the static field once binding completes, and nulls it on
	 * an unexpected disconnect.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			statusService = ((StatusService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			statusService = null;
		}
	};	
}
