package com.calrovia.plugin.ble.data.tracker.msg;

/**
 * State of one pushed message on the tracker: message id and state.
 */
public class MessageStateItem {
    private int msgId;
    private int state;

    public MessageStateItem(int msgId, int state) {
        this.msgId = msgId;
        this.state = state;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "MessageStateItem{msgId=" + msgId + ", state=" + state + '}';
    }
}
