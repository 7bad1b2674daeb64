/*
 * Provides password-based key derivation and encryption built on SHA-1 and HMAC-SHA1, feeding
 * SEED, ARIA or Triple-DES in CBC mode. algId, set by a constructor or setAlgorithmId, decides
 * which derivation and which cipher the Pbes1 and Pbes2 methods use. The iv field is shared state:
 * PBKDF1 overwrites it as a side effect, and the Pbes methods read it. Encryption pads to 16-byte
 * blocks and uses SEED. Decryption strips that padding and returns null unless the plaintext
 * starts with 0x30 and the padding bytes match.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWSidManager;

import java.util.Arrays;

public final class KSPkcs5 {
    /**
     * USIZE is the SHA-1 output size and VSIZE the SHA-1 block size, as used by deriveKey.
     */
    public static final int USIZE = 20;
    public static final int VSIZE = 64;
    public static final int PKCS5OID_PBEWithSHA1AndTDES = 3;
    public static final int PKCS5OID_PBEWithSHA1AndSEED = 4;
    public static final int PKCS5OID_PKCS12KDF = 12;
    public static final int PKCS5OID_PBKDF2 = 12;
    public static final int PKCS5OID_PBEWithSHA1AndSEED1 = 15;
    public static final int PKCS5OID_PBEWithSHA1AndARIA = 20;
    public static final int PKCS5OID_PBES2 = 13;
    public static final int PKCS5OID_BIOMETRIC = 25856;
    public static final int PKCS5OID_BIOMETRIC_NFC = 25857;
    public static final int PKCS5OID_BIOMETRIC_FINGERPRINT = 25858;
    public static final int PKCS5OID_BIOMETRIC_FACEPRINT = 25859;
    public static final int PKCS5OID_BIOMETRIC_VOICEPRINT = 25860;
    public static final int PKCS5OID_BIOMETRIC_EYEPRINT = 25861;
    public static final int PKCS5OID_BIOMETRIC_IRISPRINT = 25862;
    public static final int PKCS5OID_BIOMETRIC_HANDPRINT = 25863;
    public static final int PKCS5OID_BIOMETRIC_AUTOSIGNING = 25864;
    public static final int PKCS5OID_BIOMETRIC_PIN = 25865;
    public static final int PKCS5OID_BIOMETRIC_PATTERN = 25866;
    private int algId;
    private byte[] iv;

    public KSPkcs5() {
        // This default variant derives its IV inside PBKDF1 from the password hash, not from a
        // stored value.
        this.algId = PKCS5OID_PBEWithSHA1AndSEED1;
    }

    public KSPkcs5(byte[] iv) {
        // The SEED variant keeps a private copy of the caller's IV, so later changes to the
        // argument array do not reach it.
        this.algId = PKCS5OID_PBEWithSHA1AndSEED;
        this.iv = new byte[iv.length];
        System.arraycopy(iv, 0, this.iv, 0, iv.length);
    }

    // Decodes an obfuscated string by XOR-ing characters alternately, from the end backwards.
    public static String decodeString(String str) {
        // The walk starts at the last character and alternates the XOR keys 65 and 28, so the key
        // applied at index 0 depends on the length. For length 3, indexes 2, 1 and 0 use 65, 28
        // and 65.
        int len = str.length();
        char[] chars = new char[len];
        int pos = len - 1;

        while(pos >= 0) {
            chars[pos] = (char) (str.charAt(pos) ^ 65);
            --pos;
            if (pos < 0) {
                break;
            }

            chars[pos] = (char) (str.charAt(pos) ^ 28);
            --pos;
        }

        return new String(chars);
    }

    public byte[] PBKDF1(byte[] password, byte[] salt, int c, int dkLen) throws RSKSWException {
        // A single SHA-1 digest gives only 20 bytes, so a longer key is refused for the three
        // accepted algorithms. Any other algId is refused outright.
        if (dkLen > 20 && this.algId == PKCS5OID_PBEWithSHA1AndSEED || dkLen > 20 && this.algId == PKCS5OID_PBEWithSHA1AndSEED1 || dkLen > 20 && this.algId == PKCS5OID_PBEWithSHA1AndARIA) {
            throw new RSKSWException(KSBigInt.decodeString(""));
        } else if (this.algId != PKCS5OID_PBEWithSHA1AndSEED && this.algId != PKCS5OID_PBEWithSHA1AndSEED1 && this.algId != PKCS5OID_PBEWithSHA1AndARIA) {
            throw new RSKSWException(RSKSWSidManager.decodeString(""));
        } else {
            // The first digest is SHA-1 over password followed by salt, and each of the remaining
            // c-1 rounds rehashes the previous digest. A c of 1 or less leaves the single first
            // digest.
            int size = password.length + salt.length;
            byte[] buf = new byte[size];
            System.arraycopy(password, 0, buf, 0, password.length);
            System.arraycopy(salt, 0, buf, password.length, salt.length);
            KSSha1 md = new KSSha1();
            byte[] t = md.digest(buf);

            for(int i = 1; i < c; ++i) {
                t = md.digest(t);
            }

            byte[] temp = new byte[dkLen];
            System.arraycopy(t, 0, temp, 0, dkLen);
            // SEED takes 16 bytes of a fixed string as its IV. SEED1 and ARIA hash bytes 16 to 19
            // of the final digest and keep the first 16 bytes of that new hash.
            if (this.algId == PKCS5OID_PBEWithSHA1AndSEED) {
                this.iv = new byte[16];
                System.arraycopy(KSBigInt.decodeString("").getBytes(), 0, this.iv, 0, 16);
            } else {
                if (this.algId != PKCS5OID_PBEWithSHA1AndSEED1 && this.algId != PKCS5OID_PBEWithSHA1AndARIA) {
                    throw new RSKSWException(RSKSWSidManager.decodeString(""));
                }

                byte[] ivBigInt = new byte[4];
                System.arraycopy(t, 16, ivBigInt, 0, 4);
                byte[] iv = md.digest(ivBigInt);
                this.iv = new byte[16];
                System.arraycopy(iv, 0, this.iv, 0, 16);
            }

            // The password and salt buffer is zeroed before returning. The derived key goes back
            // to the caller.
            for(int i = 0; i < buf.length; ++i) {
                buf[i] = 0;
            }

            return temp;
        }
    }

    public byte[] PBKDF2(byte[] Password, byte[] salt, int c, int dkLen) throws RSKSWException {
        // Each 20-byte block is made with HMAC-SHA1 over the salt followed by the block number i,
        // written as four big-endian bytes starting at 1. Every further round hashes the previous
        // output, and all round outputs are XORed into temp.
        byte[] dk = new byte[dkLen];
        byte[] iGroop = new byte[4];
        byte[] temp = new byte[20];
        int i = 1;

        for(int offset = 0; dkLen > 0; ++i) {
            iGroop[0] = (byte)(i >>> 24);
            iGroop[1] = (byte)(i >>> 16);
            iGroop[2] = (byte)(i >>> 8);
            iGroop[3] = (byte)i;
            byte[] I = new byte[salt.length + 4];
            System.arraycopy(salt, 0, I, 0, salt.length);
            System.arraycopy(iGroop, 0, I, salt.length, 4);
            KSHmacSha hmacSha = new KSHmacSha();
            byte[] U = hmacSha.hmacSha(I, Password);
            System.arraycopy(U, 0, temp, 0, 20);

            for(int r = 2; r <= c; ++r) {
                // A fresh HMAC object is created for every round instead of reusing one.
                hmacSha = new KSHmacSha();
                System.arraycopy(hmacSha.hmacSha(U, Password), 0, U, 0, 20);

                for(int j = 0; j < 20; ++j) {
                    temp[j] ^= U[j];
                }
            }

            // The final partial block is trimmed. For dkLen 24, block 1 fills bytes 0 to 19, and
            // block 2 supplies 4 bytes at offset 20.
            if (dkLen < 20) {
                System.arraycopy(temp, 0, dk, offset, dkLen);
                offset += dkLen;
                dkLen = 0;
            } else {
                System.arraycopy(temp, 0, dk, offset, 20);
                dkLen -= 20;
                offset += 20;
            }
        }

        return dk;
    }

    public byte[] PKCS12_INT_ModAddInc(byte[] bytedata, byte[] v, int length) throws RSKSWException {
        // Both arrays are read as big integers, added, then incremented, giving the PKCS#12 step I
        // + B + 1. The result is cut to length/4 words, so length 64 keeps 16 words. A null
        // argument throws.
        if (bytedata != null && v != null) {
            int[] a = KSPkcs1.OS2IP(bytedata);
            int[] b = KSPkcs1.OS2IP(v);
            KSBigInt bi = new KSBigInt();
            int[] c = null;
            if (bi.add(a, a.length, b, b.length) != 0) {
                c = bi.increments(bi.r);
            }

            if (c.length > length / 4) {
                int[] t = new int[length / 4];
                System.arraycopy(c, 0, t, 0, length / 4);
                c = t;
            }

            return KSPkcs1.I2OSP(c, KSBigInt.getByteLength(c, c.length));
        } else {
            throw new RSKSWException(KSBigInt.decodeString(""));
        }
    }

    // PKCS#12 key derivation: the password is expanded to UCS-2, id selects key or IV material.
    byte[] deriveKey(byte[] password, byte id, byte[] salt, int iter, int n) throws RSKSWException {
        // Null password or salt throws. n must be at most 16, which is enough for the 16-byte key
        // and IV that the callers request.
        if (password == null || salt == null) {
            throw new RSKSWException(KSBigInt.decodeString(""));
        } else if (n <= 16 && n <= 16) {
            byte[] s = salt;
            // Each password byte gets a zero high byte, and two zero bytes end the string. The two
            // bytes "ab" become 00 61 00 62 00 00.
            byte[] ucs2P = new byte[password.length * 2 + 2];
            int tempIndex = 0;

            int i;
            for(i = 0; i < password.length; ucs2P[tempIndex++] = password[i++]) {
                ucs2P[tempIndex++] = 0;
            }

            ucs2P[tempIndex++] = 0;
            ucs2P[tempIndex++] = 0;
            byte[] d = new byte[VSIZE];
            // D is 64 copies of id, and the callers pass 1 for key material and 2 for IV material.
            Arrays.fill(d, id);
            byte[] ii = new byte[128];

            int length;
            for(i = 0; i < VSIZE; i += s.length) {
                length = VSIZE - i;
                if (length > s.length) {
                    length = s.length;
                }

                System.arraycopy(s, 0, ii, i, length);
            }

            for(i = 64; i < 128; i += ucs2P.length) {
                length = 128 - i;
                if (length > ucs2P.length) {
                    length = ucs2P.length;
                }

                System.arraycopy(ucs2P, 0, ii, i, length);
            }

            // The block count is n/20 + 1, so n = 16 produces one block.
            int c = n / USIZE + 1;
            byte[] p = new byte[n];
            KSSha1 sha1 = new KSSha1();

            for(int blockIndex = 0; blockIndex < c; ++blockIndex) {
                byte[] ci = new byte[192];
                System.arraycopy(d, 0, ci, 0, VSIZE);
                System.arraycopy(ii, 0, ci, 64, 128);
                // Each block hashes the 192-byte concatenation of D and I, then rehashes the
                // result iter-1 more times.
                byte[] hash = sha1.digest(ci);

                for(int j = 1; j < iter; ++j) {
                    hash = sha1.digest(hash);
                }

                byte[] block = new byte[VSIZE];

                int offset;
                // B is the digest repeated over 64 bytes. Offsets 0, 20 and 40 take 20 bytes each,
                // and offset 60 takes 4.
                for(offset = 0; offset < VSIZE; offset += USIZE) {
                    int copyLength = VSIZE - offset;
                    if (copyLength > USIZE) {
                        copyLength = USIZE;
                    }

                    System.arraycopy(hash, 0, block, offset, copyLength);
                }

                byte[] t = new byte[VSIZE];

                for(offset = 0; offset < 128; offset += VSIZE) {
                    System.arraycopy(ii, offset, t, 0, VSIZE);
                    byte[] sum = PKCS12_INT_ModAddInc(t, block, VSIZE);
                    System.arraycopy(sum, 0, ii, offset, sum.length);
                }

                // For n = 16 the first block is also the last, and because the digest length 20
                // exceeds n, exactly 16 bytes are copied.
                if (blockIndex < c - 1) {
                    System.arraycopy(hash, 0, p, hash.length * blockIndex, hash.length);
                } else {
                    if (hash.length > n) {
                        length = n;
                    } else {
                        length = n - hash.length;
                    }

                    System.arraycopy(hash, 0, p, hash.length * blockIndex, length);
                }
            }

            return p;
        } else {
            throw new RSKSWException(RSKSWSidManager.decodeString(""));
        }
    }

    public byte[] Pbes1Decrypt(byte[] encryptedData, byte[] pwd, byte[] salt, int iter) throws RSKSWException {
        byte[] plainData = null;
        int plainDataLen = 0;
        // SEED and SEED1 derive the key with PBKDF1, which also sets this.iv before it is read.
        // algId 12 takes both key and IV from deriveKey. Any other id also goes through PBKDF1,
        // which here passes only for ARIA.
        if (this.algId != PKCS5OID_PBEWithSHA1AndSEED && this.algId != PKCS5OID_PBEWithSHA1AndSEED1) {
            byte[] key;
            if (this.algId == PKCS5OID_PKCS12KDF) {
                key = deriveKey(pwd, (byte)1, salt, iter, 16);
                byte[] iv = deriveKey(pwd, (byte)2, salt, iter, 16);
                KSSeed seed = new KSSeed();
                plainData = seed.CBCDecrypt(encryptedData, iv, key);
                plainDataLen = plainData.length;
            } else {
                key = PBKDF1(pwd, salt, iter, 16);
                byte[] iv = this.iv;
                KSAria ariaCbc = new KSAria();
                plainData = ariaCbc.decryptCBC(encryptedData, iv, key);
                plainDataLen = plainData.length;
            }
        } else {
            byte[] key = PBKDF1(pwd, salt, iter, 16);
            byte[] iv = this.iv;
            KSSeed seed = new KSSeed();
            plainData = seed.CBCDecrypt(encryptedData, iv, key);
            plainDataLen = plainData.length;
        }

        // The last byte N gives the pad length, and each of the last N bytes must equal N. For
        // example, a plaintext ending 04 04 04 04 loses 4 bytes. The full buffer is zeroed after
        // the copy.
        int padByte = plainData[plainDataLen - 1] & 255;
        if (plainData[0] != 48) {
            return null;
        } else {
            for(int i = 0; i < padByte; ++i) {
                if (plainData[plainDataLen - 1 - i] != (byte)padByte) {
                    return null;
                }
            }

            byte[] temp = new byte[plainDataLen - padByte];
            System.arraycopy(plainData, 0, temp, 0, temp.length);
            Arrays.fill(plainData, (byte)0);
            return temp;
        }
    }

    public byte[] Pbes1Encrypt(byte[] plainData, byte[] password, byte[] salt) throws RSKSWException {
        // The default iteration count is 1024.
        return this.Pbes1Encrypt(plainData, password, salt, 1024);
    }

    public byte[] Pbes2Decrypt(byte[] encryptedData, byte[] pwd, byte[] salt, int iter) throws RSKSWException {
        byte[] plainData = null;
        int plainDataLen = 0;
        // PBKDF2 does not set an IV, so the field's current value is used: the constructor's copy
        // or whatever PBKDF1 last stored. SEED and ARIA use a 16-byte key and Triple-DES a 24-byte
        // key.
        byte[] iv = this.iv;
        byte[] key;
        KSSeed seed;
        if (this.algId != PKCS5OID_PBEWithSHA1AndSEED && this.algId != PKCS5OID_PBEWithSHA1AndSEED1) {
            if (this.algId == PKCS5OID_PBEWithSHA1AndARIA) {
                key = this.PBKDF2(pwd, salt, iter, 16);
                KSAria ariaCbc = new KSAria();
                plainData = ariaCbc.decryptCBC(encryptedData, iv, key);
                plainDataLen = plainData.length;
            } else if (this.algId == PKCS5OID_PBEWithSHA1AndTDES) {
                key = this.PBKDF2(pwd, salt, iter, 24);
                KSTdes tdesCbc = new KSTdes();
                plainData = tdesCbc.decryptCBC(encryptedData, iv, key);
                plainDataLen = plainData.length;
            }
        } else {
            key = this.PBKDF2(pwd, salt, iter, 16);
            seed = new KSSeed();
            plainData = seed.CBCDecrypt(encryptedData, iv, key);
            plainDataLen = plainData.length;
        }

        int padByte = plainData[plainDataLen - 1] & 255;
        if (plainData[0] != 48) {
            return null;
        } else {
            for(int i = 0; i < padByte; ++i) {
                if (plainData[plainDataLen - 1 - i] != (byte)padByte) {
                    return null;
                }
            }

            byte[] temp = new byte[plainDataLen - padByte];
            System.arraycopy(plainData, 0, temp, 0, temp.length);
            Arrays.fill(plainData, (byte)0);
            return temp;
        }
    }

    public byte[] Pbes2Encrypt(byte[] plainData, byte[] password, byte[] salt) throws RSKSWException {
        // The default iteration count is 1024.
        return this.Pbes2Encrypt(plainData, password, salt, 1024);
    }

    public int getAlgorithmId() {
        return this.algId;
    }

    /**
     * Only the algorithm changes here, and the stored IV is left as it is.
     */
    public void setAlgorithmId(int algorithmId) {
        this.algId = algorithmId;
    }

    public byte[] Pbes1Encrypt(byte[] plainData, byte[] password, byte[] salt, int iter) throws RSKSWException {
        // PBKDF1 sets this.iv, which the local iv then refers to without a copy. So the zeroing
        // loop below clears the field itself, and it stays zero until PBKDF1 runs again.
        byte[] key = this.PBKDF1(password, salt, iter, 16);
        byte[] iv = this.iv;
        int keyLen = plainData.length;
        // One to sixteen pad bytes are always added, each holding the pad length. 20 input bytes
        // get 12 pad bytes, and 32 input bytes get 16.
        int padLen = 16 - keyLen % 16;
        byte[] temp = new byte[keyLen + padLen];
        System.arraycopy(plainData, 0, temp, 0, keyLen);

        for(int i = 0; i < padLen; ++i) {
            temp[keyLen + i] = (byte)padLen;
        }

        // SEED is used whatever algId is, once PBKDF1 has accepted that algId.
        KSSeed seed = new KSSeed();
        byte[] encData = seed.CBCEncrypt(temp, iv, key);

        for(int i = 0; i < key.length; ++i) {
            key[i] = 0;
        }

        for(int i = 0; i < iv.length; ++i) {
            iv[i] = 0;
        }

        return encData;
    }

    public byte[] Pbes2Encrypt(byte[] plainData, byte[] password, byte[] salt, int iter) throws RSKSWException {
        byte[] key = this.PBKDF2(password, salt, iter, 16);
        // Cloning lets the zeroing below clear only the copy, so the stored IV stays usable for
        // later calls.
        byte[] iv = this.iv.clone();
        int keyLen = plainData.length;
        int padLen = 16 - keyLen % 16;
        byte[] temp = new byte[keyLen + padLen];
        System.arraycopy(plainData, 0, temp, 0, keyLen);

        for(int i = 0; i < padLen; ++i) {
            temp[keyLen + i] = (byte)padLen;
        }

        KSSeed seed = new KSSeed();
        byte[] encData = seed.CBCEncrypt(temp, iv, key);

        for(int i = 0; i < key.length; ++i) {
            key[i] = 0;
        }

        for(int i = 0; i < iv.length; ++i) {
            iv[i] = 0;
        }

        return encData;
    }
    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decode(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
