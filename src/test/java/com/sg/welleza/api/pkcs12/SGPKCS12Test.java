/*
 * Round-trips an NPKI private key through PKCS#12. The first test stores the certificate and key
 * in the sign slot, encodes them under a password, loads the bytes into a new object and compares
 * the key bytes, the 20-byte random value and the subject. The second test re-encrypts an encoded
 * key file from one password to another, checks that the new password opens it with the key and
 * random intact, and checks that the old password now fails with SGCryptoException.
 */
package com.sg.welleza.api.pkcs12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.SGPrivateKeyUtils;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;
import com.sg.welleza.api.pkcs7.TestCerts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PKCS#12 export/import of a certificate with its NPKI key, and the key file's password change. */
@RunWith(RobolectricTestRunner.class)
public class SGPKCS12Test {

    @Test
    public void exportsAndImportsKeyWithRandom() throws Exception {
        SGAPI.init();
        TestCerts.make();
        byte[] random = new byte[20];
        // One non-zero byte at a fixed index makes the comparison catch a random value that was
        // dropped and replaced by zeros.
        random[3] = 7;
        SGPKCS12 p12 = new SGPKCS12();
        p12.setCertificate(SGPKCS12.SIGN_CERT, TestCerts.cert, new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pw1234", random));
        byte[] pfx = p12.getEncoded("pw1234");

        SGPKCS12 back = new SGPKCS12();
        back.load(pfx, "pw1234");
        // The password is needed a second time here to decrypt the stored key, not only to open
        // the container.
        SGPrivateKey key = back.getPrivateKey(SGPKCS12.SIGN_CERT, "pw1234");
        assertArrayEquals(TestCerts.keyPair.getPrivate().getEncoded(), ((NPKIPrivateKey) key).getPrivateKey().getEncoded());
        assertArrayEquals(random, key.getRandom());
        assertEquals(TestCerts.cert.getSubjectDN(), back.getCertificate(SGPKCS12.SIGN_CERT).getSubjectDN());
    }

    @Test
    public void changePasswordReencryptsKeyFile() throws Exception {
        TestCerts.make();
        byte[] random = new byte[20];
        random[5] = 9;
        byte[] keyFile = new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "old123", random).getEncoded();
        // The changed file must still hold the same key and random value; only the password that
        // encrypts it differs.
        byte[] changed = SGPrivateKeyUtils.changePassword(keyFile, "old123", "new456");
        NPKIPrivateKey key = new NPKIPrivateKey(changed, 0, "new456");
        assertArrayEquals(TestCerts.keyPair.getPrivate().getEncoded(), key.getPrivateKey().getEncoded());
        assertArrayEquals(random, key.getRandom());
        try {
            // The old password must no longer open the re-encrypted file.
            new NPKIPrivateKey(changed, 0, "old123");
            fail();
        } catch (SGCryptoException expected) {
        }
    }
}
