/*
 * Data an ASM GetInfo call returns: an array of authenticator descriptions, kept as given and null
 * until set.
 */
package com.ellazo.android.kfido.client.asmobj;

import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;

/**
 * ASM GetInfo 응답 데이터
 */
public class GetInfoOut {
	private AuthenticatorInfo[] Authenticators;

	public AuthenticatorInfo[] getAuthenticators() { return Authenticators; }
	public void setAuthenticators(AuthenticatorInfo[] authenticators) { this.Authenticators = authenticators; }
}
