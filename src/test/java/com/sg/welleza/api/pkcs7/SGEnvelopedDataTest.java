/*
 * Envelopes a short text for the test certificate with SEED/CBC/PKCS5 and opens it with the
 * matching RSA private key. The first test also checks that the plaintext does not appear in the
 * encoded bytes. The second test feeds a half-length message, which must throw SGPkcs7Exception,
 * and then shows that the same SGEnvelopedData, without a new initAttached call, still decrypts
 * the full message.
 */
package com.sg.welleza.api.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.sg.welleza.api.SGAPI;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Enveloped data (SEED content key under the recipient's RSA key) and back. */
@RunWith(RobolectricTestRunner.class)
public class SGEnvelopedDataTest {

    @Test
    public void envelopsAndOpensForRecipient() throws Exception {
        SGAPI.init();
        TestCerts.make();
        byte[] data = "secret message".getBytes(StandardCharsets.UTF_8);
        byte[] p7 = envelop(data);
        // ISO-8859-1 maps each byte to one char, so any plaintext left in the encoding would show
        // up as the same substring.
        assertFalse(new String(p7, StandardCharsets.ISO_8859_1).contains("secret message"));

        SGEnvelopedData env = new SGEnvelopedData();
        env.initAttached(TestCerts.cert, new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pw", null));
        env.update(p7);
        assertArrayEquals(data, env.doFinal());
    }

    @Test
    public void opensNextMessageAfterOneThatFailsToDecode() throws Exception {
        SGAPI.init();
        TestCerts.make();
        byte[] data = "secret message".getBytes(StandardCharsets.UTF_8);
        byte[] p7 = envelop(data);

        SGEnvelopedData env = new SGEnvelopedData();
        env.initAttached(TestCerts.cert, new NPKIPrivateKey(TestCerts.keyPair.getPrivate(), "pw", null));
        // The input is cut to half its length, rounded down, so it cannot be decoded.
        env.update(Arrays.copyOf(p7, p7.length / 2));
        try {
            env.doFinal();
            fail();
        } catch (SGPkcs7Exception expected) {
        }
        // No reset or re-init happens between the two calls, so the failed doFinal must not leave
        // stale input that spoils this one.
        env.update(p7);
        assertArrayEquals(data, env.doFinal());
    }

    /**
     * The test certificate is the only recipient. The plain text is recovered from these bytes
     * alone, so ATTACHED mode must carry the ciphertext inside the encoding.
     */
    private static byte[] envelop(byte[] data) throws Exception {
        SGEnvelopedDataGenerator gen = new SGEnvelopedDataGenerator("SEED/CBC/PKCS5");
        gen.addRecipient(TestCerts.cert);
        gen.init(SGEnvelopedDataGenerator.ATTACHED);
        gen.update(data);
        gen.doFinal();
        return gen.getEncoded();
    }
}
