/*
 * Holds one on/off flag that says whether log output goes to LogCat; it inherits from
 * TimeoutConstants and only stores the flag.
 */
package com.calrovia.plugin.ble.data;

/**
 * 调试的时候，提供日志的开启与关闭参数
 *
 */
public class LoggerConfig extends TimeoutConstants {

    private boolean enable; // 是否将日志输出到LogCat

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "LSLoggerConfig{" +
                "enable=" + enable +
                '}';
    }
}
