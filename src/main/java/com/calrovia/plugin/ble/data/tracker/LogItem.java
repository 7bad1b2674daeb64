/*
 * Holds one log entry as plain fields. Only setUtc derives anything: it turns the seconds value
 * into a readable date string stored alongside it.
 */
package com.calrovia.plugin.ble.data.tracker;

import java.text.SimpleDateFormat;

public class LogItem {
    private long utc;
    /**
     * Written only by setUtc and read only by toString, so it stays null until setUtc is called.
     */
    private String date;
    private int errorCode;
    private int len;
    private int invertLen;
    private String errorContent;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorContent() {
        return errorContent;
    }

    public int getInvertLen() {
        return invertLen;
    }

    public int getLen() {
        return len;
    }

    public long getUtc() {
        return utc;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorContent(String errorContent) {
        this.errorContent = errorContent;
    }

    public void setInvertLen(int invertLen) {
        this.invertLen = invertLen;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public void setUtc(long utc) {
        this.utc = utc;
        // utc is in seconds and format expects milliseconds, so it is multiplied by 1000 as a
        // long. For example, 60 becomes 60000 ms, one minute past the epoch, rendered in the JVM's
        // default time zone.
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(utc * 1000);
    }

    @Override
    public String toString() {
        return "ATLogItem [utc=" + utc + ", date=" + date + ", errorCode=" + errorCode + ", len=" + len + ", invertLen=" + invertLen + ", errorContent=" + errorContent + "]";
    }
}
