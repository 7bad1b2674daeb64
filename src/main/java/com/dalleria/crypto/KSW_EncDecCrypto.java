/*
 * Encrypts and decrypts byte arrays with the KSSeed CBC routines, adding block padding before
 * encryption and stripping it after decryption. The two public _DB methods take an explicit IV and
 * key, or derive both from KSSha1 digests of two other inputs when both are null, then hand off to
 * the private pad and unpad helpers. Failures inside the cipher are printed and come back as a
 * null result rather than an exception.
 */
package com.dalleria.crypto;

import android.content.Context;

import com.dalleria.ksw.RSKSWException;

public final class KSW_EncDecCrypto {
    private final int blockSize = 16;
    private final int keyLength = 16;
    private final int hashLength = 20;
    Context context;

    public KSW_EncDecCrypto(Context context) {
        this.context = context;
    }

    private byte[] padAndEncrypt(byte[] msg, byte[] iv, byte[] key) {
        int msgLen = msg.length;
        // Pad is always 1..16: a 20-byte message gets 12 bytes of value 12 (32 in total), while a
        // 16-byte message gets a full extra block of value 16.
        int pad = blockSize - (msgLen % blockSize);
        byte[] paddedMsg = new byte[(msgLen + pad)];
        System.arraycopy(msg, 0, paddedMsg, 0, msgLen);
        for (int i = 0; i < pad; i++) {
            paddedMsg[i + msgLen] = (byte) pad;
        }
        KSSeed seed = new KSSeed();
        try {
            return seed.CBCEncrypt(paddedMsg, iv, key);
        } catch (RSKSWException e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] decryptAndUnpad(byte[] msg, byte[] iv, byte[] key) {
        byte[] dest = null;
        try {
            byte[] temp = new KSSeed().CBCDecrypt(msg, iv, key);
            // The pad length is taken from the final decrypted byte; an empty result makes this
            // index throw, and the catch below turns that into a null return.
            int pad = temp[temp.length - 1];
            if (pad < 1 || pad > blockSize) {
                System.out.println(KSHmacSha.decodeString(""));
                return null;
            }
            dest = new byte[(temp.length - pad)];
            System.arraycopy(temp, 0, dest, 0, temp.length - pad);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dest;
    }

    public byte[] KSH_SEED_CBC_Decrypt_DB(byte[] msg, byte[] iv, byte[] key, byte[] tokenKey, byte[] rcsvk) {
        if (msg == null) {
            return null;
        }
        // Derivation happens only when both are null; if just one of them is null it is passed
        // through unchanged.
        if (iv == null && key == null) {
            iv = KSH_makeIvDB(tokenKey);
            key = KSH_makeKeyDB(rcsvk);
        }
        byte[] msgDe = decryptAndUnpad(msg, iv, key);
        if (msgDe == null) {
            return null;
        }
        return msgDe;
    }

    public byte[] KSH_SEED_CBC_Encrypt_DB(byte[] msg, byte[] iv, byte[] key, byte[] tokenKey, byte[] rcsvk) {
        if (msg == null) {
            return null;
        }
        if (iv == null && key == null) {
            iv = KSH_makeIvDB(tokenKey);
            key = KSH_makeKeyDB(rcsvk);
        }
        byte[] msgEn = padAndEncrypt(msg, iv, key);
        if (msgEn == null) {
            return null;
        }
        return msgEn;
    }

    public byte[] KSH_makeIvDB(byte[] dest) {
        byte[] tempIv = new byte[hashLength];
        byte[] iv = new byte[blockSize];
        KSSha1 sha1P = new KSSha1();
        try {
            tempIv = sha1P.digest(dest);
        } catch (RSKSWException e) {
        }
        // Keeps the first blockSize (16) of the hashLength (20) digest bytes; KSH_makeKeyDB does
        // the same with keyLength.
        System.arraycopy(tempIv, 0, iv, 0, blockSize);
        return iv;
    }

    public byte[] KSH_makeKeyDB(byte[] dest) {
        byte[] tempKey = new byte[hashLength];
        byte[] key = new byte[keyLength];
        KSSha1 sha1P = new KSSha1();
        try {
            tempKey = sha1P.digest(dest);
        } catch (RSKSWException e) {
        }
        System.arraycopy(tempKey, 0, key, 0, keyLength);
        return key;
    }

    public byte[] simpleEnc(final byte[] b) {
        return b;
    }

    public byte[] simpleDec(final byte[] b) {
        return b;
    }
}
