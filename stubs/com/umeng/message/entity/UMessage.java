// Stand-in for the Umeng push SDK's UMessage: the public fields of a pushed message that the app
// and the stand-in's handlers read. display_type is "custom" or "notification"; after_open is
// "go_app" or "go_custom" for a notification's tap.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String after_open;
    public String custom;
    public Map<String, String> extra;
    public String title;
    public String text;

    public UMessage() {
    }
}
