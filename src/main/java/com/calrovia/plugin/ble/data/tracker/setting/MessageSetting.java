package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.tracker.config.MessageItemConfig;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * MessageSetting class
 * <p>
 * This class is used to set message setting info
 * </p>
 * 
 * @see BaseDeviceFilterInfo
 *
 */
public class MessageSetting extends BaseDeviceFilterInfo {
    private List<MessageItemConfig> items;

    /***
     * Return the messge item infomation
     * 
     * @return The list of {@link MessageItemConfig}
     */
    public List<MessageItemConfig> getItems() {
        return items;
    }

    /**
     * set the messge item infomation
     * 
     * @param items {@link MessageItemConfig}
     */
    public void setItems(List<MessageItemConfig> items) {
        this.items = items;
    }

    /**
     * Return message setting information
     */
    @Override
    public byte[] getBytes() {
        // With null or empty items no frame is built and null is returned.
        if (items != null && items.size() > 0) {
            // 每个消息项占两个字节
            ByteBuffer dataBuffer = ByteBuffer.allocate(items.size() * 2).order(ByteOrder.BIG_ENDIAN);

            for (MessageItemConfig item : items) {
                byte[] value = item.getBytes();
                // Items whose bytes are null or empty are skipped, so the data may be shorter than
                // two bytes per item. A non-empty value must hold at least four bytes, or
                // arraycopy throws IndexOutOfBoundsException.
                if (value != null && value.length > 0) {
                    // 取第3、4个字节
                    byte[] arr = new byte[2];
                    System.arraycopy(value, 2, arr, 0, arr.length);
                    dataBuffer.put(arr);
                }
            }

            // trim dataBuffer
            byte[] data = Arrays.copyOf(dataBuffer.array(), dataBuffer.position());

            // 数据体总长度=命令id(1) + 结构体表示(1)
            // +属性id(1)+属性长度（1）+数据本身的长度（length）
            ByteBuffer buffer = ByteBuffer.allocate(4 + data.length).order(ByteOrder.BIG_ENDIAN);
            buffer.put((byte) (getCommandId())); // 命令id
            buffer.put((byte) 0x01); // 结构体表示
            buffer.put((byte) 0x21); // 属性id
            // The length is a single byte. For example, three items give 6 data bytes and a
            // 10-byte frame.
            buffer.put((byte) data.length); // 属性长度
            buffer.put(data); // 数据本身
            return Arrays.copyOf(buffer.array(), buffer.position());
        } else {
            return null;
        }
    }

    /**
     * Return command code
     */
    @Override
    public int getCommandId() {
        // MusicControlSetting also sends 0xFB. The attribute id (0x21 here, 0x22 there) tells the
        // two apart.
        super.cmd = 0xFB;
        return super.cmd;
    }

    @Override
    public String toString() {
        return "ATMessageSetting{" +
            "items=" + items +
            '}';
    }

    public MessageSetting(List<MessageItemConfig> items) {
        this.items = items;
    }

    public MessageSetting() {

    }
}
