/*
 * Types list subclass that Proof uses for its type entries.
 */
package com.soltato.dsdid.didprops.proof;

import com.soltato.dsdid.didprops.Types;

public class ProofTypes extends Types {
	public ProofTypes() {
		super();
	}
}
