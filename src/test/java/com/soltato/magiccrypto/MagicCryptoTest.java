/*
 * Exercises the crypto library's session API end to end: RSA-PSS signing and verification with
 * keys passed as raw DER, and SEED encryption and decryption with a generated key. Each test
 * initialises the library, opens a session and turns key material into object handles. Each sign,
 * verify, encrypt or decrypt step is preceded by its own Init call, and the verify test calls
 * VerifyInit again before its second check.
 */
package com.soltato.magiccrypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.soltato.magiccrypto.exception.MagicCryptoException;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;

/** RSA-PSS signing and verification with raw keys, as the DID part's SignatureHelper uses MagicCrypto. */
@RunWith(RobolectricTestRunner.class)
public class MagicCryptoTest {

    @Test
    public void signsAndVerifiesWithPss() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        java.security.KeyPair kp = kpg.generateKeyPair();
        // Strips the PKCS#8 wrapper, leaving the bare PKCS#1 RSAPrivateKey DER that is handed to
        // MC_CreateObject.
        byte[] rawPri = PrivateKeyInfo.getInstance(ASN1Object.fromByteArray(kp.getPrivate().getEncoded())).getPrivateKey().getDEREncoded();
        // Likewise keeps only the bit-string contents of SubjectPublicKeyInfo, that is, the PKCS#1
        // RSAPublicKey DER without the algorithm identifier.
        byte[] rawPub = SubjectPublicKeyInfo.getInstance(ASN1Object.fromByteArray(kp.getPublic().getEncoded())).getPublicKeyData().getBytes();
        byte[] input = "proof".getBytes(StandardCharsets.UTF_8);

        // The environment directory is set before MC_Initialize here; the SEED test initialises
        // without it.
        MagicCrypto.setenv("/tmp");
        MagicCrypto.MC_Initialize();
        MagicCrypto mc = new MagicCrypto();
        long session = mc.MC_OpenSession();
        // The private key becomes a handle in the same session that signs.
        mc.MC_SignInit(session, Algorithm.MC_ALG_SHA256WithRSAPSS, null, mc.MC_CreateObject(session, rawPri));
        byte[] signature = mc.MC_Sign(session, input);

        long pub = mc.MC_CreateObject(session, rawPub);
        mc.MC_VerifyInit(session, Algorithm.MC_ALG_SHA256WithRSAPSS, null, pub);
        // A valid signature passes without an exception; the next block expects
        // MagicCryptoException for a signature over different input.
        mc.MC_Verify(session, input, signature);

        // VerifyInit is called again before the second check instead of reusing the first
        // initialisation.
        mc.MC_VerifyInit(session, Algorithm.MC_ALG_SHA256WithRSAPSS, null, pub);
        try {
            mc.MC_Verify(session, "other".getBytes(StandardCharsets.UTF_8), signature);
            fail();
        } catch (MagicCryptoException expected) {
        }
    }

    @Test
    public void encryptsAndDecryptsSeed() throws Exception {
        MagicCrypto.MC_Initialize();
        MagicCrypto mc = new MagicCrypto();
        long session = mc.MC_OpenSession();
        long key = mc.MC_GenerateKey(session, Algorithm.MC_ALG_SEED);
        // 16 bytes, SEED's block size; the same IV array goes to both EncryptInit and DecryptInit
        // so the round trip can match.
        byte[] iv = new byte[16];
        byte[] plain = "data to protect".getBytes(StandardCharsets.UTF_8);
        mc.MC_EncryptInit(session, Algorithm.MC_ALG_SEED, key, iv);
        byte[] enc = mc.MC_Encrypt(session, plain);
        mc.MC_DecryptInit(session, Algorithm.MC_ALG_SEED, key, iv);
        assertArrayEquals(plain, mc.MC_Decrypt(session, enc));
    }
}
