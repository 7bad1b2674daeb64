package com.soltato.jcaos.asn1;

/**
 * Anything that has a DER object form.
 */
public interface DEREncodable {
		
		DERObject getDERObject();
}
