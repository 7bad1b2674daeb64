package com.sg.welleza.api.pkcs7;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.SGCertificateSet;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.List;

/**
 * PKCS#7, CMS에 정의 된 signedData를 생성하는 클래스이다.
 * 
 * @ingroup PKCS7
 */
public class SGSignedDataGenerator extends SignedDataCommon implements DataGenerator {

    private int type = 0;

    private ByteArrayOutputStream contents = new ByteArrayOutputStream();

    private List signerCerts = new ArrayList();

    private SGMessageDigest digester = null;
    
    private List signers = null;

    private byte[] encodedBytes = null;

    private String digestAlgorithm = null;

    /**
     * 새로운 객체를 생성한다.
     * <br>Creates a new instance of SGSignedDataGenerator.
     */
    public SGSignedDataGenerator() {
        this("SHA1");
    }

    /**
     * 새로운 객체를 생성한다.
     * <br>Creates a new instance of SGSignedDataGenerator.
     * 
     * @param	digestAlgorithm 기본 다이제스트 알고리즘 이름(예: SHA1)
     */
    public SGSignedDataGenerator(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    
    /**
     * 새로운 서명자의 인증서 및 개인키를 등록한다.
     * @param	cs $(ref:com.sg.welleza.api.key.SGCertificateSet)
     * @exception	$(ref:com.sg.welleza.api.exception.SGCryptoException) 암호 처리가 실패한 경우 
     */
    public void addSignerCertificate(SGCertificateSet cs) throws SGCryptoException {
        signerCerts.add(cs);
        
        if (type == 2 || type == 3) {
            if(signers == null) {
                signers = new ArrayList();
            }
            
            SGSigner signer = new SGSigner(digestAlgorithm + "with" + cs.getSignCertificate().getKeyAlgorithm());
            signer.init(cs.getSignPrivateKey(), cs.getSignCertificate());
            signers.add(signer);
        }
    }

    /**
     * 현재 객체로 부터 DER 인코딩된 바이트 배열을 생성한다.
     * @return	DER 인코딩된 바이트 배열
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    byte[] doEncode() throws SGPkcs7Exception {
        byte[] messageDigest = digester == null ? null : digester.digest();
        byte[] contentData = contents.toByteArray();
        
        try {
            ASN1EncodableVector certs = new ASN1EncodableVector();
            ASN1EncodableVector signerInfoSet = new ASN1EncodableVector();
    
            for (int i = 0; i < signerCerts.size(); i++) {
                SGCertificateSet cs = (SGCertificateSet) signerCerts.get(i);
    
                if(!cs.getSignCertificate().getType().equalsIgnoreCase("RAW")) {
                    certs.add(ASN1Object.fromByteArray(cs.getSignCertificate().getEncoded()));
                }
    
                byte[] signValue = null;
                
                try {
                    if(type == 2 || type == 3) {
                        signValue = ((SGSigner) signers.get(i)).sign();
                    }
                    
                    signerInfoSet.add(getSignerInfo(null, cs.getSignCertificate(), cs.getSignPrivateKey(), digestAlgorithm, messageDigest, signValue));
                } catch(SGCryptoException e) {
                    throw new SGPkcs7Exception(e);
                } catch(SGException e) {
                    throw new SGPkcs7Exception(e);
                }
            }
    
            ASN1Set digestAlgs = new DERSet(new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(digestAlgorithm)), new DERNull()));
            
            ContentInfo contentInfo = null;
            if (type == 0) {
                contentInfo = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(contentData));
            } else if (type == 2) {
                contentInfo = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(contentData));
            } else {
                contentInfo = new ContentInfo(CMSObjectIdentifiers.data, null);
            }
    
            SignedData signedData = new SignedData(digestAlgs, contentInfo, new DERSet(certs), null, new DERSet(signerInfoSet));
    
            return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getDEREncoded();
        } catch (IOException e) {
            throw new SGPkcs7Exception(e.getMessage());
        }
    }

    /**
     * 최종 처리를 수행한다.  
     * @return	empty 스트링( new byte[0])을 반환함
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) PKCS#7 에러 발생 시 
     */
    @Override
    public byte[] doFinal() throws SGPkcs7Exception {
        return new byte[0];
    }

    /**
     * DER 인코딩된 PKCS#7 데이터를 가져온다. 
     * @return	인코딩된 데이터
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    @Override
    public byte[] getEncoded() throws SGPkcs7Exception {
        if (encodedBytes == null) {
            encodedBytes = doEncode();
        }

        return encodedBytes;
    }

    /**
     * PEM 형태의 문자열로 데이터를 가져온다.
     * @return		PEM 형태의 스트링
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    public String getEncodedString() throws SGPkcs7Exception {
        return P7Utillities.toPEM(getEncoded());
    }

    /**
     * 현재 객체를 초기화한다.
     * @param	type DER 인코딩된 데이터의 형식; 가능한 값:
     * <ul>
     *   <li> 0: Attached 서명 데이터 생성 </li>
     *   <li> 1: Detached 서명 데이터 생성 </li>
     *   <li> 2: 서명기(SGSigner)로 직접 서명하는 Attached 서명 데이터 생성 </li>
     *   <li> 3: 서명기(SGSigner)로 직접 서명하는 Detached 서명 데이터 생성 </li>
     * </ul>
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    public void init(int type) throws SGPkcs7Exception {
        this.type = type;
        if (type == 0 || type == 1) {
            
            try {
                digester = new SGMessageDigest(digestAlgorithm);
            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception("sg.pkcs7.sysmetricKeyEncryptionFail", e);
            }
        } else if (type == 2 || type == 3) {
            try {
                signers = new ArrayList();
                for (int i = 0; i < signerCerts.size(); i++) {
                    SGCertificateSet cs = (SGCertificateSet) signerCerts.get(i);
                    SGSigner signer = new SGSigner(digestAlgorithm + "with" + cs.getSignCertificate().getKeyAlgorithm());
                    signer.init(cs.getSignPrivateKey(), cs.getSignCertificate());
                    signers.add(signer);
                }
            } catch (SGCryptoException e) {
                throw new SGPkcs7Exception(e);
            }
        }
    }

    /**
     * 현재 객체를 Attached 형식으로 초기화한다.
     * @see com.sg.welleza.api.pkcs7.SGSignedDataGenerator#init(int)
     * @exception		$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    public void init() throws SGPkcs7Exception {
        init(0);
    }

    /**
     * 객체를 리셋한다. 
     */
    public void reset() {
        type = 0;
        contents.reset();
        encodedBytes = null;
        signers = null;
    }

    /**
     * 새로운 서명자 인증서를 등록한다.
     * @param	cert $(ref:com.sg.welleza.api.key.SGCertificate)로 캡슐화된 서명자의 공개키 인증서
     * @param	pkey $(ref:com.sg.welleza.api.key.SGPrivateKey) 형태의 개인키
     * @exception	$(ref:com.sg.welleza.api.exception.SGCryptoException) 암호 처리가 실패한 경우 
     */
    public void addSignerCertificate(SGCertificate cert, SGPrivateKey pkey) throws SGCryptoException {
        if (cert == null || pkey == null) {
            throw new SGCryptoException("Certificate is NULL");
        }

        SGCertificateSet cs = new SGCertificateSet();
        cs.setSignCertificate(cert);
        cs.setSignPrivateKey(pkey);

        addSignerCertificate(cs);
    }
    
    /**
     * 새로운 서명자 공개키를 등록한다.
     * @param	cert 서명자의 공개키
     * @param	pkey $(ref:com.sg.welleza.api.key.SGPrivateKey) 형태의 개인키
     * @exception $(ref:com.sg.welleza.api.exception.SGCryptoException) 암호 처리가 실패한 경우
     */
    public void addSignerCertificate(PublicKey cert, SGPrivateKey pkey) throws SGCryptoException {
        if(cert == null || pkey == null) {
            throw new SGCryptoException("Certificate is NULL");
        }
        
        addSignerCertificate(SGCertificateFactory.getInstance("RAW").generateCertificate(cert.getEncoded()), pkey);
    }
    
    /**
     * 데이터를 갱신한다.
     * @param	in 입력 데이터
     * @return	입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    @Override
    public byte[] update(byte[] in) throws SGPkcs7Exception {
        return update(in, 0, in.length);
    }

    /**
     * 데이터를 갱신한다.
     * @param	in 처리할 입력 데이터
     * @return	입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    @Override
    public byte[] doFinal(byte[] in) throws SGPkcs7Exception {
        return update(in);
    }

    /**
     * 주어진 오프셋과 길이의 데이터로 다이제스트 또는 서명기를 갱신한다.
     * @param	in 입력 데이터
     * @param	off 처리되어야 할 데이터의 오프셋
     * @param	len 처리되어야 할 데이터의 길이
     * @return	입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    @Override
    public byte[] update(byte[] in, int off, int len) throws SGPkcs7Exception {
        if (type == 0 || type == 2) {
            contents.write(in, off, len);
        }

        if (type == 2 || type == 3) {
            try {
                for(int i = 0; i < signers.size(); i++) {
                    ((SGSigner) signers.get(i)).update(in, off, len);
                }
            } catch(SGCryptoException e) {
                throw new SGPkcs7Exception(e);
            }
        } else {
            digester.update(copyBytes(in, off, len));
        }

        byte[] result = new byte[len];
        System.arraycopy(in, off, result, 0, len);
        return result;
    }

    /**
     * 주어진 오프셋과 길이의 데이터로 다이제스트 또는 서명기를 갱신한다.
     * @param	in 입력 데이터
     * @param	offset 처리되어야 할 데이터의 오프셋
     * @param	len 처리되어야 할 데이터의 길이
     * @return	입력 데이터의 복사본
     * @exception	$(ref:com.sg.welleza.api.exception.SGPkcs7Exception) P7 데이터를 처리하는 동안 생긴 에러
     */
    @Override
    public byte[] doFinal(byte[] in, int offset, int len) throws SGPkcs7Exception {
        return update(in, offset, len);
    }
}
