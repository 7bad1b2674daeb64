/*
 * Turns a device message into the framed byte packet sent to the tracker. The constructor picks
 * the body encoder by message type: a CustomMessage is split into typed elements that are
 * concatenated, and a UserMessage encodes itself. buildPacket then wraps the body with a
 * checksummed header that is repeated after it. The results are stored in data and msgId.
 */
package com.calrovia.plugin.ble.data.tracker.msg;

import com.calrovia.plugin.ble.data.DeviceMessage;
import com.calrovia.plugin.ble.utils.BitmapUtils;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExpandMessage {

    private int msgId;

    private List<SubMessage> elements;

    private byte[] data;

    public ExpandMessage(DeviceMessage message) {
        // A null message, or any other DeviceMessage subtype, leaves data null and msgId 0.
        if (message == null) {
            return;
        }
        if (message instanceof CustomMessage) {
            CustomMessage m = (CustomMessage) message;
            msgId = m.getMsgId();
            this.elements = buildElements(m);
            byte[] content2Bytes = serializeElements(elements);
            // Type 1 marks a custom message; the utc seconds are narrowed to int.
            data = buildPacket(1, (int) m.getUtc(), m.getMsgId(), content2Bytes);
        } else if (message instanceof UserMessage) {
            UserMessage m = (UserMessage) message;
            msgId = m.getMsgId();
            byte[] content2Bytes = m.toBytes();
            // Type 0 marks a user message; elements stays null on this path.
            data = buildPacket(0, (int) m.getUtc(), m.getMsgId(), content2Bytes);
        }

    }

    public byte[] serializeElements(List<SubMessage> elements) {
        // A null return makes buildPacket return null too, so a message with no fields has no
        // data.
        if (elements == null || elements.size() == 0) {
            return null;
        }

        int count = 0;
        List<byte[]> byteItems = new ArrayList<>();

        for (SubMessage elem : elements) {
            byte[] bytes = elem.toBytes();
            // Elements that encode to nothing are dropped, and count sums only the kept bytes, so
            // the buffer is sized exactly.
            if (bytes != null && bytes.length > 0) {
                byteItems.add(bytes);
                count += bytes.length;
            }
        }

        ByteBuffer bb = ByteBuffer.allocate(count).order(ByteOrder.LITTLE_ENDIAN);

        for (byte[] item : byteItems) {
            bb.put(item);
        }
        return bb.array();
    }

    public byte[] getData() {
        return data;
    }

    public int getMsgId() {
        return msgId;
    }

    public List<SubMessage> getElements() {
        return elements;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public void setElements(List<SubMessage> elements) {
        this.elements = elements;
    }

    /**
     * The header is nine little-endian ints: time, type, id, body length, body checksum and four
     * zero words, 36 bytes in all. The output is checksum (4) + header (36) + body + checksum (4)
     * + header (36), so a 10-byte body yields 90 bytes.
     */
    public byte[] buildPacket(int msgType, int time, int msgId, byte[] bodyBytes) {
        if (bodyBytes == null || bodyBytes.length == 0) {
            return null;
        }

        // This is scratch space only; the copy below keeps just the 36 bytes written.
        ByteBuffer bb = ByteBuffer.allocate(120);
        bb = bb.order(ByteOrder.LITTLE_ENDIAN);

        bb.putInt(time);    //时间
        bb.putInt(msgType);    //消息类型
        bb.putInt(msgId);    //消息id

        bb.putInt(bodyBytes.length);    //内容长度
        bb.putInt((int) ByteUtils2.checksum(bodyBytes));    //内容校验
        bb.putInt(0);    //reserved
        bb.putInt(0);
        bb.putInt(0);
        bb.putInt(0);

        byte[] head = Arrays.copyOf(bb.array(), bb.position());// bytes[0:bb.position()]
        bb = ByteBuffer.allocate(8 + head.length * 2 + bodyBytes.length).order(ByteOrder.LITTLE_ENDIAN);

        // msg header
        int sum = (int) ByteUtils2.checksum(head);
        bb.putInt(sum);
        bb.put(head);

        // body
        bb.put(bodyBytes);

        //msg end
        bb.putInt(sum);
        // Together with the sum written just before it, this repeats the opening 40 bytes after
        // the body.
        bb.put(head);
        return bb.array();
    }

    /**
     * Elements are added in a fixed order: title, subtitle, content, image, client name, then the
     * QR pairs. An empty string still creates an element, which serializeElements drops if it
     * encodes to no bytes.
     */
    public List<SubMessage> buildElements(CustomMessage msg) {
        List<SubMessage> elements = new ArrayList<>();

        if (msg.getTitle() != null) {
            SubMessage item = new SubMessage(ATMsgElement.Title);
            item.setMsgBytes(ByteUtils2.stringToBytes(msg.getTitle()));
            elements.add(item);
        }

        if (msg.getSubTitle() != null) {
            SubMessage item = new SubMessage(ATMsgElement.SubTitle);
            item.setMsgBytes(ByteUtils2.stringToBytes(msg.getSubTitle()));
            elements.add(item);
        }

        if (msg.getContent() != null) {
            SubMessage item = new SubMessage(ATMsgElement.Content);
            item.setMsgBytes(ByteUtils2.stringToBytes(msg.getContent()));
            elements.add(item);
        }

        if (msg.getImage() != null) {
            SubMessage item = new SubMessage(ATMsgElement.Image);
            item.setMsgBytes(BitmapUtils.toRgb565Bytes(msg.getImage()));
            elements.add(item);
        }
        if (msg.getClientName() != null) {
            SubMessage item = new SubMessage(ATMsgElement.ClientName);
            item.setMsgBytes(ByteUtils2.stringToBytes(msg.getClientName()));
            elements.add(item);
        }

        if (msg.getQrCodes() != null) {
            for (QrCodeItem qrItem : msg.getQrCodes()) {
                // With only one part of a QR item set, only that element is added.
                if (qrItem.getTitle() != null) {
                    SubMessage item = new SubMessage(ATMsgElement.QrCodeTitle);
                    item.setMsgBytes(ByteUtils2.stringToBytes(qrItem.getTitle()));
                    elements.add(item);
                }

                if (qrItem.getContent() != null) {
                    SubMessage item = new SubMessage(ATMsgElement.QrCodeData);
                    item.setMsgBytes(ByteUtils2.stringToBytes(qrItem.getContent()));
                    elements.add(item);
                }
            }
        }
        return elements;
    }

    @Override
    public String toString() {
        return "ATExpandMessage{" +
                ",msgItems=" + elements +
                '}';
    }
}
