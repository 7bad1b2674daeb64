/*
 * Parses a CA reply and checks it against the request that was sent. Call the setters and parse
 * before verify, getHeader or getBody, because message stays null until parse runs. Verify checks
 * in a fixed order: the transaction ID and nonce (only when a request was set), then an error
 * body, then the protection. Password-based protection uses the user's auth code through pbm. Any
 * other protection algorithm is checked as a signature under the issuer certificate's public key.
 */
package com.sg.welleza.api.cmp2.impl;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.ErrorMsgContent;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.ProtectedPart;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * CA 의 응답 PKIMessage 를 파싱하고, 요청과의 짝(transactionID, nonce)과 보호값(PBM 또는 CA 서명)을 검증한다.
 */
public class PKIMessageParser implements PKIMessageType {

	/** hmacWithSHA1: 세션 키로 만든 보호값 */
	public static final DERObjectIdentifier HMAC_SHA1 = new DERObjectIdentifier("1.2.840.113549.2.7");

	private final UserInfo userInfo;

	private SGCertificate issuerCert;

	private PKIMessage request;

	private PKIMessage message;

	public PKIMessageParser(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	/**
	 * This is optional. Without a request, verify skips the transaction ID and nonce checks.
	 */
	public void setRequestMessage(PKIMessage request) {
		this.request = request;
	}

	public void parse(byte[] encoded) throws IOException {
		message = PKIMessage.getInstance(new ASN1InputStream(encoded).readObject());
	}

	/**
	 * An error reply, a reply to another transaction or nonce, or a wrong protection value throws.
	 */
	public void verify() throws SGCryptoException {
		PKIHeader header = message.getHeader();
		if (request != null) {
			PKIHeader req = request.getHeader();
			if (header.getTransactionID() == null || !header.getTransactionID().equals(req.getTransactionID()))
				throw new SGCryptoException("sg.cmp.invalidTransactionID");
			// The reply's recipNonce has to echo the senderNonce of the request.
			if (header.getRecipNonce() == null || !header.getRecipNonce().equals(req.getSenderNonce()))
				throw new SGCryptoException("sg.cmp.invalidNonce");
		}
		// An error body throws before protection is checked, so even an unprotected error reply is
		// reported as errorReply.
		if (message.getBody().getType() == ERROR) {
			ErrorMsgContent err = ErrorMsgContent.getInstance(message.getBody().getContent());
			// Only the first string of statusString is passed on; if it is absent, an empty string
			// is passed.
			Object[] args = { err.getPKIStatusInfo().getStatusString() == null ? ""
					: err.getPKIStatusInfo().getStatusString().getStringAt(0).getString() };
			throw new SGCryptoException("sg.cmp.errorReply", args);
		}
		if (message.getProtection() == null || header.getProtectionAlg() == null)
			throw new SGCryptoException("sg.cmp.notProtected");

		// The protection covers the DER encoding of the header and body together, rebuilt here as
		// a ProtectedPart.
		byte[] protectedPart = new ProtectedPart(header, message.getBody()).getDEREncoded();
		byte[] protection = message.getProtection().getBytes();
		DERObjectIdentifier alg = header.getProtectionAlg().getObjectId();
		try {
			if (alg.equals(CMPObjectIdentifiers.passwordBasedMac)) {
				PBMParameter pbm = PBMParameter.getInstance(header.getProtectionAlg().getParameters());
				// MessageDigest.isEqual compares the whole arrays, so a MAC of a different length
				// also fails.
				if (!MessageDigest.isEqual(protection, pbm(userInfo.getAuthCode(), pbm, protectedPart)))
					throw new SGCryptoException("sg.cmp.invalidProtection");
			} else {
				if (issuerCert == null)
					throw new SGCryptoException("sg.cmp.noIssuerCert");
				Signature sig = Signature.getInstance(OID.getAlgName(alg.getId()));
				sig.initVerify(issuerCert.getPublicKey());
				sig.update(protectedPart);
				if (!sig.verify(protection))
					throw new SGCryptoException("sg.cmp.invalidProtection");
			}
		} catch (SGCryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new SGCryptoException("sg.cmp.invalidProtection", e);
		}
	}

	public PKIHeader getHeader() {
		return message.getHeader();
	}

	public Body getBody() {
		// Each call builds a new Body from the tag number and content of the parsed body.
		return new Body(message.getBody().getType(), message.getBody().getContent());
	}

	/**
	 * PasswordBasedMac (RFC 4210 5.1.3.1): the base key is the one-way function applied
	 * iterationCount times to the secret and the salt, then the MAC is taken with it.
	 */
	public static byte[] pbm(String secret, PBMParameter param, byte[] data) throws Exception {
		MessageDigest owf = MessageDigest.getInstance(OID.getAlgName(param.getOwf().getObjectId().getId()));
		owf.update(secret.getBytes(StandardCharsets.UTF_8));
		byte[] key = owf.digest(param.getSalt().getOctets());
		// The first digest already counts as one iteration. With iterationCount 3, the key is
		// H(secret || salt), then hashed twice more, giving three digests in all; a count of 0 or
		// 1 gives one digest.
		for (int i = 1; i < param.getIterationCount().getValue().intValue(); i++)
			key = owf.digest(key);
		DERObjectIdentifier macAlg = param.getMac().getObjectId();
		// HMAC-SHA1 is named by either its PKCS#5 oid or the IANA one (1.3.6.1.5.5.8.1.2) the requests use.
		if (macAlg.equals(HMAC_SHA1) || macAlg.getId().equals("1.3.6.1.5.5.8.1.2"))
			return hmac(key, data);
		// Any other MAC is looked up by its dotted OID string, and the key spec takes the
		// algorithm name the Mac reports.
		Mac mac = Mac.getInstance(macAlg.getId());
		mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
		return mac.doFinal(data);
	}

	public static byte[] hmac(byte[] key, byte[] data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return mac.doFinal(data);
	}

	/**
	 * PKIBody 의 태그 번호와 내용
	 */
	public static class Body {

		private final int tagNo;

		private final ASN1Encodable body;

		Body(int tagNo, ASN1Encodable body) {
			this.tagNo = tagNo;
			this.body = body;
		}

		public int getTagNo() {
			return tagNo;
		}

		public ASN1Encodable getBody() {
			return body;
		}
	}
}
