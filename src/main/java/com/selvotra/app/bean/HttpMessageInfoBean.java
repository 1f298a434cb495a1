package com.selvotra.app.bean;

import java.io.Serializable;

/**
 * One item of the retObj of a retCode -1 reply.
 */
public class HttpMessageInfoBean implements Serializable {
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
