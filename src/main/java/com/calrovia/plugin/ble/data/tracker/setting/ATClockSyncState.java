/*
 * Maps each alarm-clock sync action (update, add, remove one, remove all) to the integer code 0 to
 * 3 that getValue returns.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 更新闹钟同步状态
 **/
public enum ATClockSyncState {
    /**
     * 更新
     */
    Update(0),

    /**
     * 添加
     */
    Add(1),

    /**
     * 移除
     */
    Remove(2),

    /**
     * 移除所有闹钟
     */
    RemoveAll(3);

    private int value;

    ATClockSyncState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
