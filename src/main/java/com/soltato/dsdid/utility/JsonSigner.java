/*
 * Signs JSON text with ProofSigner by translating between the vc.core Proof that callers use and
 * the didprops Proof that ProofSigner works on. Each field is copied into that Proof and back, and
 * the resulting signature is placed in jws. signToDataJs accepts the private key as hex text
 * instead of bytes. verify passes the JSON text and public key straight to ProofSigner.
 */
package com.soltato.dsdid.utility;

import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.vc.core.Proof;
import com.google.common.io.BaseEncoding;

public class JsonSigner{
	public final int ED25519 = 0;
	public final int  RSA = 1;
	
	public JsonSigner(){}

	public Proof signToData(String jsondata, Proof proof, byte[] privateKey, int algorithmType) throws Exception
	{
		// The proof type, private key and data are checked before any work; each one that is
		// missing throws NullPointerException with its own message.
		if(proof == null || proof.getType() == null)
			throw new NullPointerException("Set the type, creator values \u200b\u200bin the Proof class");
		if(privateKey == null)
			throw new NullPointerException("The private key path value is null.");
		if(jsondata == null) 
			throw new NullPointerException("The jsondata value is null.");
		ProofSigner signer = new ProofSigner();
		// Six fields are copied into the proof; any jws already on the input is not carried over,
		// so signing starts without a prior signature.
		com.soltato.dsdid.didprops.proof.Proof proof1 = new com.soltato.dsdid.didprops.proof.Proof();
		proof1.setType(proof.getType());
		proof1.setCreated(proof.getCreated());
		proof1.setDomain(proof.getDomain());
		proof1.setChallenge(proof.getChallenge());
		proof1.setProofPurpose(proof.getProofPurpose());
		proof1.setVerificationMethod(proof.getVerificationMethod());
		com.soltato.dsdid.didprops.proof.Proof signed_proof = signer.sign(jsondata, proof1, privateKey);
		Proof signed_proof1 = new Proof();
		signed_proof1.setType(signed_proof.getType());
		// created is copied back as a string, because the vc.core Proof stores it in that form.
		signed_proof1.setCreated(signed_proof.getCreatedAsString());
		signed_proof1.setDomain(signed_proof.getDomain());
		signed_proof1.setChallenge(signed_proof.getChallenge());
		signed_proof1.setProofPurpose(signed_proof.getProofPurpose());
		signed_proof1.setVerificationMethod(signed_proof.getVerificationMethod());
		signed_proof1.setJws(signed_proof.getSignature());
		return signed_proof1;
	}
	
	public Proof signToDataJs(String jsondata, Proof proof, String privateKeyPath, int algorithmType)  throws Exception
	{
		// The text is uppercased because Guava's base16 decoding accepts only uppercase digits;
		// "0a1f" becomes "0A1F" and decodes to bytes 0x0A and 0x1F. An odd length or a non-hex
		// character throws IllegalArgumentException.
		return signToData(jsondata, proof, BaseEncoding.base16().decode(privateKeyPath.toUpperCase()), algorithmType);
	}
	
	public boolean verify(String jsondata, byte[] publickey) throws Exception
	{
		ProofSigner signer = new ProofSigner();
		return signer.verify(jsondata, publickey);
	}
}
