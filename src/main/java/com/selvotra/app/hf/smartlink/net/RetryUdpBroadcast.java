package com.selvotra.app.hf.smartlink.net;

import android.os.Handler;
import android.os.Message;

import java.net.DatagramPacket;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RetryUdpBroadcast {
    // A send with no report by then (it went out on no socket, or the socket closed) lets the next
    // one go; longer than UdpBroadcast's 2 s receive window, after which it reports what it got.
    private static final int REPLY_TIMEOUT = 3000;
    // Lock used to wait for a reply after each broadcast
    private Object object = new Object();
    private boolean replied;
    private Timer timer;
    private UdpBroadcast udpBroadcast = new UdpBroadcast() {
        @Override
        public void onReceived(List<DatagramPacket> datagramPackets) {
            synchronized (object) {
                // Wakes the handler blocked after its last send, so the next queued message can go
                // out.
                replied = true;
                object.notify();
            }
            RetryUdpBroadcast.this.onReceived(datagramPackets);
        }
    };

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages are handled one at a time, and each send then blocks until a reply notifies
            // the lock or REPLY_TIMEOUT passes, so broadcasts go out strictly in order.
            synchronized (object) {
                replied = false;
            }
            udpBroadcast.send(msg.obj.toString());

            synchronized (object) {
                try {
                    long end = System.currentTimeMillis() + REPLY_TIMEOUT;
                    for (long left = REPLY_TIMEOUT; !replied && left > 0; left = end - System.currentTimeMillis()) {
                        object.wait(left);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private TimerTask task = new TimerTask() {

        @Override
        public void run() {

        }
    };
    
    /**
     * Queues msg for the handler rather than sending on the caller's thread.
     */
    public void send(String msg) {
        Message message = handler.obtainMessage();
        message.obj = msg;
        handler.sendMessage(message);
    }

    public void onReceived(List<DatagramPacket> datagramPackets) {

    }
}
