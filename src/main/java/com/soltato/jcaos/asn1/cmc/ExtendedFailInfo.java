/*
 * Represents a CMC extended fail info as an OID paired with a value of any ASN.1 type.
 * toASN1Object writes the two as a SEQUENCE in that order. fromObject reads such a SEQUENCE back,
 * or returns an existing instance unchanged.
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

/**
 * SEQUENCE of the fail info OID and its value of any type.
 */
public class ExtendedFailInfo extends ASN1Encodable {
		
		DERObjectIdentifier failInfoOID;
		DEREncodable failInfoValue;
		
		public ExtendedFailInfo(DERObjectIdentifier failInfoOID, DEREncodable failInfoValue) {
				this.failInfoOID = failInfoOID;
				this.failInfoValue = failInfoValue;
		}
		
		public DERObjectIdentifier getFailInfoOID() {
				return this.failInfoOID;
		}
		
		public DEREncodable getFailInfoValue() {
				return this.failInfoValue;
		}
		
		@Override
		public DERObject toASN1Object() {
				ASN1EncodableVector v = new ASN1EncodableVector();
				// The OID comes first and the value second, which is the order fromObject expects
				// when decoding.
				v.add(this.failInfoOID);
				v.add(this.failInfoValue);
				return new DERSequence(v);
		}
		
		/**
		 * Only a SEQUENCE of exactly two elements is accepted; element 0 must convert to an OID,
		 * and element 1 is kept as it is.
		 */
		public static ExtendedFailInfo fromObject(Object obj) {
				if (obj instanceof ExtendedFailInfo) {
						return (ExtendedFailInfo) obj;
				} else if (obj instanceof ASN1Sequence && ((ASN1Sequence) obj).size() == 2) {
						ASN1Sequence seq = (ASN1Sequence) obj;
						return new ExtendedFailInfo(DERObjectIdentifier.getInstance(seq.getObjectAt(0)), seq.getObjectAt(1));
				} else {
						// Any other input, including null, raises IllegalArgumentException with
						// the resource text for an unknown object.
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
}
