/*
 * Checks that the jcaos CMP wrapper classes can read a certificate response built entirely from
 * BouncyCastle's own ASN.1 types. The test makes a self-signed RSA certificate and wraps it in a
 * CertResponse with request id 0 and status grantedWithMods. It then encodes a CertRepMessage that
 * also lists the certificate among its CA certificates. Those bytes are parsed by the wrapper, and
 * the test checks the certificate path, the response status, the certified key's subject, and that
 * encoding again yields the same bytes.
 */
package com.soltato.jcaos.cmp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CertOrEncCert;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/** A CMP certificate response (ip/cp body) encoded by BouncyCastle, read through the jcaos wrappers. */
@RunWith(RobolectricTestRunner.class)
public class CertRepMessageTest {

    @Test
    public void readsIssuedCertAndStatus() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        // Issuer and subject are the same name, so the certificate is self-signed, and the subject
        // can later be compared byte for byte.
        X500Principal name = new X500Principal("CN=tester,O=yessign,C=KR");
        gen.setSerialNumber(BigInteger.ONE);
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date());
        // Valid for one day: 86400000 ms is 24 × 60 × 60 × 1000.
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        // The generated certificate goes through DER so that it becomes the ASN.1 structure
        // CMPCertificate wraps.
        CMPCertificate cert = new CMPCertificate(X509CertificateStructure.getInstance(
                ASN1Object.fromByteArray(gen.generate(kp.getPrivate()).getEncoded())));
        // The trailing null is the optional rspInfo, so it is left out of the encoding.
        org.bouncycastle.asn1.cmp.CertResponse resp = new org.bouncycastle.asn1.cmp.CertResponse(
                new DERInteger(0), new PKIStatusInfo(PKIStatus.GRANTED_WITH_MODS),
                new CertifiedKeyPair(new CertOrEncCert(cert)), null);
        byte[] encoded = new org.bouncycastle.asn1.cmp.CertRepMessage(
                new CMPCertificate[] { cert }, new org.bouncycastle.asn1.cmp.CertResponse[] { resp }).getEncoded();

        // The jcaos classes share simple names with BouncyCastle's, which is why the library's
        // classes above are written fully qualified.
        CertRepMessage msg = CertRepMessage.getInstance(encoded);
        // One certificate was placed in the message's CA certificate list, so the path must hold
        // exactly one.
        assertEquals(1, msg.getCertPath().getCertificates().size());
        CertResponse got = (CertResponse) msg.getCertList().get(0);
        // The status is read back as a BigInteger and compared with the integer constant through
        // intValue().
        assertEquals(PKIStatus.GRANTED_WITH_MODS, got.getCertStatus().getStatusInfo().getValue().intValue());
        assertArrayEquals(name.getEncoded(), got.getCertifiedKey().getSubjectName().getEncoded());
        // Byte equality shows that the wrapper's encoding reproduces the message exactly, optional
        // parts included.
        assertArrayEquals(encoded, msg.getEncoded());
    }
}
