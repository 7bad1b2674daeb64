/*
 * Request for the didAuthentication operation, carrying a service code and three BigInteger values
 * p, g and y on top of the fields inherited from DidRootRequest. Every constructor path presets
 * operation to didAuthentication, so callers never set it. The static build overloads all go
 * through one private six-argument constructor: the no-argument build passes null for everything,
 * the five-argument one leaves signature null, and the six-argument one fills it. serviceCode is
 * not a constructor argument and can only be set through its setter.
 */
package com.soltato.dsdid.message.request;

import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.utility.ExtHelper;

import java.math.BigInteger;

public class DidAuthenticationRequest extends DidRootRequest {
	private String serviceCode;
	private BigInteger p;
	private BigInteger g;
	private BigInteger y;
	
	public DidAuthenticationRequest() {
		this.operation = "didAuthentication";
	}

	public static DidAuthenticationRequest build() {
		return new DidAuthenticationRequest(null,null,null,null,null,null);
	}

	public BigInteger getG() {
		return this.g;
	}

	public BigInteger getP() {
		return this.p;
	}

	public String getServiceCode() {
		return this.serviceCode;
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

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public void setY(BigInteger y) {
		this.y = y;
	}


	/**
	 * Lists the inherited fields and p, g, y, passing nonce and signature through
	 * ExtHelper.byteArrayToHexString so they print as text from that helper rather than as array
	 * references; serviceCode is left out.
	 */
	@Override
	public String toString() {
		return "DidAuthenticationRequest{" +
				"operation='" + this.operation + "'" +
				", did='" + this.did + "'" +
				", publicKeyId='" + this.publicKeyId + "'" +
				", p='" + this.p + "'" +
				", g='" + this.g + "'" +
				", y='" + this.y + "'" +
				", sesionId='" + this.sessionId + "'" +
				", nonce=" + ExtHelper.byteArrayToHexString(this.nonce)  +
				", submitterId='" + this.submitterId+ "'" +
				", signature=" + ExtHelper.byteArrayToHexString(this.signature)  +
				"}";
	}


	public static DidAuthenticationRequest build(String did, String publicKeyId, BigInteger p, BigInteger g, BigInteger y) {
		return new DidAuthenticationRequest(did, publicKeyId, p, g, y, null);
	}

	private DidAuthenticationRequest(String did, String publicKeyId, BigInteger p, BigInteger g, BigInteger y, byte[] signature){
		this.operation = "didAuthentication";
		this.did = did;
		this.publicKeyId = publicKeyId;
		this.p = p;
		this.g = g;
		this.y = y;
		this.signature = signature; 
	}

	public static DidAuthenticationRequest build(String did, String publicKeyId, BigInteger p, BigInteger g, BigInteger y, byte[] signature) {
        return new DidAuthenticationRequest(did, publicKeyId, p, g, y, signature);
	}
}
