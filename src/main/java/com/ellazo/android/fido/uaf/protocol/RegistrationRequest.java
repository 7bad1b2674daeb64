/*
 * Builds and checks a UAF registration request made of an operation header, a username, a
 * challenge and a policy. On the wire it is a one-element JSON array: toJSON wraps this object in
 * an array, and fromJSON reads back the first element. validate checks the header, then the
 * challenge, the username and the policy, and stops at the first failure.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

public class RegistrationRequest implements UAFObject {
	/**
	 * These are the ObjectCheck limits: the username may be at most 128, and the challenge must be
	 * between 8 and 64.
	 */
	private final int userNameSize = 128;
	private final int challengeMaxSize = 64;
	private final int challengeMinSize = 8;
	
	private OperationHeader header;
	private String username;
	private String challenge;
	private Policy policy;	
	
	public RegistrationRequest(){}

	/**
	 * Starts a header with the given version and the op "Reg". The no-argument constructor leaves
	 * header null, so setAppID then needs setHeader first.
	 */
	public RegistrationRequest(int major, int minor) {
		header = new OperationHeader();
		header.setVersion(major, minor);
		header.setOp("Reg");
	}
	
	@Override
	public void fromJSON(String param) throws InvalidException {
		RegistrationRequest[] obj;
		try{
			// The payload is a JSON array and only its first element is used. Any exception
			// becomes -12, and so does an empty or null array.
			obj = GJson.gson.fromJson(param, RegistrationRequest[].class);
		} catch(Exception e) {
			throw new InvalidException(-12);
		}
		
		if (obj == null || obj.length == 0 || obj[0] == null)
			throw new InvalidException(-12);
		header = obj[0].getHeader();
		username = obj[0].getUsername();
		challenge = obj[0].getChallenge();
		policy = obj[0].getPolicy();
	}

	public String getChallenge() {
		return challenge;
	}

	public OperationHeader getHeader() {
		return header;
	}

	public Policy getPolicy() {
		return policy;
	}

	public String getUsername() {
		return username;
	}

	public void setAppID(String appID) {
		this.header.setAppID(appID);
	}

	/**
	 * A null argument makes 32 random bytes from CryptoHelper the challenge. In both cases the
	 * stored value is Base64URL text, which validate later checks with checkBase64URL.
	 */
	public void setChallenge(byte[] challenge) {
		if (challenge == null) {
			byte[] one = new byte[32];
			try {
				CryptoHelper.generateRandom(one);
			} catch (AuthException e) {
				e.printStackTrace();
			}
			this.challenge = Base64URLHelper.encodeToString(one);
		} else {
			this.challenge = Base64URLHelper.encodeToString(challenge);
		}
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public void setUserName(String username) {
		this.username = username;
	}

	@Override
	public String toJSON() {
		RegistrationRequest[] reg = {this};
	 	return GJson.gson.toJson(reg);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());		
	
		
		oc.setObject(this.header);
		oc.nullCheck();
		header.validate();        
        
		oc.setObject(this.challenge);
		oc.nullCheck();
		oc.emptyCheck();
		oc.bufferMaxCheck(challengeMaxSize);
		oc.bufferMinCheck(challengeMinSize);
		oc.checkBase64URL();
		
		oc.setObject(this.username);
		oc.nullCheck();
		oc.emptyCheck();
		oc.bufferMaxCheck(userNameSize);
		

		// A missing policy is reported as -9 here rather than through ObjectCheck.
		if(this.policy == null)
			throw new InvalidException( -9, 
										this.getClass().getName());
		policy.validate();
	}

}
