/*
 * CHOICE holding either a BodyPartID or a BodyPartPath, decoded by fromObject from an INTEGER or a
 * SEQUENCE and encoded back in that same form.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class BodyPartChoice extends ASN1Encodable implements ASN1Choice {
		
		static final int ID_CHOICE = 0;
		static final int PATH_CHOICE = 1;
		DEREncodable value;
		
		public BodyPartChoice(BodyPartID id) {
				this.value = id;
		}
		
		public DEREncodable getValue() {
				return this.value;
		}
		
		@Override
		public DERObject toASN1Object() {
				// A BodyPartID is already a DERInteger and is returned as is; any other value is
				// cast to BodyPartPath, the only other type the constructors set.
				return this.value instanceof BodyPartID ? (BodyPartID) this.value
						: ((BodyPartPath) this.value).toASN1Object();
		}
		
		public BodyPartChoice(BodyPartPath path) {
				this.value = path;
		}
		
		/**
		 * An existing instance is returned unchanged; any other type throws
		 * IllegalArgumentException.
		 */
		public static BodyPartChoice fromObject(Object obj) {
				if (obj instanceof BodyPartChoice) {
						return (BodyPartChoice) obj;
				} else if (obj instanceof DERInteger) {
						return new BodyPartChoice((BodyPartID) BodyPartID.fromObject(obj));
				} else if (obj instanceof DERSequence) {
						return new BodyPartChoice(BodyPartPath.fromObject(obj));
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
}
