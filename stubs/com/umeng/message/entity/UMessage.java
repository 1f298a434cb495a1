// Stand-in for the Umeng push SDK's UMessage: only the public fields the app reads.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

    public Map<String, String> extra;
    public String title;
    public String text;

    public UMessage() {
    }
}
