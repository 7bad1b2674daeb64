package com.calrovia.plugin.ble.device.ancs;

/**
 * 一条待推送的手机通知
 */
public class AncsNotification {
    private int uid;
    private String packageName;
    private String title;
    private String content;
    private int category;
    private int msgId;
    private long postTime;

    public AncsNotification(int uid, String packageName, String title, String content, int category) {
        this.uid = uid;
        this.msgId = uid;
        this.packageName = packageName;
        this.title = title;
        this.content = content;
        this.category = category;
        this.postTime = System.currentTimeMillis();
    }

    /**
     * Key of a pushed message: "1" for image or "0" for text, then the message id and the command,
     * both in hex.
     */
    public static String buildKey(boolean image, int msgId, int cmd) {
        return (image ? "1" : "0") + Integer.toHexString(msgId) + "-" + Integer.toHexString(cmd);
    }

    public int getUid() {
        return uid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getCategory() {
        return category;
    }

    public int getMsgId() {
        return msgId;
    }

    public long getPostTime() {
        return postTime;
    }

    @Override
    public String toString() {
        return "AncsNotification{uid=" + uid + ", packageName='" + packageName + "', title='" + title
                + "', category=" + category + '}';
    }
}
