package com.ellazo.smartweb.keypad_secure.main;

import android.content.Context;

import com.ellazo.smartweb.keypad_secure.crypt.AESHelper;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * Holds the symmetric key handed to the secure pads and decrypts what they return. A new key is made
 * on every getSymmetricKey; the pads zero-pad the input to whole AES blocks, and the padding is removed here.
 */
public class KeyDataManager {
	private static KeyDataManager instance = null;

	private byte[] symmetricKey = null;

	private KeyDataManager() {
	}

	public static synchronized KeyDataManager getInstance(Context context) {
		if (instance == null)
			instance = new KeyDataManager();
		return instance;
	}

	public synchronized byte[] getSymmetricKey() {
		symmetricKey = new byte[16];
		new SecureRandom().nextBytes(symmetricKey);
		return symmetricKey.clone();
	}

	public synchronized byte[] getDecryptedData(byte[] encrypted) throws KeyDataException {
		byte[] plain;
		try {
			plain = AESHelper.decrypt(symmetricKey, encrypted);
		} catch (Exception e) {
			throw new KeyDataException("decryption failed", e);
		}
		if (plain == null)
			return null;
		int len = plain.length;
		while (len > 0 && plain[len - 1] == 0)
			len--;
		byte[] data = Arrays.copyOf(plain, len);
		Arrays.fill(plain, (byte) 0);
		return data;
	}
}
