/*
 * Signature type names matching same-named entries in TypeDefinition.
 */
package com.soltato.dsdid.didprops.proof;

public interface ProofType {
	String TYPE_Ed25519Signature2018			= "Ed25519Signature2018";
	String TYPE_RsaSignature2018				= "RsaSignature2018";
	String TYPE_Secp256k1VerificationKey2019	= "Secp256k1VerificationKey2019";
}
