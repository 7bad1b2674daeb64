/*
 * Sends a confirmation message built from a transaction ID, both nonces and an optional session
 * key or private key, then parses and verifies the reply over the same connection. A connection
 * must be set before execute. The nonce and transaction values are expected to come from the
 * preceding exchange, as KeyRecovery supplies them. Success is reported through eventOnSuccess
 * with no payload.
 */
package com.sg.welleza.api.cmp2.cmd;

import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.cmp2.crmf.RequestBuilder;
import com.sg.welleza.api.cmp2.impl.CMPCommand;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageParser;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGPrivateKey;

import java.io.IOException;
import java.util.HashMap;

/**
 * CMP 사용자-CA 통신 규약 중 CertConf/PKIConf 메시지를 구현한 클래스 Confirm 명령
 */
public class Confirm extends Command implements CMPCommand, PKIMessageType {

	/** 사용자가 요청한 경우 */
	public static final int FROM_USER = 0;

	/** CA 가 요청한 경우 */
	public static final int FROM_CA = 1;

	/**
	 * Required: execute throws IllegalStateException while it is null.
	 */
	private CMPConnection conn;

	private SGPrivateKey privateKey;

	private byte[] recipNonce;

	private byte[] senderNonce;

	private byte[] sessionKey;

	private byte[] transactionID;

	private UserInfo userInfo;

	public Confirm(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void execute() throws CMPException {
		if (conn == null) {
			throw new IllegalStateException("Connection is not set");
		}

		// The optional keys are added only when set, but the transaction ID and both nonces are
		// always put, even as null values, so their handling is left to the request builder.
		HashMap params = new HashMap();

		if (sessionKey != null) {
			params.put("SessionKey", sessionKey);
		}

		if (privateKey != null) {
			params.put("PrivateKey", privateKey);
		}

		params.put("TransactionID", transactionID);
		params.put("SenderNonce", senderNonce);
		params.put("RecipNonce", recipNonce);

		// Type 19 selects the confirmation request, and 19 is also the body tag the reply check
		// below expects.
		PKIMessage reqMsg = RequestBuilder.getInstance(19, userInfo)
				.getRequest(params);

		try {
			byte[] request = reqMsg.getDEREncoded();
			byte[] response = conn.sendAndReceive(request);

			// The parser is given the request so the reply can be checked against it, and verify
			// runs only after parse.
			PKIMessageParser parser = new PKIMessageParser(userInfo);
			parser.setRequestMessage(reqMsg);
			parser.parse(response);
			parser.verify();

			// A wrong body tag surfaces as IllegalStateException, not CMPException, so callers
			// catching only CMPException will not see it.
			if (!(parser.getBody().getTagNo() == 19)) {
				throw new IllegalStateException("Invalid Response TagNo="
						+ parser.getBody().getTagNo());
			}
		} catch (IOException ex) {
			throw new CMPException(ex);
		} catch (SGCryptoException ex) {
			throw new CMPException(ex);
		} catch (SGException ex) {
			throw new CMPException(ex);
		}

		// Reached only when every step above succeeded.
		eventOnSuccess(null);
	}

	/**
	 * @return null
	 */
	public Object getResult() {
		return null;
	}

	public void setConnection(CMPConnection conn) {
		this.conn = conn;
	}

	public void setPrivateKey(SGPrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public void setRecipNonce(byte[] recipNonce) {
		this.recipNonce = recipNonce;
	}

	public void setSenderNonce(byte[] senderNonce) {
		this.senderNonce = senderNonce;
	}

	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setTransactionID(byte[] transactionID) {
		this.transactionID = transactionID;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
