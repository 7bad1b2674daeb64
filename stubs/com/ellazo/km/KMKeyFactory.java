// Stand-in for the KICA key manager (KM) module: an in-memory store of server private keys.
package com.ellazo.km;

import com.sg.welleza.api.exception.SGCryptoException;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

public class KMKeyFactory {

	private static final KMKeyFactory instance = new KMKeyFactory();

	private final Map<String, PrivateKey> store = new HashMap<String, PrivateKey>();

	public static KMKeyFactory getInstance() {
		return instance;
	}

	public synchronized void putPrivateKey(String subMemStore, int id, PrivateKey key) {
		store.put(subMemStore + "/" + id, key);
	}

	public PrivateKey getPrivateKey(int id) throws SGCryptoException {
		return getPrivateKey("default", id);
	}

	public synchronized PrivateKey getPrivateKey(String subMemStore, int id) throws SGCryptoException {
		PrivateKey key = store.get(subMemStore + "/" + id);
		if (key == null)
			throw new SGCryptoException("sg.common.invalidKey");
		return key;
	}
}
