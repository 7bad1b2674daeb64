package com.sg.welleza.api.pkcs7;

import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSignVerifier;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * PKCS#7, CMS에 정의 된 signedData를 위한 클래스로 encode/decode 등의 기능을 제공한다.
 * 
 * @ingroup PKCS7
 */
public class SGSignedData extends SignedDataCommon implements DataParser {

    private static Logger log = LoggerFactory.getInstance().getLogger(SGSignedData.class);

    protected int type = 0;

    private SignedData signedData = null;
    
    private ByteArrayOutputStream contents = new ByteArrayOutputStream();
    
    private SGMessageDigest[] digesters = null;
    
    private HashMap digestMap = null;
    
    private HashMap verifierMap = null;
    
    private SGSignVerifier[] signVerifiers = null;
    
    
    
    /**
     * Creates a new instance of SGSignedData.
     */
    public SGSignedData() {
    }
    
    
    
    private void initDigesters() throws SGPkcs7Exception {        
        SignerInfo signerInfo = null;
        SGCertificate certificate = null;
        
        verifierMap = new HashMap();
        digestMap = new HashMap();
        
        try {
            for(Enumeration en = signedData.getSignerInfos().getObjects(); en.hasMoreElements();) {
                signerInfo = SignerInfo.getInstance(en.nextElement());
                
                if(signerInfo.getAuthenticatedAttributes() == null) {
                    // 인증 속성이 없으면 content에 대해 직접 서명을 검증한다.
                	certificate = findCertificate(signedData.getCertificates(), signerInfo);
                    
                    if(certificate == null) {
                        throw new SGPkcs7Exception("cannot find certificate with (issuer = " 
                                + IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()).getName().toString() 
                                + ", sn = " + IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()).getSerialNumber().getValue().intValue());
                    }
                    
                	SGSignVerifier verifier = new SGSignVerifier(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()) + "with" + certificate.getKeyAlgorithm());
                    try {
                        verifier.init(certificate);
                    } catch (SGException e) {
                        throw new SGPkcs7Exception(e);
                    }
                    verifierMap.put(IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId()), verifier);
                } else {
                    SGMessageDigest digester =
                        new SGMessageDigest(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()));
                    
                    digestMap.put(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()), digester);
                }
            }
        } catch (SGCryptoException e) {
            throw new SGPkcs7Exception("sg.pkcs7.verifyFail", e);
        }
        
        digesters = new SGMessageDigest[digestMap.size()];
        digestMap.values().toArray(digesters);
        
        signVerifiers = new SGSignVerifier[verifierMap.size()];
        verifierMap.values().toArray(signVerifiers);
    }
    
    
    
    /**
     * 새로운 서명자(signer)의 인증서 및 개인키를 등록한다. 
     * 
     * @param	certificate 서명에 사용할 인증서
     * @param	key         서명에 사용할 개인키
     * @param	digestAlgorithm 메세지 다이제스트(해쉬)를 수행할 알고리즘(예: SHA1, MD5 등 - null이면 [최초 서명시 사용한 값] 사용)
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public void addSigner(final SGCertificate certificate, final SGPrivateKey key, final String digestAlgorithm) 
    throws SGPkcs7Exception {
        try {
            String digestAlg = digestAlgorithm;
            ASN1Set digestAlgs = signedData.getDigestAlgorithms();
            ASN1EncodableVector certs = toVector(signedData.getCertificates());
            ASN1EncodableVector signerInfos = toVector(signedData.getSignerInfos());
            SignerInfo signerInfo = null;
            Attribute attr = null;
            
            byte[] messageDigest = null;
            
            for(Enumeration en = signedData.getSignerInfos().getObjects(); en.hasMoreElements();) {
                signerInfo = SignerInfo.getInstance(en.nextElement());
                
                if(signerInfo.getAuthenticatedAttributes() != null) {
                    for(Enumeration en2 = signerInfo.getAuthenticatedAttributes().getObjects(); en2.hasMoreElements();) {
                        attr = Attribute.getInstance(en2.nextElement());
                        
                        if(attr.getAttrType().equals(PKCSObjectIdentifiers.pkcs_9_at_messageDigest)) {
                            messageDigest = ASN1OctetString.getInstance(attr.getAttrValues().getObjectAt(0)).getOctets();
                        }
                    }
                    
                    break;
                }
            }
            
            
            if(messageDigest == null) {
                if(contentData == null) {
                    throw new IllegalStateException("Detached Message is not support!");
                }
                
                String digestAlg2 = digestAlg;
                
                if(digestAlg2 == null && digestAlgs.size() > 0) {
                    digestAlg2 = OID.getAlgName(AlgorithmIdentifier.getInstance(digestAlgs.getObjectAt(0)).getObjectId().getId());
                }
                
                SGSigner signer = new SGSigner(digestAlg2 + "with" + certificate.getKeyAlgorithm());
                
                signer.init(key, certificate);
                signer.update(contentData);
                
                signerInfos.add(getSignerInfo(null, certificate, key, digestAlg2, null, signer.sign()));
            } else {
                if(digestAlgorithm != null) {
                    if(!digestAlgorithm.equalsIgnoreCase(OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId()))) {
                        if(contentData == null) {
                            throw new IllegalStateException("Detached Message is not support!");
                        }
                        
                        SGMessageDigest digest = new SGMessageDigest(digestAlgorithm);
                        digest.update(contentData);
                        messageDigest = digest.digest();
                    }
                } else {
                    digestAlg = OID.getAlgName(signerInfo.getDigestAlgorithm().getObjectId().getId());
                }
                
                signerInfos.add(getSignerInfo(null, certificate, key, digestAlg, messageDigest, null));
            }
            
            
            certs.add(ASN1Object.fromByteArray(certificate.getEncoded()));
            
            signedData = new SignedData(addDigestAlgorithm(digestAlgs, SignerInfo.getInstance(signerInfos.get(signerInfos.size() - 1)).getDigestAlgorithm()), signedData.getEncapContentInfo(), new DERSet(certs), signedData.getCRLs(), new DERSet(signerInfos));
            
        } catch (Exception e) {
            throw new SGPkcs7Exception("sg.pkcs7.verificationFail", new Object[] { "SGSignedData" }, e);
        }
    }

    /**
     * 새로운 서명자(signer)의 인증서 및 개인키를 등록한다. 
     * 
     * @param	certificate 서명에 사용할 인증서
     * @param	key         서명에 사용할 개인키
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public void addSigner(final SGCertificate certificate, final SGPrivateKey key) 
    throws SGPkcs7Exception {
        addSigner(certificate, key, null);
    }

    /**
     * DER형태의 바이트 배열을 해석한 후 구성요소를 객체화해서 저장한다.
     * @param	encoded 인코딩된 PKCS#7 데이터
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public void doDecode(byte[] encoded) throws SGPkcs7Exception {
        
        signedData = SignedData.getInstance(SGPKCS7Data.getContentInfo(encoded).getContent());
        
        if (signedData.getEncapContentInfo().getContent() != null) {
            if (signedData.getEncapContentInfo().getContent() instanceof ASN1OctetString) {
                contentData = ASN1OctetString.getInstance(signedData.getEncapContentInfo().getContent()).getOctets();
            } else {
                try {
                    contentData = signedData.getEncapContentInfo().getContent().getDERObject().getEncoded();
                } catch (IOException e) {
                    throw new SGPkcs7Exception("Failed to parse the content data in the signed data.", e);
                }
            }
        } else {
            // detached type
        }
    }

    /**
     * 최종 처리를 수행한다.
     * 
     * @return	검증에 성공한 content 데이터.
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public byte[] doFinal() throws SGPkcs7Exception {
        return verify();
    }

    /**
     * Content 데이터를 얻는다. 
     * @return	Content 데이터
     */
    public byte[] getContent() {
        return contentData;
    }

    /**
     * SGSignedData를 DER 인코딩된 PKCS#7(CMS) 구조의 바이트 배열로 가져온다. 
     * @return	PKCS#7(CMS)의 인코딩된 데이터
     */
    @Override
    public byte[] getEncoded() {
        if (signedData == null) {
            throw new IllegalStateException("is not verified SignedData.");
        }

        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getDEREncoded();
    }

    /**
     * P7Signer들의 모든 서명 정보를 얻는다.
     * @return	$(ref:com.sg.welleza.api.pkcs7.SGSignatureInfo)의 목록
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public List getSignatureInfos() throws SGPkcs7Exception {
        Enumeration enu = signedData.getSignerInfos().getObjects();
        SignerInfo signerInfo = null;
        List result = new ArrayList();
        SGCertificate cert = null;
        SGSignatureInfo sigInfo = null;

        while (enu.hasMoreElements()) {
            signerInfo = SignerInfo.getInstance(enu.nextElement());
            
            if(signerInfo.getSID().isTagged()) {
                throw new SGPkcs7Exception("not supported signed message because SignerIdentifier is not IssuerAndSerialNumber!");
            }
            
            try {
                cert = findCertificate(signedData.getCertificates(), signerInfo);
            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception("Failed to find the certificate to have signed.", e);
            }
            
            if(signerInfo.getAuthenticatedAttributes() != null) {
                Enumeration attrEnu = signerInfo.getAuthenticatedAttributes().getObjects();
                AttributeTypeAndValue attrObj = null;
                sigInfo = null;
                
                while (attrEnu.hasMoreElements()) {
                    attrObj = AttributeTypeAndValue.getInstance(attrEnu.nextElement());
                    
                    if (attrObj.getType().equals(PKCSObjectIdentifiers.pkcs_9_at_signingTime)) {
                        sigInfo = new SGSignatureInfo(cert,
                                DERUTCTime.getInstance(ASN1Set.getInstance(attrObj.getValue()).getObjectAt(0)).getTime());
                    }
                }
            } else {
                sigInfo = null;
            }
            
            if(sigInfo == null) {
                sigInfo = new SGSignatureInfo(cert, null);
            }

            result.add(sigInfo);
        }

        return result;
    }

    /**
     * SignedData를 얻는다.
     * @return	SignedData
     */
    public SignedData getSignedData() {
        return this.signedData;
    }

    /**
     * SGSignedData 객체를 사용하기 위해 초기화한다.
     * @param	type 객체를 초기화 할 때 사용되는 형식; 가능한 값:
     * <ul>
     *   <li> 0: Attached 서명 데이터 처리. </li>
     *   <li> 1: Detached 서명 데이터 처리. </li> 
     * </ul>
     */
    public void init(final int type) {
        init(type, null);
    }

    /**
     * Attached 서명 데이터 처리를 위해 SGSignedData 객체를 초기화한다.
     */
    public void initAttached() {
        this.type = 0;
    }
    
    /**
     * Detached 서명 데이터  처리를 위해 SGSignedData 객체를 초기화한다.
     * @param	encoded BER 인코딩된 PKCS#7 데이터
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public void initDetached(final byte[] encoded) throws SGPkcs7Exception {
        this.type = 1;
        doDecode(encoded);
        initDigesters();
    }

    /**
     * 객체를 리셋한다. 
     */
    public void reset() {
        contents.reset();
        signedData = null;
        digesters = null;
        digestMap = null;
    }

    /**
     * Detached 서명 데이터를 설정하고 검증을 준비한다.
     * @param	detachedData 인코딩된 PKCS#7 데이터의 바이트 배열
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public void setDetachedData(final byte[] detachedData) throws SGPkcs7Exception {
        if (type != 1) {
            throw new IllegalStateException("Not detached type!");
        }

        doDecode(detachedData);
        initDigesters();
    }
    
    /**
     * PEM 형태의 문자열을 가져온다.
     * @return		PEM 형태의 문자열
     */
    @Override
    public String toString() {
        return P7Utillities.toPEM(getEncoded());
    }

    /**
     * 데이터를 입력한다(Digest 메소드의 update를 의미한다).
     * @param	in 입력 데이터
     * @return	Attached 형식이면 empty 스트링( new byte[0] ), 그 외에는 입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public byte[] update(final byte[] in) throws SGPkcs7Exception {
        return update(in, 0, in.length);
    }

    /**
     * 최종 처리를 수행한다.
     * @return	Attached 형식인 경우 contentData, 나머지 경우 empty 스트링( new byte[0])을 반환함
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public byte[] verify() throws SGPkcs7Exception {
        if (type == 0) {
            doDecode(contents.toByteArray());
            contents.reset();
            
            initDigesters();

            if (contentData == null) {
                throw new IllegalArgumentException("Illegal SignedData: Content is null!!");
            }

            if (digesters != null) {
                for (int i = 0; i < digesters.length; i++) {
                    digesters[i].update(contentData);
                }
            }

            if (signVerifiers != null) {
                try {
                    for (int i = 0; i < signVerifiers.length; i++) {
                        signVerifiers[i].update(contentData);
                    }
                } catch (SGCryptoException e) {
                    throw new SGPkcs7Exception(e);
                } catch (SGException e) {
                    throw new SGPkcs7Exception(e);
                }
            }
        }

        verifySign(null, digestMap, verifierMap, signedData.getCertificates(), signedData.getSignerInfos());

        return (type == 0 ? contentData : new byte[0]);
    }

    /**
     * 데이터를 입력한다.
     * @param	in 입력 데이터
     * @return	Attached 형식이면 empty 스트링( new byte[0] ), 그 외에는 입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public byte[] doFinal(final byte[] in) throws SGPkcs7Exception {
        return update(in);
    }

    /**
     * 데이터를 초기화한다.
     * @param	type P7의 형식을 결정한다.
     * @param customSignerCerts 서명자 인증서 배열
     */
    public void init(final int type, final SGCertificate[] customSignerCerts) {
        this.type = type;
        this.customSignerCerts = customSignerCerts;
    }

    /**
     * 데이터를 입력한다.
     * @param	buf 입력 데이터 관련 바이트 배열
     * @param	off 입력 데이터와 관련하여 주어진 바이트 배열의 시작점인 오프셋
     * @param	len 바이트 범위의 길이
     * @return	Attached 형식이면 empty 스트링( new byte[0] ), 그 외에는 입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public byte[] update(final byte[] buf, final int off, final int len) throws SGPkcs7Exception {
        if (type == 0) {
            contents.write(buf, off, len);

            return new byte[0];
        }

        if (digesters != null) {
            for (int i = 0; i < digesters.length; i++) {
                digesters[i].update(buf, off, len);
            }
        }

        if (signVerifiers != null) {
            try {
                for (int i = 0; i < signVerifiers.length; i++) {
                    signVerifiers[i].update(buf, off, len);
                }
            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception(e);
            } catch (SGException e) {
                throw new SGPkcs7Exception(e);
            }
        }

        byte[] newBuf = new byte[len];
        System.arraycopy(buf, off, newBuf, 0, len);

        return newBuf;
    }

    /**
     * 데이터를 입력한다.
     * @param	in 입력 데이터
     * @param	off 데이터가 인식되기 시작하는 오프셋
     * @param	len 인식될 데이터의 길이
     * @return	Attached 형식이면 empty 스트링( new byte[0] ), 그 외에는 입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public byte[] doFinal(final byte[] in, final int off, final int len) 
    throws SGPkcs7Exception {
        return update(in, off, len);
    }

    /**
     * Attached 서명 데이터를 검증한 후 서명 정보를 얻는다.
     * @param	in BER 인코딩된 Attached 서명 데이터
     * @return	$(ref:com.sg.welleza.api.pkcs7.SGSignatureInfo)의 목록
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    public static List getSignatureInfos(byte[] in) throws SGPkcs7Exception {
        SGSignedData sd = new SGSignedData();
        sd.initAttached();
        sd.update(in);
        sd.verify();
        return sd.getSignatureInfos();
    }

    private static ASN1EncodableVector toVector(ASN1Set set) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (Enumeration en = set.getObjects(); en.hasMoreElements();) {
            vector.add((DEREncodable) en.nextElement());
        }
        return vector;
    }

    private static ASN1Set addDigestAlgorithm(ASN1Set set, AlgorithmIdentifier alg) {
        ASN1EncodableVector vector = toVector(set);
        for (int i = 0; i < vector.size(); i++) {
            if (AlgorithmIdentifier.getInstance(vector.get(i)).getObjectId().equals(alg.getObjectId())) {
                return set;
            }
        }
        vector.add(alg);
        return new DERSet(vector);
    }
}
