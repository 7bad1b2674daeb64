/*
 * Ordered list of BodyPartIDs encoded as a SEQUENCE, built empty and grown with add, or decoded
 * from a sequence whose every element must be an INTEGER.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class BodyPartPath extends ASN1Encodable {
		
		ASN1EncodableVector ids;
		
		public BodyPartPath() {
				this.ids = new ASN1EncodableVector();
		}
		
		public int size() {
				return this.ids.size();
		}
		
		@Override
		public DERObject toASN1Object() {
				// An empty path encodes as an empty SEQUENCE.
				return new DERSequence(this.ids);
		}
		
		/**
		 * Each element is converted to a BodyPartID through BodyPartID.fromObject.
		 */
		public BodyPartPath(ASN1Sequence seq) {
				this.ids = new ASN1EncodableVector();
				
				for (int i = 0; i < seq.size(); i++) {
						this.ids.add(BodyPartID.fromObject(seq.getObjectAt(i)));
				}
		}
		
		/**
		 * The cast holds because add takes only BodyPartIDs and decoding stores what
		 * BodyPartID.fromObject creates.
		 */
		public BodyPartID getIdAt(int idx) {
				return (BodyPartID) this.ids.get(idx);
		}
		
		/**
		 * An existing path is returned unchanged; other non-sequence input throws
		 * IllegalArgumentException.
		 */
		public static BodyPartPath fromObject(Object obj) {
				if (obj instanceof BodyPartPath) {
						return (BodyPartPath) obj;
				} else if (obj instanceof ASN1Sequence) {
						return new BodyPartPath((ASN1Sequence) obj);
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		public void add(BodyPartID id) {
				this.ids.add(id);
		}
}
