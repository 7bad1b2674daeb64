/*
 * Holds the connection delay in milliseconds, defaulting to 5000. The constructor ignores a
 * negative value and keeps the default, while setDelayTime stores any value unchecked.
 */
package com.calrovia.plugin.ble.data;

/**
 * 连接配置
 */
public class ConnectionConfig extends TimeoutConstants {

    private long delayTime = 5000;

    public ConnectionConfig(long delayTime) {
        if (delayTime >= 0) {
            this.delayTime = delayTime;
        }
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public String toString() {
        return "LSConnectionConfig{" +
                "delayTime=" + delayTime +
                '}';
    }
}
