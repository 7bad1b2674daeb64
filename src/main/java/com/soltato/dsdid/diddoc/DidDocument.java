/*
 * Holds a DID document as JSON members: the id, a list of public keys, authentication key ids,
 * services, the created and updated dates, and a proof. Keys and services are added one at a time.
 * The id-candidate methods derive the next fragment id from the current counts. sign computes a
 * proof over getToBeSignedJson and stores it, and verify checks that stored proof against the same
 * JSON with a public key, so sign or a loaded proof must come before verify.
 */
package com.soltato.dsdid.diddoc;

import com.soltato.dsdid.didprops.CreatedDate;
import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.didprops.service.ServicePrimitive;
import com.soltato.dsdid.didprops.service.ServicePrimitiveList;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.soltato.dsdid.json.member.JsonArrayList;
import com.soltato.dsdid.json.member.JsonDate;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * DID document: the DID, its public keys, the keys used for authentication, services, dates and
 * the proof signed over the rest.
 */
public class DidDocument extends SignableObject {
	private IdString id = new IdString();
	private JsonArrayList<DidPublicKeyPrimitive> publicKey = new JsonArrayList<DidPublicKeyPrimitive>(DidPublicKeyPrimitive.class, NAME_PUBLICKEY);
	private JsonArrayList<String> authentication = new JsonArrayList<String>(String.class, NAME_AUTHENTICATION);
	private ServicePrimitiveList service = new ServicePrimitiveList();
	private CreatedDate created = new CreatedDate();
	private JsonDate updated = new JsonDate(NAME_UPDATED);
	private ProofContainer proof = new ProofContainer();

	/**
	 * All three lists are set to always serialize as JSON arrays, even with a single element.
	 */
	public DidDocument() {
		publicKey.alwaysArrayFormat(true);
		authentication.alwaysArrayFormat(true);
		service.alwaysArrayFormat(true);
	}

	public DidDocument(String did) {
		this();
		id.value(did);
	}

	public void addAuthentication(String publicKeyId) {
		authentication.add(publicKeyId);
	}

	public void addPublicKey(DidPublicKeyPrimitive key) {
		publicKey.add(key);
	}

	public void addService(ServicePrimitive serviceItem) {
		service.add(serviceItem);
	}

	/**
	 * Linear search that returns the first key whose id equals publicKeyId, or null; a key with a
	 * null id causes a NullPointerException here.
	 */
	public DidPublicKeyPrimitive findPublicKey(String publicKeyId) {
		for (int i = 0; i < publicKey.size(); i++) {
			if (publicKey.get(i).getId().equals(publicKeyId))
				return publicKey.get(i);
		}
		return null;
	}

	public String getDid() {
		return id.value();
	}

	public Proof getProof() {
		return proof.get();
	}

	/**
	 * Next key id of this document: the DID, '#', the prefix and the key count plus one.
	 */
	public String getPublicKeyIdCandidate(String prefix) {
		// For example, DID "did:ex:abc", prefix "key-" and two existing keys give
		// "did:ex:abc#key-3".
		return getDid() + "#" + prefix + (publicKey.size() + 1);
	}

	/**
	 * Returns a new ArrayList, so changing it does not change the document's key list.
	 */
	public ArrayList<DidPublicKeyPrimitive> getPublicKeySet() {
		ArrayList<DidPublicKeyPrimitive> keys = new ArrayList<DidPublicKeyPrimitive>();
		for (int i = 0; i < publicKey.size(); i++)
			keys.add(publicKey.get(i));
		return keys;
	}

	/**
	 * Same scheme as for keys, but counted over services: one service and prefix "svc-" give the
	 * DID plus "#svc-2".
	 */
	public String getServiceIdCandidate(String prefix) {
		return getDid() + "#" + prefix + (service.size() + 1);
	}

	public void setCreated(Date date) {
		created.value(date);
	}

	public void setUpdated(Date date) {
		updated.value(date);
	}

	public void sign(Proof p, byte[] keyBytes) throws Exception {
		if (p == null)
			throw new NullPointerException("proof is null.");
		if (keyBytes == null)
			throw new NullPointerException("private key is null.");

		ProofSigner signer = new ProofSigner();
		// Replaces any earlier proof with the one computed over the JSON to be signed.
		proof.set(signer.sign(getToBeSignedJson(), p, keyBytes));
	}

	public boolean verify(byte[] keyBytes) throws Exception {
		if (proof.get() == null)
			throw new NullPointerException("proof is null.");
		if (keyBytes == null)
			throw new NullPointerException("public key is null.");

		ProofSigner signer = new ProofSigner();
		// Checks the stored proof against the JSON to be signed; it throws rather than returning
		// false when no proof is set or keyBytes is null.
		return signer.verify(getToBeSignedJson(), proof.get(), keyBytes);
	}
}
