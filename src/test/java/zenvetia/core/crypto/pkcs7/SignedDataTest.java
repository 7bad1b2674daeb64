/*
 * Builds a PKCS#7 SignedData with the package's ASN.1 classes, encodes it, decodes the bytes and
 * checks what comes back. The first test carries data content, a self-signed certificate and one
 * signer with content-type and message-digest attributes. It signs in two passes: a SignerInfo
 * with an empty signature only yields the bytes to sign, and a second one with the same attributes
 * carries the real signature. The second test has no certificates, no attributes and no content,
 * and only checks that the signer survives the round trip.
 */
package zenvetia.core.crypto.pkcs7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import zenvetia.core.crypto.asn1.Asn1;
import zenvetia.core.crypto.asn1.Explicit;
import zenvetia.core.crypto.asn1.Integer;
import zenvetia.core.crypto.asn1.OctetString;
import zenvetia.core.crypto.asn1.Oid;
import zenvetia.core.crypto.asn1.Sequence;
import zenvetia.core.crypto.asn1.SetOf;
import zenvetia.core.crypto.x509.AlgorithmId;

/** PKCS#7 SignedData with signed attributes made with SignerInfo/SignedData, decoded and its signature verified. */
public class SignedDataTest {

    /**
     * Children are added in argument order, which is the order they take in the encoded SEQUENCE.
     */
    private static Sequence seq(Asn1... items) {
        Sequence s = new Sequence();
        for (Asn1 a : items) s.addChild(a);
        return s;
    }

    /**
     * Attribute shape: SEQUENCE { OID, SET OF { value } }, with exactly one value.
     */
    private static Sequence attribute(String oid, Asn1 value) {
        SetOf values = new SetOf();
        values.addChild(value);
        return seq(new Oid(oid), values);
    }

    @Test
    public void makesDecodesAndVerifies() throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(7));
        gen.setSubjectDN(new X500Principal("CN=Signer"));
        gen.setIssuerDN(new X500Principal("CN=Signer"));
        // Valid from now for 86 400 000 ms, which is 24 hours. Only the encoding matters here,
        // since the test checks no validity.
        gen.setNotBefore(new Date());
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(kp.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        X509Certificate cert = gen.generate(kp.getPrivate());

        byte[] content = "signed content".getBytes(StandardCharsets.UTF_8);
        // The data bytes go inside an OCTET STRING wrapped in an explicit context tag [0], after
        // the id-data OID (1.2.840.113549.1.7.1).
        Explicit wrapped = new Explicit(Asn1.classContext, 0);
        wrapped.addChild(new OctetString(content));
        ContentInfo contentInfo = new ContentInfo(seq(new Oid("1.2.840.113549.1.7.1"), wrapped).encode());

        // A LinkedHashSet keeps content-type (…9.3) before message-digest (…9.4) in insertion
        // order. Both SignerInfo objects get this same set, so their to-be-signed bytes match.
        Set attrs = new LinkedHashSet();
        attrs.add(attribute("1.2.840.113549.1.9.3", new Oid("1.2.840.113549.1.7.1")));
        // The message-digest attribute holds the SHA-256 of the content, which ties the signature
        // to the content.
        attrs.add(attribute("1.2.840.113549.1.9.4", new OctetString(MessageDigest.getInstance("SHA-256").digest(content))));
        // Issuer and serial are taken from the certificate itself, so the signer points at the
        // certificate carried in the SignedData.
        IssuerAndSerialNumber ias = new IssuerAndSerialNumber(seq(Asn1.parseFrom(cert.getIssuerX500Principal().getEncoded()),
                new Integer(cert.getSerialNumber())).encode());
        AlgorithmId sha256 = new AlgorithmId("2.16.840.1.101.3.4.2.1");

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(kp.getPrivate());
        // The empty signature only fills the slot; getToBeSigned is built from the attributes, so
        // the second SignerInfo yields the same bytes at verification.
        signer.update(new SignerInfo(ias, sha256, attrs, "SHA256withRSA", new byte[0]).getToBeSigned());
        SignerInfo signerInfo = new SignerInfo(ias, sha256, attrs, "SHA256withRSA", signer.sign());
        byte[] encoded = new SignedData(Collections.singleton(sha256), contentInfo, Collections.singleton(cert), null,
                Collections.singleton(signerInfo)).encode();

        SignedData decoded = new SignedData(encoded);
        assertArrayEquals(content, decoded.getSignedMessage());
        // The carried certificate must come back byte for byte equal.
        X509Certificate carried = (X509Certificate) decoded.getCertificates().iterator().next();
        assertArrayEquals(cert.getEncoded(), carried.getEncoded());
        SignerInfo si = (SignerInfo) decoded.getSignerInfos().iterator().next();
        // The digest OID 2.16.840.1.101.3.4.2.1 decodes to the JCA name "SHA-256".
        assertEquals("SHA-256", si.getDigestAlgorithm());
        // The decoded signature algorithm name is fed straight to Signature.getInstance, so it
        // must be a JCA name.
        Signature verifier = Signature.getInstance(si.getSignatureAlgorithm());
        verifier.initVerify(carried.getPublicKey());
        verifier.update(si.getToBeSigned());
        assertTrue(verifier.verify(si.getSignature()));
    }

    @Test
    public void decodesSignersWithoutCertificates() throws Exception {
        IssuerAndSerialNumber ias = new IssuerAndSerialNumber(seq(Asn1.parseFrom(new X500Principal("CN=Signer").getEncoded()),
                new Integer(BigInteger.ONE)).encode());
        AlgorithmId sha256 = new AlgorithmId("2.16.840.1.101.3.4.2.1");
        // Null attributes and a placeholder signature {1, 2, 3}: nothing is verified, only
        // round-tripped.
        SignerInfo signerInfo = new SignerInfo(ias, sha256, null, "SHA256withRSA", new byte[] {1, 2, 3});
        // A ContentInfo with only its type OID, so the SignedData carries no content.
        ContentInfo contentInfo = new ContentInfo(seq(new Oid("1.2.840.113549.1.7.1")).encode());
        byte[] encoded = new SignedData(Collections.singleton(sha256), contentInfo, null, null,
                Collections.singleton(signerInfo)).encode();

        SignedData decoded = new SignedData(encoded);
        assertEquals(1, decoded.getSignerInfos().size());
        assertArrayEquals(new byte[] {1, 2, 3}, ((SignerInfo) decoded.getSignerInfos().iterator().next()).getSignature());
    }
}
