package com.soltato.jcaos.asn1.cmc;

import org.bouncycastle.asn1.DERInteger;

/**
 * CMC status INTEGER: 0 success, 2 failed, 3 pending, 4 noSupport, 5 confirmRequired, 6 popRequired, 7 partial.
 */
public class CMCStatus extends DERInteger {
		
		public CMCStatus(int status) {
				super(status);
		}
}
