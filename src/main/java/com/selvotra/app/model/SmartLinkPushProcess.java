/*
 * Provisions a Wi-Fi module and binds it to the signed-in member. smartLinkConnect broadcasts the
 * SSID and password through SmartLink. onConnect stores the module's IP in mip, and after
 * onConnectOk a 12-second wait posts message 0, which scans that IP through KeloomService for the
 * device UUID. Message 2 then sends the bind request, and the server's retCode becomes message 3
 * or 4, reported to the presenter with flag 0 or 1. mip, uuid and sendATType are shared by these
 * callbacks, worker threads and the handler. configUDP holds a separate step-by-step AT-command
 * dialogue with the module over UDP.
 */
package com.selvotra.app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.smartlinklib.ModuleInfo;
import com.example.smartlinklib.SmartLinkManipulator;
import com.selvotra.app.Interface.ISmartlinkPresenter;
import com.selvotra.app.Interface.ISmartlinkPushProcess;
import com.selvotra.app.Util.AsyncHttpUtil;
import com.selvotra.app.Util.XLog;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.service.KeloomService;
import com.hf.a11.model.ATCommand;
import com.hf.a11.model.ATCommandListener;
import com.hf.a11.model.NetworkProtocol;
import com.hf.a11.net.UdpUnicast;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartLinkPushProcess implements ISmartlinkPushProcess {
	private ISmartlinkPresenter mISmartlinkPresenter;
	private SmartLinkManipulator sm;
	private String uuid;
	private Context mContext;

	private static String TAG = SmartLinkPushProcess.class.getSimpleName();
	private UdpUnicast mUdpUnicast;
	private ATCommand mATCommand;
	private ATCommandListener mATCommandListener;
	/**
	 * Step of the AT-command dialogue: each module reply reads it to pick the next command and
	 * sets the step that follows.
	 */
	private int sendATType = 0;

	SmartLinkManipulator.ConnectCallBack callback = new SmartLinkManipulator.ConnectCallBack() {

		@Override
		public void onConnectTimeOut() {
			// A timeout only updates the presenter's status text; the session is not restarted
			// here.
			mISmartlinkPresenter.setSmartLinkDisState("配置超时，请重试");

		}

		@Override
		public void onConnect(ModuleInfo mi) {
			XLog.d("NEWMdule", mi.getModuleIP());
			String s = ("发现设备,IP:" + mi.getModuleIP());
			// Message 0 later scans whatever mip holds at that moment, so this must run before the
			// delayed message fires.
			mip = mi.getModuleIP();
		}

		@Override
		public void onConnectOk() {
			Log.e(TAG, "Thread.currentThread()==>" + Thread.currentThread());
			Log.e("KeloomService", "=========== SmartLink  OK========== ");
			// Give the module time to join the network before scanning for it
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Waits 12 seconds on a worker thread, then hands over through the handler
						// so the scan starts from the handler's thread.
						Thread.sleep(12000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.sendEmptyMessage(0);
				}
			}).start();

		}

	};

	public SmartLinkPushProcess(ISmartlinkPresenter mISmartlinkPresenter) {
		this.mISmartlinkPresenter = mISmartlinkPresenter;

	}

	@Override
	public void smartLinkConnect(Context context, String password, String ssid, Boolean isconncting) {
		this.uuid = uuid;
		this.mContext = context;
		Log.e("KeloomService", "===========Start SmartLink ========== ");
		startConnectionSmartLinkImpl(context, password, ssid, isconncting);

	}

	private void startConnectionSmartLinkImpl(Context context, String password, String ssid, Boolean isconncting) {
		// True starts a new session; false stops the manipulator obtained by an earlier true call.
		if (isconncting) {
			sm = SmartLinkManipulator.getInstence();
			String ss = ssid;
			String ps = password;
			try {
				// A failure in setConnection is only printed; Startconnection still runs.
				sm.setConnection(ss, ps, context);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sm.Startconnection(callback);
		} else {
			sm.StopConnection();
		}

	}

	public String mip;

	/**
	 * Skips SmartLink and starts the UUID lookup and binding when the module's IP is already
	 * known.
	 */
	public void bind(String ip) {
		getUuid(ip);
	}

	private void getUuid(final String ip) {
		Log.e("KeloomService", "===========GetUUID" + " ========== ");
		// With no KeloomService instance, nothing happens and the presenter gets no callback; the
		// service is disconnected before it scans.
		if (KeloomService.getIntance() != null) {
			KeloomService.getIntance().disConnect();
			KeloomService.getIntance().scan(ip, 2000, new KeloomService.IScanListener() {

				@Override
				public void findOk(List<DeviceSimpleState> iplist) {
					if (iplist != null) {
						for (DeviceSimpleState mstate : iplist) {
							// Only the device whose IP equals the scanned IP is taken, and its
							// UUID goes through message 2. If the list has devices but none
							// matches, only the status is set; a null list also shows a toast.
							if (ip.equals(mstate.getIp())) {
								Message msg = new Message();
								msg.what = 2;
								msg.obj = mstate.getUuid();
								handler.sendMessage(msg);
								return;
							}
						}
						mISmartlinkPresenter.setSmartLinkDisState("获取不到设备UUID，请重试");
					} else {
						Tapplication.showErrorToast("获取不到设备UUID，请重试");
						mISmartlinkPresenter.setSmartLinkDisState("获取不到设备UUID，请重试");
						return;
					}

				}

				@Override
				public void findIp(byte[] data, int len, String addr, int port) {

				}
			});
		}
	}

	public void getApUuid(String ip) {
		if (KeloomService.getIntance() != null) {
			KeloomService.getIntance().disConnect();
			// Unlike getUuid, this takes the first device found, whatever its IP, and passes its
			// UUID to onReceiverUUID instead of binding.
			KeloomService.getIntance().scan(ip, 800, new KeloomService.IScanListener() {

				@Override
				public void findOk(List<DeviceSimpleState> iplist) {
					if (null != iplist && iplist.size() >= 1) {
						mISmartlinkPresenter.onReceiverUUID(iplist.get(0).getUuid());

					} else {
						Tapplication.showErrorToast("获取不到设备UUID，请重试");
						mISmartlinkPresenter.setSmartLinkDisState("获取不到设备UUID，请重试");
					}

				}

				@Override
				public void findIp(byte[] data, int len, String addr, int port) {

				}
			});
		}
	}

	public void bindDevice(String uuid) {
		// Stored so that handler messages 3 and 4 can report this UUID.
		this.uuid = uuid;
		sendBindCommand(this.uuid);
	}

	private void sendBindCommand(String uuid) {
		this.uuid = uuid;
		RequestParams params = new RequestParams();
		params.put("memberId", Tapplication.getMemberId());
		params.put("uuid", uuid + "");

		// A null or blank UUID sends nothing and calls nothing, so the presenter gets no result
		// for it.
		if (uuid != null && !"".equals(uuid.trim())) {
			JsonHttpResponseHandler asynchandler = new JsonHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					mISmartlinkPresenter.setSmartLinkDisState("绑定设备超时");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					XLog.d("绑定===>" + response);
					if (null != response) {
						try {
							// retCode 1 closes the app dialog and posts message 3, 13 posts
							// message 4, and any other code shows retMsg. A missing field throws
							// JSONException, which reports a generic failure.
							if (response.getInt("retCode") == 1) {
								Tapplication.tapp.dismissDialog();
								handler.sendEmptyMessage(3);

							} else if (response.getInt("retCode") == 13) {
								handler.sendEmptyMessage(4);
							} else {
								if (response.getString("retMsg") != null) {
									mISmartlinkPresenter.setSmartLinkDisState(response.getString("retMsg"));
								}

							}

						} catch (JSONException e) {
							mISmartlinkPresenter.setSmartLinkDisState("绑定设备失败");
							e.printStackTrace();
						}
					}
				}
			};
			AsyncHttpUtil.post(Tapplication.bindDevices, params, asynchandler);
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object. Messages
	 * 0, 2, 3 and 4 drive the flow; any other code falls to default and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getUuid(mip);
				break;
			case 2:
				sendBindCommand((String) msg.obj);
				break;
			case 3:
				Log.e("KeloomService", "===========End SmartLink ========== ");
				mISmartlinkPresenter.updateDate(uuid, 0);
				break;
			case 4:

				Log.e("KeloomService", "===========End SmartLink ========== ");
				mISmartlinkPresenter.updateDate(uuid, 1);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * Opens UDP to mip on port 48899 and enters command mode on a new thread. Each AT command is
	 * sent from its own thread, off the listener callback.
	 */
	private void configUDP() {
		mUdpUnicast = new UdpUnicast(mip, 48899);
		mUdpUnicast.open();
		mATCommand = new ATCommand(mUdpUnicast);
		mATCommandListener = new ATCommandListener() {

			@Override
			public void onResponse(String response) {
				String input = response.replace("\n", "").replace("\r", "");
				Log.d(TAG, "onResponse:" + input);
				// Replies are compared after CR and LF are stripped. On "+ok", step 3 sends NETP
				// and moves to 1, and step 1 sends SOCKB and moves to 2. Step 2 sends AT+Z, waits
				// 2 s, closes the socket, waits 10 s, posts message 1 and moves to 5.
				if ("+ok".equals(input)) {
					switch (sendATType) {
					case 1:
						sendATType = 2;
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (mATCommand != null)
									mATCommand.send("AT+SOCKB=TCP,8888," + Tapplication.RemoteIp + "\r");
							}
						}).start();
						break;
					case 2:
						sendATType = 5;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+Z\r");
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								closeActions();
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(1);
							}
						}).start();
						break;
					case 3:
						sendATType = 1;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+NETP=UDP,SERVER,9999," + Tapplication.UDPIp + "\r");
							}
						}).start();
						break;
					}
				} else {
					// On any other reply, step 1 sends UNCMD with the new name and moves to 4,
					// steps 2 and 3 resend their command and keep their step, and step 5 resends
					// AT+Z and closes. Step 4 has no case, so its replies change nothing.
					switch (sendATType) {
					case 1:
						sendATType = 4;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+UNCMD=" + Tapplication.getNewName() + "\r");
							}
						}).start();
						break;
					case 2:
						sendATType = 2;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+SIPCMD=" + Tapplication.RemoteIp + ",8888" + "\r");
							}
						}).start();
						break;
					case 3:
						sendATType = 3;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+NETP=UDP,SERVER,9999," + Tapplication.UDPIp + "\r");
							}
						}).start();
						break;
					case 5:
						sendATType = 5;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+Z\r");
								closeActions();

							}
						}).start();
					default:
						break;
					}

				}

			}

			@Override
			public void onEnterCMDMode(boolean success) {
				Log.d(TAG, "onEnterCMDMode:" + success);
				try {
					// Entering command mode sets step 5 and runs the same reset-and-close
					// sequence; a failed entry tries again. Exceptions thrown here are swallowed.
					if (success) {
						sendATType = 5;
						new Thread(new Runnable() {

							@Override
							public void run() {
								mATCommand.send("AT+Z\r");
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								closeActions();
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(1);
							}
						}).start();

					} else {
						mATCommand.enterCMDMode();
					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onExitCMDMode(boolean success, NetworkProtocol protocol) {
				Log.d(TAG, "onExitCMDMode:" + success);
			}

			@Override
			public void onReload(boolean success) {
				Log.d(TAG, "onReload:" + success);
			}

			@Override
			public void onReset(boolean success) {
				Log.d(TAG, "onReset:" + success);
			}

			@Override
			public void onSendFile(boolean success) {

			}

			@Override
			public void onResponseOfSendFile(String response) {

			}

		};
		mATCommand.setListener(mATCommandListener);
		new Thread(new Runnable() {

			@Override
			public void run() {
				mATCommand.enterCMDMode();
			}
		}).start();

	}

	/**
	 * Closes the UDP socket and drops the command object and listener. Each part has its own try,
	 * so the second still runs if closing the socket throws.
	 */
	private void closeActions() {

		try {
			if (mUdpUnicast != null) {

				Log.d(TAG, "Close udp socket");
				mUdpUnicast.close();
				mUdpUnicast = null;

			}
		} catch (Exception e) {
		}
		try {
			if (mATCommand != null) {
				mATCommand = null;
				mATCommandListener = null;
			}
		} catch (Exception e) {
		}

	}

}
