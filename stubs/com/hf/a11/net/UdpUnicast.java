// Stand-in for the HF A11 library's UdpUnicast (UDP link to the module's AT port, 48899). It
// opens no socket: the stand-in ATCommand sends nothing over it.
package com.hf.a11.net;

public class UdpUnicast {

    private final String ip;
    private final int port;
    private boolean open;

    public UdpUnicast(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public boolean open() {
        open = true;
        return true;
    }

    public void close() {
        open = false;
    }
}
