/*
 * Wraps a CredentialStatus object as the credentialStatus member and tags it ServiceContainable.
 */
package com.soltato.dsdid.didprops;

import com.soltato.dsdid.diddoc.pubkey.ServiceContainable;
import com.soltato.dsdid.json.JsonMember;

public final class CredentialStatusMember extends JsonMember<CredentialStatus> implements ServiceContainable {
	
	public CredentialStatusMember() {
		super(CredentialStatus.class, NAME_CRED_STATUS);
	}
}
