/*
 * Models a verifiable credential as a set of JSON member objects that can be signed and verified.
 * Context and type start with their default entries, and the other scalar members are wrapper
 * objects whose values are read and written through value(). Subjects and proof live in containers
 * supplied through the two-argument constructor, so the shape of those members depends on the
 * container chosen. sign and verify both hand getToBeSignedJson(), inherited from SignableObject,
 * to a fresh ProofSigner together with the key bytes.
 */
package com.soltato.dsdid.vc;

import com.soltato.dsdid.didprops.CredentialStatus;
import com.soltato.dsdid.didprops.CredentialSubject;
import com.soltato.dsdid.didprops.CredentialSubjectContainable;
import com.soltato.dsdid.didprops.CredentialStatusMember;
import com.soltato.dsdid.didprops.ExpirationDate;
import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.IssuanceDate;
import com.soltato.dsdid.didprops.IssuerString;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainable;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;

import java.text.ParseException;
import java.util.Date;

public class VerifiableCredential extends SignableObject {

	private VcContext context = new VcContext();

	private IdString id = new IdString();

	private VcTypes type = new VcTypes();

	private IssuerString issuer = new IssuerString();

	private IssuanceDate issuanceDate = new IssuanceDate();

	private ExpirationDate expirationDate = new ExpirationDate();

	/**
	 * Wraps a CredentialStatus; the getter and setter pass straight through its value().
	 */
	private CredentialStatusMember credentialStatus = new CredentialStatusMember();

	/**
	 * Set only by the two-argument constructor; the subject methods below call it directly and
	 * need it non-null.
	 */
	private CredentialSubjectContainable credentialSubjects;

	/**
	 * Same rule as the subject container: getProof, setProof and sign need a non-null container,
	 * while verify checks for it first.
	 */
	private ProofContainable proof;
	
	public VerifiableCredential() {
		credentialSubjects = null;
		proof = null;
	}

	public VerifiableCredential(CredentialSubjectContainable credentialSubjects, ProofContainable proof) {
		this.credentialSubjects = credentialSubjects;
		this.proof = proof;
	}

	public void addCredentialSubject(CredentialSubject credentialSubject) {
		credentialSubjects.add(credentialSubject);
	}

	public VcContext getContext() {
		return this.context;
	}

	public CredentialStatus getCredentialStatus() {
		return this.credentialStatus.value();
	}

	/**
	 * Index handling belongs to the container; the employment container ignores it and returns its
	 * single subject.
	 */
	public CredentialSubject getCredentialSubject(int index) {
		return this.credentialSubjects.get(index);
	}

	public int getCredentialSubjectCount() {
		return this.credentialSubjects.size();
	}

	public String getExpirationDate() {
		return this.expirationDate.value();
	}

	public Date getExpirationDateAsIs() throws ParseException {
		return this.expirationDate.valueToDate();
	}

	public String getId() {
		return this.id.value();
	}

	public String getIssuanceDate() {
		return this.issuanceDate.value();
	}

	public Date getIssuanceDateAsDate() throws ParseException {
		return this.issuanceDate.valueToDate();
	}

	public String getIssuer() {
		return this.issuer.value();
	}

	public Proof getProof() {
		return this.proof.get();
	}

	public VcTypes getType() {
		return this.type;
	}

	public void setContext(VcContext ctx) {
		this.context = ctx;
	}

	public void setCredentialStatus(CredentialStatus cs) {
		this.credentialStatus.value(cs);
	}

	public void setExpirationDate(String dateStr) throws ParseException {
		this.expirationDate.value(dateStr);
	}

	public void setExpirationDate(Date d) {
		this.expirationDate.value(d);
	}

	public void setId(String s) {
		this.id.value(s);
	}

	public void setIssuanceDate(String dateStr) throws ParseException {
		this.issuanceDate.value(dateStr);
	}

	public void setIssuanceDate(Date d) {
		this.issuanceDate.value(d);
	}

	public void setIssuer(String s) {
		this.issuer.value(s);
	}

	public void setProof(Proof p) {
		this.proof.set(p);
	}

	public void setType(VcTypes types) {
		this.type = types;
	}

	/**
	 * Rejects a null proof template or key before signing, then stores whatever proof the signer
	 * returns in the proof container.
	 */
	public void sign(Proof p, byte[] keyBytes) throws Exception {

		if (p == null) {
			throw new NullPointerException("proof is null.");
		}

		if (keyBytes == null) {
			throw new NullPointerException("private key is null.");
		}

		ProofSigner signer = new ProofSigner();
		Proof proof = signer.sign(getToBeSignedJson(), p, keyBytes);
		this.proof.set(proof);
	}

	/**
	 * Checks against the currently stored proof, so sign or setProof must run first; a missing
	 * container or proof throws NullPointerException.
	 */
	public boolean verify(byte[] keyBytes) throws Exception {

		if (proof == null || proof.get() == null) {
			throw new NullPointerException("proof is null.");
		}

		if (keyBytes == null) {
			throw new NullPointerException("private key is null.");
		}

		ProofSigner signer = new ProofSigner();
		return signer.verify(getToBeSignedJson(), proof.get(), keyBytes);
	}
}
