/*
 * Contract for a JSON-serialisable, index-addressed collection of verifiable credentials with add,
 * get, size and clear.
 */
package com.soltato.dsdid.vc;

import com.soltato.dsdid.json.JsonObjContainable;

public interface VerifiableCredentialContainable extends JsonObjContainable {

	public void add(VerifiableCredential verifiableCredential);

	public void clear();

	public VerifiableCredential get(int index);

	public int size();
}
