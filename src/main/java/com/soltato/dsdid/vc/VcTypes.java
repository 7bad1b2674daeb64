/*
 * Type list seeded with "VerifiableCredential" on construction.
 */
package com.soltato.dsdid.vc;

import com.soltato.dsdid.didprops.Types;

public class VcTypes extends Types {

	public VcTypes() {
		super.add("VerifiableCredential");
	}
}
