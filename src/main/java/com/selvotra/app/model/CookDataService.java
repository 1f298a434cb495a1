/*
 * Runs an Android bound service that acts as a TCP server for one cooker client at a time and
 * passes datagrams to it and back. Callers queue datagrams with send, which wraps each one in a
 * DatagramGroup, often adding a follow-up state query. SendThread takes one group at a time and
 * writes its next unsent part, then clears issend. RecvThread decodes the reply, marks that part
 * done, sets issend again, and drops the group once every part has succeeded or a failure was
 * reported. Results go out as broadcasts with action COOK_RECEIVER; onBind starts the server and
 * threads, and onUnbind stops and clears them.
 */
package com.selvotra.app.model;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selvotra.app.model.DatagramGroup;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.request.ConfigDatagram;
import com.selvotra.k.procotol.request.ControlDatagram;
import com.selvotra.k.procotol.request.StateDatagram;
import com.selvotra.k.procotol.response.BaseResponse;
import com.selvotra.k.procotol.response.CommandResponse;
import com.selvotra.k.procotol.response.ConfigResponse;
import com.selvotra.k.procotol.response.ControlResponse;
import com.selvotra.k.procotol.response.StateResponse;
import com.selvotra.k.procotol.response.state.BoilerState;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.ErrorState;
import com.selvotra.k.procotol.response.state.HeatState;
import com.selvotra.k.procotol.response.state.SeasoningGrams;
import com.selvotra.k.procotol.response.state.Temperature;
import com.selvotra.k.procotol.utils.ByteUtils;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

// 获取数据对像
public class CookDataService extends Service {

	/**
	 * Every broadcast from sendReceiver uses this action; the single extra's key names the event,
	 * such as "BoilerState", "UNLOCK" or "sendData".
	 */
	public static final String COOK_RECEIVER = "com.belmefen.cook.RECEIVER";
	public static String ACTION = "com.belmefen.tcpserver.CookService";
	/**
	 * Set in onBind and returned by getIntance; it stays null until the first bind and is not
	 * cleared on unbind.
	 */
	private static CookDataService cookDataService;
	private IBinder binder = new LocalBinder();
	/**
	 * The connected device, shared by both threads; while it is null, RecvThread blocks in accept
	 * and SendThread writes nothing.
	 */
	private static Socket clientSocket = null;
	private static RecvThread recvThread = null;
	/**
	 * Loop flag for RecvThread: its constructor sets it true and onUnbind sets it false; send
	 * plays the same role for SendThread.
	 */
	private static boolean running = false;
	private static SendThread sendThread = null;
	private static boolean send = false;
	/**
	 * Handshake between the threads: SendThread writes only while it is true and sets it false
	 * before each write, and RecvThread sets it true after it handles a reply or reconnects, so at
	 * most one datagram waits for an answer.
	 */
	private static boolean issend = true;
	private static ServerSocket serverSocket = null;
	/**
	 * Unbounded queue of pending groups, filled by send and drained one group at a time by
	 * SendThread.
	 */
	private BlockingQueue<DatagramGroup> datagramList = new LinkedBlockingQueue<DatagramGroup>();
	/**
	 * The group now being exchanged; SendThread polls the next group only while this is null.
	 */
	public static DatagramGroup datagramGroup = null;
	/**
	 * Log of completed commands, one hex string per line, created on the first bind.
	 */
	public StringBuffer exportString = null;
	private static int post = 12178;
	/**
	 * Counts seasoning commands (sub-type byte 1) across calls; only every second one gets a
	 * seasoning-grams query, so the 1st gets none and the 2nd does.
	 */
	static int seasoning_count = 0;

	public class LocalBinder extends Binder {
		public CookDataService getService() {
			return CookDataService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		cookDataService = this;
		try {
			// The null checks let a later bind reuse the bound socket and running threads instead
			// of binding the port twice.
			if (serverSocket == null) {
				serverSocket = new ServerSocket();
				// Reuse must be set before bind so a restarted service can rebind the port while
				// an old connection is still closing.
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(post));
			}
			if (recvThread == null) {
				recvThread = new RecvThread();
				recvThread.start();
			}
			if (sendThread == null) {
				sendThread = new SendThread();
				sendThread.start();
			}
			if (exportString == null) {
				exportString = new StringBuffer();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// When binding failed, the socket is closed and nulled so the next onBind creates it
			// again; the threads are not started in that call because the exception is thrown
			// first.
			if (serverSocket != null && !serverSocket.isBound()) {
				try {
					serverSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				serverSocket = null;
			}
		}
		issend = true;
		return binder;
	}

	public static CookDataService getIntance() {
		return cookDataService;
	}

	// 公用send函数
	public void send(BaseDatagram... datagram) {

		// Each argument becomes its own group, and other subclasses are dropped; for example, a
		// command with sub-type byte 0 yields command + run control + boiler query.
		for (BaseDatagram baseDatagram : datagram) {
			DatagramGroup dg = null;
			if (baseDatagram instanceof CommandDatagram) {
				dg = new DatagramGroup();
				dg.commandDatagram = (CommandDatagram) baseDatagram;
				dg.controlDatagram = ControlDatagram.createRun();
	
				byte[] datagramType = dg.commandDatagram.exportSubDatagramType();
				if (datagramType[0] != 1) {
					dg.stateDatagram = StateDatagram.createBoiler();
				} else {
					seasoning_count++;
					if ((seasoning_count % 2) == 0) {
						dg.stateDatagram = StateDatagram.createSeasoningGrams();
					}
				}

			} else if (baseDatagram instanceof ControlDatagram) {
				dg = new DatagramGroup();
				dg.controlDatagram = (ControlDatagram) baseDatagram;
				// Only control types 0 and 1 get a boiler query; other control types are sent on
				// their own.
				if (1 == dg.controlDatagram
						.getCtrlType() || dg.controlDatagram.getCtrlType() == 0) {
					dg.stateDatagram = StateDatagram.createBoiler();
				}
			}
			else if (baseDatagram instanceof StateDatagram) {
				dg = new DatagramGroup();
				dg.stateDatagram = (StateDatagram) baseDatagram;

			} else if (baseDatagram instanceof ConfigDatagram) {
				dg = new DatagramGroup();
				dg.configDatagram = (ConfigDatagram) baseDatagram;
			}
			if (dg != null) {
				datagramList.offer(dg);
			}

		}
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Nulling the thread fields ends both loops, because each loop also checks that its field
		// still points to itself; closing serverSocket below makes a blocked accept throw.
		if (recvThread != null) {
			running = false;
		}
		recvThread = null;
		if (sendThread != null) {
			send = false;
		}

		sendThread = null;

		if (clientSocket != null) {
			try {
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			clientSocket = null;
		}
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			serverSocket = null;
		}
		cancelDelayTime();
		datagramList.clear();
		return super.onUnbind(intent);
	}

	/**
	 * delay counts 100 ms timer ticks since delayTime started; stateIndex alternates the idle
	 * queries.
	 */
	int delay = 0;
	int stateIndex = 0;
	Timer delayTimer;

	/**
	 * Starts at most one timer: every 100 ms it broadcasts the tick count, and on every 10th tick
	 * with an empty queue it queues a query, so tick 10 (stateIndex 1) gives temperature and tick
	 * 20 (stateIndex 2) gives boiler.
	 */
	private void delayTime() {

		if (delayTimer == null) {
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {
				public void run() {

					delay += 1;
					sendReceiver("delay", (String.valueOf(delay)));

					if (delay % 10 == 0 && datagramList.size() < 1) {
						stateIndex += 1;
						if (stateIndex % 2 == 0) {
							send(StateDatagram.createBoiler());
						} else {
							send(StateDatagram.createTemperature());
						}
					}

				}
			}, 100, 100);

		}

	}

	/**
	 * Resetting delay to 0 means decodeResponse records elapsed ticks only when the timer ran
	 * since the last command.
	 */
	public void cancelDelayTime() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		delay = 0;

	}
	
	// 自己数据广播
	public void sendReceiver(String key, String value) {
		Intent intent = new Intent();
		intent.setAction(COOK_RECEIVER);
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}
	// 记录已下发命令
	public void recordCommandDatagram(String commandDatagram) {
		if (exportString != null) {
			exportString.append(commandDatagram);
			exportString.append("\n");
		}
	}

	class RecvThread extends Thread {
		private InputStreamReader isr;
		private Socket isrSocket;

		public RecvThread() {
			running = true;
		}

		@Override
		public void run() {
			// The identity check stops an old thread once a new bind has installed a new
			// RecvThread.
			while (running && recvThread == this) {
				if (clientSocket == null) {

					connect();
				} else {
					try {
						// Urgent data works as a liveness probe: if it fails, the peer is gone, so
						// the thread broadcasts COONECTCLOSE, drops the socket, waits for a new
						// client and reopens sending.
						clientSocket.sendUrgentData(255);
					} catch (IOException e) {
						e.printStackTrace();
						// 通知连接关闭
						sendReceiver("COONECTCLOSE", "");
						try {
							clientSocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						clientSocket = null;
						connect();
						issend = true;
					}

				}

				try {
					if (clientSocket != null) {
						// The reader is rebuilt only when the socket has changed, so buffered
						// input stays tied to its own connection.
						if (isrSocket != clientSocket) {
							isr = new InputStreamReader(
									clientSocket.getInputStream());
							isrSocket = clientSocket;
						}
						char[] charArray = new char[1024];
						// This blocks until data arrives; -1 at end of stream becomes an empty
						// array, and decoding is skipped.
						int l = isr.read(charArray);
						char[] readData;

						if (-1 == l) {
							readData = new char[0];
						} else {
							readData = new char[l];
							System.arraycopy(charArray, 0, readData, 0, l);
						}
						if (readData.length > 0) {
							String response = new String(readData);
							System.out.println("=======response=======" + response);
							// Newlines are stripped only from the broadcast copy; the decoder gets
							// the raw text.
							sendReceiver("readData", response.replace("\n", ""));
							decodeResponse(response);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Blocks until a device connects; an IOException, for example from onUnbind closing the
		 * server socket, leaves clientSocket null.
		 */
		public void connect() {
			try {
				clientSocket = serverSocket.accept();
				if (clientSocket.getRemoteSocketAddress() != null) {
					sendReceiver("COONECT", (String.valueOf(clientSocket.getRemoteSocketAddress() + "\n")));
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Matches the reply type to the part of datagramGroup it answers, broadcasts decoded
		 * values and sets issend true; command, control and non-0x82 state replies read
		 * datagramGroup, so they expect a group to be in flight.
		 */
		public void decodeResponse(String response) throws InterruptedException {
			BaseResponse base = CookerDatagramCodec.decodeResponse(response);
			System.out.println("decodeResponse==>base=" + base);

			if (base instanceof CommandResponse) {
				CommandResponse state = (CommandResponse) base;
				if (state.getState() == CommandResponse.CommandResponseState.SUCCESS) {
					// 需要返回原来的分量
					if (delay > 0) {
						byte[] tempByte = ByteUtils.intToByteArray(delay, 2);
						recordCommandDatagram(ByteUtils.byteArray2HexString(
								new byte[] { 0x07, 0x00, tempByte[0], tempByte[1] }));
					}
					cancelDelayTime(); // 重置消耗时间

					datagramGroup.commandSendSuccess = true;
					issend = true;

					// Non-seasoning commands are logged here; seasoning commands are logged when
					// their grams reply arrives.
					if (datagramGroup.commandDatagram.exportSubDatagramType()[0] != 1) { 
						recordCommandDatagram(datagramGroup.commandDatagram.exportSubDatagram());
					}

				} else {

					// K has no shared index to reset: BaseDatagram.initIndex();// 指令错误
					
					if (datagramGroup.commandDatagram.exportSubDatagramType()[0] != 1) {
						sendReceiver("UNLOCK", "");						
						datagramGroup = null;
					}
					issend = true;
				}
			}

			if (base instanceof ControlResponse) {
				ControlResponse state = (ControlResponse) base;
				if (state.getState() == ControlResponse.ControlResponseState.SUCCESS) {
					datagramGroup.controlSendSuccess = true;
					issend = true;

				} else {
					// K has no shared index to reset: BaseDatagram.initIndex();// 指令错误				
					sendReceiver("UNLOCK", "");
					datagramGroup = null;
					issend = true;
				}
				
			}
			// 电锅数据处理处理
			if (base instanceof StateResponse) {
				// A state reply of type 0x82 is handled as a failure: the group is dropped and the
				// UI unlocked.
				if (base.getType() == 0x82) {
					sendReceiver("UNLOCK", "");
					datagramGroup = null;
					issend = true;
					// K has no shared index to reset: BaseDatagram.initIndex();// 指令错误
				} else {
					StateResponse state = (StateResponse) base;
					
					// Decoding needs the type of the pending query, so the group must still hold
					// its stateDatagram here.
					state.setStateType(datagramGroup.stateDatagram.getStateType());
					DeviceStatus deviceStatus = state.decodeResponseData();
					if (deviceStatus instanceof BoilerState) {
						BoilerState boilerState = (BoilerState) deviceStatus;
						sendReceiver(
								"BoilerState",
								String.valueOf(boilerState.getCookingState())
										+ ","
										+ String.valueOf(boilerState.getMoveState())
										+ ","
										+ String.valueOf(boilerState.getFirepower()));
						
						// 判断返回来得是什么消息
						if (boilerState.isError()) {
						    send(StateDatagram.createError());
						}
						// 当前为待机状态
						if (boilerState.getCookingState() == BoilerState.CookingState.STANDBY) {
							datagramGroup.stateSendSuccess = true;
							issend = true;
							sendReceiver("UNLOCK", "");								
							// 如果存在转盘或者大火直接请求温度
							if (boilerState.getMoveState() == BoilerState.MoveState.ROTATION || boilerState.isHeat()) {
								delayTime();
								if (datagramList.size() < 1) {
									send(StateDatagram.createHeat()); // 获取电锅功率						
								}						
							}							
						} else {
							datagramGroup.stateSendSuccess = true;
							issend = true;
							if (datagramList.size() == 0) {
								send(StateDatagram.createBoiler());
							}
						}
					}
					if (deviceStatus instanceof HeatState) {
						HeatState heatState = (HeatState) deviceStatus;
						datagramGroup.stateSendSuccess = true;
						issend = true;
						sendReceiver("HeatState", String.valueOf(heatState.getUnit()) + "," + String.valueOf(heatState.getValue()));
					}

					if (deviceStatus instanceof Temperature) {
						Temperature temperature = (Temperature) deviceStatus;
						datagramGroup.stateSendSuccess = true;
						issend = true;
						sendReceiver("Temperature", String.valueOf(temperature.getTemperatureValue()));
					}
					if (deviceStatus instanceof ErrorState) {
						ErrorState errorState = (ErrorState) deviceStatus;
						datagramGroup.stateSendSuccess = true;
						issend = true;
						sendReceiver("ErrorState", String.valueOf(errorState.getState()));
					}
					if (deviceStatus instanceof SeasoningGrams) {
						// Builds the log entry from byte 1 of the pending command's sub-datagram
						// and the measured grams, then replaces the state query with an unsent
						// boiler query, so the same group sends a boiler query next.
						byte[] seasoningDatagram = datagramGroup.commandDatagram.exportSubDatagramByte();						
					    SeasoningGrams seasoningGrams = (SeasoningGrams) deviceStatus;
					    CommandDatagram seasoning = new CommandDatagram();
					    seasoning.putSeasoning(seasoningDatagram[1], seasoningGrams.getGramsValue());
						sendReceiver("Grams", String.valueOf(seasoningGrams.getGramsValue()));
						// 清除重发
						datagramGroup.stateDatagram = StateDatagram.createBoiler();					
						datagramGroup.stateSendSuccess = false;
						issend = true;
						recordCommandDatagram(seasoning.exportSubDatagram());	
					}
				}
			}
			
			// Config replies leave datagramGroup as it is; a group holding only a config part is
			// released by the check below, which ignores config parts.
			if (base instanceof ConfigResponse) {
				ConfigResponse configResponse = (ConfigResponse) base;
				issend = true;

				if (configResponse.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {

					sendReceiver("Remote", "");

				} else { // 不成功

					// K has no shared index to reset: BaseDatagram.initIndex(); // 指令错误

					sendReceiver("RemoteError", "");

				}
			}

			// A group is released only when every non-null command, control and state part has
			// been marked successful.
			if (datagramGroup != null) {
				if ((datagramGroup.commandDatagram == null || datagramGroup.commandSendSuccess)  // 判断现在是否为空,或者发送成功
						&& (datagramGroup.controlDatagram == null || datagramGroup.controlSendSuccess)
						&& (datagramGroup.stateDatagram == null || datagramGroup.stateSendSuccess)) {
					datagramGroup = null;

				}
			}

		}

	}

	class SendThread extends Thread {
		public SendThread() {
			send = true;
		}

		@Override
		public void run() {
			BaseDatagram datagram;

			while (send && sendThread == this) {
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// Taking a local copy keeps this pass on one socket even if RecvThread or onUnbind
				// replaces the field.
				Socket socket = clientSocket;
				if (socket != null && issend) {

					if (datagramGroup == null && datagramList.size() > 0) {
						datagramGroup = datagramList.poll();

					}
					DatagramGroup group = datagramGroup;
					if (group != null) {
						datagram = null;

						// One part is written per pass, in the order command, control, state,
						// config; the next part goes only after a reply marks the current one
						// successful.
						if (group.commandDatagram != null // 先发送指令数据
								&& !group.commandSendSuccess) {
							datagram = group.commandDatagram;
						} else if (group.controlDatagram != null	&& !group.controlSendSuccess) {
							datagram = group.controlDatagram;

						} else if (group.stateDatagram != null && !group.stateSendSuccess) {
							// State queries of type 0x01 wait 800 ms when nothing else is queued,
							// which slows idle polling.
							if (group.stateDatagram.getStateType() == 0x01 && datagramList.size() == 0) {
								 try {
								 Thread.sleep(800);
								 } catch (InterruptedException e) {
								 e.printStackTrace();
								 }
							}
							datagram = group.stateDatagram;
						} else if (group.configDatagram != null && !group.configSendSuccess) {
							datagram = group.configDatagram;
						}

						if (datagram != null) {
							try {
								// The flag is cleared before writing, so if the write throws it
								// stays false until RecvThread handles a reply or reconnects.
								issend = false;
								String command = CookerDatagramCodec.encode(datagram.exportDatagram());
								// A new writer with the platform default charset wraps the stream
								// for each write and is flushed but not closed, so the socket
								// stays open.
								OutputStreamWriter temp = new OutputStreamWriter(socket.getOutputStream());			
								temp.write(command);
								temp.flush();
								sendReceiver("sendData", command.replace("\n", ""));
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}

				}
			}
		}
	}

}
