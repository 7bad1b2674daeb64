package com.soltato.jcaos.asn1.cmc;

import org.bouncycastle.asn1.DERInteger;

/**
 * CMC fail info INTEGER: 0 badAlg, 1 badMessageCheck, 2 badRequest, 3 badTime, 4 badCertId, ... 11 authDataFail.
 */
public class CMCFailInfo extends DERInteger {
		
		public CMCFailInfo(int failInfo) {
				super(failInfo);
		}
}
