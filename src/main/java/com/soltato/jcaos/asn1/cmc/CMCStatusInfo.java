/*
 * Status record holding an INTEGER status, a list of body part references, an optional UTF-8
 * status text and an optional OtherStatusInfo. It is decoded positionally from a SEQUENCE of two
 * to four elements and encoded in the same order, with absent optional fields left out.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import com.soltato.jcaos.resources.Resource;

public class CMCStatusInfo extends ASN1Encodable {
		
		DERInteger status;
		ASN1EncodableVector bodyList;
		DERUTF8String statusString;
		OtherStatusInfo otherInfo;
		
		public CMCStatusInfo(int status, ASN1EncodableVector bodyList, String statusStringStr, OtherStatusInfo otherInfo) {
				// A null status text leaves statusString null, so toASN1Object omits it.
				this(new CMCStatus(status), bodyList, statusStringStr != null ? new DERUTF8String(statusStringStr) : null,
						otherInfo);
		}
		
		public DERInteger getStatus() {
				return this.status;
		}
		
		/**
		 * Returns the stored vector itself, so changes to it show up in later encodings.
		 */
		public ASN1EncodableVector getBodyList() {
				return this.bodyList;
		}
		
		public DERUTF8String getStatusString() {
				return this.statusString;
		}
		
		public OtherStatusInfo getOtherInfo() {
				return this.otherInfo;
		}
		
		@Override
		public DERObject toASN1Object() {
				ASN1EncodableVector v = new ASN1EncodableVector();
				v.add(this.status);
				v.add(new DERSequence(this.bodyList));
				if (this.statusString != null) {
						v.add(this.statusString);
				}
				
				if (this.otherInfo != null) {
						v.add(this.otherInfo);
				}
				
				return new DERSequence(v);
		}
		
		public CMCStatusInfo(ASN1Sequence seq) {
				int ptr = 0;
				// len counts the optional elements after status and bodyList, so only sizes 2 to 4
				// pass the check.
				int len = seq.size() - 2;
				if (len > 2 || len < 0) {
						throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("CMCStatusInfoV2"));
				}
				
				this.status = DERInteger.getInstance(seq.getObjectAt(ptr++));
				this.bodyList = new ASN1EncodableVector();
				ASN1Sequence inner = ASN1Sequence.getInstance(seq.getObjectAt(ptr++));
				
				for (int i = 0; i < inner.size(); i++) {
						this.bodyList.add(inner.getObjectAt(i));
				}
				
				// Example: with four elements and a UTF8String third, statusString takes index 2,
				// len drops to 1 and otherInfo is read from index 3; with three elements and a
				// non-string third, otherInfo comes from index 2.
				if (len > 0) {
						DEREncodable tmp = seq.getObjectAt(ptr);
						if (tmp instanceof DERUTF8String) {
								this.statusString = DERUTF8String.getInstance(tmp);
								--len;
								++ptr;
						}
				}
				
				if (len > 0) {
						this.otherInfo = OtherStatusInfo.fromObject(seq.getObjectAt(ptr));
				}
		}
		
		public static CMCStatusInfo fromObject(Object obj) {
				if (obj instanceof CMCStatusInfo) {
						return (CMCStatusInfo) obj;
				} else if (obj instanceof ASN1Sequence) {
						return new CMCStatusInfo((ASN1Sequence) obj);
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		public CMCStatusInfo(CMCStatus status, ASN1EncodableVector bodyList, DERUTF8String statusString,
				OtherStatusInfo otherInfo) {
				this.status = status;
				this.bodyList = bodyList;
				this.statusString = statusString;
				this.otherInfo = otherInfo;
		}
}
