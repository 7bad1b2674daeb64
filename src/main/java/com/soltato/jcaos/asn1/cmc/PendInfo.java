/*
 * Pair of an object identifier and a value of any ASN.1 type, decoded from and encoded to a
 * two-element SEQUENCE in that order.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class PendInfo extends ASN1Encodable {
		
		DERObjectIdentifier oid;
		DEREncodable value;
		
		public PendInfo(ASN1Sequence seq) {
				// Any size other than exactly two throws IllegalArgumentException; the second
				// element is kept without conversion.
				if (seq.size() != 2) {
						throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("PendInfo"));
				} else {
						this.oid = DERObjectIdentifier.getInstance(seq.getObjectAt(0));
						this.value = seq.getObjectAt(1);
				}
		}
		
		public DERObjectIdentifier getOid() {
				return this.oid;
		}
		
		public DEREncodable getValue() {
				return this.value;
		}
		
		@Override
		public DERObject toASN1Object() {
				ASN1EncodableVector v = new ASN1EncodableVector();
				v.add(this.oid);
				v.add(this.value);
				return new DERSequence(v);
		}
		
		public PendInfo(DERObjectIdentifier oid, DEREncodable value) {
				this.oid = oid;
				this.value = value;
		}
		
		/**
		 * An existing instance is returned unchanged; non-sequence input throws
		 * IllegalArgumentException.
		 */
		public static PendInfo fromObject(Object obj) {
				if (obj instanceof PendInfo) {
						return (PendInfo) obj;
				} else if (obj instanceof ASN1Sequence) {
						return new PendInfo((ASN1Sequence) obj);
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		/**
		 * Builds the identifier from its dotted-string form through DERObjectIdentifier before
		 * delegating.
		 */
		public PendInfo(String oidStr, DEREncodable value) {
				this(new DERObjectIdentifier(oidStr), value);
		}
}
