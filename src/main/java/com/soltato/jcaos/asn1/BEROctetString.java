/*
 * Octet string that, on BER or indefinite-length streams, encodes as a constructed,
 * indefinite-length value made of DER octet-string pieces, and as the parent's DER form on any
 * other stream. The pieces come from the vector passed to the constructor, or else from 1000-byte
 * slices of octets.
 */
package com.soltato.jcaos.asn1;

import com.soltato.jcaos.resources.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class BEROctetString extends DEROctetString {
		
		private static final int CHUNK_SIZE = 1000;
		private Vector segments;
		
		public BEROctetString(DEREncodable obj) {
				super(obj.getDERObject());
		}
		
		/**
		 * Cuts after the first zero of every zero pair: {1,0,0,2} gives {1,0} and {0,2}, and an
		 * empty array gives one empty piece.
		 */
		private Vector splitSegments() {
				Vector v = new Vector();
				int offset = 0;
				for (int i = 0; i + 1 < this.octets.length; i++) {
						if (this.octets[i] == 0 && this.octets[i + 1] == 0) {
								int len = i - offset + 1;
								byte[] str = new byte[len];
								System.arraycopy(this.octets, offset, str, 0, len);
								v.addElement(new DEROctetString(str));
								offset = i + 1;
						}
				}
				
				int len = this.octets.length - offset;
				byte[] str = new byte[len];
				System.arraycopy(this.octets, offset, str, 0, len);
				v.addElement(new DEROctetString(str));
				
				return v;
		}
		
		@Override
		public void encode(DEROutputStream out) throws IOException {
				// 36 is the constructed OCTET STRING tag, 128 the indefinite-length marker, and
				// the closing zero pair ends the value; without segments, 2500 octets go out as
				// pieces of 1000, 1000 and 500 bytes, and empty octets produce no pieces.
				if (out instanceof BEROutputStream || out instanceof IndefiniteOutputStream) {
						out.write(36);
						out.write(128);
						if (this.segments != null) {
								for (int i = 0; i != this.segments.size(); i++) {
										out.writeObject(this.segments.elementAt(i));
								}
						} else {
								for (int i = 0; i < this.octets.length; i += CHUNK_SIZE) {
										int end = i + CHUNK_SIZE > this.octets.length ? this.octets.length : i + CHUNK_SIZE;
										byte[] segs = new byte[end - i];
										System.arraycopy(this.octets, i, segs, 0, segs.length);
										out.writeObject(new DEROctetString(segs));
								}
						}
						
						out.write(0);
						out.write(0);
				} else {
						super.encode(out);
				}
		}
		
		public Enumeration getSegments() {
				// When segments is null the split is redone on every call.
				return this.segments == null ? this.splitSegments().elements() : this.segments.elements();
		}
		
		@Override
		public byte[] getOctets() {
				return this.octets;
		}
		
		public BEROctetString(DERObject obj) {
				super(obj);
		}
		
		/**
		 * The vector is stored, not copied, while octets holds a concatenation made now, so later
		 * changes to the vector alter encoding but not getOctets.
		 */
		public BEROctetString(Vector octets) {
				super(concatOctets(octets));
				this.segments = octets;
		}
		
		public BEROctetString(byte[] octetstream) {
				super(octetstream);
		}
		
		private static byte[] concatOctets(Vector octetString) {
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				for (int i = 0; i != octetString.size(); i++) {
						try {
								DEROctetString octet = (DEROctetString) octetString.elementAt(i);
								bOut.write(octet.getOctets());
						} catch (ClassCastException e) {
								throw new IllegalArgumentException(Resource.getErrMsg("err.not.der.octet.string"));
						} catch (IOException e) {
								throw new IllegalArgumentException(Resource.getErrMsg_ConvertOctets(e.getMessage()));
						}
				}
				return bOut.toByteArray();
		}
}
