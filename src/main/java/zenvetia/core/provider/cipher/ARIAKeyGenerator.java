/*
 * Produces random ARIA keys from a SecureRandom that initKeySize or initRandom must supply before
 * generateKey, as the field starts null; the size defaults to 128 bits and parameter specs are
 * refused.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.KeyGeneratorSpi;
import zenvetia.core.javax.crypto.SecretKey;

/**
 * This class implements a KeyGeneratorSpi class for the ARIA
 * algorithm.
 *
 */
public class ARIAKeyGenerator extends KeyGeneratorSpi
{
	private SecureRandom random;
	private int          keySize=128;	/* 128 bit */

	@Override
	protected SecretKey generateKey()
	{
		// Bits are divided by 8 with truncation: 128 gives 16 bytes, 100 gives 12.
		byte[] raw = new byte[keySize/8];
		random.nextBytes(raw);
		return new ARIASecretKey(raw);
	}

	@Override
	protected void initKeySize(int keySize, SecureRandom random)
	{
		this.keySize = keySize;
		this.random = random;
	}

	@Override
	protected void initRandom(SecureRandom random)
	{
		this.random = random;
	}

	@Override
	protected void initParams(AlgorithmParameterSpec params, SecureRandom random)
		throws InvalidAlgorithmParameterException
	{
		throw new InvalidAlgorithmParameterException("Params not supported");
	}
}
