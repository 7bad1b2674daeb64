/*
 * Holds the contents of an ASN.1 OCTET STRING. It can take raw bytes, or the DER encoding of
 * another object, and writes them with tag 4.
 */
package com.soltato.jcaos.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * OCTET STRING (universal tag 4) in DER.
 */
public class DEROctetString extends DERPrimitive {
		
		protected byte[] octets;
		
		public DEROctetString(byte[] octets) {
				this.octets = octets;
		}
		
		/**
		 * The octets are the DER encoding of the object.
		 */
		public DEROctetString(DERObject obj) {
				// Encodes obj with a DEROutputStream into memory. A null obj becomes the NULL
				// encoding 05 00, and an I/O failure is rethrown as IllegalArgumentException.
				try {
						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						new DEROutputStream(bOut).writeObject(obj);
						this.octets = bOut.toByteArray();
				} catch (IOException e) {
						throw new IllegalArgumentException("Error processing object : " + e.toString());
				}
		}
		
		public byte[] getOctets() {
				return this.octets;
		}
		
		@Override
		void encode(DEROutputStream out) throws IOException {
				out.writeEncoded(4, this.octets);
		}
}
