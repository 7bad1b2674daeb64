/*
 * Carries the four channel-binding values exchanged in UAF messages and compares a received set
 * against an expected one. setTLSServerCertificate fills two of the fields at once from a raw
 * certificate. verify applies asymmetric rules: the server-side fields are mandatory when present
 * here, while tls_unique and cid_pubkey are compared only when both sides have them.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

public class ChannelBinding implements UAFObject {
	String cid_pubkey;
	String serverEndPoint;
	String tlsServerCertificate;
	String tlsUnique;

	@Override
	public void fromJSON(String jsonStr) throws InvalidException {
		ChannelBinding rt = GJson.gson.fromJson(jsonStr, getClass());
		this.serverEndPoint = rt.getServerEndPoint();
		this.tlsServerCertificate = rt.getTlsServerCertificate();
		this.tlsUnique = rt.getTlsUnique();
		this.cid_pubkey = rt.getCidPubkey();
	}

	public String getCidPubkey() {
		return cid_pubkey;
	}

	public String getServerEndPoint() {
		return serverEndPoint;
	}

	public String getTlsServerCertificate() {
		return tlsServerCertificate;
	}

	public String getTlsUnique() {
		return tlsUnique;
	}

	public void setCidPubkey(String cid_pubkey) {
		this.cid_pubkey = cid_pubkey;
	}

	public void setServerEndPoint(String serverEndPoint) {
		this.serverEndPoint = serverEndPoint;
	}

	/**
	 * Stores the base64url SHA-256 hash of the certificate in serverEndPoint and the base64url raw
	 * certificate in tlsServerCertificate. If hashing throws AuthException, the error is only
	 * printed and serverEndPoint keeps its previous value, while the certificate is still stored.
	 */
	public void setTLSServerCertificate(byte[] cert) {
		byte[] bVal = null;
		
		try {
			bVal = CryptoHelper.hashWithSHA256(cert);
		} catch (AuthException e) {
			e.printStackTrace();
		}
		
		if (bVal != null)
			serverEndPoint = Base64URLHelper.encodeToString(bVal);
			
		this.tlsServerCertificate = Base64URLHelper.encodeToString(cert);
	}

	public void setTlsServerCertificate(String tlsServerCertificate) {
		this.tlsServerCertificate = tlsServerCertificate;
	}

	public void setTlsUnique(String tlsUnique) {
		this.tlsUnique = tlsUnique;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	/**
	 * ChannelBinding is a class which is not needed to be checked
	 */
	@Override
	public void validate() throws InvalidException {
		/* skip */
	}

	/**
	 * Returns false on the first mismatch, otherwise true. For example, if this object has
	 * serverEndPoint "A" and b has null, the result is false. If this object has tlsUnique "X" and
	 * b has null, that field is skipped. Fields that are null on this side are never compared.
	 */
	public boolean verify(ChannelBinding b) {
		// If server_end_point exists, it MUST be validated.
		if (serverEndPoint != null) {
			if (!serverEndPoint.equals(b.getServerEndPoint()))
				return false;
		}

		// If tls_server_certificate exists, it MUST be validated.
		if (tlsServerCertificate != null) {
			if (!tlsServerCertificate.equals(b.getTlsServerCertificate()))
				return false;
		}

		// If tls_unique exists on both sides, it MUST match.
		if (tlsUnique != null) {
			if (b.getTlsUnique() != null)
				if (!tlsUnique.equals(b.getTlsUnique()))
					return false;
		}

		// If cid_pubkey exists on both sides, it MUST match.
		if (cid_pubkey != null) {
			if (b.getCidPubkey() != null)
				if (!cid_pubkey.equals(b.getCidPubkey()))
					return false;
		}

		return true;
	}
}
