/*
 * Pair of an optional subject name and optional extensions, decoded from a SEQUENCE of at most two
 * elements and re-encoded with only the fields that are set.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import com.soltato.jcaos.resources.Resource;

public class ChangeSubjectName extends ASN1Encodable {
		
		X509Name subject;
		X509Extensions extensions;
		
		public ChangeSubjectName(ASN1Sequence seq) {
				int ptr = 0;
				int len = seq.size();
				if (len > 2) {
						throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("ChangeSubjectName"));
				}
				
				// Both members are SEQUENCEs, so a lone DERSequence element becomes subject and
				// extensions is read only after subject was taken; when the first element is not a
				// DERSequence, neither field is set.
				if (len > 0 && seq.getObjectAt(ptr) instanceof DERSequence) {
						this.subject = X509Name.getInstance(seq.getObjectAt(ptr));
						++ptr;
						--len;
				}
				
				if (len > 0 && seq.getObjectAt(ptr) instanceof DERSequence) {
						this.extensions = X509Extensions.getInstance(seq.getObjectAt(ptr));
				}
		}
		
		/**
		 * Unwraps the tagged object into a sequence with the library's getInstance, explicit or
		 * implicit as given, then decodes it through fromObject.
		 */
		public static ChangeSubjectName fromTagged(ASN1TaggedObject obj, boolean explicit) {
				return fromObject(ASN1Sequence.getInstance(obj, explicit));
		}
		
		public X509Extensions getExtensions() {
				return this.extensions;
		}
		
		@Override
		public DERObject toASN1Object() {
				// With neither field set the result is an empty SEQUENCE.
				ASN1EncodableVector v = new ASN1EncodableVector();
				if (this.subject != null) {
						v.add(this.subject);
				}
				
				if (this.extensions != null) {
						v.add(this.extensions);
				}
				
				return new DERSequence(v);
		}
		
		public ChangeSubjectName(X509Name subject, X509Extensions extensions) {
				this.subject = subject;
				this.extensions = extensions;
		}
		
		public static ChangeSubjectName fromObject(Object obj) {
				if (obj instanceof ChangeSubjectName) {
						return (ChangeSubjectName) obj;
				} else if (obj instanceof ASN1Sequence) {
						return new ChangeSubjectName((ASN1Sequence) obj);
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		public X509Name getSubject() {
				return this.subject;
		}
}
