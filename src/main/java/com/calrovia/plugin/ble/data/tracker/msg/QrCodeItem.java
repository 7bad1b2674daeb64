/*
 * Pairs a QR code's title with its content. ExpandMessage turns each non-null part into its own
 * QrCodeTitle or QrCodeData element.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

public class QrCodeItem {
    private String title;
    private String content;

    /**
     * Either argument may be null; that part is then left out when encoded.
     */
    public QrCodeItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ATQrCodeItem{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
