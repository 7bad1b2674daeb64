/*
 * Null value that, on BER or indefinite-length streams, writes only the byte 5 and otherwise uses
 * DERNull2's encoding.
 */
package com.soltato.jcaos.asn1;

import java.io.IOException;

public class BERNull extends DERNull2 {
		
		public static final BERNull BER_INSTANCE = new BERNull();
		
		@Override
		void encode(DEROutputStream out) throws IOException {
				if (out instanceof BEROutputStream || out instanceof IndefiniteOutputStream) {
						out.write(5);
				} else {
						super.encode(out);
				}
		}
}
