/*
 * Passes seeding, byte generation and seed generation to one platform SecureRandom held per
 * instance.
 */
package zenvetia.core.provider.random;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Random source of the ZenveTia provider, drawing on the platform's SecureRandom.
 */
public class ZenveTiaRandom extends SecureRandomSpi {

	private static final long serialVersionUID = 1L;

	private final SecureRandom random = new SecureRandom();

	@Override
	protected void engineSetSeed(byte[] seed) {
		// On a platform SecureRandom, setSeed adds to the existing seed rather than replacing it.
		random.setSeed(seed);
	}

	@Override
	public void engineNextBytes(byte[] bytes) {
		random.nextBytes(bytes);
	}

	@Override
	protected byte[] engineGenerateSeed(int numBytes) {
		// Seed bytes come from the platform seed source, not from the nextBytes stream.
		return random.generateSeed(numBytes);
	}
}
