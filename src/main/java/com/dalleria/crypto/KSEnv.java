/*
 * Builds encrypted envelopes. cmsEnv has the native layer write into one static buffer and then
 * copies the result out, which is why the calls are synchronized. envlopeIdAndRandom encodes an id
 * and a hash, encrypts them with KSSeed CBC under a fresh 16-byte random key and a zero IV, and
 * encrypts that key with the certificate's public key. It returns the encrypted key followed by
 * the ciphertext.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

public final class KSEnv {

    /**
     * Shared by every cmsEnv call; setBufSize replaces the array instead of resizing it.
     */
    static byte[] buffer = new byte[100000];

    public static synchronized byte[] cmsEnv(byte[] data, byte[] cert) throws RSKSWException {
        int retLen = KSNative.getInstance().cmsEnv(buffer, data, data.length, cert, cert.length);
        // A negative result is an error code and is passed to the exception unchanged.
        if (retLen < 0) {
            throw new RSKSWException(retLen);
        }
        byte[] ret = new byte[retLen];
        System.arraycopy(buffer, 0, ret, 0, retLen);
        return ret;
    }

    public static int getBufSize() {
        return buffer.length;
    }

    public static synchronized void setBufSize(int size) {
        buffer = new byte[size];
    }

    /**
     * Padding always adds 1 to 16 bytes: a 32-byte input gains 16 bytes of value 16, and a 20-byte
     * input gains 12 bytes of value 12.
     */
    public byte[] encodeEncryptedContent(byte[] data, byte[] iv, byte[] key) throws RSKSWException {
        // PKCS#7-style padding to a 16-byte block
        int num = 16 - (data.length % 16);
        byte[] padded = new byte[data.length + num];
        System.arraycopy(data, 0, padded, 0, data.length);
        for (int i = data.length; i < padded.length; i++) {
            padded[i] = (byte) num;
        }
        return new KSSeed().CBCEncrypt(padded, iv, key);
    }

    /**
     * Builds SEQUENCE { PrintableString id, BIT STRING with zero unused bits and the hash } using
     * single-byte lengths, so contentLen must stay below 128. For example, a 10-byte id and a
     * 32-byte hash give contentLen 47 and 49 bytes in total.
     */
    public byte[] encodeHashContent(byte[] id, byte[] hash) {
        int contentLen = id.length + hash.length + 5;
        byte[] ret = new byte[2 + contentLen];

        ret[0] = 0x30;
        ret[1] = (byte) contentLen;
        ret[2] = (byte) KSDer.DERTYPE_PRINTABLESTRING;
        ret[3] = (byte) (id.length);
        System.arraycopy(id, 0, ret, 4, id.length);
        ret[4 + id.length] = (byte) KSDer.DERTYPE_BITSTRING;
        ret[5 + id.length] = (byte) (hash.length + 1);
        ret[6 + id.length] = (byte) 0;
        System.arraycopy(hash, 0, ret, 7 + id.length, hash.length);

        return ret;

    }

    public byte[] envlopeIdAndRandom(String id, byte[] hash, byte[] cert) throws RSKSWException {
        if (id == null) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }
        if (hash == null) {
            throw new RSKSWException(ReqInfoBean.decrypt(""));
        }
        if (cert == null) {
            throw new RSKSWException(KSHmacSha.decrypt(""));
        }

        byte[] encHashContent = encodeHashContent(id.getBytes(), hash);
        byte[] rand = new KSRand().getRand(16);
        byte[] encrypted = encodeEncryptedContent(encHashContent, new byte[16], rand);
        byte[] publickey = new KSX509Util(cert).getPublickeyDer();
        byte[] encryptedkey = KSCrypto.encode(rand, publickey, 1);
        byte[] tmp = new byte[encryptedkey.length + encrypted.length];
        System.arraycopy(encryptedkey, 0, tmp, 0, encryptedkey.length);
        System.arraycopy(encrypted, 0, tmp, 0 + encryptedkey.length, encrypted.length);
        return tmp;
    }

    /**
     * Takes the hash from the PKCS#8 data through KSPkcs8Util.getRandom, using the password's
     * bytes.
     */
    public byte[] envlopeIdAndRandom(String id, byte[] cert, byte[] pkcs8, String pkcs8Pw) throws RSKSWException {
        byte[] rand = new KSPkcs8Util().getRandom(pkcs8, pkcs8Pw.getBytes());
        return envlopeIdAndRandom(id, rand, cert);
    }
}
