/*
 * Callbacks for a transparent link: opened (TCP or not) and each received byte chunk.
 */
package com.selvotra.app.hf.smartlink.model;

public interface TransparentTransmissionListener {
    void onOpen(boolean isTCP);
    void onReceive(byte[] buffer,int length);
}
