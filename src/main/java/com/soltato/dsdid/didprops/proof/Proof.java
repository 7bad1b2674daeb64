/*
 * Models a proof JSON object with type, purpose, creation date, verification method, optional
 * challenge and domain, and a signature member. The signature member defaults to a JWS string but
 * can be supplied through the other constructor. Each getter and setter delegates to the matching
 * wrapped member, and setToBeSignedStatus switches whether the challenge and signature may be
 * null.
 */
package com.soltato.dsdid.didprops.proof;

import com.soltato.dsdid.didprops.Challenge;
import com.soltato.dsdid.didprops.CreatedDate;
import com.soltato.dsdid.didprops.DomainString;
import com.soltato.dsdid.didprops.JwsString;
import com.soltato.dsdid.didprops.VerificationMethodString;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;

import java.text.ParseException;
import java.util.Date;

public class Proof extends JsonObject implements ProofMarker{
	private ProofTypes type = new ProofTypes();
	
	private ProofPurpose proofPurpose = new ProofPurpose();
	private CreatedDate created = new CreatedDate();
	private VerificationMethodString verificationMethod = new VerificationMethodString();
	
	private Challenge challenge = new Challenge();
	private DomainString domain = new DomainString();
	/**
	 * Either the constructor argument or a new JwsString; no setter replaces the member itself.
	 */
	private JsonString signature;
	
	/**
	 * Leaves challenge and domain at their default null-check setting, unlike the no-argument
	 * constructor.
	 */
	public Proof(JsonString signature) {
		super();
		this.signature = signature;
	}

	public Proof() {
		super();
		signature = new JwsString();
		
		// Challenge and domain are optional by default, so a null value is not flagged.
		challenge.errorIfNull(false);
		domain.errorIfNull(false);
	}

	public String getChallenge() {
		return challenge.value();
	}
	
	public Date getCreated() throws ParseException {
		return created.valueToDate();
	}
	
	public String getCreatedAsString() {
		return created.value();
	}
	
	public String getDomain() {
		return domain.value();
	}

	public String getProofPurpose() {
		return proofPurpose.value();
	}
	
	public String getSignature() {
		return signature.value();
	}

	/**
	 * Returns only the first entry, or null for an empty list; setType keeps the list at one
	 * entry.
	 */
	public String getType() {
		if(type.size()==0)
			return null;
		else
			return type.get(0).toString();
	}

	public String getVerificationMethod() {
		return verificationMethod.value();
	}
	
	public void setChallenge(String challenge) {
		this.challenge.value(challenge);
	}
	
	public void setCreated(Date created) {
		this.created.value(created);
	}
	
	public void setDomain(String domain) {
		this.domain.value(domain);
	}
	
	public void setProofPurpose(String proofPurpose) {
		this.proofPurpose.value(proofPurpose);
	}
	
	public void setSignature(String signature) {
		this.signature.value(signature);
	}
	
	/**
	 * Passing true relaxes the null check on challenge and signature for a proof not yet signed;
	 * false requires both.
	 */
	public void setToBeSignedStatus(boolean is2BeSigned) {
		if(is2BeSigned == true) {
			challenge.errorIfNull(false);
			signature.errorIfNull(false);
		}else{
			challenge.errorIfNull(true);
			signature.errorIfNull(true);
		}
	}
	
	public void setType(String type) {
		this.type.clear();
		this.type.add(type);
	}
	
	public void setVerificationMethod(String verificationMethod) {
		this.verificationMethod.value(verificationMethod);
	}
	
	
	public void setCreated(String created) {
		this.created.value(created);
	}
	
}
