/*
 * Serves one TCP client at a time from a bindable service, and SetupActivity binds to it to send
 * its datagrams. onBind opens a static ServerSocket on the port from the POST extra and starts a
 * RecvThread and a SendThread. Callers queue datagrams with send and SendThread encodes and writes
 * them, while RecvThread accepts clients and broadcasts what they send under SOCKET_RECEIVER. Only
 * one write is outstanding at a time: SendThread clears issend before each write, and RecvThread
 * sets it again on incoming data or a new connection. onUnbind stops both loops, closes the
 * sockets and empties the queue.
 */
package com.selvotra.app;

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

public class StatusService extends Service {
	
	public static final String SOCKET_RECEIVER = "com.belmefen.socket.State.RECEIVER";
	
	/**
	 * These are public and static, so other code in the process can read or change the server, the
	 * flags and the client socket, and all service instances share them.
	 */
	public static ServerSocket serverSocket = null;
	public static volatile boolean running = false;
	public static volatile boolean send = false;
	public static String ACTION = "com.belmefen.tcpserver.StateService";
	private static volatile boolean issend = true;
	
	public static volatile Socket clientSocket = null;
	private static RecvThread recvThread = null;
	private static SendThread sendThread = null;
	
	/**
	 * Holds the most recently written datagram; SendThread reads it for its CommandDatagram rule,
	 * and onUnbind does not reset it.
	 */
	public static BaseDatagram lastDatagram = null;

	private IBinder binder = new LocalBinder();  
	private BlockingQueue<BaseDatagram> datagramList = new LinkedBlockingQueue<BaseDatagram>();
    
	@Override
    public IBinder onBind(Intent intent) {
		int post = intent.getIntExtra("POST", 12178);
		
		try {
			if (serverSocket == null) {
				serverSocket = new ServerSocket();// 创建服务器端套接字
				// Address reuse lets the port be bound again soon after onUnbind has closed the
				// previous socket.
				serverSocket.setReuseAddress(true);
				serverSocket.bind(new InetSocketAddress(post));// 绑定到端口
			}
			
			if (recvThread == null) {
				recvThread = new RecvThread();
				recvThread.start();
			}
			if (sendThread == null) {
				sendThread = new SendThread();
				sendThread.start();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			// On a setup failure the server socket is closed and nulled, so the next onBind builds
			// a new one instead of reusing it.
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
	
	public class LocalBinder extends Binder {
		StatusService getService(){
           return StatusService.this;
       }
    }
	
    /**
     * Queues without blocking; datagrams go out later in FIFO order, apart from SendThread's
     * CommandDatagram rule.
     */
    public void send(BaseDatagram...datagram){
    	for (BaseDatagram d : datagram) {
    		datagramList.offer(d);
		}
    }
    
    @Override
   	public boolean onUnbind(Intent intent) {
    	
    	// The threads are stopped only by these flags; a RecvThread blocked in accept or read ends
    	// once the socket closes below make that call throw.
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
		// Pending datagrams are dropped, so a later binding does not send the ones queued under
		// this one.
		datagramList.clear();
		return super.onUnbind(intent);
   	} 
    
    // socket线程
    class RecvThread extends Thread {
    	private InputStreamReader isr = null;
    	private Socket isrSocket = null;
    	public RecvThread() {
			running = true;
		}
    	public void run() {
			
    		while (running) {
    			
    			// A null clientSocket means the thread waits for a client; otherwise urgent data
    			// probes the socket, and a failed probe broadcasts COONECTCLOSE and accepts a
    			// replacement in the same pass.
    			if (clientSocket == null) {
    				connect();
				} else {
					try {
						clientSocket.sendUrgentData(255);
					} catch (IOException e) {
						Intent intent = new Intent();  
						intent.setAction(SOCKET_RECEIVER);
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
    				if (clientSocket != null) {
    					// isrSocket records which socket the reader wraps, so a reconnect gets a
    					// fresh reader instead of reading from the closed stream.
    					if (isr == null || isrSocket != clientSocket) {
    						isr = new InputStreamReader(clientSocket.getInputStream());// 输入流
    						isrSocket = clientSocket;
    					}

    					char[] buffer = new char[1024];

    					// Waits for input and broadcasts at most 1024 chars at a time; a read of
    					// -1 gives an empty array and no broadcast, and an IOException is printed
    					// before the 20 ms sleep.
    					int lenRead = isr.read(buffer);

    					char[] lenReadData;
    					if (-1 == lenRead) {
    						lenReadData = new char[0];
    					} else {
    						lenReadData = new char[lenRead];
    						System.arraycopy(buffer, 0, lenReadData, 0, lenRead);
    					}

    					if (lenReadData.length > 0) {
    						// Incoming data is taken as the answer to the last write, which lets
    						// sending resume.
    						issend = true;
    						Intent intent = new Intent();  
    						intent.setAction(SOCKET_RECEIVER);  
    						intent.putExtra("readData",new String(lenReadData));  
    						sendBroadcast(intent); 
    					}
    				}
				} catch (IOException e) {
					e.printStackTrace();
				} 
    			
    			try {
					sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
		}
		public void connect() {
			try {
				System.out.println("StatusService>>>>connect==");
				// Blocks until a client connects; the remote address text plus a newline is then
				// broadcast as COONECT.
				clientSocket = serverSocket.accept();
				// A new cooker has nothing to answer yet, so sending starts again, also after a failed write.
				issend = true;
				System.out.println("++++++++++++++++++++++++++++++");
				if (clientSocket.getRemoteSocketAddress() != null) {
					Intent intent = new Intent();  
					intent.setAction(SOCKET_RECEIVER);
					intent.putExtra("COONECT", String.valueOf(clientSocket.getRemoteSocketAddress() +"\n"));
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
    	public void run() {
    		
    		// Spins without sleeping; a write happens only when a socket is connected, issend is
    		// set and the queue is not empty.
    		while (send) {
    			// The socket is read once into a local, so RecvThread setting the field to null
    			// between the check and the write cannot cause a null dereference.
    			Socket socket = clientSocket;
    			if (socket != null && issend) {
    				if (datagramList.size() > 0) {
    					BaseDatagram data = datagramList.poll();
    					// Two CommandDatagrams never go out back to back: the second returns to
    					// the tail until some other type has been written. For example, if the
    					// last write was a command and the queue is [CommandA, Config], Config is
    					// written first.
    					if (lastDatagram != null && lastDatagram instanceof CommandDatagram && data instanceof CommandDatagram) {
    						datagramList.offer(data);
						} else {
							lastDatagram = data;
							try {
	        					
	        					// Cleared first so that no second datagram goes out before a
	        					// reply, even if this write fails.
	        					issend = false;
	        					String outputMessage = CookerDatagramCodec.encode(data.exportDatagram());
								OutputStreamWriter reply = new OutputStreamWriter(socket.getOutputStream());// 输出流
	        					
	        					reply.write(outputMessage);
	        					reply.flush();
	 
	        					Intent intent = new Intent();  
	        					intent.setAction(SOCKET_RECEIVER);  
	        					intent.putExtra("sendData",new String(outputMessage));  
	        					// Setting the package keeps the sendData broadcast inside this
	        					// app.
	        					intent.setPackage(getPackageName());
	        		            sendBroadcast(intent); 
	 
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
