/*
 * Stand-in for Umeng feedback's FeedbackAgent (com.umeng.fb): hands out the conversation that the
 * user's feedback is added to. See Conversation: nothing reaches a server.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private final Conversation defaultConversation = new Conversation();

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }
}
