/*
 * Holds a rich notification with a title, subtitle, content, image, client name and QR code pairs,
 * plus an id and a time in seconds. ExpandMessage turns each non-null field into a typed element
 * and frames all of them into one packet. Fields left null are not sent.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import android.graphics.Bitmap;

import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.data.LSAppCategory;

import java.util.List;

public class CustomMessage extends DeviceMessage {

    /**
     * Copied into the packet header as the message id; it stays 0 unless set.
     */
    private int msgId;
    /**
     * Defaults to the current epoch time in whole seconds, taken at construction. ExpandMessage
     * narrows it to int for the 4-byte time field.
     */
    private long utc = System.currentTimeMillis() / 1000;

    private String title;
    private String subTitle;
    private String content;
    private Bitmap image;
    private String clientName;
    /**
     * Each item becomes a title element followed by a data element, in list order; a null part of
     * an item is skipped.
     */
    private List<QrCodeItem> qrCodes;

    public CustomMessage() {
        super(LSAppCategory.Unknown);
    }

    public CustomMessage(LSAppCategory category) {
        super(category);
    }

    public String getClientName() {
        return clientName;
    }

    public String getContent() {
        return content;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getMsgId() {
        return msgId;
    }

    public List<QrCodeItem> getQrCodes() {
        return qrCodes;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public long getUtc() {
        return utc;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ATCustomMessage{" +
                ", msgId=" + msgId +
                ", utc=" + utc +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", content='" + content + '\'' +
                ", image=" + image +
                ", clientName='" + clientName + '\'' +
                ", qrCodes='" + qrCodes + '\'' +
                '}';
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setQrCodes(List<QrCodeItem> qrCodes) {
        this.qrCodes = qrCodes;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setUtc(long utc) {
        this.utc = utc;
    }
}
