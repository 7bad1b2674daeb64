/*
 * Empty marker interface that ProofContainable.set accepts and Proof implements.
 */
package com.soltato.dsdid.didprops.proof;

public interface ProofMarker {

}
