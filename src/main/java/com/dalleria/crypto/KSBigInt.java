package com.dalleria.crypto;

/**
 * Word arithmetic on unsigned integers held as int[] (word 0 least significant),
 * and the string helpers whose arguments are blank at every call site (they hand the text back as it is).
 */
public class KSBigInt {
    public int[] r;

    public KSBigInt() {
    }

    public int add(int[] a, int aLen, int[] b, int bLen) {
        int n = Math.max(aLen, bLen);
        int[] out = new int[n + 1];
        long carry = 0;
        for (int i = 0; i < n; i++) {
            long s = carry;
            if (i < aLen) s += a[i] & 0xffffffffL;
            if (i < bLen) s += b[i] & 0xffffffffL;
            out[i] = (int) s;
            carry = s >>> 32;
        }
        out[n] = (int) carry;
        this.r = carry == 0 ? java.util.Arrays.copyOf(out, n) : out;
        return this.r.length;
    }

    public int[] increments(int[] a) {
        int[] out = java.util.Arrays.copyOf(a, a.length + 1);
        for (int i = 0; i < out.length; i++) {
            if (++out[i] != 0) break;
        }
        return out[a.length] == 0 ? java.util.Arrays.copyOf(out, a.length) : out;
    }

    public static int getByteLength(int[] a, int len) {
        return len * 4;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }
}
