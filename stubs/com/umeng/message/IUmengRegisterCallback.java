// Stand-in for the Umeng push SDK's IUmengRegisterCallback (the offline stand-in never calls it).
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
