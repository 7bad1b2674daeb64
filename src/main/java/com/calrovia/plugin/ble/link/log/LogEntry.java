package com.calrovia.plugin.ble.link.log;

/**
 * 一条日志记录
 */
public class LogEntry {
    private final String macAddress;
    private final String message;
    private final LogCategory category;
    private final Object extra;
    private final boolean save;
    private final long time;

    public LogEntry(String macAddress, String message, LogCategory category, Object extra, boolean save) {
        this.macAddress = macAddress;
        this.message = message;
        this.category = category;
        this.extra = extra;
        this.save = save;
        this.time = System.currentTimeMillis();
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getMessage() {
        return message;
    }

    public LogCategory getCategory() {
        return category;
    }

    public Object getExtra() {
        return extra;
    }

    public boolean isSave() {
        return save;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "[" + category + "][" + macAddress + "] " + message;
    }
}
