/*
 * Runs a key recovery exchange. It sends a request carrying the key generation position, the
 * backup flag and the issuer certificate, verifies the reply, and decrypts the recovered content
 * with the user's signing and KM private keys. The recovered signing certificate, KM certificate
 * and CA public data are stored in fields for the getters and reported to eventOnSuccess as a map.
 * It then confirms the transaction with a Confirm command over the same connection, reusing the
 * reply's transaction ID and nonces.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.CertRepMessageParser;
import com.sg.welleza.api.cmp2.impl.KeyRecRepContentParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;

import java.io.IOException;
import java.util.HashMap;

/**
 * CMP 사용자-CA 통신 규약 중 KeyRecReq/KeyRecRep 메시지를 구현한 클래스 KeyRecovery 명령
 */
public class KeyRecovery extends Command implements CMPCommand, PKIMessageType {

	/** 사용자가 요청한 경우 */
	public static final int FROM_USER = 0;

	/** CA 가 요청한 경우 */
	public static final int FROM_CA = 1;

	/**
	 * Set only by a successful execute, and null before that.
	 */
	private byte[] caPubs;

	private CMPConnection conn;

	private SGCertificate issuerCert;

	private SGCertificate kmCert;

	private boolean keyBackup;

	/**
	 * Defaults to 0 and is sent as its decimal string, so 2 becomes "2".
	 */
	private int keyGenPosition;

	private SGCertificate signCert;

	private UserInfo userInfo;

	public KeyRecovery(UserInfo userInfo) {
		this.keyGenPosition = 0;
		this.keyBackup = false;
		this.userInfo = userInfo;
	}

	@Override
	public void execute() throws CMPException {
		if (conn == null) {
			throw new IllegalStateException("Connection is not set");
		}

		try {
			HashMap params = new HashMap();
			// Both options travel as strings in the parameter map, so a keyBackup of false becomes
			// "false".
			params.put("keyGenPosition", "" + keyGenPosition);
			params.put("keyBackup", java.lang.Boolean.toString(keyBackup));
			params.put("issuerCert", issuerCert);

			PKIMessage reqMsg = RequestBuilder.getInstance(9,
					userInfo).getRequest(params);
			byte[] request = reqMsg.getDEREncoded();

			byte[] response = conn.sendAndReceive(request);

			PKIMessageParser parser = new PKIMessageParser(userInfo);
			// The issuer certificate goes to the parser as well as into the request.
			parser.setIssuerCert(issuerCert);
			parser.setRequestMessage(reqMsg);
			parser.parse(response);
			parser.verify();

			if (parser.getBody().getTagNo() != 10) {
				throw new IllegalStateException("Invalid Response TagNo="
						+ parser.getBody().getTagNo());
			}

			// Both the sign and KM key pairs of userInfo must hold private keys here, because the
			// content parser receives both.
			CertRepMessageParser keyRecParser = new KeyRecRepContentParser(userInfo
					.getSignKeyPair().getPrivate(), userInfo.getKmKeyPair()
					.getPrivate());
			keyRecParser.parse(parser.getBody().getBody());
			parser.verify();

			this.caPubs = keyRecParser.getCaPubs();

			// The certificate list must hold at least two entries: index 0 is taken as the signing
			// certificate and index 1 as the KM certificate.
			this.signCert = SGCertificateFactory.getInstance().generateCertificate((byte[]) keyRecParser.getCertificates().get(0));
			this.kmCert = SGCertificateFactory.getInstance().generateCertificate((byte[]) keyRecParser.getCertificates().get(1));
			
			System.out.println(this.signCert.getSubjectDN());
			System.out.println(this.kmCert.getSubjectDN());
			
			HashMap result = new HashMap();
			result.put("signCert", this.signCert);
			result.put("kmCert", this.kmCert);
			result.put("caPubs", this.caPubs);
			// Listeners are notified before the confirmation step. If Confirm then fails, execute
			// still throws even though success was already reported.
			eventOnSuccess(result);

			Confirm cconf = new Confirm(userInfo);
			cconf.setConnection(conn);
			// The nonces are swapped relative to the reply: the reply's recipient nonce becomes
			// the sender nonce and its sender nonce becomes the recipient nonce. The session key
			// comes from the recovered content.
			cconf.setSenderNonce(parser.getHeader().getRecipNonce().getOctets());
			cconf.setRecipNonce(parser.getHeader().getSenderNonce().getOctets());
			cconf.setSessionKey(keyRecParser.getSessionKey());
			cconf.setTransactionID(parser.getHeader().getTransactionID().getOctets());
			cconf.execute();
		} catch (IOException ex) {
			throw new CMPException(ex);
		} catch (SGCryptoException ex) {
			throw new CMPException(ex);
		} catch (SGException ex) {
			throw new CMPException(ex);
		}
	}

	/**
	 * @return byte[]
	 */
	public byte[] getCaPubs() {
		return this.caPubs;
	}

	/**
	 * @return KM key 에 대한 인증서
	 */
	public SGCertificate getKmCert() {
		return this.kmCert;
	}

	/**
	 * @return 사용자의 서명 키에 대한 인증서
	 */
	public SGCertificate getSignCert() {
		return this.signCert;
	}

	public void setConnection(CMPConnection conn) {
		this.conn = conn;
	}

	public void setIssuerCert(SGCertificate issuerCert) {
		this.issuerCert = issuerCert;
	}

	public void setKeyBackup(boolean keyBackup) {
		this.keyBackup = keyBackup;
	}

	public void setKeyGenPosition(int keyGenPosition) {
		this.keyGenPosition = keyGenPosition;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
