// Stand-in for the KICA key manager (KM) module: the store starts empty.
package com.ellazo.km;

import com.ellazo.crypto.config.CryptoConfig;

public class KMInit {

	public static void initStore(CryptoConfig config) {
		KMKeyFactory.getInstance();
	}
}
