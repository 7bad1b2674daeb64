// Stand-in for the certificate SDK's native certificate manager (library not available): NPKI folders, key files through the tree's PKCS8Util, other crypto through the JDK and SpongyCastle.
package com.nortevia.xecure.crypto;

import android.content.Context;
import android.os.Environment;

import com.ellazo.security.provider.PKCS8Util;
import com.nortevia.xecure.XApplication;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.ASN1TaggedObject;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.Attribute;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.openssl.jcajce.JcaPEMKeyConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.security.auth.x500.X500Principal;

public class CertMgr {

    public static final int ERR_NO_CERT = -1001;
    public static final int ERR_PASSWORD = -1002;
    public static final int ERR_EXPIRED = -1003;
    public static final int ERR_SIGNATURE = -1004;
    public static final int ERR_OWNER = -1005;
    public static final int ERR_IO = -1006;

    private static CertMgr instance;

    public static synchronized CertMgr getInstance() {
        if (instance == null) {
            Security.addProvider(new BouncyCastleProvider());
            instance = new CertMgr();
        }
        return instance;
    }

    /** A user certificate folder: signCert.der and signPri.key. */
    static class Entry {
        File dir;
        X509Certificate cert;

        String subject() {
            return cert.getSubjectX500Principal().getName(X500Principal.RFC2253);
        }

        String issuer() {
            return cert.getIssuerX500Principal().getName(X500Principal.RFC2253);
        }

        boolean expired() {
            return cert.getNotAfter().before(new Date());
        }
    }

    /** NPKI folder of a media id: 1xx the SD card, 14xx the app's own files. */
    static File mediaRoot(int aMediaID) {
        Context context = XApplication.getContext();
        switch (aMediaID / 100) {
            case 1:
                return new File(Environment.getExternalStorageDirectory(), "NPKI");
            case 14:
                return context == null ? null : new File(context.getFilesDir(), "NPKI");
            default:
                return null;
        }
    }

    static List<Entry> list(int aMediaID) {
        List<Entry> entries = new ArrayList<>();
        File root = mediaRoot(aMediaID);
        File[] cas = root == null ? null : root.listFiles();
        if (cas == null) return entries;
        Arrays.sort(cas);
        for (File ca : cas) {
            for (String user : new String[]{"USER", "user"}) {
                File[] dirs = new File(ca, user).listFiles();
                if (dirs == null) continue;
                Arrays.sort(dirs);
                for (File dir : dirs) {
                    File der = new File(dir, "signCert.der");
                    if (!der.isFile()) continue;
                    try {
                        Entry e = new Entry();
                        e.dir = dir;
                        e.cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                                .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(der.toPath())));
                        entries.add(e);
                    } catch (Exception ignored) {
                        // not a certificate: left out of the list
                    }
                }
                break;
            }
        }
        return entries;
    }

    static Entry find(int aMediaID, String aSubjectRDN) {
        if (aSubjectRDN == null) return null;
        for (Entry e : list(aMediaID)) {
            if (e.subject().equalsIgnoreCase(aSubjectRDN) || e.dir.getName().equalsIgnoreCase(aSubjectRDN)) return e;
        }
        return null;
    }

    /** The key file of a certificate folder, decrypted with the password by PKCS8Util; null when the password is wrong. */
    static PKCS8Util keyFile(Entry e, String aPassword) {
        try {
            PKCS8Util key = new PKCS8Util(Files.readAllBytes(new File(e.dir, "signPri.key").toPath()));
            key.decrypt(aPassword);
            return key;
        } catch (Exception ex) {
            return null;
        }
    }

    static PrivateKeyInfo keyInfo(Entry e, String aPassword) {
        PKCS8Util key = keyFile(e, aPassword);
        return key == null ? null : PrivateKeyInfo.getInstance(key.getPrivateKeyInfo());
    }

    static PrivateKey privateKey(PrivateKeyInfo info) throws IOException {
        return new JcaPEMKeyConverter().setProvider("SC").getPrivateKey(info);
    }

    /** The KISA randomNum attribute of the key, or null. */
    static byte[] randomNum(PrivateKeyInfo info) {
        if (info.getAttributes() == null) return null;
        for (ASN1Encodable a : info.getAttributes()) {
            Attribute attr = Attribute.getInstance(a);
            if ("1.2.410.200004.10.1.1.3".equals(attr.getAttrType().getId())) {
                return DERBitString.getInstance(attr.getAttrValues().getObjectAt(0)).getBytes();
            }
        }
        return null;
    }

    /** Media ids of one media type, one per line. */
    public String getMediaList(int aMediaType, int aUserCert, int aOption) {
        return (aMediaType + 1) + "\n";
    }

    /**
     * Certificates of a media, one per line, fields split by tabs. Level 5: state, media, subject, issuer,
     * expiry. Level 0: state, version, serial, signature algorithm, issuer, issue date, expiry, subject,
     * key algorithm, key length, media, folder, policy.
     */
    public String getCertTree(int aMediaID, int aCertType, int aSearchType, int aContentLevel, String aSearchValue,
                              Object aReserved) {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (Entry e : list(aMediaID)) {
            if (aSearchType == 0x19 && e.expired()) continue;
            if (aSearchType == 0x0E && !e.subject().equalsIgnoreCase(aSearchValue)) continue;
            if (aSearchType == 0x14 && !e.issuer().toLowerCase().contains(("cn=" + aSearchValue).toLowerCase())) continue;
            String state = e.expired() ? "1" : "0";
            X509Certificate c = e.cert;
            if (aContentLevel == 5) {
                sb.append(state).append('\t').append(aMediaID).append('\t').append(e.subject()).append('\t')
                        .append(e.issuer()).append('\t').append(day.format(c.getNotAfter()));
            } else {
                byte[] policies = c.getExtensionValue("2.5.29.32");
                sb.append(state).append('\t').append(c.getVersion()).append('\t').append(c.getSerialNumber())
                        .append('\t').append(c.getSigAlgName()).append('\t').append(e.issuer()).append('\t')
                        .append(day.format(c.getNotBefore())).append('\t').append(day.format(c.getNotAfter()))
                        .append('\t').append(e.subject()).append('\t').append(c.getPublicKey().getAlgorithm())
                        .append('\t').append(c.getPublicKey().getEncoded().length).append('\t').append(aMediaID)
                        .append('\t').append(e.dir.getPath()).append('\t').append(policyId(policies));
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static String policyId(byte[] ext) {
        try {
            ASN1Sequence seq = ASN1Sequence.getInstance(
                    ASN1Primitive.fromByteArray(ASN1OctetString.getInstance(ext).getOctets()));
            return ASN1Sequence.getInstance(seq.getObjectAt(0)).getObjectAt(0).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public int verifyPassword(int aMediaID, String aSubjectRDN, byte[] aPasswordKey, String aPassword) {
        Entry e = find(aMediaID, aSubjectRDN);
        if (e == null) return ERR_NO_CERT;
        return keyInfo(e, aPassword) == null ? ERR_PASSWORD : 0;
    }

    public int verifyPassword(int aMediaID, int aOption, String aSubjectRDN, String aPassword) {
        return verifyPassword(aMediaID, aSubjectRDN, null, aPassword);
    }

    /** Encrypts the key again under the new password, in the key file's own scheme. */
    public int changePassword(int aMediaID, String aSubjectRDN, byte[] aPasswordKey, String aOldPassword,
                              String aNewPassword) {
        Entry e = find(aMediaID, aSubjectRDN);
        if (e == null) return ERR_NO_CERT;
        PKCS8Util key = keyFile(e, aOldPassword);
        if (key == null) return ERR_PASSWORD;
        try {
            byte[] enc = key.encrypt(aNewPassword);
            try (FileOutputStream out = new FileOutputStream(new File(e.dir, "signPri.key"))) {
                out.write(enc);
            }
            return 0;
        } catch (Exception ex) {
            return ERR_IO;
        }
    }

    public int deleteCertificateWithSubjectDN(int aMediaID, int aCertType, String aSubjectRDN) {
        Entry e = find(aMediaID, aSubjectRDN);
        if (e == null) return ERR_NO_CERT;
        File[] files = e.dir.listFiles();
        if (files != null) for (File f : files) f.delete();
        return e.dir.delete() ? 0 : ERR_IO;
    }

    /**
     * Validity period, and the signature against the issuer: a certificate (*.der) on the same media whose subject
     * is the issuer, the certificate itself when self-issued. No issuer that verifies it: refused.
     */
    public int verifyCert(int aMediaID, int aCertType, String aSubjectRDN, int aOption) {
        Entry e = find(aMediaID, aSubjectRDN);
        if (e == null) return ERR_NO_CERT;
        try {
            e.cert.checkValidity();
        } catch (Exception ex) {
            return ERR_EXPIRED;
        }
        try (Stream<Path> files = Files.walk(mediaRoot(aMediaID).toPath())) {
            for (Path der : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".der"))::iterator) {
                try {
                    X509Certificate issuer = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(Files.readAllBytes(der)));
                    if (!issuer.getSubjectX500Principal().equals(e.cert.getIssuerX500Principal())) continue;
                    e.cert.verify(issuer.getPublicKey());
                    return 0;
                } catch (Exception ignored) {
                    // not the issuer's certificate
                }
            }
        } catch (IOException ex) {
            return ERR_IO;
        }
        return ERR_SIGNATURE;
    }

    /** KISA VID check: h(h(idn, randomNum)) against the VID in the certificate's subjectAltName. */
    public int verifyCertOwner(int aMediaID, int aOption, String aSubjectRDN, String aPassword, String aIdNum) {
        Entry e = find(aMediaID, aSubjectRDN);
        if (e == null) return ERR_NO_CERT;
        PrivateKeyInfo info = keyInfo(e, aPassword);
        if (info == null) return ERR_PASSWORD;
        try {
            byte[] random = randomNum(info);
            ASN1Sequence vid = certVid(e.cert);
            if (random == null || vid == null) return ERR_OWNER;
            AlgorithmIdentifier alg = AlgorithmIdentifier.getInstance(vid.getObjectAt(0));
            MessageDigest md = MessageDigest.getInstance(alg.getAlgorithm().getId(), "SC");
            byte[] inner = md.digest(new DERSequence(new ASN1Encodable[]{
                    new DERPrintableString(aIdNum), new DERBitString(random)}).getEncoded());
            byte[] virtualId = md.digest(inner);
            return Arrays.equals(virtualId, ASN1OctetString.getInstance(vid.getObjectAt(vid.size() - 1)).getOctets())
                    ? 0 : ERR_OWNER;
        } catch (Exception ex) {
            return ERR_OWNER;
        }
    }

    /* subjectAltName otherName id-kisa-identifyData: { realName, userInfos { { VID { hashAlg, virtualID } } } } */
    static ASN1Sequence certVid(X509Certificate cert) throws IOException {
        byte[] ext = cert.getExtensionValue("2.5.29.17");
        if (ext == null) return null;
        ASN1Sequence names = ASN1Sequence.getInstance(ASN1OctetString.getInstance(ext).getOctets());
        for (int i = 0; i < names.size(); i++) {
            ASN1TaggedObject name = ASN1TaggedObject.getInstance(names.getObjectAt(i));
            if (name.getTagNo() != 0) continue;
            ASN1Sequence other = ASN1Sequence.getInstance(name, false);
            if (!"1.2.410.200004.10.1.1".equals(other.getObjectAt(0).toString())) continue;
            ASN1Sequence identifyData = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(other.getObjectAt(1)).getObject());
            ASN1Sequence userInfos = ASN1Sequence.getInstance(identifyData.getObjectAt(1));
            return ASN1Sequence.getInstance(ASN1Sequence.getInstance(userInfos.getObjectAt(0)).getObjectAt(0));
        }
        return null;
    }
}
