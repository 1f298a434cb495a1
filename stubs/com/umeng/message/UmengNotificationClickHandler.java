// Stand-in for the Umeng push SDK's UmengNotificationClickHandler: an empty base class, used only
// as the argument type of PushAgent.setNotificationClickHandler.
package com.umeng.message;

public class UmengNotificationClickHandler {

    public UmengNotificationClickHandler() {
    }
}
