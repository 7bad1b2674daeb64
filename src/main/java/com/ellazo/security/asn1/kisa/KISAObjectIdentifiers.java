package com.ellazo.security.asn1.kisa;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * KISA object identifiers of the NPKI key files.
 */
public interface KISAObjectIdentifiers
{
	/** id-kisa-identifyData: the subject's VID in subjectAltName */
	DERObjectIdentifier id_identifyData = new DERObjectIdentifier("1.2.410.200004.10.1.1");

	/** randomNum: the VID random kept in the private key's attributes */
	DERObjectIdentifier id_randomNum = new DERObjectIdentifier("1.2.410.200004.10.1.1.3");
}
