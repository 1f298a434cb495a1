package com.belmefen.cooker.procotol.response.state;

/**
 * User name string stored as given; null is not rejected.
 */
public class UserName implements DeviceStatus {
    private String user;

    public UserName(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }


}
