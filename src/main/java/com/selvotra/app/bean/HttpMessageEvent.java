/*
 * Serializable event payload with a send flag plus title and content text, read by subscribers
 * through plain getters.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * Posted on EventBus when the server answers retCode -1 (maintenance).
 */
public class HttpMessageEvent implements Serializable {
    /**
     * send is a primitive boolean, so it stays false until setSend(true) is called.
     */
    private boolean send;
    private String title;
    private String contant;

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContant() {
        return contant;
    }

    public void setContant(String contant) {
        this.contant = contant;
    }
}
