/*
 * Splits one complete BGM frame into its fields. Byte 0 is the header, bytes 1 to 4 the address,
 * byte 5 the protocol code and byte 6 the extension code. Bytes 7 and 8 hold a big-endian unsigned
 * content length, followed by the content, four CRC bytes and one end byte, so a frame is content
 * length plus 14 bytes. Callers read the command from getProtocolCode and the payload from
 * getContent.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BgmPacket {
    private int header;
    private String address;
    private int protocolCode;
    private int extensionCode;
    private int length;
    private byte[] content;
    private String crcStr;
    private int end;
    private byte[] data;

    /**
     * A frame that is null, under 14 bytes or shorter than its declared length plus 14 leaves
     * every field at its default, so getProtocolCode returns 0 and getContent returns null. For
     * example, a length field of 5 needs at least 19 bytes.
     */
    public BgmPacket(byte[] data) {
        if (data == null || data.length < 14) {
            return;
        }
        ByteBuffer body = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
        // The absolute read at index 7 leaves the position at 0, so the relative reads below still
        // start at the header.
        int declaredLength = ByteUtils2.toUnsignedShort(body.getShort(7));
        if (data.length < declaredLength + 14) {
            return;
        }
        this.data = data;
        this.header = ByteUtils2.toUnsignedInt(body.get());
        byte[] bytes = new byte[4];
        body.get(bytes, 0, 4);
        this.address = ByteUtils2.toHexString(bytes) ;
        this.protocolCode = ByteUtils2.toUnsignedInt(body.get());
        this.extensionCode = ByteUtils2.toUnsignedInt(body.get());
        this.length = ByteUtils2.toUnsignedShort(body.getShort());

        // With length 0 no content is read and content stays null.
        if (this.length > 0) {
            //content
            this.content = new byte[length];
            body.get(content, 0, length);
        }
         byte[]crcBytes=new byte[4];
         body.get(crcBytes,0,4);
         this.crcStr=ByteUtils2.toHexString(crcBytes);
        this.end = ByteUtils2.toUnsignedInt(body.get());
    }

    public int getProtocolCode(){
        return protocolCode;
    }

    public byte[] getContent(){
        return  content;
    }

    @Override
    public String toString() {
        return "BgmPacket{" +
                ", header=" + header +
                ", address='" + address + '\'' +
                ", protocolCode=" + protocolCode +
                ", extensionCode=" + extensionCode +
                ", len=" + length +
                ", content=" + ByteUtils2.toHexString(content) +
                ", crcStr='" + crcStr + '\'' +
                ", end=" + end +
                '}';
    }
}
