package com.calrovia.plugin.ble.link.log;

/**
 * 日志处理基类: builds log entries and hands them to the logger.
 */
public abstract class BaseFileHandler {

    public LogEntry createLog(String macAddress, String message, LogCategory category, Object extra, boolean save) {
        return new LogEntry(macAddress, message, category, extra, save);
    }

    /**
     * A log line without a device address; level 1 is a warning, other levels a plain message.
     */
    public LogEntry getPrintLogInfo(String message, int level) {
        return new LogEntry(null, message, level == 1 ? LogCategory.Warning_Message : LogCategory.Operating_Msg, null, true);
    }

    public void printLog(LogEntry entry) {
        if (entry == null) {
            return;
        }
        Logger2.getInstance().addRecord(entry.getMacAddress(), entry.getCategory(), entry.isSave(), entry.getMessage(), entry.getExtra());
    }
}
