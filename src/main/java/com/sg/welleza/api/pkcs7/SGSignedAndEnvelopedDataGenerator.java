/*
 * Builds a PKCS#7 signedAndEnvelopedData message. It feeds the plaintext both to a digest and to
 * an inner enveloped-data generator, and both use one session key made in init. The calls must run
 * in order: init first, then any update calls, then doFinal, then getEncoded. getEncoded parses
 * the enveloper's output and takes its recipient infos and encrypted content. It then adds one
 * signer info per registered certificate set, with each signature value encrypted by a block
 * cipher under that same session key.
 */
package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.asn1.cms.SignedAndEnvelopedData;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.SGSecretKeyFactory;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PKCS#7 signedAndEnvelopedData 를 생성하는 클래스이다. 내용은 수신자별로 암호화한 대칭키로 암호화하고,
 * 서명값도 같은 대칭키로 암호화한다 (SGSignedAndEnvelopedData 가 푼다).
 */
public class SGSignedAndEnvelopedDataGenerator extends SignedDataCommon implements DataGenerator {

    /**
     * Does the content encryption and the per-recipient key wrapping; getEncoded takes its
     * recipient infos and encrypted content from this generator's output.
     */
    private final SGEnvelopedDataGenerator enveloper;

    /**
     * Names the cipher used for the content and again for the signature cipher in getEncoded, so
     * both use the same algorithm and key.
     */
    private final String encAlgorithm;

    private final String digestAlgorithm;

    /**
     * Raw list of SGCertificateSet entries; getEncoded casts each one back and emits one
     * certificate and one signer info per entry, in the order they were added.
     */
    private final List signerCerts = new ArrayList();

    /**
     * Stays null until init, so update before init fails; it runs over all plaintext passed
     * through update and is read once in getEncoded.
     */
    private SGMessageDigest digester = null;

    /**
     * Session key created in init and handed to the enveloper; getEncoded reuses it for the
     * signature cipher, so init must come before getEncoded.
     */
    private SGSecretKey secretKey = null;

    /**
     * @param encAlgorithm 내용 암호 알고리즘 (예: SEED/CBC/PKCS5)
     * @param digestAlgorithm 서명 다이제스트 알고리즘 (예: SHA-256)
     */
    public SGSignedAndEnvelopedDataGenerator(String encAlgorithm, String digestAlgorithm) {
        this.encAlgorithm = encAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
        this.enveloper = new SGEnvelopedDataGenerator(encAlgorithm);
    }

    public void addRecipient(SGCertificate recipient) {
        enveloper.addRecipient(recipient);
    }

    public void addSignerCertificate(SGCertificateSet cs) {
        signerCerts.add(cs);
    }

    /**
     * @param type SGEnvelopedDataGenerator.ATTACHED 또는 DETACHED (암호문을 update/doFinal 로 돌려준다)
     */
    public void init(int type) throws SGPkcs7Exception {
        secretKey = SGSecretKeyFactory.getInstance().generate(16, 16);
        enveloper.init(type, secretKey);
        try {
            digester = new SGMessageDigest(digestAlgorithm);
        } catch (SGException e) {
            throw new SGPkcs7Exception(e);
        }
    }

    @Override
    public byte[] update(byte[] in) throws SGPkcs7Exception {
        return update(in, 0, in.length);
    }

    @Override
    public byte[] update(byte[] in, int offset, int length) throws SGPkcs7Exception {
        // The digest sees the plaintext before encryption, so the signatures cover the content and
        // not the ciphertext.
        digester.update(in, offset, length);
        return enveloper.update(in, offset, length);
    }

    @Override
    public byte[] doFinal() throws SGPkcs7Exception {
        return enveloper.doFinal();
    }

    @Override
    public byte[] doFinal(byte[] in) throws SGPkcs7Exception {
        return doFinal(in, 0, in.length);
    }

    @Override
    public byte[] doFinal(byte[] in, int offset, int length) throws SGPkcs7Exception {
        // Sends the last input through update so it is digested, then closes the enveloper. The
        // two outputs are joined: for example 16 bytes from update and 32 from doFinal give one
        // 48-byte array.
        byte[] result1 = update(in, offset, length);
        byte[] result2 = doFinal();
        // When one part is null the other is returned as it is, and when both are null the result
        // is null.
        if (result1 == null || result2 == null)
            return result1 == null ? result2 : result1;
        byte[] result = new byte[result1.length + result2.length];
        System.arraycopy(result1, 0, result, 0, result1.length);
        System.arraycopy(result2, 0, result, result1.length, result2.length);
        return result;
    }

    /**
     * Call after doFinal. Recipient infos and the encrypted content come from the enveloped data of
     * the same session key; each signer signs the content digest as an attribute.
     */
    @Override
    public byte[] getEncoded() throws SGPkcs7Exception {
        try {
            // The enveloper's DER output is a ContentInfo wrapping EnvelopedData; it is decoded
            // again only to get at its recipient infos and encrypted content.
            EnvelopedData env = EnvelopedData.getInstance(
                    ContentInfo.getInstance(ASN1Object.fromByteArray(enveloper.getEncoded())).getContent());

            SGBlockCipher signatureCipher = new SGBlockCipher(encAlgorithm);
            signatureCipher.init(1, secretKey);
            // Finishes the digest over everything passed to update, and the same value goes to
            // every signer.
            byte[] digest = digester.digest();

            ASN1EncodableVector certs = new ASN1EncodableVector();
            ASN1EncodableVector signerInfos = new ASN1EncodableVector();
            for (int i = 0; i < signerCerts.size(); i++) {
                SGCertificateSet cs = (SGCertificateSet) signerCerts.get(i);
                certs.add(ASN1Object.fromByteArray(cs.getSignCertificate().getEncoded()));
                signerInfos.add(getSignerInfo(signatureCipher, cs.getSignCertificate(), cs.getSignPrivateKey(), digestAlgorithm, digest, null));
            }

            // There is a single digest algorithm entry, with NULL parameters, because every signer
            // signs with digestAlgorithm.
            DERSet digestAlgs = new DERSet(new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(digestAlgorithm)), new DERNull()));
            // Version is 1, the recipient infos and encrypted content are taken unchanged from the
            // enveloped data, the certificate set holds each signer's sign certificate, and the
            // CRL field is null.
            SignedAndEnvelopedData saeData = new SignedAndEnvelopedData(new DERInteger(1), env.getRecipientInfos(), digestAlgs,
                    env.getEncryptedContentInfo(), new DERSet(certs), null, new DERSet(signerInfos));

            return new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, saeData).getDEREncoded();
        } catch (IOException e) {
            throw new SGPkcs7Exception("sg.pkcs7.encodeingFail", new Object[] { "SGSignedAndEnvelopedData" }, e);
        } catch (SGPkcs7Exception e) {
            // Exceptions that are already SGPkcs7Exception pass through unchanged; other
            // SGException failures are wrapped below.
            throw e;
        } catch (SGException e) {
            throw new SGPkcs7Exception(e);
        }
    }
}
