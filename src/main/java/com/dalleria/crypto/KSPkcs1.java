/*
 * Converts between big-endian byte strings and arrays of 32-bit words stored low word first, where
 * word 0 holds the last four bytes.
 */
package com.dalleria.crypto;

/** Octet string / integer conversions (PKCS#1 OS2IP, I2OSP) on KSBigInt words. */
public class KSPkcs1 {
    public static int[] OS2IP(byte[] os) {
        int n = (os.length + 3) / 4;
        int[] x = new int[n];
        for (int i = 0; i < os.length; i++) {
            int pos = os.length - 1 - i;
            // i counts from the last byte, so bytes 01 02 03 04 05 give words [0x02030405, 0x01].
            x[i / 4] |= (os[pos] & 0xff) << (8 * (i % 4));
        }
        return x;
    }

    public static byte[] I2OSP(int[] x, int len) {
        byte[] os = new byte[len];
        for (int i = 0; i < len; i++) {
            int w = i / 4;
            // Words past the end of x give zero bytes, and bytes above len are not written.
            os[len - 1 - i] = w < x.length ? (byte) (x[w] >>> (8 * (i % 4))) : 0;
        }
        return os;
    }
}
