/*
 * Builds and reads the frames that ask for, and answer with, the files of one type. For
 * AppGotFileList, encode writes the session id and type. For DevGotFileList, it writes the status,
 * type, name count and each name as a length byte plus zero-terminated bytes, and returns null
 * when no name can be sent. parse reads a DevGotFileList frame as a device request (session id and
 * type), and any other first byte as a listing reply, rebuilding count and fileNames. count keeps
 * the announced number even when the frame ends early and fewer names were decoded before the
 * catch.
 */
package com.calrovia.plugin.ble.data.tracker.file;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.calrovia.plugin.ble.utils.ByteUtils2;

/**
 * APP 查找一类文件
 * {
 * Byte 0        数据属性    1byte 0x40
 * Byte[1～4]    唯一识别码    4byte
 * Byte 5        文件类型      1byte
 * }
 * Device 查找一类文件：
 * {
 * Byte 0        数据属性    1byte 0x20: 后接唯一识别码(4byte)与文件类型(1byte); 其他：后接以下字段
 * Byte 1          状态码            1byte
 * Byte 2          文件类型        1byte
 * Byte 3          文件个数          1byte
 * Byte [4～End]  每个文件信息： 1byte 文件名长度+文件名  #数组n：n<=64
 * }
 *
 */
public class ATFileList extends ATFileData {

    private ATFileCategory category;
    /**
     * Reached through getCount2 and setCount2. This is separate from the inherited getCount, which
     * supplies the first frame byte.
     */
    private int count;  // 文件个数
    private List<String> fileNames;

    public ATFileList(ATFileCmd fileCmd) {
        super(fileCmd);
    }

    public ATFileList(byte[] data) {
        super(data);
    }

    public int getCount2() {
        return count;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public ATFileCategory getCategory() {
        return category;
    }

    public void setCount2(int count) {
        this.count = count;
    }

    public void setFileNames(List<String> fileNames) {
        this.fileNames = fileNames;
    }

    public void setCategory(ATFileCategory category) {
        this.category = category;
    }

    @Override
    public byte[] encode() {
        if (cmd == ATFileCmd.AppGotFileList.getValue()) {
            ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.putInt(sessionId);
            buffer.put((byte) category.getValue());
            // Request layout is 1 + 4 + 1 = 6 bytes.
            return Arrays.copyOf(buffer.array(), buffer.position());

        } else if (cmd == ATFileCmd.DevGotFileList.getValue()) {
            if (fileNames == null || fileNames.size() == 0) {
                return null;
            }

            int contentSize = 0;
            List<byte[]> nameList = new ArrayList<>();

            // Each name is encoded with a trailing zero, and entries over 64 bytes are dropped.
            // Each kept name adds its byte length plus one length byte to contentSize, so 6
            // encoded bytes add 7.
            for (String name : fileNames) {
                byte[] name2 = ByteUtils2.toBytes(name + "\0");
                if (name != null && name2.length <= 64) {
                    contentSize += name2.length + 1; // 长度字节 + 文件名
                    nameList.add(name2);
                }
            }
            // Every name was dropped, so there is nothing to list.
            if (contentSize == 0)
                return null;

            // Only four header bytes come before the names, so contentSize + 20 always has room.
            ByteBuffer buffer = ByteBuffer.allocate(contentSize + 20).order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) getCount());
            buffer.put((byte) state.getValue());
            buffer.put((byte) category.getValue());
            // The count byte is the number of kept names, not fileNames.size(), so dropped entries
            // are never announced.
            buffer.put((byte) nameList.size());

            for (byte[] nameBytes : nameList) {
                buffer.put((byte) nameBytes.length);
                buffer.put(nameBytes);
            }
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
        return null;
    }

    @Override
    public void parse(byte[] data) {
        if (data == null || data.length <= 0)
            return;

        try {
            ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            cmd = unsignedByte(buffer.get());

            if (cmd == ATFileCmd.DevGotFileList.getValue()) {
                this.state = ATFileRespState.Success;
                sessionId = buffer.getInt();
                category = ATFileCategory.fromValue(unsignedByte(buffer.get()));

            } else {
                int value = unsignedByte(buffer.get());
                this.state = ATFileRespState.fromValue(value);
                category = ATFileCategory.fromValue(unsignedByte(buffer.get()));

                int remaining = unsignedByte(buffer.get());
                count = remaining;
                fileNames = new ArrayList<>();
                // Each entry is a length byte n followed by n bytes. The first n − 1 bytes form
                // the name, and the last one, the terminator, is read and discarded.
                while (remaining-- > 0) {
                    int nameLen = unsignedByte(buffer.get());
                    int name2Len = nameLen - 1; // 不要串尾的 "\0"
                    byte[] name2 = new byte[name2Len];
                    buffer.get(name2, 0, name2Len);
                    buffer.get();   // 吃掉串尾的 "\0" 字节
                    String item = ByteUtils2.fromBytes(name2);
                    fileNames.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ATFileList{" +
                "sessionId=" + sessionId +
                ", state=" + state +
                ", type=" + category +
                ", count=" + count +
                ", fileNames=" + fileNames +
                '}';
    }
}
