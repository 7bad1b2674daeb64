/*
 * Checks the provider's RSA-PSS against the JDK's RSASSA-PSS with matching parameters, both ways.
 * A signature made by the provider must verify in the JDK, and a JDK signature must verify in the
 * provider and fail once one bit changes. The second test checks that a failed verify of a
 * malformed signature leaves the engine ready for the next one.
 */
package zenvetia.core.provider.rsa.sig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

/** RSA-PSS of the provider against the platform's RSASSA-PSS (SHA-256, MGF1, 32-byte salt), both ways. */
public class RSAPSSSignatureTest {

    /**
     * The empty anonymous subclass lets the test build the engine and set its fields directly.
     * Message digest, PSS encoding digest and 32-byte salt must match the JDK's SHA-256,
     * MGF1-SHA-256 and salt 32, or the two sides would disagree.
     */
    private static RSAPSSSignature sha256Pss() throws Exception {
        RSAPSSSignature sig = new RSAPSSSignature() {};
        sig.digest = MessageDigest.getInstance("SHA-256");
        sig.encoding = new EMSA_PSS(MessageDigest.getInstance("SHA-256"));
        sig.saltLength = 32;
        return sig;
    }

    @Test
    public void signsAndVerifiesLikeThePlatform() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair kp = kpg.generateKeyPair();
        byte[] data = "pss message".getBytes(StandardCharsets.UTF_8);
        Signature jdk = Signature.getInstance("RSASSA-PSS");
        // The trailer field is 1, the standard 0xBC trailer.
        jdk.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));

        RSAPSSSignature signer = sha256Pss();
        signer.engineInitSign(kp.getPrivate());
        signer.engineUpdate(data, 0, data.length);
        byte[] ours = signer.engineSign();
        jdk.initVerify(kp.getPublic());
        jdk.update(data);
        assertTrue(jdk.verify(ours));

        jdk.initSign(kp.getPrivate());
        jdk.update(data);
        byte[] theirs = jdk.sign();
        RSAPSSSignature verifier = sha256Pss();
        verifier.engineInitVerify(kp.getPublic());
        verifier.engineUpdate(data, 0, data.length);
        assertTrue(verifier.engineVerify(theirs));

        // Flips the low bit of byte 10. The data is fed again because the test treats each verify
        // as consuming what was fed before.
        theirs[10] ^= 1;
        verifier.engineUpdate(data, 0, data.length);
        assertFalse(verifier.engineVerify(theirs));
    }

    @Test
    public void shortSignatureLeavesNextVerifyClean() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        byte[] data = "pss message".getBytes(StandardCharsets.UTF_8);
        RSAPSSSignature sig = sha256Pss();
        sig.engineInitSign(kp.getPrivate());
        sig.engineUpdate(data, 0, data.length);
        byte[] good = sig.engineSign();

        sig.engineInitVerify(kp.getPublic());
        sig.engineUpdate(data, 0, data.length);
        // A 1-byte signature must give false, not an exception. The following verify of a good
        // signature must still succeed, so the failed check must not leave stale digest input
        // behind.
        assertFalse(sig.engineVerify(new byte[1]));
        sig.engineUpdate(data, 0, data.length);
        assertTrue(sig.engineVerify(good));
    }
}
