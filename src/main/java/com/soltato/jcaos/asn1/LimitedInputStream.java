package com.soltato.jcaos.asn1;

import java.io.InputStream;

/**
 * A stream over the contents of one ASN.1 object inside an enclosing stream.
 */
abstract class LimitedInputStream extends InputStream {
		
		protected final InputStream in;
		
		LimitedInputStream(InputStream in) {
				this.in = in;
		}
		
		/**
		 * Tells an enclosing indefinite-length stream whether it may end on 00 00 again.
		 */
		protected void setParentEofDetect(boolean on) {
				if (in instanceof IndefiniteLengthInputStream) {
						((IndefiniteLengthInputStream) in).setEofOn00(on);
				}
		}
}
