/*
 * Builds a small certificate tree in memory — a root, a CA and a user under it, and a second CA
 * with a user of the same name and key. It writes each certificate to a DER file and passes the
 * paths to CertChainVerifier. The chain must pass. The foreign leaf, and a path that names no
 * file, must fail with distinct codes in the static lastErrorCode.
 */
package zenvetia.core.crypto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A root → CA → user chain made here is accepted; a user certificate of another CA is rejected. */
public class CertChainVerifierTest {

    /**
     * Each certificate file goes into this folder, which JUnit deletes after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Counter so the certificates of one test get serials 1, 2, 3… with no duplicates under the
     * same issuer.
     */
    private long serial = 1;

    private static KeyPair keys() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    /** issuerCert null: self-signed root. */
    private X509Certificate cert(String subject, KeyPair subjectKeys, X509Certificate issuerCert, PrivateKey issuerKey)
            throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(serial++));
        gen.setSubjectDN(new X500Principal(subject));
        gen.setIssuerDN(issuerCert == null ? new X500Principal(subject) : issuerCert.getSubjectX500Principal());
        // Validity starts a minute in the past, so the certificates are already valid when checked
        // right after creation. They end a day ahead.
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(subjectKeys.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        // Every certificate carries its own key identifier. Only issued ones add an authority key
        // identifier taken from the issuer, which links each to its signer's key.
        gen.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(subjectKeys.getPublic()));
        if (issuerCert != null)
            gen.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(issuerCert));
        return gen.generate(issuerKey);
    }

    /**
     * verifyChain takes file paths, so each certificate is written as its raw DER encoding.
     */
    private String file(X509Certificate cert) throws Exception {
        File f = tmp.newFile();
        FileOutputStream out = new FileOutputStream(f);
        out.write(cert.getEncoded());
        out.close();
        return f.getPath();
    }

    @Test
    public void acceptsTheChainAndRejectsAForeignLeaf() throws Exception {
        KeyPair rootKeys = keys(), caKeys = keys(), userKeys = keys(), otherKeys = keys();
        X509Certificate root = cert("CN=Test Root,O=Test,C=KR", rootKeys, null, rootKeys.getPrivate());
        X509Certificate ca = cert("CN=Test CA,O=Test,C=KR", caKeys, root, rootKeys.getPrivate());
        X509Certificate user = cert("CN=Test User,O=Test,C=KR", userKeys, ca, caKeys.getPrivate());
        X509Certificate other = cert("CN=Other CA,O=Test,C=KR", otherKeys, root, rootKeys.getPrivate());
        // Same subject and public key as the real user, so only the issuer name and signature
        // differ from the CA the chain names.
        X509Certificate foreign = cert("CN=Test User,O=Test,C=KR", userKeys, other, otherKeys.getPrivate());

        CertChainVerifier verifier = new CertChainVerifier();
        // getLastError serves as the failure message, to show why a valid chain was refused.
        assertTrue(verifier.getLastError(), verifier.verifyChain(file(root), file(ca), file(user)));

        assertFalse(verifier.verifyChain(file(root), file(ca), file(foreign)));
        // lastErrorCode is static, so it holds the code of the latest call on any verifier.
        assertEquals("Error_00234", CertChainVerifier.lastErrorCode);
        // A path with no file behind it fails with its own code instead of throwing.
        assertFalse(verifier.verifyChain(file(root), file(ca), tmp.getRoot() + "/missing.der"));
        assertEquals("Error_0025", CertChainVerifier.lastErrorCode);
    }
}
