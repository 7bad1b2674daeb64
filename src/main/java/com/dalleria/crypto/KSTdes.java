/*
 * Decrypts three-key Triple DES CBC data through the JCE without removing padding, so the output
 * length equals the input length.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES (3 keys) in CBC mode on data already padded. */
public class KSTdes {
    public byte[] decryptCBC(byte[] data, byte[] iv, byte[] key) throws RSKSWException {
        try {
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            // Uses the first 24 key bytes and 8 IV bytes; a length not divisible by 8 throws,
            // wrapped as RSKSWException.
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 24, "DESede"), new IvParameterSpec(iv, 0, 8));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new RSKSWException(e);
        }
    }
}
