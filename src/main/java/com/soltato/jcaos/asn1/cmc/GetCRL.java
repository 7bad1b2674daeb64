/*
 * CRL request holding a required issuer name and an optional distribution point, time and reason
 * flags. The sequence constructor reads these in that order, telling the optional fields apart by
 * class, and toASN1Object writes them back in the same order, skipping the null ones.
 */
package com.soltato.jcaos.asn1.cmc;

import com.soltato.jcaos.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.ReasonFlags;
import com.soltato.jcaos.resources.Resource;

import java.text.ParseException;
import java.util.Date;

public class GetCRL extends ASN1Encodable {
		
		X509Name issuerName;
		GeneralName distributionPoint;
		DERGeneralizedTime time;
		DERBitString reasons;
		
		public GetCRL(ASN1Sequence seq) {
				int ptr = 0;
				// len counts the elements after issuerName; sizes 1 to 4 are accepted.
				int len = seq.size() - 1;
				if (len > 3 || len < 0) {
						throw new IllegalArgumentException(Resource.getErrMsg_InvalidFormat("GetCRL"));
				}
				
				this.issuerName = X509Name.getInstance(seq.getObjectAt(ptr++));
				// Any element that is neither a GeneralizedTime nor a BIT STRING is taken as the
				// distribution point. Example: [issuer, time, bits] gives len 2; index 1 is a
				// time, so it fills time, len drops to 1, and index 2 fills reasons.
				if (len > 0 && !(seq.getObjectAt(ptr) instanceof DERGeneralizedTime) && !(
						seq.getObjectAt(ptr) instanceof DERBitString)) {
						this.distributionPoint = GeneralName.getInstance(seq.getObjectAt(ptr++));
						--len;
				}
				
				if (len > 0 && seq.getObjectAt(ptr) instanceof DERGeneralizedTime) {
						this.time = DERGeneralizedTime.getInstance(seq.getObjectAt(ptr++));
						--len;
				}
				
				if (len > 0 && seq.getObjectAt(ptr) instanceof DERBitString) {
						this.reasons = DERBitString.getInstance(seq.getObjectAt(ptr++));
				}
		}
		
		public static GetCRL fromObject(Object obj) {
				if (obj instanceof GetCRL) {
						return (GetCRL) obj;
				} else if (obj instanceof ASN1Sequence) {
						return new GetCRL((ASN1Sequence) obj);
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		public GeneralName getDistributionPoint() {
				return this.distributionPoint;
		}
		
		/**
		 * Requires a time: when none was set, the dereference throws NullPointerException.
		 */
		public Date getTime() throws ParseException {
				return this.time.getDate();
		}
		
		public DERBitString getReasons() {
				return this.reasons;
		}
		
		@Override
		public DERObject toASN1Object() {
				ASN1EncodableVector v = new ASN1EncodableVector();
				v.add(this.issuerName);
				if (this.distributionPoint != null) {
						v.add(this.distributionPoint);
				}
				
				if (this.time != null) {
						v.add(this.time);
				}
				
				if (this.reasons != null) {
						v.add(this.reasons);
				}
				
				return new DERSequence(v);
		}
		
		/**
		 * ReasonFlags is stored in the DERBitString field, as the library's ReasonFlags extends
		 * DERBitString.
		 */
		public GetCRL(X509Name issuerName, GeneralName distributionPoint, DERGeneralizedTime time, ReasonFlags reasons) {
				this.issuerName = issuerName;
				this.distributionPoint = distributionPoint;
				this.time = time;
				this.reasons = reasons;
		}
		
		public X509Name getIssuerName() {
				return this.issuerName;
		}
		
		/**
		 * A null Date leaves time null, so the field is omitted on encoding.
		 */
		public GetCRL(X509Name issuerName, GeneralName distributionPoint, Date time, ReasonFlags reasons) {
				this(issuerName, distributionPoint,
						time != null ? new DERGeneralizedTime(time) : null,
						reasons);
		}
}
