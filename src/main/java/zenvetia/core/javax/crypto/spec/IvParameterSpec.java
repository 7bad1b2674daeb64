package zenvetia.core.javax.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Initialization vector of a block cipher mode.
 */
public class IvParameterSpec implements AlgorithmParameterSpec {

	private final byte[] iv;

	public IvParameterSpec(byte[] iv) {
		if (iv == null)
			throw new IllegalArgumentException("IV missing");
		this.iv = iv.clone();
	}

	public byte[] getIV() {
		return iv.clone();
	}
}
