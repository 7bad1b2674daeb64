/*
 * Decodes a three-byte notice made of the command byte, one byte mapped to an ATDataQueryCmd
 * stored as dataType, and a final byte kept unchanged in reserved.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.setting.ATDataQueryCmd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UploadDoneNotify extends DeviceData {
    private ATDataQueryCmd dataType;
    private int reserved;

    public UploadDoneNotify(byte[] rawData) {
        super(rawData);
    }

    @Override
    public void parse(byte[] rawData) {
        if (rawData != null && rawData.length > 0) {
            try {
                ByteBuffer byteBuffer = ByteBuffer.wrap(rawData).order(ByteOrder.BIG_ENDIAN);
                // 1个字节，数据类型
                cmd = unsignedByte(byteBuffer.get());

                // fromValue receives the byte as unsigned, 0 to 255.
                dataType = ATDataQueryCmd.fromValue(unsignedByte(byteBuffer.get()));

                reserved = unsignedByte(byteBuffer.get());
            } catch (Exception e) {
                // A packet shorter than three bytes throws. The exception is printed, and fields
                // read before it keep their new values.
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "ATUploadDoneNotify{" +
            "dataType=" + dataType +
            ", reserved=" + reserved +
            '}';
    }

    public ATDataQueryCmd getDataType() {
        return dataType;
    }

    public int getReserved() {
        return reserved;
    }

    public void setDataType(ATDataQueryCmd dataType) {
        this.dataType = dataType;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }
}
