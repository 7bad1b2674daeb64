/*
 * Decrypts and checks PKCS#7 signed-and-enveloped messages, in one of two modes chosen by the type
 * field. In attached mode (0), update only buffers the encoded message, and doFinal parses it,
 * recovers the session key, decrypts all the content at once and feeds the plaintext to the
 * digesters and signature verifiers. In detached mode (1), setDetachedData parses the structure
 * and prepares the cipher, digesters and verifiers first, and each update call then decrypts a
 * chunk and digests it as it streams. Both modes end in doFinal, which calls verifySign with the
 * digest and verifier maps and the signer infos. One of the init methods must run before decoding,
 * because the recipient certificate and private key are needed to unwrap the session key.
 */
package com.sg.welleza.api.pkcs7;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientInfo;
import com.ellazo.security.asn1.cms.SignedAndEnvelopedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.SGSignVerifier;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.ByteArrayOutputStream;
import java.security.AlgorithmParameters;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

/**
 * SignedAndEnvelopedData
 *
 */
public class SGSignedAndEnvelopedData extends SignedDataCommon implements DataParser {
    private static Logger log = LoggerFactory.getInstance().getLogger(SGSignedAndEnvelopedData.class);

    /**
     * Set by doDecode, so getEncoded and toString need a decode first.
     */
    ContentInfo contentInfo;
    SignedAndEnvelopedData saeData;
    EncryptedContentInfo encryptedContentInfo;
    /**
     * Each entry is read as a key-transport recipient when the session key is looked up.
     */
    ASN1Set recipientInfos;
    private AlgorithmIdentifier encAlg;
    // init parameters
    private SGCertificate recipientCert;
    private SGPrivateKey recipientKey;
    /**
     * 0 selects the attached path and 1 the detached path; update and doFinal send any nonzero
     * value down the detached path.
     */
    private int type = 0;

    /**
     * Walks the recipient infos and returns the wrapped key of the first one whose issuer and
     * serial number match the recipient certificate. Every entry is cast to KeyTransRecipientInfo.
     * If no entry matches, it throws, and no key is returned.
     */
    private byte[] getEncryptedSessionKey(SGCertificate recipientCert) throws SGPkcs7Exception {
        Enumeration en = recipientInfos.getObjects();
        IssuerAndSerialNumber iss = P7Utillities.getIssuerAndSerialNumber(recipientCert);
        KeyTransRecipientInfo kt;
        RecipientInfo ri;
        byte[] encryptedKey;
        while (en.hasMoreElements()) {
            ri = RecipientInfo.getInstance(en.nextElement());
            IssuerAndSerialNumber currIss = IssuerAndSerialNumber.getInstance(((KeyTransRecipientInfo)ri.getInfo()).getRecipientIdentifier().getId());
            if (currIss.equals(iss)) {
                kt = KeyTransRecipientInfo.getInstance(ri.getInfo());
                encryptedKey = kt.getEncryptedKey().getOctets();

                return encryptedKey;
            }
        }

        throw new SGPkcs7Exception("sg.pkcs7.decryptedSysmetricKeyIsNull");
    }

    /**
     * Only parses: it sets contentInfo, saeData, the encrypted content info, its algorithm and the
     * recipient set, and decrypts nothing.
     */
    public void doDecode(byte[] data) throws SGPkcs7Exception {
        contentInfo = SGPKCS7Data.getContentInfo(data);
        saeData = SignedAndEnvelopedData.getInstance(contentInfo.getContent());

        encryptedContentInfo = saeData.getEncryptedContentInfo();
        encAlg = encryptedContentInfo.getContentEncryptionAlgorithm();
        recipientInfos = saeData.getRecipientInfos();
    }

    /**
     * RSA-decrypts the wrapped session key with the recipient private key, then builds the content
     * cipher from it. Any failure in the unwrap step, including having no matching recipient,
     * surfaces as a key-decryption failure.
     */
    private void initBlockCipher() throws SGPkcs7Exception {
        SGRsaCipher rsa = new SGRsaCipher("RSA");
        byte[] decryptedSysmetricKey;
        try {
            rsa.init(recipientKey);
            decryptedSysmetricKey = rsa.doFinal(getEncryptedSessionKey(recipientCert));
        } catch(Exception e) {
            throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyDecryptionFail",e);
        }

        if (decryptedSysmetricKey == null) {
            throw new SGPkcs7Exception("sg.pkcs7.decryptedSysmetricKeyIsNull");
        }

        // The cipher name is the name mapped from the content-encryption OID plus "/PKCS5"; a
        // mapped name X gives "X/PKCS5".
        cipher = new SGBlockCipher(OID.getAlgName(encAlg.getObjectId().getId())+"/PKCS5");
        // The IV is taken from the algorithm parameters, which must be a plain OCTET STRING.
        byte[] iv = ASN1OctetString.getInstance(encryptedContentInfo.getContentEncryptionAlgorithm().getParameters()).getOctets();
        try {
            cipher.init(Cipher.DECRYPT_MODE, new SGSecretKey(decryptedSysmetricKey, iv));
        } catch(SGException e) {
            Object args[] = {"SGEnvelopedData"};
            throw new SGPkcs7Exception("sg.pkcs7.contentDecryptionFail", args, e);
        } 
    }
    
    /**
     * Keyed by digest algorithm name, so signers with attributes that share an algorithm share one
     * digester.
     */
    private HashMap digestMap = null;
    /**
     * Keyed by the signer's IssuerAndSerialNumber, so a signer listed twice keeps only its last
     * verifier.
     */
    private HashMap verifierMap = null;

    /**
     * Builds one verifier for each signer without authenticated attributes, which sign the content
     * itself, and one digester for each distinct digest algorithm among signers with attributes,
     * whose signature covers the attributes and is checked later by verifySign.
     */
    private void initDigesters() throws SGPkcs7Exception {
        verifierMap = new HashMap();
        digestMap = new HashMap();
        Enumeration en = saeData.getSignerInfos().getObjects();
        SignerInfo signerInfo;
        SGSignVerifier verifier = null;
        try {
            while (en.hasMoreElements()) {
                signerInfo = SignerInfo.getInstance(en.nextElement());
                if (signerInfo.getAuthenticatedAttributes() == null) {
                    SGCertificate cert;
                    // Searches the embedded certificate set for the signer's issuer and serial
                    // number.
                    cert = findCertificate(saeData.getCertificates(), signerInfo);

                    if (cert == null) {
                        throw new SGPkcs7Exception("cannot find certificate with " +
                                "(issuer = " + IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()).getName().toString() +
                                ", sn = " + IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()).getSerialNumber().getValue().intValue());
                    }

                    // The signature algorithm name joins the digest name and the certificate key
                    // algorithm, so "SHA1" and "RSA" give "SHA1withRSA".
                    verifier = new SGSignVerifier(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()) + "with" + cert.getKeyAlgorithm());
                    try {
                        verifier.init(cert);
                    } catch(SGException e) {
                        throw new SGPkcs7Exception(e);
                    }
                    verifierMap.put(IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()), verifier);
        
                } else {        // signed with attributes: only the message digest is computed here
                    SGMessageDigest msgDigest = new SGMessageDigest(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()));
                    digestMap.put(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()), msgDigest);
                }
            }
        } catch(SGCryptoException e) {
            throw new SGPkcs7Exception("sg.pkcs7.verifyFail", e);
        }

        // The arrays are copied from the map values in HashMap order, so their order is not the
        // order of the signer infos.
        digesters = new SGMessageDigest[digestMap.size()];
        digestMap.values().toArray(digesters);
        signVerifiers = new SGSignVerifier[verifierMap.size()];
        verifierMap.values().toArray(signVerifiers);
    }

    /*
     * functions for P7Data
     */
    private SGBlockCipher cipher = null;
    /**
     * Attached mode only: holds every byte passed to update until doFinal parses it.
     */
    private ByteArrayOutputStream contents = new ByteArrayOutputStream();
    
    /**
     * Both arrays stay null until initDigesters runs; the null checks in update and doFinal cover
     * that case.
     */
    private SGMessageDigest[] digesters = null;
    private SGSignVerifier[] signVerifiers = null;
    
    @Override
    public byte[] doFinal() throws SGPkcs7Exception {
        byte[] data = null;
    
        // The whole message was buffered, so all setup happens here and not in setDetachedData.
        if (type == 0) {    // attached type
            doDecode(contents.toByteArray());
            // Cleared once parsed, so the buffered message is not kept in memory.
            contents.reset();
            initBlockCipher();
            initDigesters();
            ASN1OctetString encryptedContentOctets = encryptedContentInfo.getEncryptedContent();
            if (encryptedContentOctets == null) {
                throw new IllegalArgumentException("Invalid EnvelopedData: Content is null!!");
            }
            byte[] encryptedContent = encryptedContentOctets.getOctets();

            try {
                data = cipher.doFinal(encryptedContent);
                // The plaintext is also stored in the inherited contentData field.
                contentData = data;

                if (digesters != null) {
                    for (int i=0; i<digesters.length; i++) {
                        digesters[i].update(contentData);
                    }
                }

                if (signVerifiers != null) {
                    try {
                        for (int i=0; i<signVerifiers.length; i++) {
                            signVerifiers[i].update(contentData);
                        }
                    } catch(SGCryptoException e) {
                        throw new SGPkcs7Exception(e);
                    } catch(SGException e) {
                        throw new SGPkcs7Exception(e);
                    }
                }
            } catch(SGCryptoException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            } catch(SGException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            }
        } else {            // DETACHED Type (SGEnvelopedData)
            try {
                // Only the final block comes out here; earlier chunks were already digested in
                // update, so this digests just the tail.
                data = cipher.doFinal();
                if (digesters != null) {
                    for (int i=0; i<digesters.length; i++) {
                        digesters[i].update(data);
                    }
                } 

                if (signVerifiers != null) {
                    try {
                        for (int i=0; i<signVerifiers.length; i++) {
                            signVerifiers[i].update(data);
                        }
                    } catch(SGCryptoException e) {
                        throw new SGPkcs7Exception(e);
                    } catch(SGException e) {
                        throw new SGPkcs7Exception(e);
                    }
                }
            } catch(SGCryptoException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            } catch(SGException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            }
        }

        // Runs for both modes only after every plaintext byte has reached the digesters and
        // verifiers.
        verifySign(cipher, digestMap, verifierMap, saeData.getCertificates(), saeData.getSignerInfos());
        return data;
    }    
    
    public ASN1Set getCertifiateSet() {
        return saeData.getCertificates();
    }

    @Override
    public byte[] getEncoded() {
        return contentInfo.getDEREncoded();
    }

    public EncryptedContentInfo getEncryptedContentInfo() {
        return encryptedContentInfo;
    }

    public String getEncryptionAlgOID() {
        return encAlg.getObjectId().getId();
    }

    /**
     * Builds JCA parameters from the content-encryption algorithm parameters through the named
     * provider; any failure, including a missing provider, becomes a RuntimeException.
     */
    public AlgorithmParameters getEncryptionAlgParams() {
        AlgorithmParameters ap;
        try {
            ap = AlgorithmParameters.getInstance(OID.getAlgName(getEncryptionAlgOID()),"ZenveTia_advance");
            ap.init(encAlg.getParameters().getDERObject().getDEREncoded());

            return ap;
        } catch (Exception ex) {
            throw new RuntimeException("exception getting encryption parameters " + ex);
        }
    }

    public ASN1Set getRecipientInfos() {
        return recipientInfos;
    }
    
    /**
     * Returns one entry per signer info, in set order, pairing the signer certificate with the
     * signing time if one is present.
     */
    public List getSignatureInfos() throws SGPkcs7Exception {
        Enumeration en = saeData.getSignerInfos().getObjects();
        SignerInfo signerInfo;
        List sigInfos = new ArrayList();
        
        while (en.hasMoreElements()) 
        {
            signerInfo = SignerInfo.getInstance(en.nextElement());
            SGSignatureInfo sigInfo;
            
            // A tagged SignerIdentifier is the subject-key-identifier form, which certificate
            // lookup here cannot use.
            if ( signerInfo.getSID().isTagged() )   // not supported
            {
                throw new SGPkcs7Exception("not supported signed message because SignerIdentifier is not IssuerAndSerialNumber!");
            }

            SGCertificate cert;
            try {
                cert = findCertificate(saeData.getCertificates(), signerInfo);
            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception("Failed to find the certificate to have signed.", e);
            }
            
            if ( signerInfo.getAuthenticatedAttributes() != null )
            {
                Enumeration authenticatedAttributes = signerInfo.getAuthenticatedAttributes().getObjects();
                sigInfo = null;
                
                AttributeTypeAndValue typeAndValue;
                
                // Each signing-time attribute replaces the previous one, so the last one wins;
                // only the first value in its set is read.
                for ( ; authenticatedAttributes.hasMoreElements() ; )
                {   
                    typeAndValue = AttributeTypeAndValue.getInstance(authenticatedAttributes.nextElement());
                    if ( typeAndValue.getType().equals(PKCSObjectIdentifiers.pkcs_9_at_signingTime) )
                    {   
                        ASN1Set set = ASN1Set.getInstance(typeAndValue.getValue());
                        DERUTCTime utc = DERUTCTime.getInstance(set.getObjectAt(0));
                        sigInfo = new SGSignatureInfo(cert, utc.getTime());
                    }   
                }   
            }   
            else
            {   
                sigInfo = null;
            }   
            
            // A signer with no signing-time attribute, or no attributes at all, gets a null time.
            if (sigInfo==null)
                sigInfo = new SGSignatureInfo(cert,null);
            
            sigInfos.add(sigInfo);
        } // while (en.hasMoreElements()) 
        
        
        return sigInfos;
    }
    
    /**
     * Delegates with no custom signer certificates; like the four-argument form, it only stores
     * state, so detached use still needs setDetachedData.
     */
    public void init(int mode, SGCertificate recipientCert, SGPrivateKey recipientKey) {
        init(mode, recipientCert, recipientKey, null);
    }

    public void initAttached(SGCertificate recipientCert, SGPrivateKey recipientKey) {
        this.type = 0;
        this.recipientCert = recipientCert;
        this.recipientKey = recipientKey;
    }

    public void initDetached(byte[] data, SGCertificate recipientCert, SGPrivateKey recipientKey) throws SGPkcs7Exception {
        this.type = 1;
        this.recipientCert = recipientCert;
        this.recipientKey = recipientKey;
        // Parses the structure and prepares the cipher and verifiers right away, so streaming can
        // begin with update.
        setDetachedData(data);
    }

    @Override
    public void setDetachedData(byte[] data) throws SGPkcs7Exception {
        // Requires detached mode and a recipient key; without the key, initBlockCipher could not
        // unwrap the session key.
        if (this.type != 1) {
            throw new IllegalStateException("Not detached type!");
        }

        if (this.recipientKey == null) {
            throw new IllegalStateException("Not initialized. call the init() function");
        }

        doDecode(data);
        initBlockCipher();
        initDigesters();
    }
    
    @Override
    public String toString() {
        // Wraps the DER encoding in PEM, so the message must have been decoded first.
        return P7Utillities.toPEM(getEncoded());
    }

    @Override
    public byte[] update(byte[] in) throws SGPkcs7Exception {
        return update(in, 0, in.length);
    }

    /**
     * Stores the settings only; the custom signer certificates go to an inherited field.
     */
    public void init(int type, SGCertificate recipientCert, SGPrivateKey recipientKey, SGCertificate[] customSignerCerts) {
        this.type = type;
        this.recipientCert = recipientCert;
        this.recipientKey = recipientKey;
        this.customSignerCerts = customSignerCerts;
    }
    
    @Override
    public byte[] update(byte[] in, int offset, int len) throws SGPkcs7Exception {
        // Attached mode returns an empty array, since nothing can be decrypted until doFinal has
        // the whole message.
        if (type == 0) {    // attached type
            contents.write(in, offset, len);
            return new byte[0];
        } else { // detached type
            try {
                // The returned chunk may be shorter than the input, because the cipher keeps back
                // a partial block and, on decryption, the final block for padding.
                byte[] data = cipher.update(in, offset, len);
                if (digesters != null) {
                    for (int i=0; i<digesters.length; i++) {
                        digesters[i].update(data);
                    }
                }
                if (signVerifiers != null) {
                    try {
                        for (int i=0; i<signVerifiers.length; i++) {
                            signVerifiers[i].update(data);
                        }
                    } catch(SGCryptoException e) {
                        throw new SGPkcs7Exception(e);
                    } catch(SGException e) {
                        throw new SGPkcs7Exception(e);
                    }
                }            

                return data;
            } catch(SGCryptoException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            } catch(SGException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            }
        }
    }

    @Override
    public byte[] doFinal(byte[] in) throws SGPkcs7Exception {
        return doFinal(in, 0, in.length);
    }
    
    /**
     * Joins the output of the last update with doFinal. In attached mode the first part is empty,
     * so the result is the full plaintext; in detached mode a 16-byte update output and a 5-byte
     * final output give a 21-byte result.
     */
    @Override
    public byte[] doFinal(byte[] in, int offset, int len) throws SGPkcs7Exception {
        byte[] result1 = update(in, offset, len);
        byte[] result2 = doFinal();
        byte[] result = new byte[result1.length + result2.length];
        System.arraycopy(result1, 0, result, 0, result1.length);
        System.arraycopy(result2, 0, result, result1.length, result2.length);

        return result;        
    }
}
