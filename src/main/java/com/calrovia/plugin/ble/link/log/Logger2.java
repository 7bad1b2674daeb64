package com.calrovia.plugin.ble.link.log;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志记录器: keeps the latest records in memory and names the folder log files go to.
 */
public class Logger2 {
    private static final int MAX_RECORDS = 500;
    private static Logger2 instance;

    private final List<LogEntry> records = new ArrayList<>();
    private String basePath = "";
    private String subPath = "log";

    public static synchronized Logger2 getInstance() {
        if (instance == null) {
            instance = new Logger2();
        }
        return instance;
    }

    public synchronized void addRecord(String macAddress, LogCategory category, boolean save, String message, Object extra) {
        LogEntry entry = new LogEntry(macAddress, message, category, extra, save);
        BleLog.print(null, entry.toString(), 3);
        if (!save) {
            return;
        }
        records.add(entry);
        if (records.size() > MAX_RECORDS) {
            records.remove(0);
        }
    }

    public synchronized List<LogEntry> getRecords() {
        return new ArrayList<>(records);
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public String getSubPath() {
        return subPath;
    }
}
