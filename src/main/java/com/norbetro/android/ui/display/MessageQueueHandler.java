/*
 * A Handler that can be paused. While paused, it copies the messages that the subclass accepts
 * through shouldQueue into a FIFO queue and drops the rest. Otherwise each message goes straight
 * to dispatch. flush unpauses the handler and re-sends the queued messages in order.
 */
package com.norbetro.android.ui.display;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

public abstract class MessageQueueHandler extends Handler {

    private boolean paused;

    final Vector<Message> queue = new Vector<>();

    public final void flush() {
        paused = false;
        while (queue.size() > 0) {
            Message message = queue.elementAt(0);
            queue.removeElementAt(0);
            sendMessage(message);
        }
    }

    public final void pause() {
        paused = true;
    }

    public void clear() {
        queue.clear();
    }

    @Override
    public final void handleMessage(Message message) {
        if (paused) {
            if (shouldQueue(message)) {
                // The handler keeps a copy because the Looper recycles the original once
                // handleMessage returns.
                Message copy = new Message();
                copy.copyFrom(message);
                queue.add(copy);
            }
        } else {
            dispatch(message);
        }
    }

    protected abstract boolean shouldQueue(Message message);

    protected abstract void dispatch(Message message);

}
