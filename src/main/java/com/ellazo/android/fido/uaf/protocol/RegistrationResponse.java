/*
 * Holds a UAF registration response made of an operation header, fcParams and the authenticator
 * registration assertions. Like the request, it travels as a one-element JSON array, which toJSON
 * writes and fromJSON reads from element 0. getFCPHash gives the SHA-256 digest of fcParams, and
 * validate checks the header, then fcParams, then every assertion in turn.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

import java.util.ArrayList;

public class RegistrationResponse implements UAFObject {
	private OperationHeader header;
	private String fcParams;
	private ArrayList<AuthenticatorRegistrationAssertion> assertions;

	public RegistrationResponse() {}

	/**
	 * Only this constructor creates the assertions list, so addAssertion and setAssertion need it
	 * or fromJSON to have run first.
	 */
	public RegistrationResponse(int major, int minor) {
		header = new OperationHeader();
		header.setVersion(major, minor);
		header.setOp("Reg");		
		assertions = new ArrayList<AuthenticatorRegistrationAssertion>();
	}
	
	public void addAssertion(AuthenticatorRegistrationAssertion asserrion) {
		assertions.add(asserrion);
	}
	@Override
	public void fromJSON(String param) throws InvalidException {
		RegistrationResponse[] obj = GJson.gson.fromJson(param, RegistrationResponse[].class);
		
		this.header = obj[0].getHeader();
		this.fcParams = obj[0].getFCParams();
		this.assertions = obj[0].getAssertionList();
	}

	public ArrayList<AuthenticatorRegistrationAssertion> getAssertionList() {
		return assertions;
	}
	
	public AuthenticatorRegistrationAssertion[] getAssertions() {
		return this.assertions.toArray(
				new AuthenticatorRegistrationAssertion[assertions.size()]);
	}
	
	/**
	 * Hashes the bytes of fcParams in the platform default charset. If CryptoHelper throws
	 * AuthException, the stack trace is printed and null is returned.
	 */
	public byte[] getFCPHash() {
		byte[] dst = null;
		
		try {
			dst = CryptoHelper.hashWithSHA256(this.fcParams.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		
		return dst;
	}
	
	public String getFCParams() {
		return fcParams;
	}
	public OperationHeader getHeader() {
		return header;
	}

	public void setAppID(String appID) {
		this.header.setAppID(appID);
	}

	/**
	 * Appends to the existing assertions instead of replacing them.
	 */
	public void setAssertion(AuthenticatorRegistrationAssertion[] assertions) {
		for(int i = 0; i < assertions.length; i++) {
			this.assertions.add(assertions[i]);
		}
	}

	public void setFCParams(String fcParams) {
		this.fcParams = fcParams;
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	@Override
	public String toJSON() {
		RegistrationResponse[] register = {this};
		return GJson.gson.toJson(register);
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		
		oc.setObject(this.header);
		oc.nullCheck();
		header.validate();        
        
		oc.setObject(this.fcParams);
		oc.nullCheck();
		oc.emptyCheck();
		
		
		// A null list gives -9 and an empty list gives -8, so at least one assertion is required
		// before each one is validated.
		if(assertions == null) {
			throw new InvalidException( -9, 
										this.getClass().getName());
		}
			
		if(assertions.size() == 0) {
			throw new InvalidException( -8, 
										this.getClass().getName());
		}
		for(int i = 0; i < assertions.size(); i++) {
			assertions.get(i).validate();
		}
	}
}
