/*
 * Sends text datagrams to one module address and hands each datagram arriving on that socket to a
 * Listener. The target comes from setIp/setPort or setParameters; open creates the socket and its
 * receive thread, send uses the address set at that moment, and close ends both. onReceive runs on
 * the receive thread, not the caller's.
 */
package com.selvotra.app.hf.smartlink.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDP link to one module (ip and port). open() starts a thread that hands every datagram received
 * to onReceive and so to the Listener, until close().
 */
public class UdpUnicast implements INetworkTransmission {

    public interface Listener {
        void onReceive(byte[] buffer, int length);
    }

    private String ip;
    private int port;
    private DatagramSocket socket;
    private Listener listener;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setParameters(String serverIp, int serverPort) {
        ip = serverIp;
        port = serverPort;
    }

    /**
     * Any earlier socket is closed first.
     */
    @Override
    public synchronized boolean open() {
        // Closing the old socket makes its blocked receive throw, which ends the thread that was
        // reading it.
        close();
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            return false;
        }
        // The thread keeps this socket even when a later open or close replaces the field.
        final DatagramSocket receiveSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer serves every packet, so a listener must copy the bytes before it
                // returns. A datagram over 1024 bytes is cut to 1024.
                byte[] buffer = new byte[1024];
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        receiveSocket.receive(packet);
                    } catch (IOException e) {
                        return;
                    }
                    onReceive(packet.getData(), packet.getLength());
                }
            }
        }).start();
        return true;
    }

    /**
     * False when the link is not open or the datagram cannot be sent.
     */
    @Override
    public boolean send(String message) {
        // The field is read once, so a close on another thread cannot null it between the check
        // and the send. Sending on a socket that was just closed throws, and the method returns
        // false.
        DatagramSocket sendSocket = socket;
        if (sendSocket == null || ip == null) {
            return false;
        }
        try {
            byte[] data = message.getBytes();
            sendSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public synchronized void close() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public void onReceive(byte[] buffer, int length) {
        if (listener != null) {
            listener.onReceive(buffer, length);
        }
    }
}
