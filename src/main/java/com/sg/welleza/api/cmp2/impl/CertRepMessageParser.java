package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cmp.CertOrEncCert;
import org.bouncycastle.asn1.crmf.EncryptedValue;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGRsaCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.impl.JCEBlockCipher;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 인증서를 담은 응답 본문의 파서: CA 인증서들, 발급된 인증서들(DER), 암호화된 인증서를 풀 때 쓴 세션 키
 */
public abstract class CertRepMessageParser {

	protected byte[] caPubs;

	protected List certificates = new ArrayList();

	protected byte[] sessionKey;

	public abstract void parse(Object body) throws IOException, SGCryptoException;

	public byte[] getCaPubs() {
		return caPubs;
	}

	public List getCertificates() {
		return certificates;
	}

	public byte[] getSessionKey() {
		return sessionKey;
	}

	/**
	 * A plain certificate is taken as it is. An encrypted one (indirect POP) is opened with the
	 * private key of the request: the session key under RSA, the certificate under the session key.
	 */
	protected byte[] certificate(CertOrEncCert cert, SGPrivateKey privateKey) throws IOException, SGCryptoException {
		if (cert.getCertificate() != null)
			return cert.getCertificate().getDEREncoded();

		EncryptedValue ev = cert.getEncryptedCert();
		SGRsaCipher rsa = new SGRsaCipher("RSA/ECB/PKCS1Padding");
		rsa.init(privateKey);
		sessionKey = rsa.doFinal(ev.getEncSymmKey().getBytes());

		byte[] iv = ASN1OctetString.getInstance(ev.getSymmAlg().getParameters()).getOctets();
		SGBlockCipher cipher = new SGBlockCipher(OID.getAlgName(ev.getSymmAlg().getObjectId().getId()) + "/PKCS5");
		cipher.init(JCEBlockCipher.DECRYPT_MODE, new SGSecretKey(sessionKey, iv));
		return cipher.doFinal(ev.getEncValue().getBytes());
	}
}
