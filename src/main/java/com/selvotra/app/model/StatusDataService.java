/*
 * Runs a TCP server inside a bound Android service, serving one client at a time and passing
 * traffic to the app as broadcasts limited to its own package. onBind opens the listening socket
 * and starts a receive thread and a send thread once, and onUnbind stops both loops and closes the
 * sockets. The threads share static state. The receive thread accepts and replaces clientSocket,
 * and every chunk it reads sets issend. The send thread clears issend after each datagram it
 * writes, so one queued datagram goes out per reply received. Callers queue datagrams through
 * send.
 */
package com.selvotra.app.model;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selvotra.k.procotol.request.BaseDatagram;
import com.selvotra.k.procotol.request.CommandDatagram;
import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class StatusDataService extends Service {
	/**
	 * Action of every broadcast sent here; the extra key tells the event: "COONECT",
	 * "COONECTCLOSE", "readData" or "sendData".
	 */
	public static final String SOCKET_RECEIVER = "com.belmefen.socket.State.RECEIVER";
	public static ServerSocket serverSocket = null;
	public static volatile boolean running = false;
	public static volatile boolean send = false;
	/**
	 * Starts true so the first queued datagram can go out before anything is received.
	 */
	private static volatile boolean issend = true;
	public static volatile Socket clientSocket = null; // 连接方通道
	private static RecvThread recvThread = null;
	private static SendThread sendThread = null;
	/**
	 * Last datagram written; a CommandDatagram polled while this is also a CommandDatagram goes
	 * back on the queue instead of being sent.
	 */
	public static BaseDatagram lastDatagram = null;
	private IBinder binder = new LocalBinder();
	private static StatusDataService statusDataService;
	private BlockingQueue<BaseDatagram> datagramList = new LinkedBlockingQueue<BaseDatagram>();
	private int post = 12178;// 通讯端口号

	public IBinder onBind(Intent arg0) {
		statusDataService = this;
		try {
			if (null == serverSocket) {
				serverSocket = new ServerSocket();
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(post));
			}
			if (null == recvThread) {
				recvThread = new RecvThread();// 开启接收的线程
				recvThread.start();
			}
			if (null == sendThread) {
				sendThread = new SendThread();// 开启数据发送线程
				sendThread.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// If opening the port fails, the half-open socket is closed and cleared so a later
			// bind retries; the threads are not started, yet the binder is still returned.
			if (serverSocket != null) {
				try {
					serverSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				serverSocket = null;
			}
		}
		return binder;
	}

	public static StatusDataService getIntance() {
		return statusDataService;
	}

	public class LocalBinder extends Binder {
		public StatusDataService getService() {
			return StatusDataService.this;
		}
	}

	class RecvThread extends Thread {
		private InputStreamReader isr = null;
		private Socket isrSocket = null;
		public RecvThread() {
			running = true;
		}

		public void run() {
			while (running) {
				if (null == clientSocket) {
					connect();
				} else {
					try {
						// One urgent byte probes whether the peer is still there; on failure the
						// drop is broadcast, the socket is discarded and a new client is awaited.
						clientSocket.sendUrgentData(0xFF);
					} catch (IOException e) {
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
				try {
					if (null != clientSocket) {
						// The reader is rebuilt whenever clientSocket has been replaced, tracked
						// through isrSocket, so it always reads the current socket.
						if (isr == null || isrSocket != clientSocket) {
							isr = new InputStreamReader(clientSocket.getInputStream());// 获得读取的内容
							isrSocket = clientSocket;
						}
						char[] charArray = new char[1024];
						// Blocks until data arrives and reads at most 1024 chars per pass, so
						// longer text comes as several broadcasts; -1 at end of stream becomes an
						// empty array and broadcasts nothing.
						int readLen = isr.read(charArray);
						char[] readData;
						if (-1 == readLen) {
							readData = new char[0];
						} else {
							readData = new char[readLen];
							System.arraycopy(charArray, 0, readData, 0, readLen);
						}
						if (readData.length > 0) {
							issend = true;
							Intent intent = new Intent();
							intent.setAction(SOCKET_RECEIVER);
							intent.setPackage(getPackageName());
							intent.putExtra("readData", new String(readData));
							sendBroadcast(intent);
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

		public void connect() {
			try {
				System.out.println("StatusService>>>>connect==");
				clientSocket = serverSocket.accept();
				System.out.println("++++++++=================++++++++");
				if (null != clientSocket.getRemoteSocketAddress()) {
					Intent intent = new Intent();
					intent.setAction(SOCKET_RECEIVER);
					intent.setPackage(getPackageName());
					intent.putExtra("COONECT", clientSocket.getRemoteSocketAddress() + "\n");
					sendBroadcast(intent);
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

		@Override
		public void run() {
			while (send) {
				// Copying the volatile field into a local keeps one socket for the whole check and
				// write even if the receive thread swaps it.
				Socket socket = clientSocket;
				if (null != socket && issend && datagramList.size() > 0) {
					BaseDatagram datagram = datagramList.poll();
					if (null != lastDatagram && lastDatagram instanceof CommandDatagram
							&& datagram instanceof CommandDatagram) {
						datagramList.offer(datagram);
						continue;
					}
					lastDatagram = datagram;
					try {
						// Cleared before writing so nothing else goes out until the receive thread
						// reads a reply.
						issend = false;
						String s = CookerDatagramCodec.encode(datagram.exportDatagram());
						OutputStreamWriter temp = new OutputStreamWriter(socket.getOutputStream());
						temp.write(s);
						temp.flush();
						Intent intent = new Intent();
						intent.setAction(SOCKET_RECEIVER);
						intent.setPackage(getPackageName());
						intent.putExtra("sendData", new String(s));
						sendBroadcast(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Appends the datagrams in argument order to the unbounded queue.
	 */
	public void send(BaseDatagram... datagram) {
		for (BaseDatagram baseDatagram : datagram) {
			datagramList.offer(baseDatagram);
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Clearing the flags ends each loop after its current pass; closing the sockets below
		// makes a blocked accept or read throw.
		if (null != recvThread) {
			running = false;
		}
		recvThread = null;
		if (null != sendThread) {
			send = false;
		}
		sendThread = null;
		if (null != clientSocket) {
			try {
				clientSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			clientSocket = null;
		}
		if (null != serverSocket) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			serverSocket = null;
		}
		datagramList.clear();
		return super.onUnbind(intent);
	}
}
