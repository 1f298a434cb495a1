// Stand-in for the Umeng feedback SDK's Reply: only the public fields the app reads.
// type is "dev_reply", "user_reply" or "new_feedback"; status is "sent" or "not_sent";
// created_at is in milliseconds.
package com.umeng.fb.model;

public class Reply {

    public String content;
    public String type;
    public String status;
    public long created_at;
}
