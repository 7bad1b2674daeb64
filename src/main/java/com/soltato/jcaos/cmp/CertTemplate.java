package com.soltato.jcaos.cmp;

import com.soltato.jcaos.asn1.crypto.KCDSAParameters;
import com.soltato.jcaos.asn1.crypto.RSAPublicKey;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECParameterSpec;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * 
<pre>
CertTemplate ::= SEQUENCE {
			version      [0] Version               OPTIONAL,
			serialNumber [1] INTEGER               OPTIONAL,
			signingAlg   [2] AlgorithmIdentifier   OPTIONAL,
			issuer       [3] Name                  OPTIONAL,
			validity     [4] OptionalValidity  OPTIONAL,
			subject      [5] Name                  OPTIONAL,
			publicKey    [6] SubjectPublicKeyInfo  OPTIONAL,
			issuerUID    [7] UniqueIdentifier      OPTIONAL,
			subjectUID   [8] UniqueIdentifier      OPTIONAL,
			extensions   [9] Extensions            OPTIONAL }
</pre>
*/
public class CertTemplate {
	/**
	 * Wraps the lower-level CertTemplate and reads its optional fields. Absent fields come back as
	 * null, or as -1 for the version.
	 */
	org.bouncycastle.asn1.crmf.CertTemplate template;
	
	CertTemplate(org.bouncycastle.asn1.crmf.CertTemplate template) {
		this.template = template;
	}
	
	/**
	 * 입력값을 CertTemplate 형태로 생성한다.<br>
	 * 입력값은 byte[]이거나 ASN.1 객체(org.bouncycastle.asn1.crmf.CertTemplate) 이어야 한다.
	 * @param obj		생성할 객체
	 * @return			CertTemplate 객체
	 * @throws IOException	입력값이 byte[]일 때 파싱에 실패하면 발생
	 */
	public static CertTemplate getInstance(Object obj) throws IOException {
		// Only a DER byte array or the wrapped type is accepted. Anything else, including null,
		// throws IllegalArgumentException.
		if(obj instanceof byte[])
			return new CertTemplate((byte[])obj);
		else if(obj instanceof org.bouncycastle.asn1.crmf.CertTemplate)
			return new CertTemplate((org.bouncycastle.asn1.crmf.CertTemplate)obj);
		else
			throw new IllegalArgumentException("unknown object.");
	}
	
	/**
	 * CertTemplate 버전을 반환한다.<br>
	 * 버전이 없는 경우 -1을 반환한다.
	 * @return		버전
	 */
	public int getVersion() {
		// The version field is OPTIONAL, so -1 marks its absence. A real version is never
		// negative.
		ASN1Sequence seq = ASN1Sequence.getInstance(template.getDERObject());
		if(seq.size() == 0 || ASN1TaggedObject.getInstance(seq.getObjectAt(0)).getTagNo() != 0)
			return -1;
		
		// intValue() keeps only the low 32 bits, so a version too large for an int comes back
		// altered.
		return template.getVersion();
	}
	
	/**
	 * CertTemplate 객체가 담은 serialNumber를 반환한다.<br>
	 * serialNumber가 없는 경우 null을 반환한다.
	 * @return		발급 대상 인증서의 serialNumber
	 */
	public BigInteger getSerialNumber() {
		if(template.getSerialNumber() == null)
			return null;
		
		return template.getSerialNumber().getValue();
	}
	
	/**
	 * CertTemplate 객체가 담은 subjectPublicKeyInfo값을 PublicKey 객체로 변환하여 반환한다.<br>
	 * 공개키가 담기지 않은 경우 null을 반환한다.<br>
	 * 현재 이 메소드는 RSA, KCDSA, ECDSA를 지원한다.
	 * @return		발급 대상 인증서의 공개키
	 * @throws IOException				subjectPublicKeyInfo 필드 파싱에 실패할 경우(RSA, DSA)
	 * @throws NoSuchProviderException	JCAOS 제공자가 없는 경우
	 * @throws NoSuchAlgorithmException	등록되지 않은 알고리즘을 사용할 경우
	 * @throws InvalidKeySpecException	적절하지 않은 키 스펙을 사용하였을 경우
	 */
	public PublicKey getPublicKey() throws IOException, NoSuchProviderException, NoSuchAlgorithmException, InvalidKeySpecException {
		// A template without publicKey yields null instead of an exception.
		if(template.getPublicKey() == null)
			return null;
		
		KeySpec spec = null;
		DERObjectIdentifier algOid = template.getPublicKey().getAlgorithmId().getAlgorithm();
		String algName = PKCSObjectIdentifiers.rsaEncryption.equals(algOid) ? "RSA"
				: X9ObjectIdentifiers.id_ecPublicKey.equals(algOid) ? "ECDSA"
				: "1.2.410.200004.1.1".equals(algOid.getId()) ? "KCDSA" : algOid.getId();
		
		// The KeyFactory is looked up before branching. An algorithm name the JCAOS provider does
		// not know fails here with NoSuchAlgorithmException, before the explicit throw below.
		KeyFactory keyFact = KeyFactory.getInstance(algName, "JCAOS");
		// The BIT STRING content holds the key itself: a DER RSAPublicKey, a DER INTEGER, or an
		// encoded EC point, depending on the algorithm.
		byte keyBytes[] = template.getPublicKey().getPublicKeyData().getBytes();
		//RSA
		if(algName.equals("RSA")) {
			ASN1InputStream is = new ASN1InputStream(keyBytes);
			RSAPublicKey rsaKey = RSAPublicKey.getInstance(is.readObject());
			
			spec = new RSAPublicKeySpec(rsaKey.getModulus().getValue(), rsaKey.getPublicExponent().getValue());
		//KCDSA
		}else if(algName.equals("KCDSA")) {
			ASN1InputStream is = new ASN1InputStream(keyBytes);
			// For KCDSA the public value y is a DER INTEGER. Its domain parameters come from the
			// AlgorithmIdentifier, not from the key bytes.
			DERInteger der = DERInteger.getInstance(is.readObject());
			
			KCDSAParameters kcdsa = KCDSAParameters.getInstance(template.getPublicKey().getAlgorithmId().getParameters());
			
			// DSAPublicKeySpec takes (y, p, q, g), so the subprime is passed as q and the base as
			// g.
			spec = new DSAPublicKeySpec(der.getPositiveValue(), 
									kcdsa.getP().getValue(),
									kcdsa.getSubprime().getValue(),
									kcdsa.getBase().getValue());
		//ECDSA
		}else if(algName.equals("ECDSA")) {
			ECNamedCurveParameterSpec pSpec;
			// ECDSA parameters are expected to be a named-curve OID. Explicit curve parameters
			// would not decode as DERObjectIdentifier.
			DERObjectIdentifier ap = DERObjectIdentifier.getInstance(template.getPublicKey().getAlgorithmId().getParameters());
			// ECNamedCurveTable takes the curve OID string as well as its name.
			String oid = ap.getId();
			ECParameterSpec sp = ECNamedCurveTable.getParameterSpec(oid);
			pSpec = new ECNamedCurveParameterSpec(oid,sp.getCurve(),sp.getG(),sp.getN());
			// The key bytes are taken as an encoded point on the named curve.
			org.bouncycastle.math.ec.ECPoint point = pSpec.getCurve().decodePoint(keyBytes);
			
			spec = new org.bouncycastle.jce.spec.ECPublicKeySpec(point, pSpec);
			
		}else 
			throw new NoSuchAlgorithmException("The " + algName + "is not works.");
		
		return keyFact.generatePublic(spec);
	}
	
	/**
	 * Only the first ASN.1 object in the array is read. Parse errors surface as IOException.
	 */
	CertTemplate(byte[] value) throws IOException {
		this(org.bouncycastle.asn1.crmf.CertTemplate
					.getInstance(new ASN1InputStream(value).readObject()));
	}
	
	/**
	 * CertTemplate 스펙에 따라 이 객체의 DER 인코딩을 반환한다.
	 * @return		CertTemplate의 DER 인코딩
	 */
	public byte[] getEncoded() {
		return template.getDEREncoded();
	}
}
