/*
 * Checks the ARIA key length when the object is built and keeps its own copy. getKey hands out a
 * fresh copy, so changes made to a returned array never reach the stored key.
 */
package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
 * Key material of an ARIA key: 16, 24 or 32 bytes.
 */
public class ARIAKeySpec implements KeySpec {

	private final byte[] key;

	public ARIAKeySpec(byte[] key) throws InvalidKeyException {
		// A null array is rejected with the same exception as a bad length.
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32))
			throw new InvalidKeyException("Wrong ARIA key length");
		this.key = key.clone();
	}

	public byte[] getKey() {
		return key.clone();
	}
}
