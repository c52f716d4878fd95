/*
 * Holds messages in insertion order and hands them out either oldest first or newest only.
 */
package cn.solrerio.tools.appFrame.dataStructure;

import android.util.Log;

import java.util.LinkedList;

public class MessageCache {

    private LinkedList messages;

    public MessageCache() {
        super();
        messages = new LinkedList();
    }

    public void clearCaches() {
        messages.clear();
    }

    public Object getLatestMsg() {
        return messages.isEmpty() ? null : messages.getLast();
    }

    public Object popFirstMsg() {
        Object msg = null;
        if (messages.isEmpty()) {
            msg = null;
        } else {
            msg = messages.getFirst();
            messages.removeFirst();
        }
        return msg;
    }

    /**
     * Returns the newest message and drops all older ones, so with A, B, C queued it returns C and
     * leaves the cache empty.
     */
    public Object popLatestMsg() {
        Object msg = null;
        if (!messages.isEmpty()) {
            msg = messages.getLast();
            messages.clear();
        } else {
            msg = null;
        }
        return msg;
    }

    public void putMsg(Object msg) {
        messages.add(msg);
        // The add runs before the log call, so a null message is stored before toString throws.
        Log.i("messagechche", msg.toString());
    }
}
