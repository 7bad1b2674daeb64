/*
 * Applies KSPkcs8 decoding to stored encrypted private keys. It can check a password, decrypt a
 * key, read its embedded random value, re-encrypt it under a new password in memory or in a file,
 * and check a key against a certificate. Each operation first decodes with the supplied password
 * through dEncryptedPrivateKeyInfo, which leaves the parsed parameters in the inherited fields.
 * getDecryptedPrivateKey caches the decoded PrivateKeyInfo in xcPrivateKeyInfo, and
 * getPrivateKeyInfo and selfVerify read it from there.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWLog;
import com.dalleria.ksw.RSKSWSidManager;
import com.dalleria.ksw.RSKSWUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public final class KSPkcs8Util extends KSPkcs8
{
    /**
     * Read once from a system property in the static initializer.
     */
    public static final String SEP;
    /**
     * Last successfully decoded key, set only by getDecryptedPrivateKey and null until then.
     */
    public KSPrivateKeyInfo xcPrivateKeyInfo;

    /**
     * Rewrites the key file at path under a new password and returns 0 or a negative code. It
     * returns -8009 when the file cannot be read or written, -8501 when the old password does not
     * decode the key, or the code of any RSKSWException. The new bytes go to path plus .tmp and
     * are then renamed over the original, so the original is untouched until the rename; a failed
     * rename also yields -8009.
     */
    public int changePwd(String path, final byte[] oldPassword, final byte[] newPassword) {
        int errorCode;
        try {
            final byte[] file = RSKSWUtils.readFile(path);
            if (file == null) {
                errorCode = -8009;
            }
            else {
                final byte[] makeChangedBytePwdPrivateKey = this.makeChangedBytePwdPrivateKey(file, oldPassword, newPassword);
                if (makeChangedBytePwdPrivateKey == null) {
                    errorCode = -8501;
                }
                else {
                    try {
                        final File tmp = new File(path + ".tmp");
                        RSKSWUtils.saveFileAppend(tmp.getPath(), makeChangedBytePwdPrivateKey, false);
                        if (!tmp.renameTo(new File(path))) {
                            throw new IOException(path);
                        }
                        errorCode = 0;
                    }
                    catch (Exception ex) {
                        errorCode = -8009;
                    }
                }
            }
        }
        catch (RSKSWException ex) {
            errorCode = ex.errorCode;
        }
        catch (IOException ex) {
            errorCode = -8009;
        }
        return errorCode;
    }
    
    /**
     * Input that is null or lacks the ASN prefix throws -8042 before any decoding. A null
     * decryption result gives false, but decoding failures propagate as exceptions instead of
     * returning false.
     */
    public boolean checkPwd(final byte[] encryptedKey, final byte[] password) throws RSKSWException {
        if (encryptedKey == null || !RSKSWUtils.isAsnPrefix(encryptedKey)) {
            throw new RSKSWException(-8042);
        }
        return this.dEncryptedPrivateKeyInfo(encryptedKey, password) != null;
    }
    
    /**
     * Any decoding failure is logged and replaced by -8501, as is a null result, so callers see
     * one code for a wrong password or bad data. On success the decoded info is cached before the
     * DER key is returned.
     */
    public byte[] getDecryptedPrivateKey(final byte[] encryptedKey, final byte[] password) throws RSKSWException {
        KSPrivateKeyInfo dEncryptedPrivateKeyInfo = null;
        try {
            dEncryptedPrivateKeyInfo = this.dEncryptedPrivateKeyInfo(encryptedKey, password);
        }
        catch (RSKSWException ex) {
            RSKSWLog.printStackTrace(ex);
            throw new RSKSWException(-8501);
        }
        if (dEncryptedPrivateKeyInfo == null) {
            throw new RSKSWException(-8501);
        }
        this.xcPrivateKeyInfo = dEncryptedPrivateKeyInfo;
        return dEncryptedPrivateKeyInfo.getDerPrivateKey();
    }
    
    /**
     * Throws until getDecryptedPrivateKey has succeeded at least once on this instance.
     */
    public KSPrivateKeyInfo getPrivateKeyInfo() throws RSKSWException {
        final KSPrivateKeyInfo xcPrivateKeyInfo = this.xcPrivateKeyInfo;
        if (xcPrivateKeyInfo == null) {
            throw new RSKSWException(KSHmacSha.decodeString(""));
        }
        return xcPrivateKeyInfo;
    }
    
    /**
     * Returns null on a null decode or on any exception, so a wrong password and malformed input
     * look the same.
     */
    public byte[] getRandom(final byte[] encryptedKey, final byte[] password) {
        try {
            final KSPrivateKeyInfo dEncryptedPrivateKeyInfo = this.dEncryptedPrivateKeyInfo(encryptedKey, password);
            if (dEncryptedPrivateKeyInfo == null) {
                return null;
            }
            return dEncryptedPrivateKeyInfo.getRandom();
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    /**
     * Decrypting with oldPassword first turns away a wrong password, returning null before the
     * native call. The native routine fills a 4096-byte buffer and returns the length written or a
     * negative code, which is thrown.
     */
    public byte[] makeChangedBytePwdPrivateKey(final byte[] encryptedKey, final byte[] oldPassword, final byte[] newPassword) throws RSKSWException {
        if (this.dEncryptedPrivateKeyInfo(encryptedKey, oldPassword) == null) {
            return null;
        }
        final byte[] output = new byte[4096];
        final int pkcs8UtilChangePassword = KSNative.getInstance().pkcs8UtilChangePassword(output, encryptedKey, encryptedKey.length, oldPassword, oldPassword.length, newPassword, newPassword.length);
        if (pkcs8UtilChangePassword < 0) {
            throw new RSKSWException(pkcs8UtilChangePassword);
        }
        final byte[] result = new byte[pkcs8UtilChangePassword];
        System.arraycopy(output, 0, result, 0, pkcs8UtilChangePassword);
        return result;
    }
    
    /**
     * Decrypts with the old password, then re-encrypts through EncryptedPrivateKeyInfo, keeping
     * the decoded random; this switches the object to SEED1 with a fresh salt. Passwords become
     * bytes in the platform default charset.
     */
    public byte[] makeChangedPwdPrivateKey(final byte[] encryptedKey, final String oldPassword, final String newPassword) throws RSKSWException {
        final KSPrivateKeyInfo dEncryptedPrivateKeyInfo = this.dEncryptedPrivateKeyInfo(encryptedKey, oldPassword.getBytes());
        if (dEncryptedPrivateKeyInfo == null) {
            return null;
        }
        return this.EncryptedPrivateKeyInfo(dEncryptedPrivateKeyInfo.getDerPrivateKey(), newPassword.getBytes(), dEncryptedPrivateKeyInfo.getRandom());
    }
    
    /**
     * Checks the key at keyPath against the certificate at certPath. It rebuilds a SEQUENCE of
     * identity and the key's random value, hashes it twice, and compares the first hashLength
     * bytes with the certificate's vid message. It returns 0 on a match, -8504 on a mismatch,
     * -8501 when the key does not decrypt, -8009 on I/O failure, or an exception's code.
     */
    public int selfVerify(final String certPath, final String keyPath, final byte[] identity, final byte[] password) {
        int errorCode = 0;
        int hashLength = 0;
        try {
            final KSX509Util ksX509Util = new KSX509Util(RSKSWUtils.readFile(certPath));
            final byte[] vidMsg = ksX509Util.getVidMsg();
            final String signatureAlgorithm = ksX509Util.getSignatureAlgorithm();
            verify: {
                if (signatureAlgorithm != "") {
                    if (signatureAlgorithm != "") {
                        errorCode = -8000;
                        break verify;
                    }
                    hashLength = 20;
                }
                else {
                    hashLength = 32;
                }
                if (this.getDecryptedPrivateKey(RSKSWUtils.readFile(keyPath), password) == null) {
                    errorCode = -8501;
                }
                else {
                    final byte[] random = this.xcPrivateKeyInfo.getRandom();
                    // SEQUENCE { PrintableString identity, BIT STRING random }
                    final byte[] vidData = new byte[random.length + 2 + 1 + 1 + identity.length + 1 + 1 + 1];
                    vidData[0] = 48;
                    vidData[1] = (byte)(identity.length + 1 + 1 + random.length + 1 + 1 + 1 & 0xFF);
                    vidData[2] = 19;
                    vidData[3] = (byte)(identity.length & 0xFF);
                    System.arraycopy(identity, 0, vidData, 4, identity.length);
                    vidData[4 + identity.length] = 3;
                    vidData[5 + identity.length] = (byte)(random.length + 1 & 0xFF);
                    vidData[6 + identity.length] = 0;
                    System.arraycopy(random, 0, vidData, 7 + identity.length, random.length);
                    // The caller's identity array is zeroed once its bytes are copied, so its
                    // contents are gone after the call.
                    Arrays.fill(identity, (byte)0);
                    byte[] digest = new byte[32];
                    if (signatureAlgorithm == "") {
                        final KSSha2 sha = new KSSha2();
                        digest = sha.digest(sha.digest(vidData));
                    }
                    else if (signatureAlgorithm == "") {
                        final KSSha1 sha = new KSSha1();
                        digest = sha.digest(sha.digest(vidData));
                    }
                    // vidData is cleared once it has been hashed.
                    Arrays.fill(vidData, (byte)0);
                    errorCode = 0;
                    // Only hashLength bytes are compared, 20 or 32 as chosen above, and the first
                    // difference gives -8504.
                    for (int index = 0; index < hashLength; index++) {
                        if (vidMsg[index] != digest[index]) {
                            errorCode = -8504;
                            break;
                        }
                    }
                }
            }
        }
        catch (RSKSWException ex) {
            errorCode = ex.errorCode;
        }
        catch (IOException ex) {
            errorCode = -8009;
        }
        return errorCode;
    }
    
    static {
        SEP = System.getProperty(RSKSWSidManager.decodeString(""));
    }
}
