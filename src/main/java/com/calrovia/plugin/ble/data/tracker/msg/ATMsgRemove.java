/*
 * Names the three ways a remove request selects messages; RemoveSetting writes the code as one
 * byte after its sub-command byte.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

/**
 * 删除消息的类型
 */
public enum ATMsgRemove {

    /**
     * 1：根据id删除消息
     */
    MessageId(1),

    /**
     * 2：根据时间范围删除消息
     */
    Time(2),

    /**
     * 3：删除所有消息
     */
    All(3);

    private int code;

    ATMsgRemove(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
