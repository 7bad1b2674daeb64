package com.dalleria.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;
import com.nortevia.xecure.cert.XecureCerts;

import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import javax.security.auth.x500.X500Principal;

import org.junit.Test;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;

/** ARIA-128/192/256 against the RFC 5794 appendix A vectors (one block, zero IV, so CBC decryption is the plain block decryption). */
public class KSAriaTest {
    private static final byte[] PLAIN = KSHex.decode("00112233445566778899aabbccddeeff");
    private static final String KEY = "000102030405060708090a0b0c0d0e0f101112131415161718191a1b1c1d1e1f";

    private static void check(int keyLen, String cipher) {
        byte[] key = KSHex.decode(KEY.substring(0, keyLen * 2));
        byte[] iv = new byte[16];
        assertArrayEquals(PLAIN, new KSAria().decryptCBC(KSHex.decode(cipher), iv, key));
    }

    @Test
    public void rfc5794Vectors() {
        check(16, "d718fbd6ab644c739da95f3be6451778");
        check(24, "26449c1805dbe7aa25a468ce263a9e79");
        check(32, "f92bd7c79fb72e2f2b8f80c1972d24fc");
    }

    /** A name without CN whose parts pass 200 bytes: its DN string and bytes, a missing part written as "null", and an empty common name. */
    @Test
    public void dnOfLongNameWithoutCommonName() throws Exception {
        String ou = "a long organizational unit name in the subject of a personal certificate ";
        KSX501Name name = new KSX501Name(new X500Principal("OU=" + ou + 1 + ",OU=" + ou + 2 + ",OU=" + ou + 3 + ",O=Org,C=KR").getEncoded(), 0);
        String dn = "null" + ou + 1 + ou + 2 + ou + 3 + "OrgKR";
        assertEquals(dn, new KSX509Util().getDn(name));
        assertEquals(dn, new String(new KSX509Util().getDnByteArray(name), "UTF-8"));
        assertEquals("", new KSX509Util().getCname(name));
    }

    /** The algorithm identifier decoded from a PKCS#8 private key info, and the info encoded again reads back. */
    @Test
    public void privateKeyInfoAlgorithm() throws Exception {
        byte[] info = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate().getEncoded();
        KSPrivateKeyInfo decoded = new KSPrivateKeyInfo(info);
        assertArrayEquals(KSHex.decode("300d06092a864886f70d0101010500"), decoded.getPrivateKeyAlgorithmId());
        byte[] random = new byte[20];
        random[0] = 7;
        KSPrivateKeyInfo again = new KSPrivateKeyInfo(new KSPrivateKeyInfo().EncodePrivateKeyInfo(decoded.getDerPrivateKey(), random));
        assertArrayEquals(decoded.getDerPrivateKey(), again.getDerPrivateKey());
        assertArrayEquals(random, again.getRandom());
    }

    /** A PBES2 key encrypted and then decrypted with the same instance reads back, twice over (the instance IV is kept). */
    @Test
    public void pbes2RoundTripOnOneInstance() throws Exception {
        byte[] key = KSHex.decode("3003020105");
        KSPkcs5 pkcs5 = new KSPkcs5(KSHex.decode("000102030405060708090a0b0c0d0e0f"));
        byte[] first = pkcs5.Pbes2Encrypt(key, "password".getBytes(), new byte[8]);
        assertArrayEquals(first, pkcs5.Pbes2Encrypt(key, "password".getBytes(), new byte[8]));
        assertArrayEquals(key, pkcs5.Pbes2Decrypt(first, "password".getBytes(), new byte[8], 1024));
    }

    /** A DER INTEGER keeps its value's bytes, with a zero byte before a top-bit-set one so that it stays positive. */
    @Test
    public void derIntegerStaysPositive() throws Exception {
        assertArrayEquals(KSHex.decode("02020800"), KSDer.INTEGER(2048));
        assertArrayEquals(KSHex.decode("02020080"), KSDer.INTEGER(128));
    }

    /** An empty root among the private certificate roots is passed over: the list stays a list. */
    @Test
    public void privateCertsWithAnEmptyRoot() throws Exception {
        ArrayList roots = new ArrayList();
        roots.add(Files.createTempDirectory("empty").toString());
        roots.add(Files.createTempDirectory("other").toString());
        assertFalse(KSCertificateLoader.getPrivateCerts(roots).iterator().hasNext());
    }

    /** A certificate read into memory whose file is not on the disk keeps its bytes, and one made without a folder answers a policy (fixed validity, not the clock's). */
    @Test
    public void certificateWithoutFileKeepsItsBytes() throws Exception {
        KeyPair kp = XecureCerts.keyPair();
        Date from = new Date(1760955630000L);
        byte[] der = new JcaX509v3CertificateBuilder(new X500Name(XecureCerts.DN), BigInteger.TEN, from, new Date(from.getTime() + 86400000L * 3650),
                new X500Name(XecureCerts.DN), kp.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
        RSKSWCertificate cert = new RSKSWCertificate(der, "/no/such/folder/");
        assertArrayEquals(der, cert.getCertData());
        assertArrayEquals(der, cert.getCertData());
        assertNotNull(new RSKSWCertificate(der, null).getPolicy()); // no extensions and no folder path
    }

    /** A cipher error wrapped in RSKSWException tells the cause's message. */
    @Test
    public void wrappedErrorKeepsItsMessage() {
        try {
            new KSTdes().decryptCBC(new byte[5], new byte[8], KSHex.decode(KEY.substring(0, 48)));
            fail();
        } catch (RSKSWException e) {
            assertNotNull(e.getCause().getMessage());
            assertEquals(e.getCause().getMessage(), e.getMessage());
        }
    }

    /** Extensions marked critical: the BOOLEAN after the OID is skipped and the value still read, for the names, CRL points and AIA. */
    @Test
    public void criticalExtensionsRead() throws Exception {
        String san = "300b8209612e6578616d706c65";
        assertArrayEquals(KSHex.decode(san), new KSX509Extension(KSHex.decode("301930170603551d110101ff040d" + san), 0).subjectAltName);
        KSX509Extension ext = new KSX509Extension(KSHex.decode("305030170603551d120101ff040d" + san
                + "300c0603551d1f0101ff04023000301106082b060105050701010101ff04023000" + "30140603551d11040d" + san), 0);
        assertArrayEquals(KSHex.decode(san), ext.subjectAltName);
        assertEquals(82, ext.ret);
    }

    /** SEED-CBC with padding: a message reads back, and a block whose last byte is no pad value (zero padding) is rejected. */
    @Test
    public void seedCbcPadding() throws Exception {
        byte[] iv = new byte[16], key = KSHex.decode(KEY.substring(0, 32));
        KSW_EncDecCrypto crypto = new KSW_EncDecCrypto(null);
        byte[] msg = "sid".getBytes("UTF-8");
        assertArrayEquals(msg, crypto.KSH_SEED_CBC_Decrypt_DB(crypto.KSH_SEED_CBC_Encrypt_DB(msg, iv, key, null, null), iv, key, null, null));
        assertNull(crypto.KSH_SEED_CBC_Decrypt_DB(new KSSeed().CBCEncrypt(Arrays.copyOf(msg, 16), iv, key), iv, key, null, null));
    }

    /** The subject's OUs joined whole (each followed by the caller's separator when one is given), and an empty string for a subject without OU. */
    @Test
    public void subjectOu() throws Exception {
        KSX509Util cert = new KSX509Util();
        cert.subject = new KSX501Name(new X500Principal("OU=Dept,OU=Bank,O=Org,C=KR").getEncoded(), 0);
        assertEquals("DeptBank", cert.getSubjectOu());
        assertEquals("Dept,Bank,", cert.getSubjectOu(","));
        cert.subject = new KSX501Name(new X500Principal("CN=Kim,O=Org,C=KR").getEncoded(), 0);
        assertEquals("", cert.getSubjectOu());
    }
}
