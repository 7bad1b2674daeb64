package com.soltato.dsdid.diddoc.pubkey;

/**
 * Public key whose type names the Ed25519Signature2018 suite, so a proof of that type is checked with it.
 */
public class PublicKeyEd25519Signature2018 extends DidPublicKeyPrimitive {
	public PublicKeyEd25519Signature2018() {
		setType("Ed25519Signature2018");
	}
}
