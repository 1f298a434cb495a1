// Stand-in for the HF A11 library's ATCommand (AT commands to the Wi-Fi module over UDP). It is
// silent: nothing is sent and the listener is never called. In particular enterCMDMode() must
// not answer onEnterCMDMode(false) synchronously, because the app's listeners retry on false
// with no limit, which would recurse forever.
package com.hf.a11.model;

import com.hf.a11.net.UdpUnicast;

public class ATCommand {

    private final UdpUnicast udpUnicast;
    private ATCommandListener listener;

    public ATCommand(UdpUnicast udpUnicast) {
        this.udpUnicast = udpUnicast;
    }

    public void setListener(ATCommandListener listener) {
        this.listener = listener;
    }

    public void enterCMDMode() {
    }

    public void send(String atCmd) {
    }
}
