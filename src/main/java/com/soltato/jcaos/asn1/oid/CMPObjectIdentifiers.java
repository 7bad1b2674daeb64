package com.soltato.jcaos.asn1.oid;

import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * Object identifiers of CMP (RFC 4210) used by the library.
 */
public interface CMPObjectIdentifiers {
		
		/** id-it: 1.3.6.1.5.5.7.4 */
		String id_it = "1.3.6.1.5.5.7.4";
		
		DERObjectIdentifier id_it_caProtEncCert = new DERObjectIdentifier(id_it + ".1");
}
