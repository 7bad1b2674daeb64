/*
 * Holds the whole file in memory, taken from the given bytes when supplied and otherwise read from
 * filePath. createSendPlan hands it out one block at a time, each block with its frames and its
 * own CRC-32, while getCrc covers the whole content. A missing, non-regular or unreadable file
 * gives empty content, so the size is 0 and the first plan is already complete.
 */
package com.calrovia.plugin.ble.device.proto.A5.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

/**
 * 文件分块: the bytes of a file to send (given content, else read from filePath) cut into blocks
 * of at most maxFrames frames of mtu bytes.
 */
public class FileParser {
    private final File file;
    private final byte[] content;
    /**
     * With the defaults, a block holds up to 15 × 244 = 3660 bytes.
     */
    private int mtu = 244;
    private int maxFrames = 15;

    public FileParser(String filePath, byte[] content) {
        this.file = filePath == null ? null : new File(filePath);
        this.content = content != null ? content : readFile(file);
    }

    private static byte[] readFile(File file) {
        if (file == null || !file.isFile()) {
            return new byte[0];
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked for, so the loop runs until the array is full
            // or the stream ends.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return bytes;
    }

    public File getFile() {
        return file;
    }

    public int getFileSize() {
        return content.length;
    }

    /**
     * CRC-32 of the whole file.
     */
    public int getCrc() {
        return crc(0, content.length);
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public void setMaxFrames(int maxFrames) {
        this.maxFrames = maxFrames;
    }

    /**
     * The block that starts at offset; at or past the end a complete plan without frames.
     */
    public SendPlan createSendPlan(int offset) {
        int start = Math.max(0, offset);
        if (start >= content.length) {
            return new SendPlan(new ArrayList<byte[]>(), content.length, 0, 0, true);
        }
        int frameSize = mtu > 0 ? mtu : 20;
        // Example with 5000 bytes and the defaults: offset 0 gives 3660 bytes in 15 frames of 244;
        // offset 3660 gives 1340 bytes in five frames of 244 and a last one of 120. A maxFrames of
        // 0 or less still allows one frame.
        int blockSize = Math.min(content.length - start, frameSize * Math.max(1, maxFrames));
        List<byte[]> frames = new ArrayList<>();
        for (int from = start; from < start + blockSize; from += frameSize) {
            byte[] frame = new byte[Math.min(frameSize, start + blockSize - from)];
            System.arraycopy(content, from, frame, 0, frame.length);
            frames.add(frame);
        }
        return new SendPlan(frames, start, blockSize, crc(start, blockSize), false);
    }

    private int crc(int from, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(content, from, length);
        // The CRC32 value is unsigned 32-bit, so the int cast can make it negative.
        return (int) crc32.getValue();
    }
}
