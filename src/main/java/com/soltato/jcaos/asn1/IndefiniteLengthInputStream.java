/*
 * Stream that reads two bytes ahead of what it returns, so it can stop at a 00 00 end-of-contents
 * pair without handing those bytes out; setEofOn00(false) turns that check off.
 */
package com.soltato.jcaos.asn1;

import java.io.IOException;
import java.io.InputStream;

class IndefiniteLengthInputStream extends LimitedInputStream {
		
		private int _b1;
		private int _b2;
		private boolean _eofOn00 = true;
		private boolean _eofReached = false;
		IndefiniteLengthInputStream(InputStream in) throws IOException {
				super(in);
				this._b1 = in.read();
				this._b2 = in.read();
				this._eofReached = this._b2 < 0;
		}
		
		void setEofOn00(boolean eofOn00) {
				this._eofOn00 = eofOn00;
		}
		
		void checkEndOfContents() throws IOException {
				if (this._eofOn00 && this._b1 == 0 && this._b2 == 0) {
						this._eofReached = true;
						this.setParentEofDetect(true);
				}
		}
		
		@Override
		public int read() throws IOException {
				// Wrapped bytes 41 42 00 00 return 41, then 42, then -1 once the buffer holds 00
				// 00.
				this.checkEndOfContents();
				if (this._eofReached) {
						return -1;
				} else {
						int b = in.read();
						if (b < 0) {
								this._eofReached = true;
								return -1;
						} else {
								int temp = this._b1;
								this._b1 = this._b2;
								this._b2 = b;
								return temp;
						}
				}
		}
}
