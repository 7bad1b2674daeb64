package com.soltato.jcaos.asn1;

import java.io.OutputStream;

/**
 * Output stream on which the objects that have a BER form (constructed, indefinite length) use it.
 */
public class BEROutputStream extends DEROutputStream {
		
		public BEROutputStream(OutputStream out) {
				super(out);
		}
}
