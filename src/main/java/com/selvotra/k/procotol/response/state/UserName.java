package com.selvotra.k.procotol.response.state;

/**
 * Holds a user name string as a DeviceStatus, with no validation applied.
 */
public class UserName extends DeviceStatus {
    private String user;

    public UserName(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }


}
