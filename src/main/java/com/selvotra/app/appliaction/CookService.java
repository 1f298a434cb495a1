/*
 * Runs a TCP server on port 12178 that accepts one controller connection at a time and exchanges
 * cooker datagrams with it. Callers queue datagrams with send. SendThread writes one encoded
 * datagram at a time and then waits until RecvThread reads any reply and reopens sending. Received
 * text is broadcast under "readData". decodeResponse checks decoded replies against the current
 * datagramGroup, sets its success flags and broadcasts results. It also records command datagrams
 * in exportString and may queue follow-up state queries or start a 100 ms polling timer. onCreate
 * binds the socket and starts both threads, and onDestroy stops them.
 */
package com.selvotra.app.appliaction;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.selvotra.app.model.DatagramGroup;
import com.selvotra.app.model.CookDataProcess;
import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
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

public class CookService extends Service {

	/**
	 * Set in onCreate so other code can reach the running service, since onBind gives no binder.
	 */
	public static CookService COOKSERVICE = null;
	// 发送很酷的广播
	public static final String SOCKET_RECEIVER = "com.belmefen.socket.State.RECEIVER";
	public static final String COOK_RECEIVER = "com.belmefen.cook.RECEIVER";
	private CookService instance = null;
	private ServerSocket serverSocket = null;
	/**
	 * Bound with address reuse enabled, so a restarted service can rebind the port while the old
	 * socket is still closing.
	 */
	private static int port = 12178;
	// 发送消息
	private SendThread sendThread;
	private RecvThread recvThread;
	/**
	 * Unbounded queue filled by send and the timer, and drained one datagram at a time by
	 * SendThread.
	 */
	private BlockingQueue<BaseDatagram> baseDatagramList = new LinkedBlockingQueue<BaseDatagram>();
	/**
	 * Only its size is read here: follow-up state queries are queued only while it is empty.
	 */
	private BlockingQueue<DatagramGroup> datagramList = new LinkedBlockingQueue<DatagramGroup>();
	public static boolean LOCALMODE_DATAGRAM =false;
	private Socket clientSocket = null;
	private Timer delayTimer;

	/**
	 * Set by SendThread when it writes and cleared by RecvThread on any reply; while it holds a
	 * CommandDatagram, a further command is requeued.
	 */
	private BaseDatagram lastDatagram = null;//判断是否可以发送

	private CookDataProcess mCookDataProcess;

	/**
	 * False from a write until the next non-empty read, so at most one datagram waits for an
	 * answer.
	 */
	private boolean issend = true;
	private boolean localSend = true;
	/**
	 * Volatile so both worker threads see the false set in onDestroy and leave their loops.
	 */
	private volatile boolean running = true;
	public int seasoning_count = 0;

	private DatagramGroup datagramGroup = null;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		COOKSERVICE= this;
		try {
			if (serverSocket == null) {
				// Both threads and exportString are created in the same try block after bind, so a
				// bind failure leaves them unstarted and null.
				serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(port));
			}
			if (sendThread == null) {
				// 发送命令的线程
				sendThread = new SendThread();
				sendThread.start();
			}
			if (recvThread == null) {
				// 接收信息的线程
				recvThread = new RecvThread();
				recvThread.start();
			}
			if (exportString == null)
				exportString = new StringBuffer();

		} catch (IOException e) {
			e.printStackTrace();
		}
		mCookDataProcess = new CookDataProcess();
	}

	@Override
	public void onDestroy() {
		// Cleared before the interrupts so woken threads exit their loops; closing serverSocket
		// below also ends a blocked accept with an exception.
		running = false;
		// Stops the timer so it no longer queues polls after the service is gone.
		cancelDelayTime();
		if (sendThread != null)
			sendThread.interrupt();
		if (recvThread != null)
			recvThread.interrupt();
		try {
			if (clientSocket != null)
				clientSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	/**
	 * Only enqueues, in argument order; the write happens later on SendThread.
	 */
	public void send(BaseDatagram... datagram) {
		for (BaseDatagram baseDatagram : datagram) {
			System.out.println("LOCALMODE_DATAGRAM="+LOCALMODE_DATAGRAM);
			
			 baseDatagramList.offer(baseDatagram);
		}
	}

	/**
	 * 接收进过的返回数据
	 * 
	 * @param response
	 * @throws InterruptedException
	 */
	public void decodeResponse(String response) throws InterruptedException {
		BaseResponse base = CookerDatagramCodec.decodeResponse(response);
		if (base instanceof CommandResponse) {
			CommandResponse state = (CommandResponse) base;
			if (state.getState() == CommandResponse.CommandResponseState.SUCCESS) {
				// A running poll timer has counted 100 ms ticks, so delay 35 means about 3.5 s;
				// the bytes 7, 0 and delay as two bytes are recorded as hex before the command
				// itself.
				if(delay>0){
					byte[] tempByte = ByteUtils.intToByteArray(delay, 2);
					byte[] bs = { 7, 0, tempByte[0], tempByte[1] };
					this.recordCommandDatagram(ByteUtils.byteArray2HexString(bs));
				}
				this.cancelDelayTime();
				datagramGroup.commandSendSuccess = true;
				this.localSend = true;
				// Commands whose sub-datagram type starts with 1 are neither recorded on success
				// nor unlocked on failure.
				if (datagramGroup.commandDatagram.exportSubDatagramType()[0] != 1) {
					this.recordCommandDatagram(datagramGroup.commandDatagram.exportSubDatagram());
				}
				
			} else {
				// K has no shared index to reset: BaseDatagram.initIndex();
				if (datagramGroup.commandDatagram.exportSubDatagramType()[0] != 1) {
					// A failed command of another type unlocks the UI and drops the whole group; a
					// type 1 command keeps the group.
					sendReceiver("UNLOCK", "");
					this.datagramGroup = null;
				}
				this.localSend = true;
			}
		} else if (base instanceof ControlResponse) {
			ControlResponse state = (ControlResponse) base;
			if (state.getState() == ControlResponse.ControlResponseState.SUCCESS) {
				this.datagramGroup.controlSendSuccess = true;
				localSend = true;
			} else {
				// K has no shared index to reset: BaseDatagram.initIndex();
				sendReceiver("UNLOCK", "");
				this.datagramGroup = null;
				this.localSend = true;
			}
		} else if (base instanceof StateResponse) {
			// A state reply of type 0x82 is handled like a failure: unlock and drop the group.
			if(base.getType()==0x82){
				this.sendReceiver("UNLOCK", "");
				this.datagramGroup = null;
				this.localSend = true;
				// K has no shared index to reset: BaseDatagram.initIndex();
			}else{
				
				StateResponse state = (StateResponse) base;
				// Copies the state type of the outstanding request, so the payload is decoded
				// according to what was asked.
				state.setStateType(datagramGroup.stateDatagram.getStateType());
				DeviceStatus deviceStatus = state.decodeResponseData();
				if (deviceStatus instanceof BoilerState) {
					BoilerState boilerState = (BoilerState) deviceStatus;
					// Broadcast as "cookingState,moveState,firepower".
					this.sendReceiver("BoilerState",
							boilerState.getCookingState() + ","
									+ boilerState.getMoveState() + ","
									+ boilerState.getFirepower());
					if (boilerState.isError()) {
						this.send((BaseDatagram) StateDatagram.createError());
					}
					// In standby the query is done and the UI unlocked; if the pot still rotates
					// or heats, polling starts and the heat state is queried.
					if (boilerState.getCookingState() == BoilerState.CookingState.STANDBY) {
						this.datagramGroup.stateSendSuccess = true;
						this.localSend = true;
						this.sendReceiver("UNLOCK", "");
						if (boilerState.getMoveState() == BoilerState.MoveState.ROTATION
								|| boilerState.isHeat()) {
							this.delayTime();
							if(this.datagramList.size()<1)
								this.send((BaseDatagram) StateDatagram.createHeat());
						}
					} else {
						// While not in standby, another boiler query is queued each time, so
						// polling repeats until standby is reached.
						this.datagramGroup.stateSendSuccess = true;
						this.localSend = true;
						if(this.datagramList.size()==0)
							this.send((BaseDatagram) StateDatagram.createBoiler());
					}
				} else if (deviceStatus instanceof HeatState) {
					HeatState heatState = (HeatState) deviceStatus;
					this.datagramGroup.stateSendSuccess = true;
					this.localSend = true;
					sendReceiver("HeatState", heatState.getUnit() + ","
							+ heatState.getValue());
				} else if (deviceStatus instanceof Temperature) {
					Temperature temperature = (Temperature) deviceStatus;
					this.datagramGroup.stateSendSuccess = true;
					this.localSend = true;
					sendReceiver("Temperature",
							temperature.getTemperatureValue() + "");
				} else if (deviceStatus instanceof ErrorState) {
					ErrorState errorState = (ErrorState) deviceStatus;
					this.datagramGroup.stateSendSuccess = true;
					this.localSend = true;
					sendReceiver("ErrorState", errorState.getState() + "");
				} else if (deviceStatus instanceof SeasoningGrams) {
					// Byte 1 of the pending command's sub-datagram is rebuilt with the measured
					// grams. Setting stateSendSuccess to false keeps the group alive for a boiler
					// query.
					byte[] seasoningDatagram = this.datagramGroup.commandDatagram
							.exportSubDatagramByte();
					SeasoningGrams seasoningGrams = (SeasoningGrams) deviceStatus;
					CommandDatagram seasoning = new CommandDatagram();
					seasoning.putSeasoning(seasoningDatagram[1],
							seasoningGrams.getGramsValue());
					sendReceiver("Grams",seasoningGrams.getGramsValue()+ "");
					this.datagramGroup.stateDatagram = StateDatagram.createBoiler();
					this.datagramGroup.stateSendSuccess = false;
					this.localSend = true;
					this.recordCommandDatagram(seasoning.exportSubDatagram());
				}
			}
		} else if (base instanceof ConfigResponse) {
			ConfigResponse configResponse = (ConfigResponse) base;
			if (configResponse.getState() == ConfigResponse.ConfigResponseState.SUCCESS) {
				this.sendReceiver("Remote", "");
			} else {
				// K has no shared index to reset: BaseDatagram.initIndex();
				this.sendReceiver("RemoteError","");
			}
		}
		// Drops the group once every non-null part has succeeded; for example, a group with only a
		// command is dropped after its command succeeds.
		if (datagramGroup != null
				&& (datagramGroup.commandDatagram == null || datagramGroup.commandSendSuccess)
				&& (datagramGroup.controlDatagram == null || datagramGroup.controlSendSuccess)
				&& (datagramGroup.stateDatagram == null || datagramGroup.stateSendSuccess)) {
			datagramGroup = null;
		}

		
	}
	
	
	/**
	 * Counts 100 ms timer ticks since the timer started; cancelDelayTime resets it to 0.
	 */
	private int delay = 0;// 计时器
	/**
	 * Its parity picks which query the timer sends next.
	 */
	private int stateIndex = 0;// 状态轮询器

	private void delayTime() {
		// A second call while a timer exists does nothing, so timers never stack.
		if (delayTimer == null) {
			// 计时器
			delayTimer = new Timer();
			delayTimer.schedule(new TimerTask() {

				public void run() {
					
					delay++;
					
					sendReceiver("delay", delay+"");
					
					// Every 10 ticks (about 1 s) a poll is queued, if datagramList is empty. An
					// odd stateIndex asks for temperature and an even one for boiler state, so the
					// first poll asks for temperature and the second for boiler state.
					if (delay % 10 == 0) {
						
						if(datagramList.size()<1){
							
							stateIndex++;
							if (stateIndex % 2 == 0) {
								send((BaseDatagram) StateDatagram
										.createBoiler());
							} else {
								send((BaseDatagram) StateDatagram
										.createTemperature());
							}
						}
						
					}
				}
			}, 100, 100);
		}
	}



	public void cancelDelayTime() {
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}

		// Reset even when no timer was running.
		delay = 0;
	}

	/**
	 * setPackage limits delivery to this app; the extra's key names the kind of data.
	 */
	public void sendReceiver(String key, String data) {
		Intent intent = new Intent();
		intent.setAction(SOCKET_RECEIVER);
		intent.setPackage(getPackageName());
		intent.putExtra(key, data);
		sendBroadcast(intent);
	}
	/**
	 * Holds one recorded datagram per line; stays null, and recording is skipped, if socket setup
	 * in onCreate threw.
	 */
	public StringBuffer exportString = null;// 报文记录器
	public void recordCommandDatagram(String commandDatagram) {
		if (exportString != null){
			
			exportString.append(commandDatagram);
			exportString.append("\n");
		}
	}

	/**
	 * 接收返回消息的线程
	 */
	class RecvThread extends Thread {

		/**
		 * The reader is rebuilt whenever clientSocket changes; readerSocket records which socket
		 * isr reads.
		 */
		private InputStreamReader isr = null;
		private Socket readerSocket = null;

		@Override
		public void run() {
			super.run();
			while (running) {
				// With no client, accept blocks this loop until one connects.
				if (clientSocket == null) {
					connect();
				} else {
					try {
						// Probes the connection; an IOException means it is broken, so the loop
						// broadcasts "COONECTCLOSE", closes the socket and waits for a new client.
						clientSocket.sendUrgentData(0xFF);// 发送一个字节

					} catch (IOException ex) {

						Intent intent = new Intent();
						intent.setAction(SOCKET_RECEIVER);
						intent.setPackage(getPackageName());
						intent.putExtra("COONECTCLOSE", "");
						sendBroadcast(intent);
						try {
							clientSocket.close();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						clientSocket = null;
						connect();
					}
				}

				// receive message
				try {

					if (clientSocket != null) {

						if (readerSocket != clientSocket) {
							isr = new InputStreamReader(
									clientSocket.getInputStream());
							readerSocket = clientSocket;
						}
						char[] oneChar = new char[1024];
						int count = -1;
						char[] recvB = null;
						// Blocks until data arrives and returns up to 1024 chars, so a longer
						// reply arrives as several broadcasts; end of stream gives an empty array
						// and nothing is broadcast.
						if (-1 == (count = isr.read(oneChar))) {
							// 读空字符串
							recvB = new char[0];
						} else {
							// 把oneChar的数据转载到recvB
							recvB = new char[count];
							System.arraycopy(oneChar, 0, recvB, 0, count);
						}
						if (recvB.length > 0) {

								System.out.println("Cokkservice---->RecvThread不是本地===" + recvB);
								String readData = new String(recvB);

								// Any received text counts as the reply and lets SendThread write
								// the next datagram.
								issend = true;
								// The reply answers the datagram sent last, so a further command may go.
								lastDatagram = null;
								sendReceiver("readData", readData.replace("\n", ""));

						}
					}

				} catch (IOException e) {

					e.printStackTrace();
				}

				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}

		private void connect() {
			try {
				// Only one client is held; the next accept happens only after this one is dropped.
				clientSocket = serverSocket.accept();
				if(clientSocket.getRemoteSocketAddress()!=null){
					
					Intent intent = new Intent();
					intent.setAction(SOCKET_RECEIVER);
					intent.setPackage(getPackageName());
					intent.putExtra("COONECT", clientSocket
							.getRemoteSocketAddress()+"\n");
					sendBroadcast(intent);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 发送消息的线程
	 */
	class SendThread extends Thread {

		@Override
		public void run() {
			super.run();

			while (running) {
				BaseDatagram datagram = null;
				try {
					// Local copy, so a null set by RecvThread during this pass does not affect the
					// write.
					Socket socket = clientSocket;
					if (socket != null) {
						if (issend && (datagram = baseDatagramList.poll()) != null) {
							// A command that follows an unanswered command goes to the tail of the
							// queue behind other datagrams.
							if (lastDatagram != null
									&& lastDatagram instanceof CommandDatagram
									&& datagram instanceof CommandDatagram) {
								baseDatagramList.offer(datagram);
							} else {
								lastDatagram = datagram;
								try {
									// Cleared before writing; if the write fails, sending stays
									// blocked until something is read.
									issend = false;
									
										String command = CookerDatagramCodec
												.encode(datagram.exportDatagram());
										// A new writer per datagram, using the platform default
										// charset over the socket stream.
										OutputStreamWriter temp = new OutputStreamWriter(
												socket.getOutputStream());
										temp.write(command);
										temp.flush();
										System.out.println("Cokkservice---->SendThread不是本地===" + command);
										sendReceiver("sendData", command.replace("\n", ""));

								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
						}
					}
					// 20 ms pause between queue checks.
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}


}
