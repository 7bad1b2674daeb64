package com.soltato.jcaos.asn1;

import java.io.IOException;

/**
 * Base of the ASN.1 objects that write their own encoding to a DEROutputStream.
 */
public abstract class DERObject implements DEREncodable {
		
		@Override
		public DERObject getDERObject() {
				return this;
		}
		
		abstract void encode(DEROutputStream out) throws IOException;
}
