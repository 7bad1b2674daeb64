/*
 * Array-backed credential collection serialised under the member name "verifiableCredential", with
 * element class VerifiableCredential.
 */
package com.soltato.dsdid.vc;

import com.soltato.dsdid.json.member.JsonArrayList;

public class VerifiableCredentialContainer  extends JsonArrayList<VerifiableCredential>
implements VerifiableCredentialContainable{

	public VerifiableCredentialContainer() {
		super(VerifiableCredential.class, "verifiableCredential");
	}

}
