/*
 * Holds a CMP general response as an array of InfoTypeAndValue entries. It can be built from such
 * an array, or decoded from a SEQUENCE with each element converted in turn. getInfo searches the
 * entries by info type, and toASN1Object writes them back in the same order.
 */
package com.soltato.jcaos.asn1.cmp;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import com.soltato.jcaos.resources.Resource;

/**
 * GenRepContent ::= SEQUENCE OF InfoTypeAndValue
 */
public class GenRepContent extends ASN1Encodable {
		
		InfoTypeAndValue[] infos;
		
		public GenRepContent(InfoTypeAndValue[] infos) {
				this.infos = infos;
		}
		
		/**
		 * Each element is passed to InfoTypeAndValue.getInstance, so an element that does not
		 * convert makes the whole construction fail.
		 */
		public GenRepContent(ASN1Sequence seq) {
				this.infos = new InfoTypeAndValue[seq.size()];
				for (int i = 0; i < seq.size(); i++) {
						this.infos[i] = InfoTypeAndValue.getInstance(seq.getObjectAt(i));
				}
		}
		
		public static GenRepContent getInstance(Object obj) {
				if (obj instanceof GenRepContent) {
						return (GenRepContent) obj;
				} else if (obj instanceof ASN1Sequence) {
						return new GenRepContent((ASN1Sequence) obj);
				} else {
						// Input that is neither a GenRepContent nor a sequence raises
						// IllegalArgumentException with the resource error text.
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		/**
		 * The first entry of the given info type, or null when there is none.
		 */
		public InfoTypeAndValue getInfo(DERObjectIdentifier infoType) {
				// Returns the first matching entry, so a duplicate info type later in the array is
				// never returned; an empty array gives null.
				for (int i = 0; i < this.infos.length; i++) {
						if (this.infos[i].getInfoType().equals(infoType)) {
								return this.infos[i];
						}
				}
				return null;
		}
		
		@Override
		public DERObject toASN1Object() {
				// Entries are written in array order, and an empty array encodes as an empty
				// SEQUENCE.
				ASN1EncodableVector v = new ASN1EncodableVector();
				for (int i = 0; i < this.infos.length; i++) {
						v.add(this.infos[i]);
				}
				return new DERSequence(v);
		}
}
