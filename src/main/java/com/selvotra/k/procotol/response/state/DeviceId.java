/*
 * Holds a device identifier string, set in the constructor and read through getDeveicID.
 */
package com.selvotra.k.procotol.response.state;

public class DeviceId extends DeviceStatus {

    private String deveicID;

    public DeviceId(String deveicID){
        this.deveicID = deveicID;
    }

    public String getDeveicID() {
        return deveicID;
    }
}
