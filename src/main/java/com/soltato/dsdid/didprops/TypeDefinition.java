/*
 * Type name strings for documents, signatures, credentials, policies and status lists, for use as
 * entries in type lists.
 */
package com.soltato.dsdid.didprops;

public interface TypeDefinition {
	String TYPE_DocumentVerification2018			= "DocumentVerification2018";
	
	String TYPE_Ed25519Signature2018				= "Ed25519Signature2018";
	String TYPE_RsaSignature2018					= "RsaSignature2018";
	String TYPE_Secp256k1VerificationKey2019		= "Secp256k1VerificationKey2019";
	
	String TYPE_VerifiableCredential		= "VerifiableCredential";
	String TYPE_VerifiablePresentation		= "VerifiablePresentation";
	
	String TYPE_OdrlPolicy2017				= "OdrlPolicy2017";
	String TYPE_CredentialStatusList2017	= "CredentialStatusList2017";

	/**
	 * The constant name ends in V1 while the stored value reads DSCredentialStatus1.0.
	 */
	String TYPE_DSCredentialStatusV1		= "DSCredentialStatus1.0";

}
