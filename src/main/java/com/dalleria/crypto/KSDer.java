/*
 * Encodes and decodes DER tag-length-value items over raw byte arrays. Each d-prefixed reader
 * checks the tag byte at start, calls getLen to parse the length field, and returns a KSDerType
 * whose ret tells the caller how far to advance. For SEQUENCE, SET and context-specific tags, ret
 * covers only the tag and length, so the caller steps into the contents itself. Writers wrap
 * ready-made content with setTypeLen, which uses the short form below 128 and 0x81 to 0x84 long
 * forms above it, matching what getLen reads. The class keeps no state between calls.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWUtils;

import java.io.Serializable;

public final class KSDer implements Serializable {
    private static final long serialVersionUID = 2108561220259057874L;
    public static final byte DERTYPE_BOOLEAN = (byte) 0x01;
    public static final byte DERTYPE_INTEGER = (byte) 0x02;
    public static final byte DERTYPE_BITSTRING = (byte) 0x03;
    public static final byte DERTYPE_OCTETSTRING = (byte) 0x04;
    public static final byte DERTYPE_NULL = (byte) 0x05;
    public static final byte DERTYPE_OBJECTIDENTIFIER = (byte) 0x06;
    public static final byte DERTYPE_UTF8STRING = (byte) 0x0c;
    public static final byte DERTYPE_SEQUENCE = (byte) 0x30;
    public static final byte DERTYPE_SET = (byte) 0x31;
    public static final byte DERTYPE_PRINTABLESTRING = (byte) 0x13;
    public static final byte DERTYPE_T61STRING = (byte) 0x14;
    public static final byte DERTYPE_IA5STRING = (byte) 0x16;
    public static final byte DERTYPE_UTCTIME = (byte) 0x17;
    public static final byte DERTYPE_GENERALIZEDTIME = (byte) 0x18;

    /**
     * Class and constructed bits for context-specific tags; the tag number is added to it, so [0]
     * becomes 0xa0 and [1] becomes 0xa1.
     */
    public static final byte DERTYPE_CONTEXTSPECIFIC = (byte) 0xa0;



    /**
     * Builds a primitive context-specific item: 0x80 plus the tag number, so type 2 gives tag
     * 0x82, followed by the length field and dest.
     */
    public static byte[] CONTEXTSPECIFIC0(byte[] dest, byte type) {
        return setTypeLen((byte) ((byte) type + 0x80), dest);
    }

    /**
     * Same as CONTEXTSPECIFIC0 but with the constructed bit set, so type 0 gives tag 0xa0.
     */
    public static byte[] CONTEXTSPECIFIC(byte[] dest, byte type) {
        return setTypeLen((byte) ((byte) type + DERTYPE_CONTEXTSPECIFIC), dest);
    }

    /**
     * Reads a BIT STRING at start. The first content byte is the unused-bit count and goes into
     * unusedBit, so len is reduced by one and dest holds only the remaining bytes. For example, 03
     * 03 00 AB CD gives unusedBit 0, dest AB CD and ret 5.
     */
    public static KSDerType dBITSTRING(byte[] source, int start) throws RSKSWException {
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_BITSTRING)) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }

        KSDerType derTmp = getLen(source, start);
        // ret from getLen is the size of the length field alone, so this moves start to the first
        // content byte.
        start += derTmp.ret;

        derTmp.unusedBit = source[start];
        start++;
        derTmp.len--;

        derTmp.dest = new byte[derTmp.len];
        System.arraycopy(source, start, derTmp.dest, 0, derTmp.len);
        start += derTmp.len;
        // ret is overwritten with the total bytes consumed from the tag onward, which replaces the
        // length-field size.
        derTmp.ret = start - offset;
        return derTmp;
    }

    /**
     * Reads an OCTET STRING and copies its contents into dest; ret is tag plus length field plus
     * content, so 04 02 11 22 gives ret 4.
     */
    public static KSDerType dOCTETSTRING(byte[] source, int start) throws RSKSWException {
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_OCTETSTRING)) {
            throw new RSKSWException(KSBigInt.decrypt(""));
        }

        KSDerType derTmp = getLen(source, start);
        start += derTmp.ret;

        derTmp.dest = new byte[derTmp.len];
        System.arraycopy(source, start, derTmp.dest, 0, derTmp.len);
        start += derTmp.len;
        derTmp.ret = start - offset;
        return derTmp;
    }

    /**
     * Same layout as dOCTETSTRING but requires tag 0x16; the bytes are returned without any
     * character conversion.
     */
    public static KSDerType dIA5STRING(byte[] source, int start) throws RSKSWException {
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_IA5STRING)) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }

        KSDerType dertmp = getLen(source, start);
        start += dertmp.ret;

        dertmp.dest = new byte[dertmp.len];
        System.arraycopy(source, start, dertmp.dest, 0, dertmp.len);
        start += dertmp.len;
        dertmp.ret = start - offset;
        return dertmp;
    }


    /**
     * Same as dIA5STRING for tag 0x0c; dest keeps the UTF-8 bytes undecoded.
     */
    public static KSDerType dUTF8STRING(byte[] source, int start) throws RSKSWException {
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_UTF8STRING)) {
            throw new RSKSWException(KSBigInt.decrypt(""));
        }

        KSDerType dertmp = getLen(source, start);
        start += dertmp.ret;

        dertmp.dest = new byte[dertmp.len];
        System.arraycopy(source, start, dertmp.dest, 0, dertmp.len);
        start += dertmp.len;
        dertmp.ret = start - offset;
        return dertmp;
    }


    /**
     * Reads a BOOLEAN whose length byte must be exactly 1. Any nonzero content byte counts as
     * true, and ret is 3 on success.
     */
    public static KSDerType dBOOLEAN(byte[] source, int start) throws RSKSWException {
        KSDerType dertmp = new KSDerType();
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_BOOLEAN)) {
            throw new RSKSWException(KSBigInt.decrypt(""));
        }

        x = (byte) source[start++];
        if (x != ((byte) 1)) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }

        x = (byte) source[start++];
        if (x == ((byte) 0)) {
            dertmp.bool = false;
        } else {
            dertmp.bool = true;
        }

        dertmp.ret = start - offset;
        return dertmp;
    }

    /**
     * Reads an INTEGER, keeping the raw content bytes in dest and also folding them into num. For
     * 02 02 01 00, num is 0x01 shifted left by 8 plus 0x00, which is 256, and ret is 4. Each byte
     * is taken as unsigned, so no sign extension is applied.
     */
    public static KSDerType dINTEGER(byte[] source, int start) throws RSKSWException {
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_INTEGER)) {
            throw new RSKSWException(KSBigInt.decrypt(""));
        }

        KSDerType dertmp = getLen(source, start);
        start += dertmp.ret;

        dertmp.dest = new byte[dertmp.len];
        System.arraycopy(source, start, dertmp.dest, 0, dertmp.len);
        // Accumulate the content bytes big-endian into num
        for (int i = 1; i <= dertmp.len; i++) {
            // The shift for byte i is (len - i) * 8, so the first byte lands highest and the last
            // byte is added unshifted.
            dertmp.num = (dertmp.num + ((0x000000ff & source[start]) << ((dertmp.len - i) * 8)));
            start++;
        }
        dertmp.ret = start - offset;
        return dertmp;
    }

    /**
     * Checks the SEQUENCE tag and reads its length without consuming the contents. len is the
     * content size and ret is 1 plus the length-field size, so start + ret points at the first
     * element. For example, 30 82 01 00 gives len 256 and ret 4.
     */
    public static KSDerType dSEQUENCE(byte[] source, int start) throws RSKSWException {
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_SEQUENCE)) {
            // The message includes the byte after the tag and the already-advanced index.
            throw new RSKSWException(KSBigInt.decrypt("") + source[start] + KSHmacSha.decrypt("") + start + KSBigInt.decrypt(""));
        }

        KSDerType dertmp = getLen(source, start);
        dertmp.ret++;
        return dertmp;
    }

    /**
     * Works like dSEQUENCE for tag 0x31: it consumes only the header and leaves the contents for
     * the caller.
     */
    public static KSDerType dSET(byte[] source, int start) throws RSKSWException {
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_SET)) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }

        KSDerType dertmp = getLen(source, start);
        dertmp.ret++;
        return dertmp;
    }


    /**
     * Returns the OID contents as raw bytes in dest without decoding the arcs; ret spans the whole
     * item.
     */
    public static KSDerType dOBJECTIDENTIFIER(byte[] source, int start) throws RSKSWException {
        int offset = start;
        int x = 0;

        x = (byte) source[start++];
        if (x != ((byte) DERTYPE_OBJECTIDENTIFIER)) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }

        KSDerType dertmp = getLen(source, start);
        start += dertmp.ret;

        dertmp.dest = new byte[dertmp.len];
        System.arraycopy(source, start, dertmp.dest, 0, dertmp.len);
        start += dertmp.len;
        dertmp.ret = start - offset;
        return dertmp;
    }

    /**
     * Accepts any tag whose top two bits are 10, which is the context-specific class. It reads the
     * length the same way dSEQUENCE does and stores the tag number in spec.
     */
    public static KSDerType dCONTEXTSPECIFIC(byte[] source, int start) throws RSKSWException {
        int x = 0;

        x = 0xff & (int) source[start++];

        if ((x >>> 6) != 2) {
            throw new RSKSWException(KSBigInt.decrypt(""));
        } else {
            // When x >>> 5 is 4, the constructed bit 0x20 is clear, so 0x80 is subtracted;
            // otherwise 0xa0 is subtracted. For example, 0xa1 gives spec 1 and 0x83 gives spec 3.
            if ((x >>> 5) == 4) {
                x = x - 0x80;
            } else {
                x = x - 0xa0;
            }
        }

        KSDerType dertmp = getLen(source, start);

        // ret counts the tag byte plus the length field only.
        dertmp.ret++;
        dertmp.spec = x;
        return dertmp;
    }

    public static byte[] OCTETSTRING(byte[] dest) {
        return setTypeLen((byte) DERTYPE_OCTETSTRING, dest);
    }

    /**
     * dest must already hold the concatenated encoded elements; only tag 0x30 and the length are
     * prepended.
     */
    public static byte[] SEQUENCE(byte[] dest) {
        return setTypeLen((byte) DERTYPE_SEQUENCE, dest);
    }

    /**
     * Same as SEQUENCE with tag 0x31; the elements stay in the order given.
     */
    public static byte[] SET(byte[] dest) {
        return setTypeLen((byte) DERTYPE_SET, dest);
    }

    /**
     * Encodes an int as a minimal INTEGER, treating b[0] as the most significant byte, and
     * special-cases 0 as 02 01 00. For example, 128 gives the bytes 00 00 00 80. The first two
     * zeros are dropped, but the third is kept because 0x80 is negative as a byte, giving 02 02 00
     * 80. Negative values keep all four bytes because b[0] is nonzero.
     */
    public static byte[] INTEGER(int integer) {
        byte[] dest;

        byte[] b = RSKSWUtils.intToByte(integer);
        int i = 0;
        int j = 0;
        if (integer == 0) {
            dest = new byte[]{(byte) DERTYPE_INTEGER, 1, 0};
            return dest;
        }

        // Skip leading zero bytes, but keep one before a byte whose top bit is set, so the value stays positive
        for (i = 0; i < 4; i++) {
            // A zero byte is dropped only when the next byte's top bit is clear. Because nonzero
            // input was already ensured above, the loop stops before it reads beyond b[3].
            if (b[i] == 0 && b[i + 1] >= 0) {
                j++;
            } else {
                break;
            }
        }

        dest = new byte[2 + (4 - j)];
        dest[0] = (byte) DERTYPE_INTEGER;
        dest[1] = (byte) (4 - j);
        System.arraycopy(b, j, dest, 2, 4 - j);
        return dest;
    }


    /**
     * Widens a byte to its unsigned value 0..255, so (byte)0x81 gives 129 rather than -127.
     */
    public static int cint(byte b) {
        return (b & ((int) 0xff));

    }

    /**
     * Returns 0 when both arrays are equal. Otherwise it returns the length difference, or, for
     * equal lengths, the 1-based position of the first differing byte, which is a position rather
     * than an ordering.
     */
    public static int byteCompare(byte[] b1, byte[] b2) {
        if (b1.length != b2.length) {
            return b1.length - b2.length;
        }

        for (int i = 0; i < b1.length; i++) {
            if (b1[i] == b2[i]) {
                continue;
            } else {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Compares len bytes from each start offset and returns 0 on a match or the 1-based position
     * of the first mismatch. The caller must keep both ranges inside their arrays.
     */
    public static int byteCompare(byte[] b1, int b1start, byte[] b2, int b2start, int len) {
        for (int i = 0; i < len; i++) {
            if (b1[b1start + i] == b2[b2start + i]) {
                continue;
            } else {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Parses a length field at start, putting the content length in len and the field's own size
     * in ret. A first byte below 0x80 is the length itself, and 0x81 to 0x83 are followed by one
     * to three big-endian bytes. For example, 82 01 2C gives len 300 and ret 3.
     */
    public static KSDerType getLen(byte[] b, int start) {
        KSDerType dertmp = new KSDerType();
        int offset = start;
        if (cint(b[start]) < 0x80) {
            dertmp.len = cint(b[start]);
            start += 1;
        }

        else if (cint(b[start]) == 0x81) {
            dertmp.len = cint(b[start + 1]);
            start += 2;
        } else if (cint(b[start]) == 0x82) {
            dertmp.len = (cint(b[start + 1]) * 256);
            dertmp.len = (dertmp.len + cint(b[start + 2]));
            start += 3;
        } else if (cint(b[start]) == 0x83) {
            dertmp.len = (cint(b[start + 1]) * 256 * 256);
            dertmp.len = (dertmp.len + (cint(b[start + 2]) * 256));
            dertmp.len = (dertmp.len + cint(b[start + 3]));
            start += 4;
        } else {

            // This branch also handles 0x80 and anything from 0x85 up, always reading four bytes
            // after them; a first length byte of 0x80 or more makes len negative.
            dertmp.len = (cint(b[start + 1]) * 256 * 256 * 256);
            dertmp.len = (dertmp.len + (cint(b[start + 2]) * 256 * 256));
            dertmp.len = (dertmp.len + (cint(b[start + 3]) * 256));
            dertmp.len = (dertmp.len + cint(b[start + 4]));
            start += 5;
        }
        // ret holds the number of bytes used by the length field
        dertmp.ret = start - offset;
        return dertmp;
    }

    /**
     * Builds only a length field, the inverse of getLen. dest holds the encoded bytes and len
     * holds their count rather than the length value, so 300 gives dest 82 01 2C and len 3.
     */
    public static KSDerType setLen(int length) {
        KSDerType dertmp = new KSDerType();

        if (length < 128) {
            dertmp.len = 1;
            dertmp.dest = new byte[1];
            dertmp.dest[0] = (byte) (length % 256);
        } else if (length >= 128 && length < 256) {
            dertmp.len = 2;
            dertmp.dest = new byte[2];
            dertmp.dest[0] = (byte) 0x81;
            dertmp.dest[1] = (byte) (length % 256);
        } else if (length >= 256 && length < 65536) {
            dertmp.len = 3;
            dertmp.dest = new byte[3];
            dertmp.dest[0] = (byte) 0x82;
            dertmp.dest[1] = (byte) (length / 256);
            dertmp.dest[2] = (byte) (length % 256);
        } else if (length >= 65536 && length < 16777216) {
            dertmp.len = 4;
            dertmp.dest = new byte[4];
            dertmp.dest[0] = (byte) 0x83;
            dertmp.dest[1] = (byte) ((length >>> 16) & (int) 255);
            dertmp.dest[2] = (byte) ((length >>> 8) & (int) 255);
            dertmp.dest[3] = (byte) (length & (int) 255);
        } else {
            dertmp.len = 5;
            dertmp.dest = new byte[5];
            dertmp.dest[0] = (byte) 0x84;
            dertmp.dest[1] = (byte) ((length >>> 24) & (int) 255);
            dertmp.dest[2] = (byte) ((length >>> 16) & (int) 255);
            dertmp.dest[3] = (byte) ((length >>> 8) & (int) 255);
            dertmp.dest[4] = (byte) (length & (int) 255);
        }
        return dertmp;
    }

    /**
     * Encodes all of data.
     */
    public static byte[] setTypeLen(byte type, byte[] data) {
        return setTypeLen(type, data, data.length);
    }

    /**
     * Allocates tag plus length field plus length bytes, then copies the first length bytes of
     * data after the header. For example, type 0x04 with 200 bytes gives 04 81 C8 followed by the
     * data, 203 bytes in all.
     */
    public static byte[] setTypeLen(byte type, byte[] data, int length) {
        int ret = 0;
        byte[] result;

        if (length < 128) {
            result = new byte[2 + length];
            result[0] = type;
            result[1] = (byte) (length % 256);
            ret = 2;
        } else if (length >= 128 && length < 256) {
            result = new byte[3 + length];
            result[0] = type;
            result[1] = (byte) 0x81;
            result[2] = (byte) (length % 256);
            ret = 3;
        } else if (length >= 256 && length < 65536) {
            result = new byte[4 + length];
            result[0] = type;
            result[1] = (byte) 0x82;
            result[2] = (byte) (length / 256);
            result[3] = (byte) (length % 256);
            ret = 4;
        } else if (length >= 65536 && length < 16777216) {
            result = new byte[5 + length];
            result[0] = type;
            result[1] = (byte) 0x83;
            result[2] = (byte) ((length >>> 16) & (int) 255);
            result[3] = (byte) ((length >>> 8) & (int) 255);
            result[4] = (byte) (length & (int) 255);
            ret = 5;
        } else {
            result = new byte[6 + length];
            result[0] = type;
            result[1] = (byte) 0x84;
            result[2] = (byte) ((length >>> 24) & (int) 255);
            result[3] = (byte) ((length >>> 16) & (int) 255);
            result[4] = (byte) ((length >>> 8) & (int) 255);
            result[5] = (byte) (length & (int) 255);
            ret = 6;
        }
        // ret is the header size, so the content starts right after the last length byte.
        System.arraycopy(data, 0, result, ret, length);
        return result;
    }
}
