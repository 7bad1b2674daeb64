/*
 * Contract for getting and setting the single proof a container holds.
 */
package com.soltato.dsdid.didprops.proof;

import com.soltato.dsdid.json.JsonObjContainable;

public interface ProofContainable extends JsonObjContainable {
	Proof get();
	void set(ProofMarker proof);
}
