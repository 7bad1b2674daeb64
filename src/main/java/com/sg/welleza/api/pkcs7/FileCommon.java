package com.sg.welleza.api.pkcs7;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Buffers shared by the PKCS#7 file coders. A coded file starts with a reserved header of
 * empty.length bytes (the 4-byte length and the PKCS#7 structure), the content follows it.
 */
public class FileCommon
{
    protected static final byte[] empty = new byte[8192];

    protected ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    protected ByteBuffer writeBuffer = ByteBuffer.allocate(16384);

    /**
     * Copies the bytes just read into the buffer (from its start) to dst and returns their count.
     */
    protected int readValue(final ByteBuffer buf, final byte[] dst, final int offset, final int length) {
        ((Buffer) buf).flip();
        buf.get(dst, offset, length);
        return length;
    }

    protected int readValue(final ByteBuffer buf, final byte[] dst) {
        return readValue(buf, dst, 0, dst.length);
    }

    /**
     * Puts src into the buffer, ready to be written; a buffer too small for it is replaced.
     */
    protected ByteBuffer copyValue(final byte[] src, final ByteBuffer buf) {
        ByteBuffer target = buf;
        if (src.length > buf.capacity()) {
            target = ByteBuffer.allocate(src.length);
            if (buf == writeBuffer)
                writeBuffer = target;
        }
        ((Buffer) target).clear();
        target.put(src);
        ((Buffer) target).flip();
        return target;
    }
}
