package com.dalleria.crypto;

/** ARIA (RFC 5794, 128-bit block, 128/192/256-bit key) in CBC mode; the data is already padded by the caller. */
public class KSAria {
    private static final int[] SB1 = new int[256];
    private static final int[] SB2 = new int[256];
    private static final int[] SB3 = new int[256];
    private static final int[] SB4 = new int[256];
    private static final int[] B_ROWS = {0x5E, 0x3D, 0xD7, 0x9D, 0x2C, 0x81, 0x5D, 0xD3};
    private static final byte[][] C = {
        KSHex.decode("517cc1b727220a94fe13abe8fa9a6ee0"),
        KSHex.decode("6db14acc9e21c820ff28b1d5ef5de2b0"),
        KSHex.decode("db92371d2126e9700324977504e8c90e")};

    static {
        for (int x = 0; x < 256; x++) {
            int inv = x == 0 ? 0 : pow(x, 254);
            int s = inv ^ rotl8(inv, 1) ^ rotl8(inv, 2) ^ rotl8(inv, 3) ^ rotl8(inv, 4) ^ 0x63;
            SB1[x] = s;
            SB3[s] = x;
            int p = x == 0 ? 0 : pow(x, 247);
            int t = 0;
            for (int i = 0; i < 8; i++) {
                // row i of B gives output bit i; its leftmost entry is input bit 0
                int row = B_ROWS[i];
                int bit = 0;
                for (int j = 0; j < 8; j++) {
                    bit ^= ((row >> (7 - j)) & 1) & ((p >> j) & 1);
                }
                t |= bit << i;
            }
            t ^= 0xE2;
            SB2[x] = t;
            SB4[t] = x;
        }
    }

    private static int rotl8(int v, int n) {
        return ((v << n) | (v >> (8 - n))) & 0xFF;
    }

    private static int mul(int a, int b) {
        int r = 0;
        while (b != 0) {
            if ((b & 1) != 0) r ^= a;
            a <<= 1;
            if ((a & 0x100) != 0) a ^= 0x11B;
            b >>= 1;
        }
        return r;
    }

    private static int pow(int a, int e) {
        int r = 1;
        while (e != 0) {
            if ((e & 1) != 0) r = mul(r, a);
            a = mul(a, a);
            e >>= 1;
        }
        return r;
    }

    private static byte[] xor(byte[] a, byte[] b) {
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) r[i] = (byte) (a[i] ^ b[i]);
        return r;
    }

    /** Substitution layer: type 1 (odd rounds) is SB1,SB2,SB3,SB4; type 2 is SB3,SB4,SB1,SB2. */
    private static byte[] sl(byte[] x, boolean type1) {
        int[][] boxes = type1 ? new int[][]{SB1, SB2, SB3, SB4} : new int[][]{SB3, SB4, SB1, SB2};
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) r[i] = (byte) boxes[i & 3][x[i] & 0xFF];
        return r;
    }

    private static final int[][] A_TAB = {
        {3, 4, 6, 8, 9, 13, 14}, {2, 5, 7, 8, 9, 12, 15}, {1, 4, 6, 10, 11, 12, 15}, {0, 5, 7, 10, 11, 13, 14},
        {0, 2, 5, 8, 11, 14, 15}, {1, 3, 4, 9, 10, 14, 15}, {0, 2, 7, 9, 10, 12, 13}, {1, 3, 6, 8, 11, 12, 13},
        {0, 1, 4, 7, 10, 13, 15}, {0, 1, 5, 6, 11, 12, 14}, {2, 3, 5, 6, 8, 13, 15}, {2, 3, 4, 7, 9, 12, 14},
        {1, 2, 6, 7, 9, 11, 12}, {0, 3, 6, 7, 8, 10, 13}, {0, 3, 4, 5, 9, 11, 14}, {1, 2, 4, 5, 8, 10, 15}};

    /** Diffusion layer A (an involution). */
    private static byte[] a(byte[] x) {
        byte[] r = new byte[16];
        for (int i = 0; i < 16; i++) {
            int v = 0;
            for (int j : A_TAB[i]) v ^= x[j];
            r[i] = (byte) v;
        }
        return r;
    }

    private static byte[] fo(byte[] d, byte[] rk) {
        return a(sl(xor(d, rk), true));
    }

    private static byte[] fe(byte[] d, byte[] rk) {
        return a(sl(xor(d, rk), false));
    }

    /** 128-bit right rotation by n bits. */
    private static byte[] rotr(byte[] x, int n) {
        byte[] r = new byte[16];
        int q = n / 8, s = n % 8;
        for (int i = 0; i < 16; i++) {
            int hi = x[(i - q + 16) % 16] & 0xFF;
            int lo = x[(i - q - 1 + 32) % 16] & 0xFF;
            r[i] = (byte) ((hi >>> s) | (lo << (8 - s)));
        }
        return r;
    }

    /** Decryption round keys dk1..dk(n+1), from the encryption keys ek1..ek17. */
    private static byte[][] keySchedule(byte[] key) {
        int nk = key.length;
        int rounds = nk == 16 ? 12 : nk == 24 ? 14 : 16;
        int c = nk == 16 ? 0 : nk == 24 ? 1 : 2;
        byte[] kl = new byte[16];
        byte[] kr = new byte[16];
        System.arraycopy(key, 0, kl, 0, 16);
        System.arraycopy(key, 16, kr, 0, nk - 16);
        byte[][] w = new byte[4][];
        w[0] = kl;
        w[1] = xor(fo(w[0], C[c]), kr);
        w[2] = xor(fe(w[1], C[(c + 1) % 3]), w[0]);
        w[3] = xor(fo(w[2], C[(c + 2) % 3]), w[1]);
        int[] rot = {19, 31, 128 - 61, 128 - 31, 128 - 19};
        byte[][] ek = new byte[17][];
        for (int i = 0; i < 17; i++) {
            int k = i % 4;
            ek[i] = xor(w[k], rotr(w[(k + 1) % 4], rot[i / 4]));
        }
        byte[][] rk = new byte[rounds + 1][];
        for (int i = 0; i <= rounds; i++) {
            rk[i] = (i == 0 || i == rounds) ? ek[rounds - i] : a(ek[rounds - i]);
        }
        return rk;
    }

    private static byte[] crypt(byte[] block, byte[][] rk) {
        int rounds = rk.length - 1;
        byte[] p = block;
        for (int i = 0; i < rounds - 1; i++) {
            p = (i % 2 == 0) ? fo(p, rk[i]) : fe(p, rk[i]);
        }
        return xor(sl(xor(p, rk[rounds - 1]), false), rk[rounds]);
    }

    public byte[] decryptCBC(byte[] data, byte[] iv, byte[] key) {
        byte[][] rk = keySchedule(key);
        byte[] out = new byte[data.length - data.length % 16];
        byte[] chain = iv;
        for (int i = 0; i < out.length; i += 16) {
            byte[] in = new byte[16];
            System.arraycopy(data, i, in, 0, 16);
            System.arraycopy(xor(crypt(in, rk), chain), 0, out, i, 16);
            chain = in;
        }
        return out;
    }
}
