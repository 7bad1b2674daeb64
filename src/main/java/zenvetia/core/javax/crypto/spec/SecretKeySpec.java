/*
 * Holds a private copy of raw key bytes and an algorithm name, serving as both KeySpec and
 * SecretKey.
 */
package zenvetia.core.javax.crypto.spec;

import java.security.spec.KeySpec;

import zenvetia.core.javax.crypto.SecretKey;

/**
 * A raw secret key of any algorithm, usable as key and as key spec.
 */
public class SecretKeySpec implements KeySpec, SecretKey {

	private final byte[] key;
	private final String algorithm;

	public SecretKeySpec(byte[] key, String algorithm) {
		// The key must be non-empty and the algorithm non-null; the algorithm text itself is not
		// checked.
		if (key == null || key.length == 0 || algorithm == null)
			throw new IllegalArgumentException("Empty key or algorithm");
		this.key = key.clone();
		this.algorithm = algorithm;
	}

	@Override
	public void doFinal() {
		// Zeroes the stored copy in place, so later getEncoded calls return zeros of the original
		// length.
		java.util.Arrays.fill(key, (byte) 0);
	}

	@Override
	public String getAlgorithm() {
		return algorithm;
	}

	@Override
	public byte[] getEncoded() {
		return key.clone();
	}

	@Override
	public String getFormat() {
		return "RAW";
	}
}
