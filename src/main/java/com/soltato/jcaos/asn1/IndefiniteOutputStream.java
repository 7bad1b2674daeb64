package com.soltato.jcaos.asn1;

import java.io.OutputStream;

/**
 * Output stream for content of indefinite length; objects write their BER form on it.
 */
public class IndefiniteOutputStream extends DEROutputStream {
		
		public IndefiniteOutputStream(OutputStream out) {
				super(out);
		}
}
