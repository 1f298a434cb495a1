// Stand-in for the Umeng feedback SDK's Conversation: an offline, in-memory reply list.
// sync() sends nothing (user replies stay "not_sent"); it posts onSendUserReply and then
// onReceiveDevReply(empty list) to the main looper, so the caller's refresh spinner stops.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

    private final List<Reply> replyList = new ArrayList<Reply>();

    public void addUserReply(String content) {
        Reply reply = new Reply();
        reply.content = content;
        reply.type = "user_reply";
        reply.status = "not_sent";
        reply.created_at = System.currentTimeMillis();
        replyList.add(reply);
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    public void sync(final SyncListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(replyList);
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
            }
        });
    }
}
