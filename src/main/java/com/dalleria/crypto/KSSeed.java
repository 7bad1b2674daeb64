/*
 * Encrypts and decrypts with the SEED block cipher in CBC mode through Bouncy Castle, in two
 * styles. CBCEncrypt and CBCDecrypt run a whole buffer on a fresh cipher per call. The stream
 * calls share this object's state: Init builds the cipher and clears the carried bytes, each
 * Update processes whole 16-byte blocks and carries the rest, and Final either pads and encrypts
 * one last block or reports the pad length, then drops the cipher. Update or Final without a prior
 * Init returns -1.
 */
package com.dalleria.crypto;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/** SEED (KISA, 128-bit block) in CBC mode; whole-buffer calls take data already padded, the stream calls pad with PKCS#5. */
public class KSSeed {
    private CBCBlockCipher cbc;
    /**
     * Input bytes left over from the last update that did not fill a block; always fewer than 16.
     */
    private byte[] pending = new byte[0];
    /**
     * Last byte of the most recent whole block written; after a decryption this is the PKCS#5 pad
     * value.
     */
    private byte lastPad;

    private static byte[] run(boolean encrypt, byte[] data, byte[] iv, byte[] key) {
        CBCBlockCipher c = new CBCBlockCipher(new SEEDEngine());
        // Only the first 16 bytes of key and iv are used.
        c.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, 16), iv, 0, 16));
        // Bytes past the last full block are not processed: 40 bytes in give 32 bytes out.
        byte[] out = new byte[data.length - data.length % 16];
        for (int i = 0; i < out.length; i += 16) {
            c.processBlock(data, i, out, i);
        }
        return out;
    }

    public byte[] CBCEncrypt(byte[] data, byte[] iv, byte[] key) throws com.dalleria.ksw.RSKSWException {
        return run(true, data, iv, key);
    }

    public byte[] CBCDecrypt(byte[] data, byte[] iv, byte[] key) throws com.dalleria.ksw.RSKSWException {
        return run(false, data, iv, key);
    }

    private int init(boolean encrypt, byte[] key, byte[] iv) {
        // Short or missing key or IV leaves any earlier cipher in place and returns -1.
        if (key == null || key.length < 16 || iv == null || iv.length < 16) return -1;
        cbc = new CBCBlockCipher(new SEEDEngine());
        cbc.init(encrypt, new ParametersWithIV(new KeyParameter(key, 0, 16), iv, 0, 16));
        pending = new byte[0];
        return 0;
    }

    private int update(byte[] out, byte[] in, int len) {
        if (cbc == null) return -1;
        byte[] all = new byte[pending.length + len];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(in, 0, all, pending.length, len);
        // Example: 5 carried bytes plus 30 new make 35, so 32 bytes are written to out and 3 are
        // carried; out must hold the whole count.
        int whole = all.length - all.length % 16;
        for (int i = 0; i < whole; i += 16) {
            cbc.processBlock(all, i, out, i);
        }
        pending = java.util.Arrays.copyOfRange(all, whole, all.length);
        // Set only when a block was written, so an update too short to finish a block keeps the
        // earlier value.
        if (whole >= 16) lastPad = out[whole - 1];
        return whole;
    }

    public int CBCEncryptInit(byte[] key, byte[] iv) {
        return init(true, key, iv);
    }

    public int CBCEncryptUpdate(byte[] out, byte[] in, int len) {
        return update(out, in, len);
    }

    public int CBCEncryptFinal(byte[] out) {
        if (cbc == null) return -1;
        // pending holds 0 to 15 bytes, so pad runs 16 down to 1; an empty remainder yields a whole
        // block of 16s.
        int pad = 16 - pending.length;
        byte[] block = java.util.Arrays.copyOf(pending, 16);
        java.util.Arrays.fill(block, pending.length, 16, (byte) pad);
        cbc.processBlock(block, 0, out, 0);
        // Ends the stream; out needs room for 16 bytes.
        cbc = null;
        return 16;
    }

    public int CBCDecryptInit(byte[] key, byte[] iv) {
        return init(false, key, iv);
    }

    public int CBCDecryptUpdate(byte[] out, byte[] in, int len) {
        return update(out, in, len);
    }

    /** Ends a stream decryption; answers the padding length of the last block decrypted. */
    public int CBCDecryptFinal() {
        // A leftover partial block means the input was not a whole number of blocks, and the call
        // fails with -1.
        if (cbc == null || pending.length != 0) return -1;
        cbc = null;
        // Masked because byte is signed in Java, giving 0 to 255.
        return lastPad & 0xff;
    }
}
