package com.selvotra.app.hf.smartlink.model;

import com.selvotra.app.hf.smartlink.net.UdpUnicast;
import com.selvotra.app.hf.smartlink.utils.Utils;

/**
 * AT commands to the Wi-Fi module over an open UdpUnicast. Command mode is entered by sending the
 * scan command; once the module answers "ip,mac,mid", "+ok" switches it to command mode. Later
 * replies ("+ok...", "+ERR=...") go to ATCommandListener.onResponse.
 */
public class ATCommand {
    /** How long enterCMDMode waits for the module to answer the scan command. */
    private static final int ENTER_CMD_TIMEOUT = 2000;
    private final UdpUnicast udpUnicast;
    private final Object lock = new Object();
    private ATCommandListener listener;
    private boolean entering;
    private String scanReply;

    public ATCommand(UdpUnicast udpUnicast) {
        this.udpUnicast = udpUnicast;
        udpUnicast.setListener(new UdpUnicast.Listener() {
            @Override
            public void onReceive(byte[] buffer, int length) {
                received(new String(buffer, 0, length));
            }
        });
    }

    public void setListener(ATCommandListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks up to ENTER_CMD_TIMEOUT, so it runs off the main thread; the outcome goes to
     * onEnterCMDMode.
     */
    public void enterCMDMode() {
        boolean success;
        synchronized (lock) {
            entering = true;
            scanReply = null;
            if (udpUnicast.send(Utils.CMD_SCAN_MODULES)) {
                try {
                    lock.wait(ENTER_CMD_TIMEOUT);
                } catch (InterruptedException e) {
                }
            }
            entering = false;
            success = scanReply != null && udpUnicast.send("+ok");
        }
        if (listener != null) {
            listener.onEnterCMDMode(success);
        }
    }

    public void send(String cmd) {
        udpUnicast.send(cmd);
    }

    private void received(String response) {
        // While command mode is being entered the reply belongs to enterCMDMode, not to the
        // listener.
        synchronized (lock) {
            if (entering) {
                scanReply = response;
                lock.notifyAll();
                return;
            }
        }
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
