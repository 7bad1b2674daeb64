/*
 * Builds a two-level chain with BouncyCastle: a self-signed root marked as a CA, and a user
 * certificate signed by the root's key. A validator whose only trusted anchor is the root must
 * accept the array of user then root. It must throw CertValidatorException for a look-alike user
 * certificate that carries the root's name as issuer but is signed by an unrelated key. Each array
 * passes the end-entity certificate first and the root last.
 */
package com.sg.welleza.api.crypto;

import static org.junit.Assert.fail;

import com.sg.welleza.api.exception.CertValidatorException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.NPKICertificate;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/** NPKI path check of a user certificate under its root CA. */
@RunWith(RobolectricTestRunner.class)
public class SGCertValidatorTest {

    /**
     * Issues a certificate valid from one minute ago for one day (86,400,000 ms), signed with
     * SHA256withRSA by signer. A critical BasicConstraints extension with the CA flag set is added
     * only when ca is true. The DER encoding is wrapped as an NPKICertificate.
     */
    private static NPKICertificate cert(String subject, String issuer, PublicKey key, PrivateKey signer, boolean ca) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        gen.setIssuerDN(new X500Principal(issuer));
        gen.setSubjectDN(new X500Principal(subject));
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(key);
        gen.setSignatureAlgorithm("SHA256withRSA");
        if (ca) gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(true));
        return new NPKICertificate(gen.generate(signer).getEncoded());
    }

    @Test
    public void acceptsPathToTrustedRootAndRefusesForeignIssuer() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        KeyPair rootKeys = kpg.generateKeyPair();
        KeyPair userKeys = kpg.generateKeyPair();
        KeyPair otherKeys = kpg.generateKeyPair();
        String rootDn = "CN=Root CA,O=KISA,C=KR";
        NPKICertificate root = cert(rootDn, rootDn, rootKeys.getPublic(), rootKeys.getPrivate(), true);
        NPKICertificate user = cert("CN=user,OU=personal,O=yessign,C=KR", rootDn, userKeys.getPublic(), rootKeys.getPrivate(), false);
        // This certificate has the same subject, issuer name and public key as user, so only its
        // signature tells it apart from the genuine one.
        NPKICertificate forged = cert("CN=user,OU=personal,O=yessign,C=KR", rootDn, userKeys.getPublic(), otherKeys.getPrivate(), false);

        ValidateParameter param = new ValidateParameter();
        // The root is the only trusted anchor, so the user certificate must chain to it to pass.
        param.addTrustedRoot(root.getX509Certificate());
        SGCertValidator validator = new SGCertValidator();
        validator.init(param);
        validator.validate(new SGCertificate[] { user, root });

        try {
            // The issuer name matches the root, but the signature does not verify under the root's
            // key, so validation must fail.
            validator.validate(new SGCertificate[] { forged, root });
            fail();
        } catch (CertValidatorException expected) {
        }
    }
}
