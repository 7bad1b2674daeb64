/*
 * Declares the hooks a secret key generator implements: three ways to configure it (key size,
 * random source or parameter spec) and one to produce a SecretKey.
 */
package zenvetia.core.javax.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Service interface of a secret key generator.
 */
public abstract class KeyGeneratorSpi {

	protected abstract SecretKey generateKey();

	protected abstract void initKeySize(int keySize, SecureRandom random);

	protected abstract void initRandom(SecureRandom random);

	/**
	 * Implementations may reject a spec they cannot use by throwing
	 * InvalidAlgorithmParameterException.
	 */
	protected abstract void initParams(AlgorithmParameterSpec params, SecureRandom random)
		throws InvalidAlgorithmParameterException;
}
