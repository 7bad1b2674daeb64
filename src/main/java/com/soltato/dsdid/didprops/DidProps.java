/*
 * Shared member names used as JSON keys across DID documents, proofs and credentials; member
 * classes pass these constants to their superclass constructors to name the member they represent.
 */
package com.soltato.dsdid.didprops;

public interface DidProps {
	
	/**
	 * Core keys; the context key keeps its leading at sign exactly as it appears in JSON.
	 */
	String NAME_ID			= "id";
	String NAME_CONTEXT		= "@context";
	String NAME_TYPE		= "type";
	String NAME_CONTROLLER  = "controller";
	
	String NAME_CREATED	= "created";
	String NAME_UPDATED	= "updated";
	String NAME_AUTHENTICATION = "authentication";
	
	/**
	 * Key-material names, one per representation of a public key, plus service entries.
	 */
	String NAME_PUBLICKEY 				= "publicKey";
	String NAME_PUBLICKEY_PEM 			= "publicKeyPem";
	String NAME_PUBLICKEY_JWK 			= "publicKeyJwk";
	String NAME_PUBLICKEY_BASE58 		= "publicKeyBase58";
	String NAME_PUBLICKEY_BASE64 		= "publicKeyBase64";
	String NAME_SERVICE 				= "service";
	String NAME_SERVICEENDPOINT 		= "serviceEndpoint";

	/**
	 * Proof keys, used by members such as ProofPurpose and JwsString.
	 */
	String NAME_PROOF 			= "proof";
	String NAME_PROOF_VALUE 	= "proofValue";
	String NAME_PROOF_PURPOSE 	= "proofPurpose";
	
	String NAME_JWS 				= "jws";
	String NAME_CHALLENGE			= "challenge";
	String NAME_DOMAIN				= "domain";
	
	/**
	 * Credential and presentation keys; NAME_TERM_OF_USE maps to the plural termsOfUse, so match
	 * the string, not the constant name.
	 */
	String NAME_CRED_SUBJECT		= "credentialSubject";
	String NAME_ISSUANCE_DATE		= "issuanceDate";
	String NAME_EXPIRATION_DATE		= "expirationDate";
	String NAME_HOLDER				= "holder";
	String NAME_CRED_STATUS			= "credentialStatus";
	String NAME_DESCRIPTION			= "description";
	String NAME_EVIDENCE			= "evidence";
	String NAME_TERM_OF_USE			= "termsOfUse";
	String NAME_CRED_SCHEMA			= "credentialSchema";

	String NAME_CURRENT_STATUS		= "currentStatus";
	String NAME_STATUS_REASON		= "statusReason";
	String NAME_ISSUED				= "issued";
	String NAME_REFRESH_SERVICE		= "refreshService";
	
	String NAME_CLAIM				= "claim";
	String NAME_ISSUER				= "issuer";
	String NAME_VERIFIABLE_CREDENTIAL	= "verifiableCredential";
	String NAME_VERIFICATION_METHOD		= "verificationMethod";
}
