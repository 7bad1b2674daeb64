/*
 * Builds a test certificate and its encrypted private key and writes both into a folder tree under
 * the given root, where the cert manager tests look for them. The short write makes a self-signed
 * certificate for DN. The long write lets a caller choose subject, key pair, issuer name and
 * issuer signing key, so tests can build chains. One random byte array links the two files: it
 * goes into the VID hash in the subject alternative name and also into an attribute inside the
 * private key. A reader holding the decrypted key can therefore recompute the VID from an ID
 * number.
 */
package com.nortevia.xecure.cert;

import com.ellazo.security.provider.PKCS8Util;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.DERTaggedObject;
import org.spongycastle.asn1.DERUTF8String;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Extension;
import org.spongycastle.asn1.x509.GeneralName;
import org.spongycastle.asn1.x509.GeneralNames;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Date;

/** Writes an NPKI certificate folder (signCert.der, signPri.key in seedCBCWithSHA1 with randomNum, VID in subjectAltName). */
public final class XecureCerts {
    /**
     * Used as both subject and issuer of the self-signed certificate, and tests pass it to the
     * manager to pick that certificate.
     */
    public static final String DN = "CN=tester,OU=test,O=yessign,C=KR";

    public static X509Certificate write(File npki, String password, String idn) throws Exception {
        KeyPair kp = keyPair();
        // The same DN is subject and issuer, and the certificate's own private key signs it.
        return write(npki, DN, kp, DN, kp.getPrivate(), password, idn);
    }

    public static KeyPair keyPair() throws Exception {
        // A 1024-bit RSA key keeps key generation quick in tests.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        return kpg.generateKeyPair();
    }

    /** The folder of dn's certificate (key pair kp) issued by issuerDn, signed with issuerKey. */
    public static X509Certificate write(File npki, String dn, KeyPair kp, String issuerDn, PrivateKey issuerKey,
                                        String password, String idn) throws Exception {
        // Security.addProvider returns -1 and changes nothing when a provider of that name is
        // already installed, so calling write repeatedly is harmless.
        Security.addProvider(new BouncyCastleProvider());
        // The same array goes into the VID and into the key attribute, so both files must carry
        // these exact bytes.
        byte[] random = new byte[20];
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // The VID is SHA-256 applied twice to the DER encoding of a sequence holding the ID number
        // and the random value. Reusing md works because digest() resets it.
        byte[] vid = md.digest(md.digest(new DERSequence(new ASN1Encodable[]{
                new DERPrintableString(idn), new DERBitString(random)}).getEncoded()));
        // The identifying data is a sequence of a name and three nested sequences around a SHA-256
        // algorithm identifier and the VID. Changing the nesting changes what any reader must walk
        // to find the VID.
        ASN1Encodable identifyData = new DERSequence(new ASN1Encodable[]{new DERUTF8String("tester"),
                new DERSequence(new DERSequence(new DERSequence(new ASN1Encodable[]{
                        new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256), new DEROctetString(vid)})))});
        // An otherName entry: a type identifier followed by the identifying data under explicit
        // tag 0.
        GeneralName other = new GeneralName(GeneralName.otherName, new DERSequence(new ASN1Encodable[]{
                new ASN1ObjectIdentifier("1.2.410.200004.10.1.1"), new DERTaggedObject(true, 0, identifyData)}));
        X509Certificate cert = new org.spongycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(new X500Name(issuerDn), BigInteger.TEN, new Date(System.currentTimeMillis() - 60000),
                        new Date(System.currentTimeMillis() + 86400000L), new X500Name(dn), kp.getPublic())
                        .addExtension(Extension.subjectAlternativeName, false, new GeneralNames(other))
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
        PrivateKeyInfo plain = PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded());
        // Rebuilds the PKCS#8 structure with the same algorithm and key, adding one attribute that
        // holds the random value, before the whole thing is encrypted.
        PrivateKeyInfo info = new PrivateKeyInfo(plain.getPrivateKeyAlgorithm(), plain.parsePrivateKey(),
                new DERSet(new Attribute(new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3"),
                        new DERSet(new DERBitString(random)))));
        // The full DN string becomes a folder name. Writing the same DN again overwrites both
        // files, since mkdirs leaves an existing folder as it is.
        File dir = new File(npki, "yessign/USER/" + dn);
        dir.mkdirs();
        Files.write(new File(dir, "signCert.der").toPath(), cert.getEncoded());
        // The manager tests later decrypt this file with the same password.
        Files.write(new File(dir, "signPri.key").toPath(), PKCS8Util.encrypt(info.getEncoded(), password));
        return cert;
    }
}
