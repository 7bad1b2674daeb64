/*
 * Signs data as PKCS#7 with a private key read back from an encoded NPKI key file, then checks
 * that SGSignedData returns the content. Further tests cover three cases: a signer added before
 * init still signs after reset and a second init, a wrong key-file password raises
 * SGCryptoException, and a one-byte change in the embedded content makes doFinal throw
 * SGPkcs7Exception. The keys and certificate come from the shared TestCerts, and SGAPI is
 * initialized once for the class.
 */
package com.sg.welleza.api.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** PKCS#7 signing with an NPKI key file, as the FIDO part's CmsHelper.signData does, and its verification. */
@RunWith(RobolectricTestRunner.class)
public class SGSignedDataGeneratorTest {

    static {
        // The static block runs once when the class loads, before any test, so no test calls
        // SGAPI.init itself.
        SGAPI.init();
    }

    @Test
    public void signsWithNpkiKeyFileAndVerifies() throws Exception {
        TestCerts.make();
        byte[] random = new byte[20];
        byte[] keyFile = new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pass1234", random).getEncoded();
        // Reading the key back from the encoded file exercises the password decryption path, not
        // only the in-memory key.
        NPKIPrivateKey key = new NPKIPrivateKey(keyFile, 0, "pass1234");
        // The random value stored with the key must come back unchanged after the file is re-read.
        assertArrayEquals(random, key.getRandom());

        byte[] data = "challenge".getBytes(StandardCharsets.UTF_8);
        SGSignedDataGenerator gen = new SGSignedDataGenerator("SHA-256");
        // With init(0), the content is carried inside the encoding: the parser returns it, and the
        // tamper test finds it there as plain bytes.
        gen.init(0);
        gen.addSignerCertificate(TestCerts.cert, key);
        gen.update(data);
        byte[] p7 = gen.getEncoded();

        SGSignedData parsed = new SGSignedData();
        parsed.init(0);
        parsed.update(p7);
        assertArrayEquals(data, parsed.doFinal());
        assertEquals("CN=tester,OU=test,O=yessign,C=KR", TestCerts.cert.getSubjectDN());
    }

    @Test
    public void signerAddedBeforeInitSignsAgainAfterReset() throws Exception {
        TestCerts.make();
        NPKIPrivateKey key = new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pass1234", null);
        SGSignedDataGenerator gen = new SGSignedDataGenerator("SHA-256");
        // The signer is registered before init. After reset and a second init(2) it still signs,
        // so the registration survives both calls.
        gen.addSignerCertificate(TestCerts.cert, key);
        gen.init(2);
        gen.update("first".getBytes(StandardCharsets.UTF_8));
        // The first result is thrown away; only the generator's state after this call matters.
        gen.getEncoded();

        gen.reset();
        gen.init(2);
        byte[] data = "second".getBytes(StandardCharsets.UTF_8);
        gen.update(data);
        SGSignedData parsed = new SGSignedData();
        parsed.init(0);
        parsed.update(gen.getEncoded());
        assertArrayEquals(data, parsed.doFinal());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        TestCerts.make();
        byte[] keyFile = new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pass1234", null).getEncoded();
        try {
            new NPKIPrivateKey(keyFile, 0, "wrong");
            fail();
        } catch (SGCryptoException expected) {
        }
    }

    @Test
    public void tamperedSignedDataFailsVerification() throws Exception {
        TestCerts.make();
        NPKIPrivateKey key = new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pass1234", null);
        SGSignedDataGenerator gen = new SGSignedDataGenerator("SHA-256");
        gen.init(0);
        gen.addSignerCertificate(TestCerts.cert, key);
        gen.update("original".getBytes(StandardCharsets.UTF_8));
        byte[] p7 = gen.getEncoded();
        byte[] orig = "original".getBytes(StandardCharsets.UTF_8);
        byte[] tampered = p7.clone();
        // Finds the first place the eight content bytes appear and changes their first letter to
        // 'O'. The loop condition keeps the eight-byte window inside the array.
        for (int i = 0; i + orig.length <= tampered.length; i++) {
            if (new String(tampered, i, orig.length, StandardCharsets.ISO_8859_1).equals("original")) {
                tampered[i] = 'O';
                break;
            }
        }
        SGSignedData parsed = new SGSignedData();
        parsed.init(0);
        parsed.update(tampered);
        try {
            // The altered content no longer matches what was signed, so verification must fail.
            parsed.doFinal();
            fail();
        } catch (SGPkcs7Exception expected) {
        }
    }
}
