/*
 * Response for the didAuthentication operation, mirroring DidAuthenticationRequest: it carries p,
 * g and y as BigInteger values, but names the sender responder instead of did and has no service
 * code. Every constructor path presets operation to didAuthentication. The build overloads go
 * through one private constructor, the no-argument one passing null for all, the five-argument one
 * leaving signature null and the six-argument one supplying it.
 */
package com.soltato.dsdid.message.response;

import com.soltato.dsdid.message.DidRootResponse;
import com.soltato.dsdid.utility.ExtHelper;

import java.math.BigInteger;

public class DidAuthenticationResponse extends DidRootResponse {

	private BigInteger p;
	private BigInteger g;
	private BigInteger y;

	public DidAuthenticationResponse() {
		this.operation = "didAuthentication";
	}

	public static DidAuthenticationResponse build() {
		return new DidAuthenticationResponse(null,null,null,null,null,null);
	}

	public BigInteger getG() {
		return this.g;
	}

	public BigInteger getP() {
		return this.p;
	}


	public BigInteger getY() {
		return this.y;
	}

	public void setG(BigInteger g) {
		this.g = g;
	}

	public void setP(BigInteger p) {
		this.p = p;
	}


	public void setY(BigInteger y) {
		this.y = y;
	}


	/**
	 * Adds the inherited resultCode and resultMsg under the labels status and errMsg, and passes
	 * nonce and signature through ExtHelper.byteArrayToHexString instead of printing array
	 * references.
	 */
	@Override
	public String toString() {
		return "DidAuthenticationResponse{" +
				"operation='" + this.operation + "'" +
				", responder='" + this.responder + "'" +
				", publicKeyId='" + this.publicKeyId + "'" +
				", p='" + this.p + "'" +
				", g='" + this.g + "'" +
				", y='" + this.y + "'" +
				", sesionId='" + this.sessionId + "'" +
				", status=" + this.resultCode +
				", errMsg='" + this.resultMsg + "'" +
				", nonce=" + ExtHelper.byteArrayToHexString(this.nonce) +
				", signature=" + ExtHelper.byteArrayToHexString(this.signature) +
				"}";
	}

	public static DidAuthenticationResponse build(String responder, String publicKeyId, BigInteger p, BigInteger g, BigInteger y) {
		return new DidAuthenticationResponse(responder, publicKeyId, p, g, y, null);
	}

	private DidAuthenticationResponse(String responder, String publicKeyId, BigInteger p, BigInteger g, BigInteger y,  byte[] signature) {
		this.operation = "didAuthentication";
		this.responder = responder;
		this.publicKeyId = publicKeyId;
		this.p = p;
		this.g = g;
		this.y = y; 
		this.signature = signature;
	}


	public static DidAuthenticationResponse build(String responder, String publicKeyId, BigInteger p, BigInteger g, BigInteger y, byte[] signature) {
        return new DidAuthenticationResponse(responder, publicKeyId, p, g, y, signature);
	}
}
