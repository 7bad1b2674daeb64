package zenvetia.core.javax.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/**
 * Key material of a DES key: the first 8 bytes of the given array.
 */
public class DESKeySpec implements KeySpec {

	private final byte[] key;

	public DESKeySpec(byte[] key) throws InvalidKeyException {
		if (key == null || key.length < 8)
			throw new InvalidKeyException("Wrong DES key length");
		this.key = new byte[8];
		System.arraycopy(key, 0, this.key, 0, 8);
	}

	public byte[] getKey() {
		return key.clone();
	}
}
