/*
 * NULL value written through writeEncoded with tag 5 and the empty contents array.
 */
package com.soltato.jcaos.asn1;

import java.io.IOException;

public class DERNull2 extends DERPrimitive {
		
		public static final DERNull2 INSTANCE = new DERNull2();
		byte[] contents = new byte[0];
		
		@Override
		void encode(DEROutputStream out) throws IOException {
				out.writeEncoded(5, this.contents);
		}
}
