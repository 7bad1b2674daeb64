/*
 * Builds, only on the first call to make(), a 2048-bit RSA key pair and a self-signed certificate
 * with serial 1234. The certificate carries a critical KeyUsage of digital signature and
 * non-repudiation, is valid from one minute ago for one day, and is wrapped as an NPKICertificate.
 * The static fields are shared by every test class in the run that calls make().
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.key.impl.NPKICertificate;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/** A self-signed RSA certificate and its key pair for the PKCS#7 tests. */
public class TestCerts {

    /**
     * make() sets this field, and it is null until then. Tests must call make() before reading
     * either field.
     */
    public static KeyPair keyPair;
    public static NPKICertificate cert;

    /**
     * Because the method is synchronized and cert is assigned last, the first caller builds both
     * values, and every later caller sees a non-null cert with keyPair already set and returns at
     * once.
     */
    public static synchronized void make() throws Exception {
        if (cert != null) return;
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        keyPair = kpg.generateKeyPair();
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        X500Principal name = new X500Principal("CN=tester,OU=test,O=yessign,C=KR");
        gen.setSerialNumber(BigInteger.valueOf(1234));
        gen.setIssuerDN(name);
        gen.setSubjectDN(name);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
        gen.setPublicKey(keyPair.getPublic());
        gen.setSignatureAlgorithm("SHA256withRSA");
        gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        cert = new NPKICertificate(gen.generate(keyPair.getPrivate()).getEncoded());
    }
}
