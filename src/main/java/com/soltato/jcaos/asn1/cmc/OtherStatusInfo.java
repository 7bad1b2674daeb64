/*
 * CHOICE among an integer failure code, an ExtendedFailInfo and a PendInfo, decoded by fromObject
 * from an INTEGER or a DERSequence and encoded back through the held value.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Choice;
import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import com.soltato.jcaos.resources.Resource;

public class OtherStatusInfo extends ASN1Encodable implements ASN1Choice {
		
		DEREncodable value;
		
		public OtherStatusInfo(int info) {
				this.value = new CMCFailInfo(info);
		}
		
		public DEREncodable getValue() {
				return this.value;
		}
		
		@Override
		public DERObject toASN1Object() {
				// A DERInteger is returned as is; anything else that is not an ExtendedFailInfo is
				// treated as a PendInfo.
				return (this.value instanceof DERInteger ? (DERInteger) this.value
						: (this.value instanceof ExtendedFailInfo ? ((ExtendedFailInfo) this.value).toASN1Object()
								: ((PendInfo) this.value).toASN1Object()));
		}
		
		public OtherStatusInfo(DERInteger info) {
				this.value = info;
		}
		
		public static OtherStatusInfo fromObject(Object obj) {
				if (obj instanceof OtherStatusInfo) {
						return (OtherStatusInfo) obj;
				} else if (obj instanceof DERInteger) {
						return new OtherStatusInfo((DERInteger) obj);
				} else if (!(obj instanceof DERSequence)) {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				} else {
						// ExtendedFailInfo is tried first and any exception from it falls back to
						// PendInfo, so a sequence both accept becomes ExtendedFailInfo and one
						// neither accepts fails with PendInfo's exception.
						try {
								return new OtherStatusInfo(ExtendedFailInfo.fromObject(obj));
						} catch (Exception e) {
								return new OtherStatusInfo(PendInfo.fromObject(obj));
						}
				}
		}
		
		public OtherStatusInfo(PendInfo info) {
				this.value = info;
		}
		
		public OtherStatusInfo(ExtendedFailInfo info) {
				this.value = info;
		}
}
