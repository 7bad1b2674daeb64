/*
 * Writes ASN.1 values as a tag byte, a DER definite length and the content bytes. writeObject
 * sends a value to its own encode method, or writes NULL for null.
 */
package com.soltato.jcaos.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASN.1 objects in DER: tag, definite length, contents.
 */
public class DEROutputStream extends FilterOutputStream {
		
		public DEROutputStream(OutputStream out) {
				super(out);
		}
		
		/**
		 * Short form up to 127. Above that, the first byte gives the number of length bytes with
		 * 0x80 set. For example 300 = 0x012C gives 82 01 2C, and 128 gives 81 80.
		 */
		private void writeLength(int length) throws IOException {
				if (length > 127) {
						int size = 1;
						for (int val = length; (val >>>= 8) != 0; ) {
								size++;
						}
						write((byte) (size | 0x80));
						for (int i = (size - 1) * 8; i >= 0; i -= 8) {
								write((byte) (length >> i));
						}
				} else {
						write((byte) length);
				}
		}
		
		void writeEncoded(int tag, byte[] bytes) throws IOException {
				write(tag);
				writeLength(bytes.length);
				write(bytes);
		}
		
		/**
		 * Passes the whole array straight to the wrapped stream instead of using
		 * FilterOutputStream's byte-by-byte default.
		 */
		@Override
		public void write(byte[] buf, int offset, int len) throws IOException {
				out.write(buf, offset, len);
		}
		
		public void writeObject(Object obj) throws IOException {
				if (obj == null) {
						// A null object is written as ASN.1 NULL: tag 5, length 0.
						writeEncoded(5, new byte[0]);
				} else if (obj instanceof DEREncodable) {
						((DEREncodable) obj).getDERObject().encode(this);
				} else {
						throw new IOException("object not DEREncodable");
				}
		}
}
