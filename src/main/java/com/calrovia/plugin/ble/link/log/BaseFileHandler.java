package com.calrovia.plugin.ble.link.log;

/**
 * 日志处理基类: builds log entries and hands them to the logger.
 */
public abstract class BaseFileHandler {

    public LogEntry createLog(String macAddress, String message, LogCategory category, Object extra, boolean save) {
        return new LogEntry(macAddress, message, category, extra, save);
    }

    public void printLog(LogEntry entry) {
        if (entry == null) {
            return;
        }
        Logger2.getInstance().addRecord(entry.getMacAddress(), entry.getCategory(), entry.isSave(), entry.getMessage(), entry.getExtra());
    }
}
