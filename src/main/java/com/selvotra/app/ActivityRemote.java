/*
 * Drives a cooker device in two ways: it provisions the device's Wi-Fi module through
 * SmartLinkManipulator and then a UDP AT-command sequence, and it sends short text commands over
 * TCP to a server at Tapplication.RemoteIp port 8989. onResume loads the device and menu lists
 * into the two spinners and starts a timer that polls the selected device's live status. Button
 * presses in onClick each start a one-shot socket thread. Background work reports back through two
 * Handlers: hand steps the provisioning sequence and handler updates views, shows dialogs and
 * opens other activities. The field sendATType carries the current AT step between the response
 * listener and hand.
 */
package com.selvotra.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.selvotra.app.application.Tapplication;
import com.hf.a11.model.ATCommand;
import com.hf.a11.model.ATCommandListener;
import com.hf.a11.model.NetworkProtocol;
import com.hf.a11.net.UdpUnicast;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ActivityRemote extends Activity implements View.OnClickListener{
	/**
	 * Log tag used by the AT-command listener in configUDP and by closeActions.
	 */
	protected static final String TAG = "UDP________CONFIG";
	private Button CookbookBtn;
	private Button StopBtn;
	private Button sendBtn;
	private Button localBtn;
	private Button sendBurnBtn;
	private Button startBtn;
	private Button statusBtn;
	private Button cookBtn;
	private Button statisBtn;
	private Button setupBtn;
 	
	/**
	 * Status-poll timer. onResume cancels any old one before creating a new one, and onPause
	 * cancels it, so at most one poll timer runs while the activity is visible.
	 */
	Timer checkState=null;
	private TextView ssid;
	private EditText pswd;
	private EditText ipEdit;
	private EditText postEdit;
	private Spinner cmdType;
	private Spinner subItem;
	private TextView dState;
	private TextView log;
	Context context;
	/**
	 * Preferences file "saveUUID"; it stores the last chosen cmdType index under key "uuid", which
	 * is restored when the device list arrives.
	 */
	private SharedPreferences gf;
	/**
	 * True while a SmartLink run is in progress; start() uses it to toggle between starting and
	 * stopping, and the timeout and success callbacks clear it.
	 */
	boolean isconncting=false;
	private WifiManager wifimanage;
	/**
	 * Created in configUDP against mip on port 48899 and released in closeActions.
	 */
	UdpUnicast mUdpUnicast;
	/**
	 * IP of the module found by SmartLink, set in onConnect and read by configUDP.
	 */
	String mip;
	private ATCommand mATCommand;
	private ATCommandListener mATCommandListener;
	/**
	 * Code of the AT step last sent (4, 5, 7 or 8, matching hand's message codes); the listener
	 * resends this step on a bad reply or moves to the next one on "+ok".
	 */
	private int sendATType;
	SmartLinkManipulator sm;
	
	int i=0;
	/**
	 * newTime is stamped when start() begins pushing; onConnect stores the elapsed milliseconds in
	 * oldTime for the log line.
	 */
	long newTime=0;
	long oldTime=0;
	/**
	 * Provisioning step handler, created on the activity's main thread. Cases 4 to 8 send AT
	 * commands from new threads because Android forbids network I/O on the main thread. Each step
	 * first posts a log line through handler code 6.
	 */
	Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			// Cases 1 and 2 only switch the start button's label between its stop and start texts.
			case 1:
				startBtn.setText("停止链接");
				break;
			case 2:
				startBtn.setText("开始链接");
				break;
			// Reached from onConnectOk; sets up the UDP channel and AT listener on the main
			// thread.
			case 3://配置UDP
				configUDP();
				break;
			case 4://发送用户信息
				 // Sends the user command; the reply is handled in the listener's onResponse.
				 new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg=new Message();
						msg.what=6;
						msg.obj="推送用户信息";
						handler.sendMessage(msg);
						mATCommand.send("AT+UNCMD=HyDe\r");
					}
				}).start();
				break;
			case 5://复位
				// Sends the reset command and then releases the UDP channel, which ends the AT
				// sequence.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						 
						mATCommand.send("AT+Z\r");
						closeActions();
						 
					}
				}).start();;
				
				break;
			case 6:
				// Asks the module to enter command mode; the outcome arrives in onEnterCMDMode,
				// which starts the chain at step 8.
				new Thread(new Runnable() {
					public void run() {
						Message msg=new Message();
						msg.what=6;
						msg.obj="开始让WIFI切入命令模式";
						handler.sendMessage(msg);
						mATCommand.enterCMDMode();
					};
				}).start();
					
				break;
			case 7://发送服务器信息
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message msg=new Message();
						msg.what=6;
						msg.obj="推送远程服务器信息";
						handler.sendMessage(msg);
						String ip=ipEdit.getText().toString();
						Integer post;
						try{
							post=Integer.valueOf(postEdit.getText().toString());
						}catch(NumberFormatException e){
							e.printStackTrace();
							return;
						}
						mATCommand.send("AT+SIPCMD="+ip+","+post+"\r");
					}
				}).start();
				
				break;
			case 8://发送服务器信息
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						Message msg=new Message();
						msg.what=6;
						msg.obj="推送服务器信息";
						handler.sendMessage(msg);
						String ip=ipEdit.getText().toString();
						Integer post;
						try{
							post=Integer.valueOf(postEdit.getText().toString());
						}catch(NumberFormatException e){
							e.printStackTrace();
							return;
						}
						mATCommand.send("AT+NETP=TCP,CLIENT,"+post+","+ip+"\r");
					}
				}).start();
				
				break;
				
			}
		};
	};
	/**
	 * Formats only the seconds field, so an elapsed time of 75000 ms is logged as "15".
	 */
	SimpleDateFormat myFmt=new SimpleDateFormat("ss");
	/**
	 * UI handler: fills the spinners, shows status and dialogs, appends to or clears the log, and
	 * opens ActivityCook or ActivityStatus.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			 
			switch(msg.what){ 
				// Device list reply: each element of "retObj" contributes its "uuid". On a JSON
				// error the entries read so far, possibly none, still become the adapter.
				case 0:
					List<String> list0 =new ArrayList<String>();
					try {
						JSONObject json=new JSONObject(msg.obj.toString());
						JSONArray  retObj=json.getJSONArray("retObj");
						for(int i=0;i<retObj.length();i++){
							JSONObject obj=retObj.getJSONObject(i);
							list0.add(obj.getString("uuid"));
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String[] array0 =new String[list0.size()];
					ArrayAdapter<String> adapter0=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list0.toArray(array0));
					cmdType.setAdapter(adapter0);
					// Restores the index saved by the spinner listener in onCreate, defaulting to
					// the first entry.
					cmdType.setSelection(gf.getInt("uuid", 0));
					
					break;
				// Menu list reply: each "id" in "retObj" fills subItem, which cooking() reads.
				case 1:
					List<String> list1 =new ArrayList<String>();
					try {
						JSONObject json=new JSONObject(msg.obj.toString());
						JSONArray  retObj=json.getJSONArray("retObj");
						for(int i=0;i<retObj.length();i++){
							JSONObject obj=retObj.getJSONObject(i);
							list1.add(obj.getString("id"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String[] array1 =new String[list1.size()];
					ArrayAdapter<String> adapter1=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, list1.toArray(array1));
					subItem.setAdapter(adapter1);
					break;
				// Status poll reply. A retCode of "1" with at least one entry shows the first
				// device's fields. Any other retCode shows the not-connected text. An empty array
				// leaves the previous text in place.
				case 2:
					try {
						JSONObject json=new JSONObject(msg.obj.toString());
						String retCode=json.getString("retCode");
						if("1".equals(retCode)){
							JSONArray  retObj=json.getJSONArray("retObj");
							if(retObj.length()>0){
								JSONObject dev=retObj.getJSONObject(0);
								StringBuffer str=new StringBuffer();
								str.append("设备UUID:").append(dev.getString("uuid")).append("\n");
								// The server sends the address as a decimal string of a 32-bit
								// number, which longToIp turns into dotted form.
								str.append("设备IP:").append(longToIp(Long.valueOf(dev.getString("ip")))).append("\n");
								str.append("剩余时间:").append(dev.getLong("timeLeft")).append("\n");
								str.append("上线时间:").append(dev.get("connectDate").toString()).append("\n");
								str.append("锅温度:").append(dev.getInt("temperature")).append("\n");
								str.append("加热状态单位:").append(dev.getString("heatStatus")).append("\n");
								str.append("是否加热:").append(dev.getInt("heat")).append("\n");
								str.append("火力:").append(dev.getString("firepower")).append("\n");
								str.append("主辅料重量:").append(dev.getString("weightStatus")).append("\n");
								str.append("设备在线状态:").append(dev.getString("onlineStatus")).append("\n");
								str.append("设备烹饪状态:").append(dev.getString("workStatus")).append("\n");
								str.append("锅运动状态:").append(dev.getString("moveStatus")).append("\n");
									
							dState.setText(str.toString());	
							}
						}else{
							dState.setText("设备未连接");	
						}
							 
				
								
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				case 3:
					// Codes 3, 4 and 5 all show the reply's retCode and retMsg in a dialog.
					createAlertDialog(msg.obj);
					break;
				case 4:
					createAlertDialog(msg.obj);
					break;
				case 5:
					createAlertDialog(msg.obj);
					break;
				case 6:
					// Code 6 appends one line to the log. Code 7 clears it, so callers that send 7
					// before 6 leave only the latest reply showing.
					log.setText(log.getText()+""+msg.obj+"\n");
					break;
				case 7:
					log.setText("");
					break;
				case 8:
					// Opens the cook screen. local() sends this code after a successful
					// switchLocal reply, and the cook button sends it directly.
					Intent it=new Intent(context, ActivityCook.class);
					startActivity(it);
					break;
				case 9:
					// Opens the status screen and passes the phone's Wi-Fi IP as extra "IP" only
					// when Wi-Fi is enabled.
					Intent it1=new Intent(context, ActivityStatus.class);
					if(wifimanage.isWifiEnabled()){
					       WifiInfo wifiinfo = wifimanage.getConnectionInfo();   
					       String  ip = intToIp(wifiinfo.getIpAddress()); 
					       it1.putExtra("IP", ip);
					}
					startActivity(it1);
					break;
			}
		};
	};

	/**
	 * Loop flags for the two list-fetch threads. onResume sets them to true, and each thread
	 * clears its own when a chunk ends with '}'.
	 */
	private boolean deviceListReadSocket=true;
	private boolean menuListReadSocket=true;
	String udpReceived=null;
	long mLastTest=0;
	/**
	 * SmartLink callbacks. Each one posts its work to hand so the views and fields are touched on
	 * the main thread.
	 */
	SmartLinkManipulator.ConnectCallBack callback=new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnectTimeOut() {
			hand.post(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					msg.what=6;
					msg.obj="配置超时,没有发现设备";
					handler.sendMessage(msg);
					Toast.makeText(ActivityRemote.this, "配置超时", Toast.LENGTH_SHORT).show();
					startBtn.setText("开始链接");
					isconncting=false;
				}
			});
		}

		@Override
		public void onConnect(final ModuleInfo mi) {
			Log.e("NEWMdule", mi.getModuleIP());
			hand.post(new Runnable() {
				@Override
				public void run() {
					oldTime=System.currentTimeMillis()-newTime;
					Message msg=new Message();
					msg.what=6;
					msg.obj="发现设备,IP:"+mi.getModuleIP()+"  推送时间："+myFmt.format(new Date(oldTime));
					handler.sendMessage(msg);
					Toast.makeText(ActivityRemote.this, "发现设备  "+mi.getMid()+"mac "+mi.getMac()+"IP "+mi.getModuleIP(), Toast.LENGTH_SHORT).show();
					mip=mi.getModuleIP();
				}
			});
		}

		@Override
		public void onConnectOk() {
			hand.post(new Runnable() {
				@Override
				public void run() {
					Message msg=new Message();
					msg.what=6;
					msg.obj="smartlink配置完成,开始发送服务器信息";
					handler.sendMessage(msg);
					Toast.makeText(ActivityRemote.this, "配置完成", Toast.LENGTH_SHORT).show();
					startBtn.setText("开始链接");
					isconncting=false;
					i=0;
					hand.sendEmptyMessage(3);
				}
			});
		}
	};
	/**
	 * Expects msg to be JSON with "retCode" and "retMsg"; malformed input only prints a stack
	 * trace and shows no dialog.
	 */
	private void createAlertDialog(Object msg){
		try {
			JSONObject json=new JSONObject(msg.toString());
			new AlertDialog.Builder(context)
			.setTitle(json.getString("retCode"))
			.setMessage(json.getString("retMsg"))
			.setPositiveButton("确定", null)
			.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		deviceListReadSocket=true;
		menuListReadSocket=true;
			new Thread() {
			public void run() {
				Socket clientSocket = new Socket();
				try {
					String addData="";
					String readString;
					InputStream is=null;
					clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
					clientSocket.setTcpNoDelay(true);
					OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream(), "utf-8");
					String str="cooker.getCollection(\"deviceList\",{memberId:1});";
					tempOut.write(str);
					tempOut.flush();
					
					while(deviceListReadSocket){
						is = clientSocket.getInputStream();
						int readLen = 0;
						byte[] charArray = new byte[1024];
						byte[] readData;
						readLen = is.read(charArray);
						if (-1 == readLen) {
							readData = new byte[0];
						} else {
							readData = new byte[readLen];
							System.arraycopy(charArray, 0, readData, 0, readLen);
						}
						readString=new String(readData, "utf-8").trim();
						int sta = readString.length()-1;
						int end = readString.length();
						String lastChar=readString.substring(sta, end);
						addData+=readString;
						if(lastChar.equals("}")){
							deviceListReadSocket=false;
							// A final read that returns no bytes posts nothing, so the spinner
							// keeps its old adapter.
							if (readData.length > 0) {
								Message message = new Message();
								message.what = 0;
								message.obj = addData;
								handler.sendMessage(message);
							}
						}
					}
					tempOut.close();
					is.close();
					clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
		
		new Thread() {
			public void run() {
				Socket clientSocket = new Socket();
				try {
					String readString;
					InputStream is=null;
					String addData="";
					clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
					clientSocket.setTcpNoDelay(true);
					OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream(), "utf-8");
					String str="cooker.getCollection(\"menuList\",{memberId:1});";
					tempOut.write(str);
					tempOut.flush();
					while(menuListReadSocket){
						is = clientSocket.getInputStream();
						int readLen = 0;
						byte[] charArray = new byte[1024];
						byte[] readData;
						readLen = is.read(charArray);
						if (-1 == readLen) {
							readData = new byte[0];
						} else {
							readData = new byte[readLen];
							System.arraycopy(charArray, 0, readData, 0, readLen);
						}
						readString=new String(readData, "utf-8").trim();
						int sta = readString.length()-1;
						int end = readString.length();
						String lastChar=readString.substring(sta, end);
						addData+=readString;
						if(lastChar.equals("}")){
							menuListReadSocket=false;
							if (readData.length > 0) {
								Message message = new Message();
								message.what = 1;
								message.obj = addData;
								handler.sendMessage(message);
							}
						}
						
					}
					tempOut.close();
					is.close();
					clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
		
		if(checkState!=null){
			checkState.cancel();
			checkState=null;
		}
		checkState=new Timer();
		// First poll after 1000 ms, then every 3000 ms, on the Timer's own thread. Each run opens
		// a fresh connection, sends queryDynamic with the uuid unquoted (uuid 42 gives
		// "cooker.queryDynamic(42);"), reads a single chunk and posts it as handler code 2.
		checkState.schedule(new TimerTask() {
			@Override
			public void run() {
				if(cmdType.getSelectedItem()!=null){
					String uuid=cmdType.getSelectedItem().toString();
					Socket clientSocket = new Socket();
					// This if guards only the try block, so an empty uuid skips the connection
					// entirely.
					if(!"".equals(uuid))
					try {
						clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
						clientSocket.setTcpNoDelay(true);
						OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream(), "utf-8");
						String CurUuid=cmdType.getSelectedItem().toString();
						String	cooker="cooker.queryDynamic("+CurUuid+");";
						tempOut.write(cooker);
						tempOut.flush();
						InputStream is = clientSocket.getInputStream();
						int readLen = 0;
						byte[] charArray = new byte[1024];
						byte[] readData;
						readLen = is.read(charArray);
						if (-1 == readLen) {
							readData = new byte[0];
						} else {
							readData = new byte[readLen];
							System.arraycopy(charArray, 0, readData, 0, readLen);
						}
						if (readData.length > 0) {
							Message message = new Message();
							message.what = 2;
							message.obj = new String(readData, "utf-8");
							handler.sendMessage(message);
						}
						tempOut.close();
						is.close();
						clientSocket.close();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							clientSocket.close();
						} catch (Exception e) {
						}
					}
				}
				
			}
		}, 1000, 3000);
	}
	
	private synchronized void echo(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Opens UDP to mip:48899, wraps it in ATCommand and installs the listener before hand code 6
	 * asks for command mode, so the command-mode result reaches the listener.
	 */
	public void configUDP(){
		Message msgUDP=new Message();
		msgUDP.what=6;
		msgUDP.obj="配置UDP信息";
		handler.sendMessage(msgUDP);
		mUdpUnicast = new UdpUnicast(mip, 48899);
		mUdpUnicast.open();
		
		mATCommand = new ATCommand(mUdpUnicast);
		mATCommandListener = new ATCommandListener() {
			@Override
			public void onResponse(String response) {
				
				// Strips CR and LF so that a reply such as "+ok\r\n" compares equal to "+ok".
				final String data = response.replace("\n", "").replace("\r", "");
				Log.d(TAG, "onResponse:" + data);
				echo("onResponse" + data);
				Message msg=new Message();
				msg.what=6;
				msg.obj="命令模式收到数据"+data;
				// Labelled block. Any reply other than "+ok" re-posts the current step and jumps
				// to the log message. "+ok" advances the chain 8 to 4 to 7 to 5. After step 5, or
				// when no step is set, nothing more is sent.
				OK: {
					// 未收到+ok时重发当前命令
					if (!"+ok".equals(data)) {
						switch (sendATType) {
						case 4://推送用户
							sendATType=4;
							hand.sendEmptyMessage(4);
							break;
						case 5://复位
							sendATType=5;
							hand.sendEmptyMessage(5);
							break;
						case 7:
							sendATType=7;
							hand.sendEmptyMessage(7);
							break;
						case 8:
							sendATType=8;
							hand.sendEmptyMessage(8);
							break;
						}
						break OK;
					}
					switch (sendATType) {
					case 7://推送服务器信息
						sendATType=5;
						hand.sendEmptyMessage(5);
						break;
					case 4://发送用户信息
						 sendATType=7;
						 hand.sendEmptyMessage(7);
						break;
					case 8:
						sendATType=4;
						hand.sendEmptyMessage(4);
                     break;
					}
				}
				// The log line is posted on both the retry path and the advance path.
				handler.sendMessage(msg);
			}

			@Override
			public void onEnterCMDMode(boolean success) {
				Log.d(TAG, "onEnterCMDMode:" + success);
				try{
					echo("进入了命令模式:----" + success);
					if (success) {
						Message msg=new Message();
						msg.what=6;
						msg.obj="切入命令模式成功，5秒后通过命令模式下发IP信息，10秒后推送用户名,15秒后复位";
						handler.sendMessage(msg);
						sendATType=8;
						hand.sendEmptyMessage(8);
					} else {
						Message msg=new Message();
						msg.what=6;
						msg.obj="切入命令模式失败，再切";
						handler.sendMessage(msg);
						mATCommand.enterCMDMode();
					}
				}catch(Exception e){
					echo("onEnterCMDMode处理错了"+e.getMessage());
				}
			}

			@Override
			public void onExitCMDMode(boolean success, NetworkProtocol protocol) {
				Log.d(TAG, "onExitCMDMode:" + success);
				echo("开始退出命令模式:" + success);
				try{
					if(success){
						Message msg=new Message();
						msg.what=6;
						msg.obj="退出命令模式成功";
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=6;
						msg.obj="退出命令模式失败";
						handler.sendMessage(msg);
						
					}
				}catch(Exception e){
					echo(e.getMessage());
				}
				
			}

			@Override
			public void onReload(boolean success) {
				Log.d(TAG, "onReload:" + success);
				echo("onReload");
			}

			@Override
			public void onReset(boolean success) {
				Log.d(TAG, "onReset:" + success);
				echo("onReload");
			}

			@Override
			public void onSendFile(boolean success) {
				echo("onSendFile");
			}

			@Override
			public void onResponseOfSendFile(String response) {
				echo("echo" + response);
			}
		};
		mATCommand.setListener(mATCommandListener);
		Message msg=new Message();
		msg.what=6;
		msg.obj="UDP推送开始";
		handler.sendMessage(msg);
		hand.sendEmptyMessage(6);
	}

	// 关闭UDP和TCP连接
	private void closeActions() {
		try {
			if (mUdpUnicast != null) {
				Log.d(TAG, "Close udp socket");
				mUdpUnicast.close();
				mUdpUnicast=null;
			}
		} catch (Exception e) {
			
		}
		try {
			if (mATCommand != null) {
				
				mATCommand = null;
				mATCommandListener=null;
			}
			Log.d(TAG, "Close tcp socket");
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote);
		wifimanage = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		context=this;
		gf=getSharedPreferences("saveUUID", MODE_PRIVATE);
		cmdType=(Spinner) findViewById(R.id.spinner_cmd_type);
		cmdType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Saves the chosen position synchronously so that handler code 0 can restore it
				// after the next list load.
				gf.edit().putInt("uuid", arg2).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		subItem=(Spinner) findViewById(R.id.spinner_sub_type);
		dState=(TextView) findViewById(R.id.DState);
		dState.setMovementMethod(ScrollingMovementMethod.getInstance());
		dState.setScrollbarFadingEnabled(false);
		ssid=(TextView) findViewById(R.id.ssid);
		ssid.setText(getSSid());
		log=(TextView) findViewById(R.id.Log);
		log.setMovementMethod(ScrollingMovementMethod.getInstance());
		log.setScrollbarFadingEnabled(false);
		pswd=(EditText) findViewById(R.id.pswd);
		ipEdit=(EditText) findViewById(R.id.serviceIP);
		ipEdit.setText(getIp());
		postEdit=(EditText) findViewById(R.id.servicePost);
		CookbookBtn = (Button) findViewById(R.id.Cookbook);
		StopBtn = (Button) findViewById(R.id.StopBtn);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		startBtn = (Button) findViewById(R.id.start);
		localBtn = (Button) findViewById(R.id.local);
		statusBtn = (Button) findViewById(R.id.status);
		cookBtn = (Button) findViewById(R.id.cook);
		statisBtn = (Button) findViewById(R.id.statis);
		
		sendBurnBtn = (Button) findViewById(R.id.sendBurn);
		setupBtn = (Button) findViewById(R.id.setup);
		setupBtn.setOnClickListener(this);
		
		CookbookBtn.setOnClickListener(this);
		StopBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		localBtn.setOnClickListener(this);
		statusBtn.setOnClickListener(this);
		cookBtn.setOnClickListener(this);
		statisBtn.setOnClickListener(this);
		sendBurnBtn.setOnClickListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hand.removeCallbacksAndMessages(null);
		closeActions();
	}
	@Override
	protected void onPause() {
		// Stops status polling while the screen is hidden; onResume starts it again.
		super.onPause();
		if(checkState!=null){
			checkState.cancel();
			checkState=null;
		}
	}
	/**
	 * Toggle. The first press pushes the current SSID and the typed password through SmartLink and
	 * stamps newTime. If setConnection throws, the button and flag are reset. A second press while
	 * connecting stops the push.
	 */
	private void start(){
		if(!isconncting){
			isconncting=true;
			sm = SmartLinkManipulator.getInstence();
			String ss= getSSid() ;
			String ps= pswd.getText().toString().trim() ;
			hand.sendEmptyMessage(1);
			newTime=System.currentTimeMillis();
			try {
				sm.setConnection(ss, ps, this);
			} catch (SocketException e) {
				e.printStackTrace();
				hand.sendEmptyMessage(2);
				isconncting=false;
				return;
			} catch (UnknownHostException e) {
				e.printStackTrace();
				hand.sendEmptyMessage(2);
				isconncting=false;
				return;
			}
			sm.Startconnection(callback );
			// Clears the log before the new run's messages are appended.
			handler.sendEmptyMessage(7);
			Message msg=new Message();
			msg.what=6;
			msg.obj="开始推送smartLink";
			handler.sendMessage(msg);
		}else{
			sm.StopConnection();
			hand.sendEmptyMessage(2);
			isconncting=false;
		}
	}
	
	/**
	 * Sends cooker.cooking with the quoted device uuid and unquoted menu id (uuid "abc" and menu 3
	 * give "cooker.cooking('abc',3);"). It reads one reply chunk of up to 1024 bytes, clears the
	 * log and shows the reply.
	 */
	private void cooking(){
		new Thread() {
			public void run() {
				Socket clientSocket = new Socket();
				try {
					clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
					clientSocket.setTcpNoDelay(true);
					OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream());
					String cooker="cooker.cooking('"+cmdType.getSelectedItem()+"',"+subItem.getSelectedItem()+");";
					tempOut.write(cooker);
					tempOut.flush();
					InputStream is = clientSocket.getInputStream();
					int readLen = 0;
					byte[] charArray = new byte[1024];
					byte[] readData;
					readLen = is.read(charArray);
					if (-1 == readLen) {
						readData = new byte[0];
					} else {
						readData = new byte[readLen];
						System.arraycopy(charArray, 0, readData, 0, readLen);
					}
					if (readData.length > 0) {
						handler.sendEmptyMessage(7);
						Message message = handler.obtainMessage();
						message.what=6;
						message.obj= new String(readData, "utf-8");
						handler.sendMessage(message);
					}
					tempOut.close();
					is.close();
					clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}
	
	
	/**
	 * Sends cooker.stop('uuid') on its own connection and shows the first reply chunk in a cleared
	 * log.
	 */
	private void stop(){
		new Thread() {
			public void run() {
				Socket clientSocket = new Socket();
				try {
					clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
					clientSocket.setTcpNoDelay(true);
					OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream());
					String cooker="cooker.stop('"+cmdType.getSelectedItem()+"');";
					tempOut.write(cooker);
					tempOut.flush();
					InputStream is = clientSocket.getInputStream();
					int readLen = 0;
					byte[] charArray = new byte[1024];
					byte[] readData;
					readLen = is.read(charArray);
					if (-1 == readLen) {
						readData = new byte[0];
					} else {
						readData = new byte[readLen];
						System.arraycopy(charArray, 0, readData, 0, readLen);
					}
					if (readData.length > 0) {
						handler.sendEmptyMessage(7);
						Message message = new Message();
						message.what=6;
						message.obj= new String(readData, "utf-8");
						handler.sendMessage(message);
					}
					tempOut.close();
					is.close();
					clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}

	/**
	 * Sends cooker.export('uuid') in the same one-request, one-chunk way as stop().
	 */
	private void send(){
		new Thread() {
			public void run() {
				Socket clientSocket = new Socket();
				try {
					clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
					clientSocket.setTcpNoDelay(true);
					OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream());
					String cooker="cooker.export('"+cmdType.getSelectedItem()+"');";
					tempOut.write(cooker);
					tempOut.flush();
					InputStream is = clientSocket.getInputStream();
					int readLen = 0;
					byte[] charArray = new byte[1024];
					byte[] readData;
					readLen = is.read(charArray);
					if (-1 == readLen) {
						readData = new byte[0];
					} else {
						readData = new byte[readLen];
						System.arraycopy(charArray, 0, readData, 0, readLen);
					}
					if (readData.length > 0) {
						handler.sendEmptyMessage(7);
						Message message = new Message();
						message.what=6;
						message.obj= new String(readData, "utf-8");
						handler.sendMessage(message);
					}
					tempOut.close();
					is.close();
					clientSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}
	
	/**
	 * Reads the number most significant byte first: 3232235777 (0xC0A80101) gives 192.168.1.1.
	 */
	public static String longToIp(long longIp){     
        StringBuffer sb = new StringBuffer("");     
        sb.append(String.valueOf((longIp>>>24)));   
        sb.append(".");     
        sb.append(String.valueOf((longIp&0x00FFFFFF)>>>16));     
        sb.append(".");     
        sb.append(String.valueOf((longIp&0x0000FFFF)>>>8));   
        sb.append(".");     
        sb.append(String.valueOf((longIp&0x000000FF)));     
        return sb.toString();     
} 
	
	private String intToIp(int i) {   
		  
		 return (i & 0xFF ) + "." +   
		 ((i >> 8 ) & 0xFF) + "." +   
		 ((i >> 16 ) & 0xFF) + "." +   
		 ( i >> 24 & 0xFF) ;   
		}

	private void local(){
		new Thread() {
			public void run() {
				Socket clientSocket = new Socket();
				try {
					String ip="";
					if(wifimanage.isWifiEnabled()){
					       WifiInfo wifiinfo = wifimanage.getConnectionInfo();   
					       ip = intToIp(wifiinfo.getIpAddress()); 
					       Message message = new Message();
					       message.what=6;
					       message.obj= "IP地址址:" + ip;
					       handler.sendMessage(message);
					}
					if(!"".equals(ip)&&!"0.0.0.0".equals(ip)){
						clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
						clientSocket.setTcpNoDelay(true);
						OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream());
						String cooker="cooker.switchLocal('"+cmdType.getSelectedItem()+"','"+ip+"',12178);";
						tempOut.write(cooker);
						tempOut.flush();
						InputStream is = clientSocket.getInputStream();
						int readLen = 0;
						byte[] charArray = new byte[1024];
						byte[] readData;
						readLen = is.read(charArray);
						if (-1 == readLen) {
							readData = new byte[0];
						} else {
							readData = new byte[readLen];
							System.arraycopy(charArray, 0, readData, 0, readLen);
						}
						if (readData.length > 0) {
							handler.sendEmptyMessage(7);
							Message message = new Message();
							message.what=6;
							message.obj= new String(readData, "utf-8");
							handler.sendMessage(message);
							JSONObject json=new JSONObject(message.obj.toString());
							String retCode=json.getString("retCode");
							if("1".equals(retCode)){
								handler.sendEmptyMessage(8);
							}
						}
						tempOut.close();
						is.close();
						clientSocket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}
	
	/**
	 * Sends the same switchLocal request as local(), but a retCode of "1" opens the status screen
	 * through handler code 9 instead.
	 */
	private void status(){
		new Thread() {
			public void run() {
				final Socket clientSocket = new Socket();
				try {
					String ip="";
					WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
					if(wm.isWifiEnabled()){
					    WifiInfo wi = wm.getConnectionInfo();   
					    ip = intToIp(wi.getIpAddress()); 
					    Message message = new Message();
						message.what=6;
						message.obj= "IP地址址:" + ip;
						handler.sendMessage(message);
					}
					if(!"".equals(ip)&&!"0.0.0.0".equals(ip)){
						clientSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
						clientSocket.setTcpNoDelay(true);
						OutputStreamWriter tempOut = new OutputStreamWriter(clientSocket.getOutputStream());
						String cooker="cooker.switchLocal('"+cmdType.getSelectedItem()+"','"+ip+"',12178);";
						tempOut.write(cooker);
						tempOut.flush();
						InputStream is = clientSocket.getInputStream();
						int readLen = 0;
						byte[] charArray = new byte[1024];
						byte[] readData;
						readLen = is.read(charArray);
						if (-1 == readLen) {
							readData = new byte[0];
						} else {
							readData = new byte[readLen];
							System.arraycopy(charArray, 0, readData, 0, readLen);
						}
						if (readData.length > 0) {
							handler.sendEmptyMessage(7);
							Message message = new Message();
							message.what=6;
							message.obj= new String(readData, "utf-8");
							handler.sendMessage(message);
							JSONObject json = new JSONObject(message.obj.toString());
							String retCode = json.getString("retCode");
							if ("1".equals(retCode)) {
								handler.sendEmptyMessage(9);
							}
						}
						tempOut.close();
						is.close();
						clientSocket.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						clientSocket.close();
					} catch (Exception e) {
					}
				}
			};
		}.start();
	}
	 // 获取当前连接的wifi的ssid  
    private String getSSid() {  
        // Removes the double quotes Android puts around a UTF-8 SSID, so "\"Home\"" becomes Home.
        // A value of two characters or fewer is kept as is, and "" is returned when no connection
        // info is available.
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);  
        if (wm != null) {  
           WifiInfo wi = wm.getConnectionInfo();  
            if (wi != null) {  
                String ssid = wi.getSSID();  
                int len = ssid.length();  
                if (len > 2 && ssid.charAt(0) == '"'  
                        && ssid.charAt(len - 1) == '"')  
                    ssid = ssid.substring(1, len - 1);  
               return ssid;  
           }  
        }  
        return "";  
   }  
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.start:
			start();
			break;
		case R.id.local:
			if(cmdType.getSelectedItem()!=null){
				local();
			}
			break;
		case R.id.Cookbook:
			if(cmdType.getSelectedItem()!=null&&subItem.getSelectedItem()!=null){
				cooking();
			}
			break;
		case R.id.StopBtn:
			if(cmdType.getSelectedItem()!=null){
				stop();
			}
			break;
		case R.id.sendBtn:
			if(cmdType.getSelectedItem()!=null){
				send();
			}
			break;
		case R.id.status:
			if(cmdType.getSelectedItem()!=null){
				status();
			}
			break;
		case R.id.sendBurn:
			if(cmdType.getSelectedItem()!=null){
				sendBurnToServer();
			}
			break;
		case R.id.cook:
			handler.sendEmptyMessage(8);
			break;
		case R.id.statis:
			handler.sendEmptyMessage(9);
			break;
		case R.id.setup:
			Intent intent = new Intent(this,SetupActivity.class);
			startActivity(intent);
			break;
		}
	}
	private String getIp(){
		String strIp="";
        if(wifimanage.isWifiEnabled()){
		       WifiInfo wifiinfo = wifimanage.getConnectionInfo();   
		       strIp = intToIp(wifiinfo.getIpAddress()); 
		}
		return strIp;
	}
	
	/**
	 * Sends cooker.update('uuid') and logs the first reply chunk in a cleared log. Any exception
	 * is only printed.
	 */
	private void sendBurnToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 1.创建socket
					Socket sendBurnSocket = new Socket();
					// 2.连接服务器
					sendBurnSocket.connect(new InetSocketAddress(Tapplication.RemoteIp, 8989), 60000);
					sendBurnSocket.setTcpNoDelay(true);
					// 3.给服务器写数据
					OutputStreamWriter writer = new OutputStreamWriter(sendBurnSocket.getOutputStream());
					// 4.拼烧程参数，写入字符输出流,格式: cooker.update('1');
					String sql = "cooker.update('" + cmdType.getSelectedItem()+ "');";
					writer.write(sql);
					writer.flush();
					// 5.读取服务端返回的数据
					BufferedInputStream bis = new BufferedInputStream(sendBurnSocket.getInputStream());
					int readLen = 0;
					byte[] array = new byte[1024];
					byte[] readData = null;
					readLen = bis.read(array);
					if (-1 == readLen) {
						readData = new byte[0];
					} else {
						readData = new byte[readLen];
						System.arraycopy(array, 0, readData, 0, readLen);
					}

					if (readData.length > 0) {
						handler.sendEmptyMessage(7);
						Message message = handler.obtainMessage();
						message.what = 6;
						message.obj = new String(readData, "utf-8");
						System.out.println("readData=远程烧录="+ message.obj);
						handler.sendMessage(message);
					}
					// 6.释放
					writer.close();
					bis.close();
					sendBurnSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
}
