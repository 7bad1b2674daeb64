package com.calrovia.plugin.ble.device.ancs;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
    private Bitmap image;
    private int callState;

    /** Text message summary sent first; the tracker asks for its attributes with 0xA1. */
    static final int CMD_TEXT = 0x01;
    /** Attribute answer, and the key the 0xA1 request is matched by (0xA1 & 0x7f). */
    static final int CMD_ATTRIBUTE = 0x21;
    /** Image summary; the tracker answers with 0x82 and the image follows. */
    static final int CMD_IMAGE = 0x02;
    static final int ATTR_TITLE = 1;
    static final int ATTR_CONTENT = 2;
    static final int ATTR_APP = 3;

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

    public Bitmap getImage() {
        return image;
    }

    public int getCallState() {
        return callState;
    }

    /** The key the tracker's answer to this message is found by. */
    public String getMsgKey() {
        return image != null ? buildKey(true, msgId, CMD_IMAGE) : buildKey(false, msgId, CMD_ATTRIBUTE);
    }

    /** [0x01, msgId (4), category, post time in seconds (4)]. */
    public byte[] getTextData() {
        return ByteBuffer.allocate(10).put((byte) CMD_TEXT).putInt(msgId).put((byte) category)
                .putInt((int) (postTime / 1000L)).array();
    }

    /**
     * One packet per attribute the tracker asked for: [0x21, msgId (4), attribute id, length (2),
     * UTF-8 text]. Unknown ids are skipped.
     */
    public List<byte[]> getTextPackets(NotificationPacket request) {
        List<byte[]> packets = new ArrayList<>();
        for (byte attr : request.getAttributes()) {
            if (attr != ATTR_TITLE && attr != ATTR_CONTENT && attr != ATTR_APP) {
                continue;
            }
            String text = attr == ATTR_TITLE ? title : attr == ATTR_CONTENT ? content : packageName;
            byte[] value = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            packets.add(ByteBuffer.allocate(8 + value.length).put((byte) CMD_ATTRIBUTE).putInt(msgId).put(attr)
                    .putShort((short) value.length).put(value).array());
        }
        return packets;
    }

    /** [0x02, msgId (4), category, width (2), height (2), data size (4)]; null without an image. */
    public byte[] getImageSummary() {
        if (image == null) {
            return null;
        }
        return ByteBuffer.allocate(14).put((byte) CMD_IMAGE).putInt(msgId).put((byte) category)
                .putShort((short) image.getWidth()).putShort((short) image.getHeight())
                .putInt(image.getWidth() * image.getHeight() * 2).array();
    }

    /** The image as RGB565 pixels, row by row, once the tracker asked for this message. */
    public byte[] getImageData(NotificationPacket request) {
        if (image == null || request.getMsgId() != msgId) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getPixel(x, y);
                int rgb565 = ((c >> 8) & 0xF800) | ((c >> 5) & 0x07E0) | ((c >> 3) & 0x001F);
                out.write(rgb565 >> 8);
                out.write(rgb565);
            }
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return "AncsNotification{uid=" + uid + ", packageName='" + packageName + "', title='" + title
                + "', category=" + category + '}';
    }
}
