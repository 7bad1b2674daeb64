/*
 * INTEGER subtype for body part identifiers; only the int constructor checks its argument,
 * rejecting negatives with IllegalArgumentException.
 */
package com.soltato.jcaos.asn1.cmc;

import org.bouncycastle.asn1.DERInteger;
import com.soltato.jcaos.resources.Resource;

import java.math.BigInteger;

public class BodyPartID extends DERInteger {
		
		/**
		 * No longer read: BodyPartPath and CMCStatusInfo keep every element of their lists.
		 */
		public static int flag = 0;
		static final BigInteger MAX_BODY_PART_ID = new BigInteger("4294967295");
		
		public BodyPartID(int value) {
				super(value);
				if (value < 0 || BigInteger.valueOf(value).compareTo(MAX_BODY_PART_ID) > 0) {
						throw new IllegalArgumentException("The bodyPartID is not in permitted range(0..bodyIdMax).");
				}
		}
		
		/**
		 * getValue yields a BigInteger, so this uses the BigInteger constructor, which does no
		 * range check; non-DERInteger input throws IllegalArgumentException.
		 */
		public static DERInteger fromObject(Object o) {
				if (o instanceof DERInteger) {
						return new BodyPartID(((DERInteger) o).getValue());
				} else {
						throw new IllegalArgumentException(Resource.getErrMsg("err.unknown.object"));
				}
		}
		
		public BodyPartID(BigInteger value) {
				super(value);
		}
}
