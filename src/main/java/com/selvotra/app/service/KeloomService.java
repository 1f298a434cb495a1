/*
 * Runs a UDP link between the app and one cooking device on port 9999, plus a separate LAN scan
 * that finds devices by their IDs. Callers queue request datagrams through send(), which first
 * checks the last reported work status. SendThread drains that queue, or polls one of three status
 * requests when it is empty, and resends each request every second until RecvThread sees a
 * complete CR LF line and sets the shared send flag. RecvThread cuts each reply from its last ':'
 * and passes it to decodeEnhanceState, which fills deviceState, and to decodeResponse, which
 * handles retries, the command record and the delay timer. Results reach the UI as broadcasts
 * under COOK_RECEIVER, and all threads share the one socket held in udpSocket.
 */
package com.selvotra.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selvotra.app.Util.Utils;
import com.selvotra.app.application.Tapplication;
import com.selvotra.app.bean.DeviceSimpleState;
import com.selvotra.app.bean.DeviceState;
import com.selvotra.app.view.fragment.DeviceListFragment;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.request.ExStateDatagram;
import com.selvotra.k.procotol.request.LoadDatagram;
import com.selvotra.k.procotol.request.NullDatagram;
import com.selvotra.k.procotol.request.StateDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.CommandResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.response.ControlResponse;
import com.selvotra.k.procotol.response.ExStateResponse;
import com.selvotra.k.procotol.response.state.BoilerState;
import com.selvotra.k.procotol.response.state.ComboBoilerState;
import com.selvotra.k.procotol.response.state.DeviceId;
import com.selvotra.k.procotol.response.state.DeviceIp;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ErrorState;
import com.selvotra.k.procotol.response.state.ExceptionStatus;
import com.selvotra.k.procotol.response.state.HardwareVersion;
import com.selvotra.k.procotol.response.state.Hash;
import com.selvotra.k.procotol.response.state.HeatState;
import com.selvotra.k.procotol.response.state.MacAddress;
import com.selvotra.k.procotol.response.state.ProportionOfTime;
import com.selvotra.k.procotol.response.state.Seasoning;
import com.selvotra.k.procotol.response.state.SeasoningGrams;
import com.selvotra.k.procotol.response.state.ServiceInfo;
import com.selvotra.k.procotol.response.state.SoftwareVersion;
import com.selvotra.k.procotol.response.state.SystemTemperature;
import com.selvotra.k.procotol.response.state.Temperature;
import com.selvotra.k.procotol.response.state.TimeLeft;
import com.selvotra.k.procotol.response.state.Weight;
import com.selvotra.k.procotol.response.state.Wifi;
import com.selvotra.k.procotol.utils.ByteUtils;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class KeloomService extends Service {
	/**
	 * Broadcast action for every sendReceiver() intent; each such intent carries a single extra
	 * whose key names the event, such as readData, sendData, delay or UNLOCK.
	 */
	public static final String COOK_RECEIVER = "com.selvotra.app.RECEIVER";

	private static final String TAG = KeloomService.class.toString();

	/**
	 * Set in onCreate and cleared in shutdown(); getIntance() hands this out, so callers get null
	 * before the service is created or after it is destroyed.
	 */
	private static volatile KeloomService mKeloomService = null;

	/**
	 * Thread handles are static so a later connect() or scan() can stop and join the threads
	 * started by an earlier call before starting new ones.
	 */
	private static volatile RecvThread recvThread = null;
	private static volatile SendThread sendThread = null;

	private static volatile ScanSendThread sanSendThread = null;
	private static volatile ScanRecvThread sanRecvThread = null;

	/**
	 * Device UDP port, used both as the local bind port and as the destination port of every
	 * request.
	 */
	private static int PortHF = 9999;
	/**
	 * Last datagram taken from the queue by SendThread; decodeResponse matches command and control
	 * replies against it to choose the retry or record step.
	 */
	private volatile BaseDatagram prevDatagram = null;
	/**
	 * Last status request polled by SendThread or ScanSendThread; its state type is copied onto
	 * ExStateResponse replies before they are decoded.
	 */
	private volatile BaseDatagram statePrevDatagram = null;
	private String serverIp = null;
	/**
	 * sendDate is stamped when a queued datagram goes out and recvDate when a reply line completes
	 * or a command fails; send() compares them to refuse new work while a reply is still pending.
	 */
	private volatile long sendDate = 0;
	private volatile long recvDate = 0;
	/**
	 * Handshake flag: SendThread clears it after transmitting and RecvThread sets it when a full
	 * line arrives, which ends the resend loop and lets the next datagram go.
	 */
	private volatile boolean send = true;
	// 用来表示延时时间
	public int delay = 0;
	/**
	 * Repeating timer started by delayTime(); while it runs, delay grows by one every 100 ms, so
	 * delay counts tenths of a second (20 after two seconds) and is written into the command
	 * record as a two-byte pause entry.
	 */
	private Timer delayTimer;
	/**
	 * Status requests by position: SendThread polls entries 15, 17 and 18 (system temperature,
	 * error and combo boiler) and ScanSendThread sends entry 0 (device ID), so reordering this
	 * array changes what gets polled.
	 */
	private static final BaseDatagram[] ExStateDatagramArray = new BaseDatagram[] {
			ExStateDatagram.createId(), ExStateDatagram.createBoiler(),
			ExStateDatagram.createHeat(),
			ExStateDatagram.createTemperature(), ExStateDatagram.createWeight(),
			ExStateDatagram.createTime(), ExStateDatagram.createSVersion(),
			ExStateDatagram.createHVersion(), ExStateDatagram.createIP(),
			ExStateDatagram.createSeasoningGrams(),
			ExStateDatagram.createMac(), ExStateDatagram.createServiceInfo(),
			ExStateDatagram.createSeasoning(),
			ExStateDatagram.createProportionOfTime(),
			ExStateDatagram.createWifi(),
			ExStateDatagram.createSystemTemperature(),
			ExStateDatagram.createHash(), ExStateDatagram.createError(),
			ExStateDatagram.createComboBoiler()};
	// 用来记录记录转发命令输出
	public StringBuffer exportString = null;
	/**
	 * Counted up by the delay timer on every tenth tick while the queue is empty.
	 */
	public int stateIndex = 0;

	/**
	 * Replaced by reset(), so holders of an earlier getDeviceState() result keep the old object
	 * and stop seeing updates.
	 */
	private volatile DeviceState deviceState = new DeviceState();

	public void setLastErrorCode(int lastErrorCode) {
		this.lastErrorCode = lastErrorCode;
	}

	/**
	 * Returns the link to its idle state: sending allowed, queued datagrams dropped, poll cycle
	 * and request index back at 0 and a fresh DeviceState. Called on create, on client shutdown
	 * and whenever a worker thread exits.
	 */
	private void reset() {
		send =true;
		datagramList.clear();
		stateDatagramIndex = 0;
		Tapplication.index = 0;
		DeviceListFragment.localUUid = null;
		Tapplication.index = 0;
		prevDatagram = null;
		statePrevDatagram = null;
		deviceState = new DeviceState();
	}

	public DeviceState getDeviceState() {
		return deviceState;
	}

	/**
	 * Reports the same flag as isConnected(); it turns true when a packet from serverIp arrives
	 * and false when RecvThread ends.
	 */
	public boolean isSocketConnection() {
		return isConnected;
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mKeloomService = KeloomService.this;
		// reset() runs before any thread exists, so the queue and state start empty.
		reset();
		if (exportString == null) {
			exportString = new StringBuffer();
		}
	}

	/**
	 * Lets a caller set the work status that send() checks, until the next boiler report
	 * overwrites it.
	 */
	public void setWorkStatus(int status) {
		if (deviceState != null)
			deviceState.setWorkStatus(status);
	}

	/**
	 * Queues datagrams for SendThread and returns null on success, or a rejection message that is
	 * also shown as a toast. It rejects when the local online status is 0, when no IP is set, or
	 * when the last queued datagram went out under 2 s ago with no reply and send false; e.g.
	 * sendDate 10000, recvDate 9000, now 11500 rejects, while now 12100 passes.
	 */
	public String send(BaseDatagram... datagram) {
		if (Tapplication.localDeviceOnlineStatus == 0) {
			return "设备处于在线状态";
		}

		String result = null;
		if (serverIp == null) {
			result = "设备未连接到手机";
		} else {
			long nowDate = System.currentTimeMillis();
			if (sendDate > recvDate && nowDate - sendDate < 2 * 1000 && !send) {
				Log.d("KeloomS1", "recvDate:" + recvDate + " sendDate :"
						+ sendDate + "  diff:" + (sendDate - recvDate)
						+ "  send  " + send);
				result = "正在等待设备返回命令";
			} else {

				// Each datagram is checked against the current work status by its type; the first
				// rejection stops the loop, so earlier datagrams from the same call may already be
				// queued.
				for (BaseDatagram datagram2 : datagram) {
					if (datagram2 instanceof CommandDatagram) {
						// A command is queued together with a run control datagram, which follows
						// it in the queue.
						result = isCommand();
						((CommandDatagram) datagram2).setPackageType(1);
						if (result != null) {
							break;
						}
						datagramList.offer(datagram2);
						datagramList.offer(ControlDatagram.createRun());
					} else if (datagram2 instanceof ControlDatagram) {
						result = isControl();
						if (result != null) {
							break;
						}
						datagramList.offer(datagram2);
					} else if (datagram2 instanceof StateDatagram) {
						// 状态报文不入队
					} else if (datagram2 instanceof ConfigDatagram) {
						// Config is refused when the work status is 1, 3, 4, 5 or 6.
						result = isConfig();
						if (result != null) {
							break;
						}
						datagramList.offer(datagram2);
					} else if (datagram2 instanceof NullDatagram) {
						result = isNull();
						if (result != null) {
							break;
						}
						datagramList.offer(datagram2);

					} else if (datagram2 instanceof LoadDatagram) {
						result = isLoad();
						if (result != null) {
							break;
						}
						datagramList.offer(datagram2);

					}
				}
			}
		}
		// Any exception from the toast is dropped so the result is still returned.
		if (result != null) {
			try {
				Tapplication.showErrorToast(result);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * Maps a work status to the message that blocks a load datagram; statuses with no case, such
	 * as 4 or 5, return null, which means allowed.
	 */
	private String isLoad() {
		String result = null;
		switch (deviceState.getWorkStatus()) {
			case 0:
				result = "设备处于待机状态";
				break;
			case 1:
				result = "设备处于运行状态";
				break;
			case 2:
				result = "设备处于暂停状态";
				break;
			case 3:
				result = "设备处于配置状态";
				break;
			case 6:
				result = "设备处于复位状态";
				break;
		}
		return result;
	}

	/**
	 * Null datagrams are blocked only in statuses 4 and 6.
	 */
	private String isNull() {
		String result = null;
		switch (deviceState.getWorkStatus()) {
			case 4:
				result = "设备处于烧录状态";
				break;
			case 6:
				result = "设备处于复位状态";
				break;
		}
		return result;
	}

	private String isConfig() {
		String result = null;
		switch (deviceState.getWorkStatus()) {
			case 1:
				result = "设备处于运行状态";
				break;
			case 3:
				result = "设备处于配置状态";
				break;
			case 4:
				result = "设备处于烧录状态";
				break;
			case 5:
				result = "设备处于预烧录状态";
				break;
			case 6:
				result = "设备处于复位状态";
				break;
		}
		return result;
	}

	/**
	 * Commands pass only when the work status is 0 or outside 1 to 6; each listed status returns
	 * its message.
	 */
	private String isCommand() {
		String result = null;
		switch (deviceState.getWorkStatus()) {
			case 1:
				result = "设备处于运行状态";
				break;
			case 2:
				result = "设备处于暂停状态";
				break;
			case 3:
				result = "设备处于配置状态";
				break;
			case 4:
				result = "设备处于烧录状态";
				break;
			case 5:
				result = "设备处于预烧录状态";
				break;
			case 6:
				result = "设备处于复位状态";
				break;
		}
		return result;
	}

	/**
	 * Control datagrams are blocked only in statuses 3, 4 and 6, so they still pass in statuses 0,
	 * 1, 2 and 5.
	 */
	private String isControl() {
		String result = null;
		switch (deviceState.getWorkStatus()) {
			case 3:
				result = "设备处于配置状态";
				break;
			case 4:
				result = "设备处于烧录状态";
				break;
			case 6:
				result = "设备处于复位状态";
				break;
		}
		return result;
	}

	/**
	 * Creates the shared socket once, enabling address reuse before bind so port 9999 can be bound
	 * again after a recent close, then applies a 5-second receive timeout on every call. A longer
	 * wait makes receive throw, which RecvThread treats as an empty read and ScanRecvThread as the
	 * end of the scan.
	 */
	private DatagramSocket getDatagramSocket() {
		if (udpSocket == null)

		{
			try {
				if (udpSocket == null) {
					udpSocket = new DatagramSocket(null);

					udpSocket.setReuseAddress(true);
					udpSocket.bind(new InetSocketAddress(PortHF));
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		if (udpSocket != null) {
			try {
				udpSocket.setSoTimeout(1000 * 5);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return udpSocket;
	}

	/**
	 * Same as getDatagramSocket() but with the caller's receive timeout in milliseconds.
	 */
	private DatagramSocket getDatagramSocketWithTimeOut(int timeout) {
		if (udpSocket == null)

		{
			try {
				if (udpSocket == null) {
					udpSocket = new DatagramSocket(null);

					udpSocket.setReuseAddress(true);
					udpSocket.bind(new InetSocketAddress(PortHF));
				}
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}

		if (udpSocket != null) {
			try {
				udpSocket.setSoTimeout(timeout);
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		return udpSocket;
	}


	/**
	 * Invalid IPs are ignored. Otherwise old threads are stopped and joined before new ones start
	 * on the same socket, and the new SendThread waits 3 s before its first send.
	 */
	public void connect(String ip) {
		if (Utils.isIpLegality(ip)) {
			serverIp = ip;
			udpSocket = getDatagramSocket();

			if (sendThread != null && sendThread.isAlive()) {
				try {
					// shutdown() only clears a loop flag; join() waits for the thread to notice
					// it, which for the receiver can take up to the 5-second socket timeout.
					sendThread.shutdown();
					sendThread.join();
				} catch (InterruptedException e) {
				} finally {
					sendThread = null;
				}
				sendThread = new SendThread(null);
			} else {
				// 发送
				sendThread = new SendThread(null);
			}
			sendThread.start();
			Log.d(TAG, "发送线程已启动");


			if (recvThread != null && recvThread.isAlive()) {

				try {
					recvThread.shutdown();
					recvThread.join();
				} catch (InterruptedException e) {
				} finally {
					recvThread = null;
				}
				recvThread = new RecvThread();
			} else {
				recvThread = new RecvThread();
			}

			recvThread.start();

		}
	}

	/**
	 * Only asks the worker threads to stop; the socket stays open for later connects or scans.
	 */
	public void disConnect() {
		shutdownClient();
	}

	/**
	 * Work queue between send() and SendThread; LinkedBlockingQueue lets both threads use it
	 * without extra locking.
	 */
	public BlockingQueue<BaseDatagram> datagramList = new LinkedBlockingQueue<BaseDatagram>();
	/**
	 * Counts empty-queue polls; its value mod 3 picks the status request.
	 */
	private int stateDatagramIndex =0;
	private DatagramSocket udpSocket = null;  //udp socket 连接

	/**
	 * Decodes a reply as an extended status report and copies its fields into deviceState by state
	 * type; other replies and exception statuses change nothing, and every decode error is
	 * swallowed.
	 */
	private void decodeEnhanceState(String response) {
		try {

			BaseResponse base = CookerDatagramCodec.decodeResponse(response);

			if (base instanceof ExStateResponse) {
				ExStateResponse state = (ExStateResponse) base;

				DeviceStatus deviceStatus = state.decodeResponseData();
				if (deviceStatus != null) {
					if (deviceStatus instanceof ExceptionStatus) {
						ExceptionStatus exceptionStatus = (ExceptionStatus) deviceStatus;
						Log.e(TAG, "ERROR:" + exceptionStatus.getState().name());

					} else {
						switch (state.getStateType()) {
							case 1:
								BoilerState boilerState = (BoilerState) deviceStatus;
								if (boilerState != null) {
									deviceState.setWorkStatus(boilerState
											.getCookingState().ordinal());
									Log.d(TAG, "WorkStatus==>" + boilerState.getCookingState().ordinal());
									deviceState.setFirepower(boilerState.getFirepower().ordinal());
									deviceState.setMoveStatus(boilerState
											.getMoveState().ordinal());
									deviceState.setHeat(boilerState
											.isHeat());
									// With move state ordinal 0 the stir speed is forced to 0,
									// otherwise it takes the speed ordinal.
									if(boilerState
											.getMoveState().ordinal()==0) {
										deviceState.setStirSpeed(0);
									}else {
										deviceState.setStirSpeed(boilerState.getStirSpeed().ordinal());
									}

									// A RUN to STANDBY change restarts delay at 1 and broadcasts
									// UNLOCK; lastCookingStatus is updated after the check, so the
									// change fires once.
									if(lastCookingStatus== BoilerState.CookingState.RUN && boilerState.getCookingState()== BoilerState.CookingState.STANDBY){
										delay=1;
										sendReceiver("UNLOCK", "");
									}
									lastCookingStatus=boilerState.getCookingState();
								}
								break;
							case 2:
								HeatState heatState = (HeatState) deviceStatus;

								if (heatState != null) {
									deviceState.setHeatUnit(heatState.getUnit().ordinal());
									deviceState.setHeatValue(heatState.getValue());
								}
								break;
							case 3:
								Temperature temperature = (Temperature) deviceStatus;
								if (temperature != null) {
									deviceState.setTemperature(temperature.getTemperatureValue());
								}
								break;
							case 4:
								Weight weight = (Weight) deviceStatus;
								if (weight != null) {
									deviceState.setWeightStatus(weight.getBurden().ordinal());
								}
								break;
							case 5:
								TimeLeft timeLeft = (TimeLeft) deviceStatus;
								if (timeLeft != null) {
									deviceState.setTimeLeft(timeLeft.getTimeLeft());
								}
								break;
							case 6:
								ErrorState errorState = (ErrorState) deviceStatus;
								if (errorState != null) {
									deviceState.setErrorStatus(errorState.getState().ordinal());
									// Errors are tracked by ordinal in lastErrorCode: a new error
									// broadcasts local_error once, a repeat of the same error does
									// nothing, and NONE clears it, first broadcasting
									// Close_Pic_Dialog if the previous error was 17 or 18.
									if (errorState.getState() == ErrorState.State.NONE) {
										if (lastErrorCode == 17 || lastErrorCode == 18) {
											Intent closeIntent = new Intent(
													"Close_Pic_Dialog");
											sendBroadcast(closeIntent);
										}
										lastErrorCode = 0;
									} else {
										if (lastErrorCode != ((ErrorState) deviceStatus)
												.getState().ordinal()) {
											lastErrorCode = ((ErrorState) deviceStatus)
													.getState().ordinal();
											Intent intent = new Intent();
											intent.setAction("local_error");
											intent.putExtra("source", "local");
											intent.putExtra("device_type", "2");
											intent.putExtra("msg_type", "1");
											intent.putExtra("uuid",
													Tapplication.getDevicesId());
											intent.putExtra("state", ""
													+ ((ErrorState) deviceStatus)
													.getState().ordinal());

											sendBroadcast(intent);
										}

									}
								}
								break;
							case 7:
								DeviceId deviceId = (DeviceId) deviceStatus;
								if (deviceId != null) {
									// The ID is also copied into DeviceListFragment.localUUid,
									// which reset() clears.
									deviceState.setUuid(deviceId.getDeveicID());
									// 赋值DeviceUuid
									DeviceListFragment.localUUid = deviceId
											.getDeveicID();
								}
								break;
							case 8:
								SoftwareVersion sv = (SoftwareVersion) deviceStatus;
								if (sv != null) {
									deviceState.setSoftwareBigVersion(sv.getBigVersion());
									deviceState.setSoftwareSmallVersion(sv.getSmallVersion());
								}
								break;
							case 9:
								HardwareVersion hv = (HardwareVersion) deviceStatus;
								if (hv != null) {
									deviceState.setHardwareBigVersion(hv.getBigVersion());
									deviceState.setHardwareSmallVersion(hv.getSmallVersion());
								}
								break;
							case 10:
								DeviceIp deviceIp = (DeviceIp) deviceStatus;
								if (deviceIp != null) {
									deviceState.setIp(deviceIp.getIp());
								}
								break;
							case 11:
								SeasoningGrams seasoningGrams = (SeasoningGrams) deviceStatus;
								if (seasoningGrams != null) {
									deviceState.setGrams(seasoningGrams.getGramsValue());
								}
								break;
							case 12:
								MacAddress mac = (MacAddress) deviceStatus;
								if (mac != null) {
									deviceState.setMac(mac.getMac());
								}
								break;
							case 13:
								ServiceInfo info = (ServiceInfo) deviceStatus;
								if (info != null) {
									deviceState.setServerIp(info.getIp());
									deviceState.setServerPort(info.getPort());
								}
								break;
							case 15:

								ProportionOfTime pf = (ProportionOfTime) deviceStatus;
								if (pf != null) {
									deviceState.setTimeRatio1(pf.getSeasoning1());
									deviceState.setTimeRatio2(pf.getSeasoning2());
									deviceState.setTimeRatio3(pf.getSeasoning3());
									deviceState.setTimeRatio4(pf.getSeasoning4());
									deviceState.setTimeRatio5(pf.getSeasoning5());
									deviceState.setTimeRatio6(pf.getSeasoning6());
									deviceState.setTimeRatio7(pf.getSeasoning7());
								}
								break;
							case 16:
								Seasoning ss = (Seasoning) deviceStatus;
								if (ss != null) {
									deviceState.setSurplusGrams1(ss
											.getSeasoning1());
									deviceState.setSurplusGrams2(ss
											.getSeasoning2());
									deviceState.setSurplusGrams3(ss
											.getSeasoning3());
									deviceState.setSurplusGrams4(ss
											.getSeasoning4());
									deviceState.setSurplusGrams5(ss
											.getSeasoning5());
									deviceState.setSurplusGrams6(ss
											.getSeasoning6());
									deviceState.setSurplusGrams7(ss
											.getSeasoning7());
								}
								break;
							case 17:
								Wifi wf = (Wifi) deviceStatus;
								if (wf != null) {
									deviceState.setWifi(wf.getIntensity());
								}
								break;
							case 18:
								SystemTemperature temperature2 = (SystemTemperature) deviceStatus;
								if (temperature2 != null) {
									deviceState.setSystemTemperature1(temperature2.getTemperatureValue1());
									deviceState.setSystemTemperature2(temperature2.getTemperatureValue2());
									deviceState.setSystemTemperature3(temperature2.getTemperatureValue3());
									deviceState.setSystemTemperature4(temperature2.getTemperatureValue4());
									sendReceiver("COMBO_BOILER","");
								}

								break;
							case 19:

								Hash hash = (Hash) deviceStatus;
								if (hash != null) {
									deviceState.setHashValue(hash.getHashValue());
								}

								break;
							case 21:
								// Combined report carrying boiler, heat and seasoning parts, each
								// applied like cases 1, 2 and 16 when present, plus a limit value
								// that sets the temperature level.
								ComboBoilerState comboBoilerState = (ComboBoilerState) deviceStatus;
								if(comboBoilerState!=null){
									BoilerState boilerState1=comboBoilerState.getBoilerState();
									if (boilerState1 != null) {
										deviceState.setWorkStatus(boilerState1
												.getCookingState().ordinal());
										Log.d(TAG, "WorkStatus==>" + boilerState1.getCookingState().ordinal());
										deviceState.setFirepower(boilerState1.getFirepower().ordinal());
										deviceState.setMoveStatus(boilerState1
												.getMoveState().ordinal());
										deviceState.setHeat(boilerState1
												.isHeat());
										// Unlike case 1, here move ordinal 1 gives speed 0 and
										// other speeds are shifted up by one, e.g. speed ordinal 2
										// stores 3.
										if(boilerState1
												.getMoveState().ordinal()==1) {
											deviceState.setStirSpeed(0);
										}else {
											deviceState.setStirSpeed(boilerState1.getStirSpeed().ordinal()+1);
										}

										if(lastCookingStatus== BoilerState.CookingState.RUN && boilerState1.getCookingState()== BoilerState.CookingState.STANDBY){
											delay=1;
											sendReceiver("UNLOCK", "");
										}
										lastCookingStatus=boilerState1.getCookingState();
									}
									HeatState heatState1 = comboBoilerState.getHeatState();
									if (heatState1 != null) {
										deviceState.setHeatUnit(heatState1.getUnit().ordinal());
										deviceState.setHeatValue(heatState1.getValue());
									}
									Seasoning ss1 = comboBoilerState.getSeasoning();
									if (ss1 != null) {
										deviceState.setSurplusGrams1(ss1.getSeasoning1());
										deviceState.setSurplusGrams2(ss1.getSeasoning2());
										deviceState.setSurplusGrams3(ss1.getSeasoning3());
										deviceState.setSurplusGrams4(ss1.getSeasoning4());
										deviceState.setSurplusGrams5(ss1.getSeasoning5());
										deviceState.setSurplusGrams6(ss1.getSeasoning6());
										deviceState.setSurplusGrams7(ss1.getSeasoning7());
									}
									// The limit value arrives signed; adding 256 gives the
									// unsigned byte, e.g. -76 becomes 180 and maps to level 3,
									// while 120 is already positive and maps to level 1.
									int temp=comboBoilerState.getLimitValue();
									if(temp<0){
										temp+=256;
									}
									// Heat off forces level 0; heat on with unit 0 maps 120, 150
									// and 180 to levels 1, 2 and 3, and any other value or unit
									// keeps the previous level.
									if (!deviceState.isHeat()){

										deviceState.setTempLevel(0);
									}else if(deviceState.getHeatUnit()==0)
									switch (temp){
										case 120:
											deviceState.setTempLevel(1);
											break;
										case 150:
											deviceState.setTempLevel(2);
											break;
										case 180:
											deviceState.setTempLevel(3);
											break;
									}
									// Sent only after all parts are stored, so a receiver reading
									// deviceState sees this report's values.
									sendReceiver("COMBO_BOILER","");
								}
								break;
						}

					}
				}
			}

		} catch (Exception e2) {
		}
	}

	// 解析增强协议的deviceid
	private String decodeEnhanceStateID(String response) {
		// Used by the scan: only 29-character replies are decoded, and only a device ID report
		// (type 7) yields a value; anything else, including decode failures, returns an empty
		// string, which ScanRecvThread skips.
		String uuid = "";
		if (response != null && response.length() == 29) {
			try {

				BaseResponse base = CookerDatagramCodec.decodeResponse(response);

				if (base instanceof ExStateResponse) {
					ExStateResponse state = (ExStateResponse) base;

					DeviceStatus deviceStatus = state.decodeResponseData();
					if (deviceStatus != null) {
						if (deviceStatus instanceof ExceptionStatus) {
							ExceptionStatus exceptionStatus = (ExceptionStatus) deviceStatus;
							Log.e(TAG, "ERROR:" + exceptionStatus.getState().name());

						} else {
							switch (state.getStateType()) {

								case 7:
									DeviceId deviceId = (DeviceId) deviceStatus;
									if (deviceId != null) {
										uuid = deviceId.getDeveicID();
									}
									break;

								default:
									break;
							}
						}
					}
				}

			} catch (Exception e2) {
			}
		}
		return uuid;
	}

	// 解析普通协议的状态
	private void decodeResponse(String response) {

		// Handles a reply by type against the request that caused it: command and control replies
		// against prevDatagram, status replies against statePrevDatagram. It runs after
		// decodeEnhanceState on the same line, and any exception is dropped.
		try {
			BaseResponse base = CookerDatagramCodec.decodeResponse(response);

			if (base instanceof CommandResponse) {
				if (prevDatagram instanceof CommandDatagram) {
					CommandDatagram commandDatagram = (CommandDatagram) prevDatagram;
					CommandResponse state = (CommandResponse) base;
					// On success the command is added to exportString after a pause entry built
					// from bytes 7, 0 and the two ByteUtils bytes of delay; the timer is then
					// cancelled and delay set to 0, so the next pause entry counts from this
					// command.
					if (state.getState() == CommandResponse.CommandResponseState.SUCCESS) {
						sendCount = 0;
						isRecordSendCommend = true;
						// 发送命令开始延时0
						byte[] tempByte = ByteUtils.intToByteArray(delay, 2);
						recordCommandDatagram(ByteUtils
								.byteArray2HexString(new byte[] { 7, 0,
										tempByte[0], tempByte[1] }));
						recordCommandDatagram(commandDatagram
								.exportSubDatagram());
						cancelDelayTime();

					} else {
						Tapplication.index = 0;
						if (commandDatagram.exportSubDatagramType()[0] == 1) {
						}
						// A failed command is resent up to 5 times through send(), which queues it
						// again with a run datagram and still applies the status checks; after the
						// fifth failure the count resets and UNLOCK is broadcast.
						recvDate = System.currentTimeMillis();
						if (base.getType() == (byte) 0x81 && sendCount < 5) {
							Tapplication.index = 0;
							send(commandDatagram);
							sendCount++;
						} else if (sendCount < 5) {
							sendCount++;
							send(commandDatagram);
						} else {

							sendCount = 0;
							sendReceiver("UNLOCK", "");
						}

					}
				}

			} else if (base instanceof ControlResponse) {

				if (prevDatagram instanceof ControlDatagram) {
					ControlDatagram controlDatagram = (ControlDatagram) prevDatagram;
					@SuppressWarnings("unused")
					ControlResponse response1 = (ControlResponse) base;
					// Control type 0 writes a pause entry, type 1 marks the cook as RUN and starts
					// the delay timer once recording has begun, and type 2 stops the timer but
					// keeps delay.
					if (controlDatagram.getCtrlType() == 0) {

						byte[] tempByte = ByteUtils.intToByteArray(delay, 2);
						recordCommandDatagram(ByteUtils
								.byteArray2HexString(new byte[] { 7, 0,
										tempByte[0], tempByte[1] }));
					} else if (controlDatagram.getCtrlType() == 1) {
						lastCookingStatus= BoilerState.CookingState.RUN;
						if (isRecordSendCommend) {
							delayTime();
						}
					} else if (controlDatagram.getCtrlType() == 2) {
						if(delayTimer != null){

							delayTimer.cancel();
							delayTimer = null;
						}
					}
					// A reply of type 0x83 resends the control datagram while the shared count is
					// under 5; any other reply resets the count.
					if (base.getType() == (byte) 0x83 && sendCount < 5) {
						sendCount++;

						Tapplication.index = 0;
						send(controlDatagram);
					} else {
						sendCount = 0;
					}
				}
			} else if (base instanceof ExStateResponse) {
				// Status replies are handled only while a polled ExStateDatagram is on record;
				// type 0x87 resets the request index instead of decoding.
				if (statePrevDatagram instanceof ExStateDatagram) {
					ExStateDatagram stateDatagram = (ExStateDatagram) statePrevDatagram;

					if (base.getType() == (byte) 0x87) {
						Tapplication.index = 0;
					} else {
						ExStateResponse state = (ExStateResponse) base;
						// The reply is decoded as the type of the request that was polled.
						state.setStateType(stateDatagram.getStateType());
						DeviceStatus deviceStatus = state.decodeResponseData();
						if (deviceStatus instanceof BoilerState) {

							BoilerState boilerState1 = (BoilerState) deviceStatus;

							// An error flag in the boiler report queues an error request, up to 5
							// times in a row.
							if (boilerState1.isError() && sendCount < 5) {

								sendCount++;
								send(ExStateDatagram.createError());
							} else {
								sendCount = 0;
							}
							// Entering STANDBY after RUN restarts delay at 1 and broadcasts
							// UNLOCK; once recording has begun, STANDBY also starts the delay
							// timer, which keeps counting until the next successful command.
							if (boilerState1.getCookingState() == BoilerState.CookingState.STANDBY) {
								if(lastCookingStatus== BoilerState.CookingState.RUN){
									delay=1;
									sendReceiver("UNLOCK", "");
								}
								if (isRecordSendCommend) {
									delayTime();
								}

							}
							lastCookingStatus=boilerState1.getCookingState();

						}else if(deviceStatus instanceof HeatState){
							HeatState heatState = (HeatState) deviceStatus;
							sendReceiver("HeatState", heatState.getUnit()+","+String.valueOf(heatState.getValue()));
						}else if(deviceStatus instanceof Temperature){
							Temperature temperature1 = (Temperature) deviceStatus;
							sendReceiver("Temperature", String.valueOf(temperature1.getTemperatureValue()));
						} else if(deviceStatus instanceof ErrorState){
							ErrorState errorState = (ErrorState) deviceStatus;
							sendReceiver("ErrorState", String.valueOf(String.valueOf(errorState.getState())));
							// Besides the broadcast, known errors show a toast.
							errorAlter(errorState);
						}else if(deviceStatus instanceof SeasoningGrams){
							try{
								// Takes the seasoning slot from byte 1 of the last command's
								// sub-datagram and the reported grams and puts them into a new
								// CommandDatagram; errors here are logged without stopping the
								// decode.
								if (prevDatagram instanceof CommandDatagram) {
									CommandDatagram commandDatagram = (CommandDatagram) prevDatagram;
									if (commandDatagram != null) {
										byte[] seasoningDatagram=		commandDatagram.exportSubDatagramByte();
										SeasoningGrams seasoningGrams = (SeasoningGrams) deviceStatus;
										CommandDatagram tempDatagram=new CommandDatagram();
										tempDatagram.putSeasoning(seasoningDatagram[1],seasoningGrams.getGramsValue());
									}
								}
							}catch (Exception e2) {
								Log.e(TAG,e2.getLocalizedMessage());
							}

						}else if(deviceStatus instanceof TimeLeft){
							TimeLeft timeState=(TimeLeft) deviceStatus;
							sendReceiver("timeLast", String.valueOf(timeState.getTimeLeft()));
						}else if(deviceStatus instanceof SystemTemperature){
							SystemTemperature temperState=(SystemTemperature) deviceStatus;
							sendReceiver("temper", String.valueOf(temperState.getTemperatureValue3()));
						}else if(deviceStatus instanceof ComboBoilerState){
							ComboBoilerState temperState=(ComboBoilerState) deviceStatus;
							sendReceiver("ComboBoilerState", String.valueOf(temperState.getLimitValue()));
						}
					}
				}
			} else if (base instanceof ConfigResponse) {
				// Config success broadcasts Remote; failure resets the request index and
				// broadcasts RemoteError.
				ConfigResponse state = (ConfigResponse) base;
				if (state.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
					sendReceiver("Remote", "");
				} else {
					Tapplication.index = 0;
					sendReceiver("RemoteError", "");
				}

			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shows a fixed toast per known error state; both overheat states also broadcast temp_error,
	 * and other states show nothing.
	 */
	private void errorAlter(ErrorState errorState) {
		if (ErrorState.State.ROTATION.equals(errorState.getState())) {
			Tapplication.showErrorToast("搅拌可能卡死，请过去看看。");
		} else if (ErrorState.State.STIR.equals(errorState.getState())) {
			Tapplication.showErrorToast("您需要去压下搅拌桨。");
		} else if (ErrorState.State.POT.equals(errorState.getState())) {
			Tapplication.showErrorToast("您需要将锅放入。");
		} else if (ErrorState.State.TEMPERATURE_2.equals(errorState.getState())) {
			Intent tempIntent = new Intent("temp_error");
			sendBroadcast(tempIntent);
			Tapplication.showErrorToast("系统过热，请检查散热风扇。");
		} else if (ErrorState.State.TEMPERATURE_4.equals(errorState.getState())) {
			Intent tempIntent = new Intent("temp_error");
			sendBroadcast(tempIntent);
			Tapplication.showErrorToast("系统过热，请检查散热风扇。");
		} else if (ErrorState.State.DRY.equals(errorState.getState())) {
			Tapplication.showErrorToast("请不要让锅干烧，这样对设备有损害。");
		} else if (ErrorState.State.HEATING.equals(errorState.getState())) {
			Tapplication.showErrorToast("设备故障，请联系售后。");
		} else if (ErrorState.State.WATER_POWER.equals(errorState.getState())) {
			Tapplication.showErrorToast("设备故障，请联系售后。");
		} else if (ErrorState.State.MOTOR.equals(errorState.getState())) {
			Tapplication.showErrorToast("主辅料仓倒料可能卡死了，请您过去瞧瞧。");
		}
	}

	/**
	 * Last cooking state seen, shared by both decoders to detect the RUN to STANDBY change;
	 * starting at STANDBY means the first report cannot trigger it.
	 */
	private BoilerState.CookingState lastCookingStatus  = BoilerState.CookingState.STANDBY;
	/**
	 * Ordinal of the last reported error, 0 when none; only changes are broadcast.
	 */
	private int lastErrorCode = 0;
	/**
	 * Retry counter shared by command, control and boiler error retries, capped at 5.
	 */
	private int sendCount = 0;
	/**
	 * Set true after the first successful command, and nothing here clears it; the delay timer
	 * only starts once it is set.
	 */
	private boolean isRecordSendCommend = false;

	/**
	 * Starts the 100 ms timer only if none is running, so repeated calls keep a single counter;
	 * each tick broadcasts the new delay.
	 */
	private void delayTime() {
		if (delayTimer == null) {
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					delay++;
					sendReceiver("delay",
							String.valueOf(delay));
					if(delay%10 == 0){
						if( datagramList.size() <1) {
							stateIndex++;
							if (stateIndex % 2 == 0) {
							}
						}
					}
				}
			}, 100, 100);
		}
	}
	/**
	 * Stops the timer if one exists and always zeroes delay.
	 */
	private void cancelDelayTime(){
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		delay=0;
	}



	/**
	 * Appends one CR LF terminated line per entry; exportString is null until onCreate.
	 */
	public void recordCommandDatagram(String commandDatagram) {

		if (exportString != null) {
			exportString.append(commandDatagram);
			exportString.append("\r\n");
			Log.e("keloomservice", "keloomservice===>exportString==>"
					+ exportString.toString());
		}
	}

	/**
	 * Clears the wait state so SendThread can send the next datagram without a reply.
	 */
	public void setCanSend() {
		send = true;
	}

	private boolean isConnected = false;

	public boolean isConnected() {
		return isConnected;
	}


	/**
	 * Receives on the shared socket, keeps only packets from serverIp and buffers them until a CR
	 * LF ending, then decodes one command and releases SendThread.
	 */
	private class RecvThread extends Thread {
		private boolean isReceive = true;

		public RecvThread() {
		}

		public void shutdown() {
			isReceive = false;
		}

		/**
		 * If the first array is empty the second is returned as is, otherwise a new array holds
		 * both in order.
		 */
		private char[] merge(char[] source1, char[] source2) {
			char[] newData = null;
			if (source1 == null || source1.length == 0) {
				newData = source2;
			} else {
				newData = new char[source1.length + source2.length];
				System.arraycopy(source1, 0, newData, 0, source1.length);
				System.arraycopy(source2, 0, newData, source1.length,
						source2.length);
			}
			return newData;
		}


		private byte[] merge(byte[] source1, byte[] source2) {
			byte[] newData = null;
			if (source1 == null || source1.length == 0) {
				newData = source2;
			} else {
				newData = new byte[source1.length + source2.length];
				System.arraycopy(source1, 0, newData, 0, source1.length);
				System.arraycopy(source2, 0, newData, source1.length,
						source2.length);
			}
			return newData;
		}

		@Override
		public void run() {
			byte[] readData = null;
			byte[] charArray = new byte[1024];
			String receiveIp = "";

			try {
				while (isReceive) {

					DatagramPacket oPacketRec = new DatagramPacket(charArray, charArray.length);

					byte[] tempData = null;
					charArray = new byte[1024];
					oPacketRec.setData(charArray);
					int i = 0;
					int readLen = 0;
					// A timeout or read error is logged and leaves readLen at 0, so an empty chunk
					// is merged and the loop goes round.
					try {
						// A null socket here or a null serverIp below ends the thread, and the
						// finally block then reports the disconnect and resets.
						if (udpSocket == null) {
							return;
						}
						udpSocket.receive(oPacketRec);

						readLen = oPacketRec.getLength();
						receiveIp = oPacketRec.getAddress().getHostAddress();

					} catch (IOException e) {
						e.printStackTrace();
					}

					if (serverIp == null) {
						return;
					}

					// Packets from other addresses are dropped without touching the buffer; the
					// first packet from the device marks the link connected.
					if (serverIp.equals(receiveIp)) {
						isConnected = true;
						if (-1 == readLen) {
							if (i == 0) {
								tempData = new byte[]{};
							}
						} else {
							tempData = new byte[readLen];
							System.arraycopy(charArray, 0, tempData, 0, readLen);
						}
						readData = merge(readData, tempData);


						int length = readData.length;
						if (length > 2) {
							// Bytes 13 and 10 are CR LF; until a chunk ends with them, chunks keep
							// being joined in readData.
							int end = readData[length - 2], lf = readData[length - 1];

							// 以\r\n结尾时，从最后一个':'开始截取一条命令
							if (end == 13 && lf == 10) {

								int index = -1;

								// Everything before the last ':' (58) is discarded, e.g. buffered
								// "xx:ABC\r\n" yields ":ABC\r\n"; with no ':' the buffer is only
								// logged.
								for (int i1 = (length - 1); i1 >= 0; i1--) {
									int dd = readData[i1];
									if (dd == 58) {
										index = i1;
										break;
									}
								}
								if (index == -1) {
									Log.e(TAG,"device response no start(:),ignore and read next command==>"+ new String(readData));
								}else {
									byte[] cmdData = new byte[length - index];
									System.arraycopy(readData, index, cmdData, 0,length - index);
									String dataString = new String(cmdData);
									Log.d(TAG, "收" + dataString.replace("\r\n", ""));
									Log.d(TAG, "WorkStatus==>" + deviceState.getWorkStatus());
									sendReceiver("readData", dataString);
                                 	// Both decoders run on every line: the extended one fills
                                 	// deviceState, the other drives retries and records.
                                 	decodeEnhanceState(dataString);
									decodeResponse(dataString);

								}
								// Set even when no ':' was found, so SendThread moves on and the
								// buffer starts empty.
								send = true;
								readData = null;
								recvDate = System.currentTimeMillis();
							}
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Runs on every exit, including the early returns, so the link is marked down and
				// the shared state reset.
				isConnected = false;

				Log.d(TAG, "接收命令失败，设备("+ serverIp + ")已断开连接");
				try {
					Tapplication.showErrorToast("设备("+ serverIp + ")已断开连接");
				} catch (Exception e) {

				}
				reset();
			}
		}
	}

	/**
	 * Sends queued datagrams one at a time to serverIp, waiting for each reply, and polls status
	 * when the queue is empty.
	 */
	private class SendThread extends Thread {
		private boolean isSend = true;

		public SendThread(OutputStream outputStream) {
		}

		public void shutdown() {
			isSend = false;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(3000);
				while (isSend) {

					if (send) {
						// Online status 0 parks the sender in 300 ms steps, matching send(), which
						// refuses datagrams in that state.
						if (Tapplication.localDeviceOnlineStatus == 0) {
							try {
								Thread.sleep(300);

							} catch (InterruptedException e) {
							}
							continue;
						}
						if (datagramList == null) {
							datagramList = new LinkedBlockingQueue<BaseDatagram>();
						}
						boolean isstatuspage = false;
						BaseDatagram datagram = null;
						if (datagramList.size() > 0) {
							// Queued datagrams take priority, and only they update sendDate, so
							// send()'s wait check never applies to status polls.
							prevDatagram = datagramList.poll();
							datagram = prevDatagram;
							sendDate = System.currentTimeMillis();
							isstatuspage = false;
						} else {
							// With an empty queue a status request is polled after 300 ms, cycling
							// system temperature, error and combo boiler: count 1 gives entry 15,
							// 2 gives 17, 3 gives 18 and 4 starts over.
							stateDatagramIndex++;
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
							}
							// 队列为空时轮询状态报文
							if(stateDatagramIndex%3==1){
								statePrevDatagram = ExStateDatagramArray[15];
							}else if(stateDatagramIndex%3==2){
								statePrevDatagram = ExStateDatagramArray[17];
							}
							else {
								statePrevDatagram = ExStateDatagramArray[18];
							}
							datagram = statePrevDatagram;
							isstatuspage = true;
						}

						if (datagram != null) {

							// The request index runs 0 to 254 and wraps; at 255 it is reset and
							// this datagram gets 0.
							if (Tapplication.index < 255) {

								datagram.setIndex(Tapplication.index++);

							} else {
								Tapplication.index = 0;
								datagram.setIndex(Tapplication.index++);

							}
							String command = CookerDatagramCodec
									.encode(datagram.exportDatagram());
							// Checked again after encoding so a stop request does not send one
							// more datagram.
							if (!isSend) {
								break;
							}
							// Cleared before sending so a reply that arrives at once can set it
							// back.
							send = false;


							sendStr(serverIp, PortHF, command.getBytes());
							Log.d(TAG, "发" + command.replace("\r\n", ""));
							if (!isstatuspage)
								Log.d(TAG, "发非状态" + command.replace("\r\n", ""));
							// 未收到回应时每秒重发一次
							while (!send) {	int k=0;
								// Waits up to 1 s in 20 steps of 50 ms, then resends the same
								// text; this repeats until a reply line arrives or the thread is
								// stopped, with no limit on attempts.
								for( k=0; k < 20; k++) {
									Thread.sleep(50);
									if (send || !isSend) {
										break;
									}
								}
								if (send || !isSend) {
									break;
								}

								sendStr(serverIp, PortHF, command.getBytes());
								Log.d(TAG, "发" + command.replace("\r\n", ""));
								if (!isstatuspage)
									Log.d(TAG, "发非状态" + command.replace("\r\n", ""));
							}

							// Broadcast once per datagram, after the resend loop ends.
							sendReceiver("sendData", command);

						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Any exit resets the shared state, so queued datagrams are dropped.
				isSend = false;
				try {
					Tapplication.showErrorToast("设备(" + serverIp + ")已断开连接");

				} catch (Exception e) {

				}
				reset();

			}
		}
	}

	/**
	 * Null or invalid IPs are skipped and send errors ignored; the packet goes out through the
	 * shared socket.
	 */
	private void sendStr(String ip, int port, byte[] str) {
		if (ip != null && Utils.isIpLegality(ip)) {
			try {

				InetAddress inetAddress = InetAddress.getByName(ip);
				DatagramPacket dp = new DatagramPacket(str, str.length,
						inetAddress, port);
				Log.d(TAG, "发送命令" + str);
				udpSocket.send(dp);
			} catch (Exception e) {

			}
		}
	}

	private void sendReceiver(String key, String value) {
		Intent intent = new Intent();
		intent.setAction(COOK_RECEIVER);

		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	public static KeloomService getIntance() {
		return mKeloomService;
	}

	/**
	 * Stops the threads, timer and scan, resets, closes the socket and clears the instance;
	 * closing the socket makes a blocked receive throw, so the receive threads end without waiting
	 * for the timeout.
	 */
	private void shutdown() {
		shutdownClient();
		cancelDelayTime();
		reset();
		shutdownSocket();
		shutdownScan();
		mKeloomService = null;
	}

	public void shutdownSocket() {
		if (udpSocket != null) {
			try {
				udpSocket.close();
			} catch (Exception e) {

			}
		}
		udpSocket = null;
	}

	/**
	 * Only sets stop flags, so threads end at their next loop check; sendThread is cleared but
	 * recvThread is kept for connect() to join.
	 */
	public void shutdownClient() {
		if (recvThread != null) {
			recvThread.shutdown();
		}
		if (sendThread != null) {
			sendThread.shutdown();
		}
		sendThread = null;
		try {
			if (serverIp != null) {
			}

		} catch (Exception e) {

		}
		reset();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		shutdown();
	}

	/**
	 * isScanWork is cleared by ScanSendThread when its rounds end, which ends ScanRecvThread's
	 * loop; simpleStatesList collects each ID found once.
	 */
	private boolean isScanWork = true;
	private List<DeviceSimpleState> simpleStatesList = null;

	/**
	 * Scans one address: the list is emptied, any earlier scan threads are stopped and joined,
	 * then a new sender and receiver start; time is in milliseconds, see ScanSendThread.
	 */
	public void scan(String ip, int time, IScanListener scanListener) {
		if (Utils.isIpLegality(ip)) {
			udpSocket = getDatagramSocket();
			isScanWork = true;
			if (simpleStatesList == null) {
				simpleStatesList = new ArrayList<>();
			} else {
				simpleStatesList.clear();
			}

			if (sanSendThread != null && sanSendThread.isAlive()) {
				try {
					sanSendThread.shutdown();
					sanSendThread.join();
				} catch (InterruptedException e) {
				} finally {
					sanSendThread = null;
				}
			}

			// 发送
			Log.d(TAG, "发送线程已启动");
			sanSendThread = new ScanSendThread(ip, time);
			sanSendThread.start();

			if (sanRecvThread != null && sanRecvThread.isAlive()) {
				try {
					sanRecvThread.shutdown();
					sanRecvThread.join();
				} catch (InterruptedException e) {
				} finally {
					sanRecvThread = null;
				}
			}
			// 接收
			Log.d(TAG, "接收线程已启动");
			sanRecvThread = new ScanRecvThread(scanListener);
			sanRecvThread.start();
		}
	}

	/**
	 * Same as the single-address scan but sends to every valid address in the list; a null or
	 * empty list does nothing.
	 */
	public void scan(ArrayList<String> iplist, int time,
					 IScanListener scanListener) {
		if (iplist != null && iplist.size() >= 1) {
			udpSocket = getDatagramSocket();
			isScanWork = true;
			if (simpleStatesList == null) {
				simpleStatesList = new ArrayList<>();
			} else {
				simpleStatesList.clear();
			}

			if (sanSendThread != null && sanSendThread.isAlive()) {
				try {
					sanSendThread.shutdown();
					sanSendThread.join();
				} catch (InterruptedException e) {
				} finally {
					sanSendThread = null;
				}
			}

			// 发送
			Log.d(TAG, "发送线程已启动");
			sanSendThread = new ScanSendThread(iplist, time);
			sanSendThread.start();

			if (sanRecvThread != null && sanRecvThread.isAlive()) {
				try {
					sanRecvThread.shutdown();
					sanRecvThread.join();
				} catch (InterruptedException e) {
				} finally {
					sanRecvThread = null;
				}
			}
			// 接收
			Log.d(TAG, "接收线程已启动");
			sanRecvThread = new ScanRecvThread(scanListener);
			sanRecvThread.start();
		}
	}

	/**
	 * Sets stop flags without joining.
	 */
	private void shutdownScan() {
		if (sanSendThread != null) {
			sanSendThread.shutdown();
		}
		sanSendThread = null;
		if (sanRecvThread != null) {
			sanRecvThread.shutdown();
		}
		sanRecvThread = null;
	}

	/**
	 * findIp is called once per new device ID with the raw packet, and findOk once with the
	 * collected list when the scan ends.
	 */
	public interface IScanListener {
		void findIp(byte[] data, int length, String ip, int port);

		void findOk(List<DeviceSimpleState> simpleStates);
	}

	/**
	 * Reads scan replies from the shared socket, skipping packets whose source matches
	 * Tapplication.wifiState(), and keeps the first reply per 16-character device ID; a receive
	 * timeout or any error ends the loop, and findOk follows.
	 */
	private class ScanRecvThread extends Thread {
		private boolean isScanReceive = true;
		IScanListener scanListener;

		public ScanRecvThread(IScanListener scanListener) {
			this.scanListener = scanListener;
		}

		public void shutdown() {
			isScanReceive = false;
		}

		@Override
		public void run() {
			while (isScanReceive) {
				if (!isScanWork) {
					break;
				}
				// Replies longer than 256 bytes are cut at the buffer size.
				byte[] recvBuf = new byte[256];
				DatagramPacket recvPacket = new DatagramPacket(recvBuf,
						recvBuf.length);

				recvPacket.setData(recvBuf);

				try {
					udpSocket.receive(recvPacket);

					int length = recvPacket.getLength();

					String ip = recvPacket.getAddress().getHostAddress();

					if (ip.equals(Tapplication.wifiState())) {
						continue;
					}

					// Framing matches RecvThread but per packet: the packet itself must end with
					// CR LF and is cut at its last ':'.
					if (length > 2) {
						int end = recvPacket.getData()[(length - 2)], lf = recvPacket
								.getData()[length - 1];

						if (end == 13 && lf == 10) {

							int index = -1;

							for (int i1 = (length - 1); i1 >= 0; i1--) {
								int dd = recvPacket.getData()[i1];
								if (dd == 58) {
									index = i1;
									break;
								}
							}
							if (index == -1) {
								Log.e(TAG, "device response no start(:),ignore and read next command==>"+new String(recvPacket.getData()));
								continue;
							}
							byte[] cmdData = new byte[length - index];
							System.arraycopy(recvPacket.getData(), index,cmdData, 0, length - index);

							String dataString = new String(cmdData);
							Log.d(TAG, "收" + ip + "," + dataString.replace("\r\n", ""));
							sendReceiver("readData", dataString);

							String uuid = decodeEnhanceStateID(dataString);
							uuid = uuid.trim();

							// IDs that are empty or not 16 characters after trimming are skipped.
							if (uuid.equals("") || uuid.length() != 16) {
								continue;
							}

							boolean flag = false;

							// Duplicates are matched by ID, so a device answering several rounds
							// is reported once, with the address of its first reply.
							for (DeviceSimpleState simpleState : simpleStatesList) {
								if (simpleState.getUuid().equals(uuid)) {
									flag = true;
									break;
								}
							}

							// 跳过已记录的设备
							if (!flag) {

								DeviceSimpleState simpleState = new DeviceSimpleState();
								simpleState.setIp(ip);
								simpleState.setUuid(uuid);
								simpleStatesList.add(simpleState);
								scanListener.findIp(recvPacket.getData(), recvPacket.getLength(), recvPacket.getAddress().getHostAddress(), recvPacket.getPort());
							}

						}
					}
				} catch (Exception e) {
					isScanReceive = false;
					e.printStackTrace();
				}
			}
			// The list passed is the live field, which the next scan() clears.
			scanListener.findOk(simpleStatesList);
			isScanReceive = false;
			isScanWork = false;

		}
	}

	/**
	 * Sends the device ID request to each address during the first 4 of time/100 rounds, 100 ms
	 * apart, then clears isScanWork.
	 */
	private class ScanSendThread extends Thread {
		private ArrayList<String> iplist;
		private boolean isScanSend = true;

		private int time = 8;

		public ScanSendThread(String ip, int time) {
			iplist = new ArrayList<>();
			iplist.add(ip);
			// time is in milliseconds, e.g. 3000 gives 30 rounds, about 3 s, with requests only at
			// 0, 100, 200 and 300 ms; values under 100 give no rounds and end the scan at once.
			this.time = time / 100;
		}

		public ScanSendThread(ArrayList<String> iplist, int time) {
			this.iplist = iplist;
			this.time = time / 100;
		}

		public void shutdown() {
			isScanSend = false;
		}

		@Override
		public void run() {
			int i = 0;
			// The ID request also becomes statePrevDatagram, replacing the last polled status
			// request.
			statePrevDatagram = ExStateDatagramArray[0];
			BaseDatagram datagram = ExStateDatagramArray[0];
			if (iplist != null && iplist.size() >= 1) {
				while (i < time) {
					if (!isScanSend) {
						break;
					}
					if (ExStateDatagramArray.length > 0) {
						// The request index is fixed at 0 for scan packets.
						datagram.setIndex((byte)0x00);
					} else {
						datagram.setIndex((byte)0x00);
					}

					// 只在前四轮发送
					if (i < 4) {
						for (String ip : iplist) {
							if(Utils.isIpLegality(ip)){
								String command = CookerDatagramCodec.encode(datagram.exportDatagram());
								Log.d(TAG, "发" + ip + "  "+ datagram.exportEncodeDatagram());
								sendStr(ip, PortHF, command.getBytes());
							}
						}
					}
					i++;
					try {
						Thread.sleep(100);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reached only when the list is not empty; ScanRecvThread stops at its next check.
				isScanWork = false;
			}
		}
	}

}
