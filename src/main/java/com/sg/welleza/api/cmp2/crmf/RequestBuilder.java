/*
 * getInstance fixes the message type, and each getRequest call builds a new PKIMessage from the
 * options map: a header, a body for that type, and a protection value over both. The transaction
 * ID and sender nonce come from the map or are 16 fresh random bytes, which lets a PKIConfirm
 * continue an earlier exchange. The protection choice is made twice, once to name the algorithm in
 * the header and once to compute the value, so both chains must keep the same order. Checked
 * failures come out as IllegalStateException.
 */
package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.GenMsgContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIConfirmContent;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIHeaderBuilder;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.ProtectedPart;
import org.bouncycastle.asn1.crmf.AttributeTypeAndValue;
import org.bouncycastle.asn1.crmf.CertReqMessages;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import org.bouncycastle.asn1.crmf.CertRequest;
import org.bouncycastle.asn1.crmf.CertTemplateBuilder;
import org.bouncycastle.asn1.crmf.Controls;
import org.bouncycastle.asn1.crmf.PKIArchiveOptions;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509Name;
import com.ellazo.security.util.OID;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.crypto.SGSigner;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGKeyPair;
import com.sg.welleza.api.key.SGPrivateKey;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 요청 PKIMessage 를 만든다: GenMsg (21), KeyRecReq (9), PKIConfirm (19).
 * 보호값은 세션 키가 있으면 HMAC, 개인키가 있으면 서명, 그 밖에는 인가코드로 만든 PBM 이다.
 */
public class RequestBuilder implements PKIMessageType {

	/**
	 * One generator is shared by all builders for transaction IDs, nonces and PBM salts.
	 */
	private static final SecureRandom random = new SecureRandom();

	private static final String SIGNATURE_ALG = "SHA256withRSA";

	private final int type;

	private final UserInfo userInfo;

	private RequestBuilder(int type, UserInfo userInfo) {
		this.type = type;
		this.userInfo = userInfo;
	}

	public static RequestBuilder getInstance(int type, UserInfo userInfo) {
		// Only the three types in the class comment are accepted. Anything else fails here, before
		// any options are read.
		if (type != GENM && type != KRR && type != PKICONF)
			throw new IllegalArgumentException("not supported message type: " + type);
		return new RequestBuilder(type, userInfo);
	}

	public PKIMessage getRequest() {
		// With an empty map the request has no recipient name, a new transaction ID and nonce, and
		// PBM protection from the user's authorization code. A KeyRecReq built this way gets
		// templates with no public key and no archive control.
		return getRequest(new HashMap());
	}

	/**
	 * params: issuerCert, keyGenPosition ("0": keys of the user), keyBackup ("true": the CA keeps
	 * the private key) for KeyRecReq; TransactionID, SenderNonce, RecipNonce, SessionKey, PrivateKey for PKIConfirm.
	 */
	public PKIMessage getRequest(Map params) {
		try {
			SGCertificate issuerCert = (SGCertificate) params.get("issuerCert");
			// Without issuerCert the recipient is PKIHeader.NULL_NAME. The sender is always that
			// empty name.
			GeneralName recipient = issuerCert == null ? PKIHeader.NULL_NAME
					: new GeneralName(X509Name.getInstance(issuerCert.getX509Certificate().getSubjectX500Principal().getEncoded()));
			byte[] senderNonce = (byte[]) params.get("SenderNonce");

			PKIHeaderBuilder hb = new PKIHeaderBuilder(PKIHeader.CMP_2000, PKIHeader.NULL_NAME, recipient);
			hb.setMessageTime(new DERGeneralizedTime(new Date()));
			hb.setTransactionID(params.get("TransactionID") != null ? (byte[]) params.get("TransactionID") : nonce());
			hb.setSenderNonce(senderNonce != null ? senderNonce : nonce());
			if (params.get("RecipNonce") != null)
				hb.setRecipNonce((byte[]) params.get("RecipNonce"));
			hb.setSenderKID(userInfo.getReferenceNumber().getBytes(StandardCharsets.UTF_8));

			PKIBody body;
			if (type == GENM) {
				// Asks the CA for four values, each sent with no value of its own: its protocol
				// encryption certificate, its signing and encryption key pair types, and its
				// preferred symmetric algorithm.
				body = new PKIBody(GENM, new GenMsgContent(new InfoTypeAndValue[] {
						new InfoTypeAndValue(CMPObjectIdentifiers.it_caProtEncCert),
						new InfoTypeAndValue(CMPObjectIdentifiers.it_signKeyPairTypes),
						new InfoTypeAndValue(CMPObjectIdentifiers.it_encKeyPairTypes),
						new InfoTypeAndValue(CMPObjectIdentifiers.it_preferredSymAlg) }));
			} else if (type == KRR) {
				body = new PKIBody(KRR, certReqMessages(params, issuerCert));
			} else {
				body = new PKIBody(PKICONF, new PKIConfirmContent());
			}

			byte[] sessionKey = (byte[]) params.get("SessionKey");
			SGPrivateKey privateKey = (SGPrivateKey) params.get("PrivateKey");
			PBMParameter pbm = null;
			// The algorithm must be in the header before build(), because the header is part of
			// what the protection covers.
			if (sessionKey != null) {
				hb.setProtectionAlg(new AlgorithmIdentifier(PKIMessageParser.HMAC_SHA1));
			} else if (privateKey != null) {
				hb.setProtectionAlg(new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid(SIGNATURE_ALG))));
			} else {
				// The PBM parameters get a fresh 16-byte salt, SHA-1 as the one-way function and
				// 1000 iterations. The same object computes the MAC below, so the header and the
				// value agree.
				pbm = new PBMParameter(nonce(), new AlgorithmIdentifier(new DERObjectIdentifier(OID.getAlgOid("SHA1"))), 1000,
						new AlgorithmIdentifier(new DERObjectIdentifier("1.3.6.1.5.5.8.1.2")));
				hb.setProtectionAlg(new AlgorithmIdentifier(CMPObjectIdentifiers.passwordBasedMac, pbm));
			}
			PKIHeader header = hb.build();

			// Protection is computed over the DER encoding of header and body together, so neither
			// may change after this point.
			byte[] protectedPart = new ProtectedPart(header, body).getDEREncoded();
			byte[] protection;
			if (sessionKey != null) {
				protection = PKIMessageParser.hmac(sessionKey, protectedPart);
			} else if (privateKey != null) {
				SGSigner signer = new SGSigner(SIGNATURE_ALG);
				signer.init(privateKey);
				protection = signer.sign(protectedPart);
			} else {
				// With neither a session key nor a private key, the MAC key comes from the user's
				// authorization code.
				protection = PKIMessageParser.pbm(userInfo.getAuthCode(), pbm, protectedPart);
			}
			return new PKIMessage(header, body, new DERBitString(protection));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot build the request: " + e, e);
		}
	}

	/**
	 * One request per key pair of the user: the sign key first, then the KM key.
	 */
	private CertReqMessages certReqMessages(Map params, SGCertificate issuerCert) throws Exception {
		// Only the exact strings "0" and "true" turn these on. A missing value or any other string
		// leaves them off.
		boolean userKeys = "0".equals(params.get("keyGenPosition"));
		boolean keyBackup = "true".equals(params.get("keyBackup"));
		SGKeyPair[] pairs = { userInfo.getSignKeyPair(), userInfo.getKmKeyPair() };
		CertReqMsg[] msgs = new CertReqMsg[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			CertTemplateBuilder tb = new CertTemplateBuilder();
			if (issuerCert != null)
				tb.setIssuer(X500Name.getInstance(issuerCert.getX509Certificate().getSubjectX500Principal().getEncoded()));
			if (userKeys)
				tb.setPublicKey(SubjectPublicKeyInfo.getInstance(
						new ASN1InputStream(pairs[i].getPublic().getEncoded()).readObject()));
			// When keyBackup is set, each request gets a PKIArchiveOptions control with its flag
			// set to true.
			Controls controls = keyBackup ? new Controls(new AttributeTypeAndValue(
					CMPObjectIdentifiers.regCtrl_pkiArchiveOptions, new PKIArchiveOptions(true))) : null;
			// certReqId is the array position, 0 for the sign key and 1 for the KM key. No proof
			// of possession is attached.
			msgs[i] = new CertReqMsg(new CertRequest(i, tb.build(), controls), null, null);
		}
		return new CertReqMessages(msgs);
	}

	private static byte[] nonce() {
		// Each call returns 16 new random bytes, used for transaction IDs, nonces and salts alike.
		byte[] b = new byte[16];
		random.nextBytes(b);
		return b;
	}
}
