package com.calrovia.plugin.ble.utils;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * 数据压缩: zlib deflate at the given level (0-9).
 */
public class ByteCompressor {

    public static byte[] compress(byte[] data, int level) {
        if (data == null) {
            return null;
        }
        Deflater deflater = new Deflater(level);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(16, data.length / 2));
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }
}
