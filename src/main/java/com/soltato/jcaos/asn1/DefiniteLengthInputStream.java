/*
 * Stream that passes through at most length bytes from the wrapped stream, then returns -1 and
 * calls setParentEofDetect(true) on each further read.
 */
package com.soltato.jcaos.asn1;

import java.io.IOException;
import java.io.InputStream;

class DefiniteLengthInputStream extends LimitedInputStream {
		
		private int _remaining;
		DefiniteLengthInputStream(InputStream in, int length) {
				super(in);
				this._remaining = length;
		}
		
		@Override
		public int read() throws IOException {
				if (_remaining-- > 0) {
						return in.read();
				}
				this.setParentEofDetect(true);
				return -1;
		}
}
