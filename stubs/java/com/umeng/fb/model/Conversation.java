/*
 * Stand-in for Umeng feedback's Conversation (com.umeng.fb.model). User replies are kept in memory
 * and logged; there is no feedback server, so sync sends nothing, receives no developer reply and
 * reports nothing to its listener.
 */
package com.umeng.fb.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private static final String TAG = "UmengFeedback";

    public interface SyncListener {
        void onReceiveDevReply(List<DevReply> replies);

        void onSendUserReply(List<Reply> replies);
    }

    private final List<String> userReplies = new ArrayList<String>();

    public void addUserReply(String content) {
        userReplies.add(content);
        Log.d(TAG, "user reply: " + content);
    }

    public void sync(SyncListener listener) {
        Log.d(TAG, "sync: no feedback server, " + userReplies.size() + " user replies kept unsent");
    }
}
