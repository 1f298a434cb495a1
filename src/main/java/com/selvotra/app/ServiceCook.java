/*
 * Runs a TCP server inside an Android bound service, accepts one cooker client, sends it queued
 * request groups one at a time and turns its replies into broadcasts. onBind opens the server
 * socket and starts a receive thread and a send thread. send() wraps each datagram into a
 * DatagramGroup queued in datagramList. SendThread moves the head group into the static
 * datagramGroup and writes its parts in a fixed order. RecvThread assembles ":"…"\r\n" frames and
 * hands them to decodeResponse, which marks parts done, may queue follow-up state queries and
 * reopens the issend gate that keeps one request in flight.
 */
package com.selvotra.app;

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

public class ServiceCook extends Service {
	public static String ACTION = "com.belmefen.tcpserver.CookService";
	public static final String COOK_RECEIVER = "com.belmefen.cook.RECEIVER";

	/**
	 * Static, so it outlives a single service instance; onBind creates it once and onUnbind closes
	 * it and nulls it.
	 */
	private static ServerSocket serverSocket = null;

	/**
	 * The single accepted connection: RecvThread sets and reads it, SendThread writes to it, and
	 * null means no client is connected.
	 */
	private static Socket clientSocket = null;

	public class LocalBinder extends Binder {
		ServiceCook getService() {
			return ServiceCook.this;
		}
	}

	/**
	 * Both loop flags are set true by the thread constructors and false by onUnbind; each thread
	 * stops after its current pass.
	 */
	private static RecvThread recvThread = null;
	private static volatile boolean running = false;

	private static SendThread sendThread = null;
	private static volatile boolean send = false;

	/**
	 * Send gate: SendThread writes only while this is true and clears it on each write;
	 * decodeResponse, onBind and a reconnect set it true again.
	 */
	public static volatile boolean issend = true;

	private IBinder binder = new LocalBinder();

	/**
	 * The group whose request is in flight; SendThread polls the next queued group only while this
	 * is null.
	 */
	public static volatile DatagramGroup datagramGroup = null;
	private BlockingQueue<DatagramGroup> datagramList = new LinkedBlockingQueue<DatagramGroup>();

	/**
	 * Collects recorded sub-datagrams, one per line; it stays null until the first onBind.
	 */
	StringBuffer exportString = null;

	/**
	 * Counts seasoning commands so that only every second one gets a grams query: count 1 adds
	 * none, count 2 adds createSeasoningGrams.
	 */
	static int seasoning_count = 0;

	/**
	 * completeCommend goes false while a frame is being pieced together from several reads.
	 */
	private boolean jointCommend = true;
	private boolean completeCommend = true;

	@Override
	public IBinder onBind(Intent arg0) {

		// The port comes from the "POST" extra and defaults to 12178.
		int port = arg0.getIntExtra("POST", 12178);
		try {
			// The null checks let repeated binds reuse the socket and threads already running
			// instead of binding the port twice.
			if (serverSocket == null) {
				serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(port));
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
			// A socket that failed to bind is closed and dropped so that the next onBind tries
			// again.
			if (serverSocket != null && !serverSocket.isBound()) {
				try {
					serverSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				serverSocket = null;
			}
		}
		// Opens the gate so a new binding can send at once, even if a reply was still pending.
		issend = true;
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Clearing the flags only ends the loops after their current pass; closing the sockets
		// below makes a blocked accept or read throw, so the threads can get there.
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
		// Drops queued requests so they are not sent to the next client after a rebind.
		datagramList.clear();
		return super.onUnbind(intent);
	}

	class RecvThread extends Thread {
		public RecvThread() {
			running = true;
		}

		public void run() {
			while (running) {
				if (clientSocket == null) {
					connect();
				} else {
					try {

						// 检测当前的socket是否已经断开
						clientSocket.sendUrgentData(0xFF);

					} catch (IOException e) {
						e.printStackTrace();
						sendReceiver("COONECTCLOSE", "");
						try {
							clientSocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						clientSocket = null;
						// 连接已经断开 重新建立连接
						connect();
						issend = true;
					}
				}
				try {
					String addData1 = "";
					String addData2 = "";
					if (clientSocket != null) {
						InputStreamReader isr = new InputStreamReader(
								clientSocket.getInputStream());
						while (jointCommend) {
							char[] tempchars = new char[1024];
							char[] chars;
							// Reads at most 1024 chars per pass; at end of stream the chunk is
							// empty, so substring throws and control drops to the outer catch.
							int count = isr.read(tempchars);
							if (-1 == count) {
								chars = new char[0];
							} else {
								chars = new char[count];
								System.arraycopy(tempchars, 0, chars, 0, count);
							}
							String a = new String(chars);
							String a1 = a.substring(0, 1);
							String b = a.length() < 2 ? "" : a.substring(a.length() - 2, a.length());
							System.out.println("b=====" + b.trim() + "; data=="
									+ a);
							// A chunk is decoded directly only when it starts with ":", ends with
							// CRLF and no earlier fragment is pending, e.g. ":0102\r\n".
							if (a1.equals(":") && b.equals("\r\n")
									&& completeCommend) {
								String data = a;
								if (data.length() > 0) {
									System.out.println("完整的命令==" + data);
									sendReceiver("readData", data);
									decodeResponse(data);
								}
							} else {
								// Assembly: a chunk starting with ":" restarts the frame in
								// addData1 and clears the tail, and any other chunk is appended to
								// addData2. For example, ":01" then "02\r\n" gives ":0102\r\n",
								// which is decoded and ends assembly.
								completeCommend = false;

								if (a1.equals(":")) {
									addData1 = a;
									addData2 = "";
								} else if (b.equals("\r\n")) {
									addData2 = addData2 + a;
								} else {
									addData2 = addData2 + a;
								}
								System.out.println("addData1==" + addData1
										+ "; addData2=" + addData2);
								String data = addData1 + addData2;
								String a1_ = data.substring(0, 1);
								String b_ = data.length() < 2 ? "" : data.substring(data.length() - 2,
										data.length());
								System.out.println("不完整的命令==" + data);
								if (a1_.equals(":") && b_.equals("\r\n")
										&& data.length() > 0) {
									sendReceiver("readData", data);
									decodeResponse(data);
									completeCommend = true;
								}

							}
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
		 * Blocks until a client connects and broadcasts COONECT with its address; if accept fails,
		 * clientSocket is left as it was.
		 */
		public void connect() {
			try {
				clientSocket = serverSocket.accept();
				if (clientSocket.getRemoteSocketAddress() != null) {
					sendReceiver("COONECT", clientSocket
							.getRemoteSocketAddress()
							+ "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	class SendThread extends Thread {
		public SendThread() {
			send = true;
		}

		public void run() {
			while (send) {

				try {
					Thread.sleep(30);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				if (null != clientSocket) {
					if (issend) {
						// A new group is taken only when none is active, so a group's parts never
						// interleave with another group's.
						if (datagramGroup == null && datagramList.size() > 0) {
							datagramGroup = datagramList.poll();
						}
						DatagramGroup group = datagramGroup;
						if (group != null) {
							BaseDatagram datagram = null;
							// 指令是否发送完毕
							if (group.commandDatagram != null
									&& !group.commandSendSuccess) {
								datagram = group.commandDatagram;
							} else {
								// 远程打开是否发送完毕
								if (group.controlDatagram != null
										&& !group.controlSendSuccess) {
									datagram = group.controlDatagram;
								} else {
									if (group.stateDatagram != null
											&& !group.stateSendSuccess) {

										if (group.stateDatagram
												.getStateType() == 1
												&& datagramList.size() == 0) {
											// 队列为空时延迟800ms再查询状态
											try {
												Thread.sleep(800);
											} catch (InterruptedException e1) {
												e1.printStackTrace();
											}
										}

										// datagramGroup is read again after the sleep because
										// decodeResponse on the receive thread may have cleared it
										// meanwhile; in that case this pass sends nothing.
										if (datagramGroup != null) {
											datagram = group.stateDatagram;
										} else {
											continue;
										}
									} else {
										if (group.configDatagram != null
												&& !group.configSendSuccess) {
											datagram = group.configDatagram;
										}
									}
								}
							}

							if (datagram != null) {
								try {
									// 收到响应之前不再发送
									issend = false;
									// Each datagram is encoded to text, written through a new
									// writer on the socket stream, flushed and echoed as a
									// "sendData" broadcast.
									String temp = CookerDatagramCodec
											.encode(datagram.exportDatagram());
									OutputStreamWriter osw = new OutputStreamWriter(
											clientSocket.getOutputStream());
									osw.write(temp);
									osw.flush();
									sendReceiver("sendData", temp);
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

	/**
	 * Builds one group per datagram. A command gets a run control plus a boiler query, or, when
	 * its sub-type's first byte is 1, a grams query on every second one. A control of type 0 or 1
	 * gets a boiler query. State and config datagrams stand alone, and any other type is dropped.
	 */
	public void send(BaseDatagram... datagram) {
		DatagramGroup datagramGroup = null;
		for (BaseDatagram bd : datagram) {
			datagramGroup = null;
			if (bd instanceof CommandDatagram) {
				datagramGroup = new DatagramGroup();
				datagramGroup.commandDatagram = (CommandDatagram) bd;
				datagramGroup.controlDatagram = ControlDatagram.createRun();

				byte[] temp = datagramGroup.commandDatagram
						.exportSubDatagramType();
				if (temp[0] != 1) {
					datagramGroup.stateDatagram = StateDatagram.createBoiler();
				} else {
					seasoning_count++;
					if (seasoning_count % 2 == 0) {
						datagramGroup.stateDatagram = StateDatagram
								.createSeasoningGrams();
					}
				}

			} else if (bd instanceof ControlDatagram) {
				datagramGroup = new DatagramGroup();
				datagramGroup.controlDatagram = (ControlDatagram) bd;
				if (1 == datagramGroup.controlDatagram
						.getCtrlType()
						|| datagramGroup.controlDatagram.getCtrlType() == 0) {
					datagramGroup.stateDatagram = StateDatagram.createBoiler();
				}

			} else if (bd instanceof StateDatagram) {
				datagramGroup = new DatagramGroup();
				datagramGroup.stateDatagram = (StateDatagram) bd;
			} else if (bd instanceof ConfigDatagram) {
				datagramGroup = new DatagramGroup();
				datagramGroup.configDatagram = (ConfigDatagram) bd;
			}

			if (datagramGroup != null) {
				datagramList.offer(datagramGroup);
			}
		}

	}

	/**
	 * Treats each reply as the answer to the active datagramGroup, so it must be called only while
	 * a request from that group is in flight.
	 */
	public void decodeResponse(String temp) throws InterruptedException {
		BaseResponse base = CookerDatagramCodec.decodeResponse(temp);
		System.out.println("decodeResponse===>base==>" + base);
		if (base instanceof CommandResponse) {
			CommandResponse commandResponse = (CommandResponse) base;
			if (commandResponse.getState() == CommandResponse.CommandResponseState.SUCCESS) {
				// 成功
				if (delay > 0) {
					// 记录等待时长
					byte[] td = new byte[4];
					byte[] tempByte = ByteUtils.intToByteArray(delay, 2);
					td[0] = (byte) 0x07;
					td[2] = tempByte[0];
					td[3] = tempByte[1];
					recordCommandDatagram(ByteUtils.byteArray2HexString(td));
				}
				cancelDelayTime();
				datagramGroup.commandSendSuccess = true;
				// Commands whose sub-type's first byte is 1 are not recorded here; a seasoning
				// line is recorded when its grams reply arrives.
				if (datagramGroup.commandDatagram.exportSubDatagramType()[0] != 1) {
					recordCommandDatagram(datagramGroup.commandDatagram
							.exportSubDatagram());

				}
			} else {
				// K has no shared index to reset: BaseDatagram.initIndex();
				if (datagramGroup.commandDatagram.exportSubDatagramType()[0] != 1) {
					sendReceiver("UNLOCK", "");
					// 发生错误 由应用反馈清空指令或重新加载指令
					datagramGroup = null;
				}
			}
			// 包含发送成功 和失败 代表此此交互已经完毕 可以发送新的请求
			issend = true;

		} else if (base instanceof ControlResponse) {
			ControlResponse controlResponse = (ControlResponse) base;
			if (controlResponse.getState() == ControlResponse.ControlResponseState.SUCCESS) {
				datagramGroup.controlSendSuccess = true;
			} else {
				// K has no shared index to reset: BaseDatagram.initIndex();
				sendReceiver("UNLOCK", "");
				// 发生错误 由应用反馈清空指令或重新加载指令
				datagramGroup = null;
			}
			// 包含发送成功 和失败 代表此此交互已经完毕 可以发送新的请求
			issend = true;
		} else if (base instanceof StateResponse) {
			// Type 130 is handled as a failed state query: unlock, drop the group and reopen the
			// gate.
			if (base.getType() == 130) {
				sendReceiver("UNLOCK", "");
				datagramGroup = null;
				issend = true;
				// K has no shared index to reset: BaseDatagram.initIndex();
			} else {
				StateResponse state = (StateResponse) base;
				// The reply is decoded according to which query was asked, so the state type is
				// copied from the request.
				state.setStateType(datagramGroup.stateDatagram.getStateType());
				DeviceStatus deviceStatus = state.decodeResponseData();
				System.out.println("deviceStatus=" + deviceStatus);
				if (deviceStatus instanceof BoilerState) {
					BoilerState boilerState = (BoilerState) deviceStatus;
					sendReceiver("BoilerState", boilerState.getCookingState()
							+ "," + boilerState.getMoveState() + ","
							+ boilerState.getFirepower());

					if (boilerState.isError()) {
						// 查询错误说明
						send(StateDatagram.createError());
					}

					// In standby the state part is done and the end-of-method check reopens the
					// gate once the group is complete. Otherwise another boiler query is queued
					// when the queue is empty, so polling continues until standby.
					if (boilerState.getCookingState() == BoilerState.CookingState.STANDBY) {
						// 待机状态 可以开锁
						datagramGroup.stateSendSuccess = true;
						sendReceiver("UNLOCK", "");
						if (boilerState.getMoveState() == BoilerState.MoveState.ROTATION
								|| boilerState.isHeat()) {
							// Rotation or heating starts the 100 ms tick timer, which adds
							// periodic queries of its own.
							delayTime();
							// 在旋转或在加热 查询加热状态
							if (datagramList.size() < 1) {
								send(StateDatagram.createHeat());
							}
						}
					} else {
						datagramGroup.stateSendSuccess = true;
						// 继续查询锅状态
						if (datagramList.size() == 0) {
							send(StateDatagram.createBoiler());
						}
						issend = true;
					}
				} else if (deviceStatus instanceof HeatState) {
					HeatState heatState = (HeatState) deviceStatus;
					datagramGroup.stateSendSuccess = true;
					sendReceiver("HeatState", heatState.getUnit() + ","
							+ heatState.getValue());
					issend = true;
				} else if (deviceStatus instanceof Temperature) {
					Temperature temperature = (Temperature) deviceStatus;
					datagramGroup.stateSendSuccess = true;
					sendReceiver("Temperature", temperature
							.getTemperatureValue()
							+ "");
					issend = true;
				} else if (deviceStatus instanceof ErrorState) {
					ErrorState errorState = (ErrorState) deviceStatus;
					datagramGroup.stateSendSuccess = true;
					sendReceiver("ErrorState", errorState.getState() + "");
					issend = true;
					sendReceiver("UNLOCK", "");
				} else if (deviceStatus instanceof SeasoningGrams) {

					// Byte 1 of the request's sub-datagram and the measured grams build the
					// seasoning line that is recorded.
					byte[] seasoningDatagram = datagramGroup.commandDatagram
							.exportSubDatagramByte();

					SeasoningGrams seasoningGrams = (SeasoningGrams) deviceStatus;
					final CommandDatagram seasoning = new CommandDatagram();
					seasoning.putSeasoning(seasoningDatagram[1],
							seasoningGrams.getGramsValue());
					sendReceiver("Grams", seasoningGrams.getGramsValue() + "");

					// 调料克数收到后 改为查询锅状态
					datagramGroup.stateDatagram = StateDatagram.createBoiler();
					datagramGroup.stateSendSuccess = false;
					recordCommandDatagram(seasoning.exportSubDatagram());
					issend = true;
				} else {
					datagramGroup.stateSendSuccess = true;
					issend = true;
					sendReceiver("UNLOCK", "");
				}
			}
		} else if (base instanceof ConfigResponse) {
			// A config reply only broadcasts; a config-only group is then closed by the check
			// below, which does not look at the config flag.
			ConfigResponse configResponse = (ConfigResponse) base;
			if (configResponse.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
				sendReceiver("Remote", "");
			} else {
				// K has no shared index to reset: BaseDatagram.initIndex();
				sendReceiver("RemoteError", "");
			}
		}
		// A group is finished when every part it holds has succeeded; clearing it lets SendThread
		// take the next queued group.
		if (datagramGroup != null
				&& (datagramGroup.commandDatagram == null || datagramGroup.commandSendSuccess)
				&& (datagramGroup.controlDatagram == null || datagramGroup.controlSendSuccess)
				&& (datagramGroup.stateDatagram == null || datagramGroup.stateSendSuccess)) {
			datagramGroup = null;
			issend = true;
		}

	}

	/**
	 * delay counts 100 ms ticks since delayTime started; stateIndex alternates the queries the
	 * timer queues.
	 */
	Timer delayTimer;
	int delay = 0;
	int stateIndex = 0;

	/**
	 * Starts at most one timer. Each tick increments delay and broadcasts it; every 10th tick with
	 * an empty queue queues a query, e.g. tick 10 makes stateIndex 1 and queues temperature, and
	 * tick 20 makes it 2 and queues boiler.
	 */
	private void delayTime() {
		if (delayTimer == null) {
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					delay++;
					sendReceiver("delay", String.valueOf(delay));
					// 每计数10次 队列为空时轮流查询锅状态和温度
					if (delay % 10 == 0 && datagramList.size() < 1) {
						stateIndex++;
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
	 * Stops the timer and resets the tick count, so the next wait is measured from zero.
	 */
	public void cancelDelayTime() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		delay = 0;
	}

	/**
	 * 发送广播数据
	 */
	public void sendReceiver(String key, String value) {
		Intent intent = new Intent();
		intent.setAction(COOK_RECEIVER);
		intent.setPackage(getPackageName());
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	/**
	 * Appends only after onBind has created the buffer; calls before that are ignored.
	 */
	public void recordCommandDatagram(String string) {
		if (exportString != null) {
			exportString.append(string);
			exportString.append("\n");
		}
	}

}
