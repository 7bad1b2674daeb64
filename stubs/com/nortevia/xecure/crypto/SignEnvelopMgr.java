// Stand-in for the certificate SDK's native signer (library not available): CMS signed and enveloped data through SpongyCastle.
package com.nortevia.xecure.crypto;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

public class SignEnvelopMgr {

    private String mIdNum = "";
    private String mVidInfo = "";
    private int mLastError = 0;

    public void setIdNum(String aIdNum) {
        mIdNum = aIdNum == null ? "" : aIdNum;
    }

    /** Base64 of the enveloped { idn, randomNum } for the server, after envelopIdNum. */
    public String getVidInfo() {
        return mVidInfo;
    }

    public int getLastError() {
        return mLastError;
    }

    /** PKCS#7 signed data (content attached) of the plain text, Base64; "" on failure. */
    public String signDataCMS(long aSessionID, String aXaddr, int aMediaID, String aSubjectDN, byte[] aPassword,
                              String aPlain, int aOption, int aHashOption) {
        return signDataCMS(aMediaID, aSubjectDN, new String(aPassword, Charset.forName("UTF-8")), aPlain);
    }

    /** As above with the password as the keypad hands it on. */
    public String signDataCMS(long aSessionID, String aXaddr, int aMediaID, String aSubjectDN, byte[] aPasswordKey,
                              String aEncryptedPassword, String aPlain, int aHashOption) {
        return signDataCMS(aMediaID, aSubjectDN, aEncryptedPassword, aPlain);
    }

    private String signDataCMS(int aMediaID, String aSubjectDN, String aPassword, String aPlain) {
        CertMgr.Entry e = CertMgr.find(aMediaID, aSubjectDN);
        if (e == null) {
            mLastError = CertMgr.ERR_NO_CERT;
            return "";
        }
        PrivateKeyInfo info = CertMgr.keyInfo(e, aPassword);
        if (info == null) {
            mLastError = CertMgr.ERR_PASSWORD;
            return "";
        }
        try {
            CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
            gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                    new JcaDigestCalculatorProviderBuilder().setProvider("SC").build())
                    .build(new JcaContentSignerBuilder("SHA256withRSA").setProvider("SC")
                            .build(CertMgr.privateKey(info)), e.cert));
            gen.addCertificates(new JcaCertStore(Collections.singletonList(e.cert)));
            byte[] signed = gen.generate(new CMSProcessableByteArray(aPlain.getBytes(Charset.forName("UTF-8"))), true)
                    .getEncoded();
            mLastError = 0;
            return Base64.getEncoder().encodeToString(signed);
        } catch (Exception ex) {
            mLastError = CertMgr.ERR_SIGNATURE;
            return "";
        }
    }

    /** Envelopes the id number and the key's randomNum for the server certificate (PEM or Base64 DER). */
    public int envelopIdNum(long aSessionID, String aXaddr, int aMediaID, String aSubjectDN, byte[] aPassword,
                            int aOption, String aServerCert) {
        return envelopIdNum(aMediaID, aSubjectDN, new String(aPassword, Charset.forName("UTF-8")), aServerCert);
    }

    public int envelopIdNum(long aSessionID, String aXaddr, int aMediaID, String aSubjectDN, byte[] aPasswordKey,
                            String aEncryptedPassword, String aServerCert) {
        return envelopIdNum(aMediaID, aSubjectDN, aEncryptedPassword, aServerCert);
    }

    private int envelopIdNum(int aMediaID, String aSubjectDN, String aPassword, String aServerCert) {
        CertMgr.Entry e = CertMgr.find(aMediaID, aSubjectDN);
        if (e == null) return mLastError = CertMgr.ERR_NO_CERT;
        PrivateKeyInfo info = CertMgr.keyInfo(e, aPassword);
        if (info == null) return mLastError = CertMgr.ERR_PASSWORD;
        byte[] random = CertMgr.randomNum(info);
        if (random == null) return mLastError = CertMgr.ERR_OWNER;
        return envelopIdNum(aServerCert, random);
    }

    /** Envelopes the id number with the given random for the server certificate. */
    public int envelopIdNum(String aServerCert, byte[] aRandom) {
        try {
            String b64 = aServerCert.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            X509Certificate server = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
            byte[] content = new DERSequence(new ASN1Encodable[]{
                    new DERPrintableString(mIdNum), new DERBitString(aRandom)}).getEncoded();
            CMSEnvelopedDataGenerator gen = new CMSEnvelopedDataGenerator();
            gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(server).setProvider("SC"));
            byte[] env = gen.generate(new CMSProcessableByteArray(content),
                    new JceCMSContentEncryptorBuilder(CMSAlgorithm.SEED_CBC).setProvider("SC").build()).getEncoded();
            mVidInfo = Base64.getEncoder().encodeToString(env);
            return mLastError = 0;
        } catch (Exception ex) {
            mVidInfo = "";
            return mLastError = CertMgr.ERR_IO;
        }
    }
}
