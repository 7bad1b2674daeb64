package com.soltato.dsdid.diddoc.pubkey;

/**
 * Public key whose type names the RsaSignature2018 suite, so a proof of that type is checked with it.
 */
public class PublicKeyRsaSignature2018 extends DidPublicKeyPrimitive {
	public PublicKeyRsaSignature2018() {
		setType("RsaSignature2018");
	}
}
