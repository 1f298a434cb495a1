// Stand-in for the HF SmartLink library's SmartLinkManipulator. It broadcasts nothing: about 1 s
// after Startconnection it reports one module through onConnect and then onConnectOk, on a
// background thread. The module's IP is the system property "smartlink.module.ip" (default
// "127.0.0.2"), so pairing can run against a cooker stand-in on this machine; its MAC is
// "ACCF23" plus the last three IPv4 bytes in hex, and its mid is "HF-A11".
package com.example.smartlinklib;

import android.content.Context;

import java.net.SocketException;
import java.net.UnknownHostException;

public class SmartLinkManipulator {

    public interface ConnectCallBack {
        void onConnect(ModuleInfo mi);

        void onConnectOk();

        void onConnectTimeOut();
    }

    private static SmartLinkManipulator instance;

    private String ssid;
    private String password;
    private Thread worker;

    private SmartLinkManipulator() {
    }

    public static synchronized SmartLinkManipulator getInstence() {
        if (instance == null) {
            instance = new SmartLinkManipulator();
        }
        return instance;
    }

    public void setConnection(String ssid, String password, Context context)
            throws SocketException, UnknownHostException {
        this.ssid = ssid;
        this.password = password;
    }

    public synchronized void Startconnection(final ConnectCallBack callback) {
        StopConnection();
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                String ip = System.getProperty("smartlink.module.ip", "127.0.0.2");
                callback.onConnect(new ModuleInfo(macFor(ip), ip, "HF-A11"));
                if (!Thread.currentThread().isInterrupted()) {
                    callback.onConnectOk();
                }
            }
        }, "smartlink");
        worker.setDaemon(true);
        worker.start();
    }

    public synchronized void StopConnection() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    private static String macFor(String ip) {
        String[] parts = ip.split("\\.");
        StringBuilder mac = new StringBuilder("ACCF23");
        for (int i = Math.max(0, parts.length - 3); i < parts.length; i++) {
            try {
                mac.append(String.format("%02X", Integer.parseInt(parts[i]) & 0xFF));
            } catch (NumberFormatException e) {
                mac.append("00");
            }
        }
        return mac.toString();
    }
}
