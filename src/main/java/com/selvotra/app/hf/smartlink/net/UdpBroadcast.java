package com.selvotra.app.hf.smartlink.net;

import com.selvotra.app.hf.smartlink.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts a command to the modules' UDP port. Each send collects the replies of the next
 * RECEIVE_WINDOW ms on a thread of its own and passes them, possibly none, to onReceived; a
 * socket closed meanwhile ends it without a call.
 */
public abstract class UdpBroadcast {
    private static final int RECEIVE_WINDOW = 2000;
    private DatagramSocket socket;

    public abstract void onReceived(List<DatagramPacket> packets);

    public synchronized boolean open() {
        close();
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    public void send(final String message) {
        final DatagramSocket sendSocket = socket;
        if (sendSocket == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DatagramPacket> packets = new ArrayList<DatagramPacket>();
                try {
                    byte[] data = message.getBytes();
                    sendSocket.send(new DatagramPacket(data, data.length,
                            InetAddress.getByName("255.255.255.255"), Utils.UDP_PORT));
                } catch (IOException e) {
                    // Not sent: the window below still passes, so a rescan is not immediate.
                }
                long end = System.currentTimeMillis() + RECEIVE_WINDOW;
                try {
                    for (long left = RECEIVE_WINDOW; left > 0; left = end - System.currentTimeMillis()) {
                        sendSocket.setSoTimeout((int) left);
                        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
                        try {
                            sendSocket.receive(packet);
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                        packets.add(packet);
                    }
                } catch (IOException e) {
                    return;
                }
                onReceived(packets);
            }
        }).start();
    }
}
