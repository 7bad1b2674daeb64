/*
 * Holds one registration's key material (certificate, private key and CA certificate) together
 * with a challenge and its signed data. Both pairs are filled in through the two protected
 * setters. Static helpers each read one named string column from a database Cursor. buildKeyPair
 * joins the certificate's public key with the private key, so setKeys must run before it or it
 * returns null.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.database.Cursor;

import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import java.security.KeyPair;

public class RegistrationRecord {

	private NPKICertificate certificate = null;
	private NPKIPrivateKey privateKey = null;
	private NPKICertificate caCertificate = null;

	/**
	 * The cursor must already sit on a row, as for every read helper here; the column is looked up
	 * by name on each call.
	 */
	public static String readAaid(Cursor cur) {
		int idx;
		String value;
		idx = cur.getColumnIndex("aaid");
		value = cur.getString(idx);
		return value;
	}

	public static String readSignCert(Cursor cur) {
		int idx;
		String value;
		idx = cur.getColumnIndex("signcert");
		value = cur.getString(idx);
		return value;
	}

	private byte[] challenge = null;
	private byte[] signedData = null;

	public final NPKICertificate getCertificate() {
		return certificate;
	}

	public final NPKIPrivateKey getPrivateKey() {
		return privateKey;
	}

	public final NPKICertificate getCaCertificate() {
		return caCertificate;
	}

	public final byte[] getSignedData() {
		return signedData;
	}

	public static String readAppId(Cursor cur) {
		int idx;
		String value;
		idx = cur.getColumnIndex("appid");
		value = cur.getString(idx);
		return value;
	}

	public static String readKeyHandle(Cursor cur) {
		int idx;
		String value;
		idx = cur.getColumnIndex("keyhandle");
		value = cur.getString(idx);
		return value;
	}

	public static String readKeyId(Cursor cur) {
		int idx;
		String value;
		idx = cur.getColumnIndex("keyid");
		value = cur.getString(idx);
		return value;
	}

	/**
	 * Returns null unless both certificate and private key are set; the CA certificate plays no
	 * part. Any exception from the key getters is printed and rethrown as a generic "Parsing
	 * Error", which drops the cause.
	 */
	public final KeyPair buildKeyPair() throws Exception {
		try {
			if (certificate != null && privateKey != null) {
				KeyPair keyPair = new KeyPair(certificate.getPublicKey(),
						privateKey.getPrivateKey());
				return keyPair;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Parsing Error");
		}
	}

	public final byte[] getChallenge() {
		return challenge;
	}

	/**
	 * Replaces all three keys together; a null certificate or privateKey makes buildKeyPair return
	 * null.
	 */
	protected final void setKeys(NPKICertificate certificate,
			NPKIPrivateKey privateKey, NPKICertificate caCertificate) {
		this.certificate = certificate;
		this.privateKey = privateKey;
		this.caCertificate = caCertificate;
	}

	protected final void setChallengeAndSignedData(byte[] challenge,
			byte[] signedData) {
		this.challenge = challenge;
		this.signedData = signedData;
	}
}
