/*
 * Contract for a network link: set server address and port, open, send text, receive bytes, close.
 */
package com.selvotra.app.hf.smartlink.net;

public interface INetworkTransmission {
    void onReceive(byte[] buffer,int length);

    void setParameters(String serverIp,int serverPort);
    
    boolean open();

    boolean send(String message);

    void close();
}
