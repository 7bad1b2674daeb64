/*
 * Converts between javax.crypto.spec.SecretKeySpec and keys for one algorithm name, which each
 * nested subclass fixes as SEED, AES or DESede. Generating a key copies the spec's bytes into a
 * RawSecretKey. Getting a spec or translating a key builds a new SecretKeySpec from the key's
 * encoded bytes. No key length is checked here.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.spec.SecretKeySpec;

/**
 * Secret key factory of the ZenveTia provider for keys given as raw bytes (SEED, AES, DESede).
 */
public abstract class RawSecretKeyFactory extends SecretKeyFactorySpi {

	private final String algorithm;

	protected RawSecretKeyFactory(String algorithm) {
		this.algorithm = algorithm;
	}

	public static final class SEED extends RawSecretKeyFactory {
		public SEED() {
			super("SEED");
		}
	}

	public static final class AES extends RawSecretKeyFactory {
		public AES() {
			super("AES");
		}
	}

	public static final class DESede extends RawSecretKeyFactory {
		public DESede() {
			super("DESede");
		}
	}

	@Override
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		if (!(keySpec instanceof SecretKeySpec))
			throw new InvalidKeySpecException("SecretKeySpec expected");
		// The algorithm named in the spec is ignored; the key takes the factory's algorithm name.
		return new RawSecretKey(algorithm, ((SecretKeySpec) keySpec).getEncoded());
	}

	@Override
	protected KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException {
		// Accepts SecretKeySpec and any of its supertypes, such as KeySpec, as the requested
		// class.
		if (keySpec.isAssignableFrom(SecretKeySpec.class))
			return new SecretKeySpec(key.getEncoded(), algorithm);
		throw new InvalidKeySpecException("not supported key spec");
	}

	@Override
	protected SecretKey engineTranslateKey(SecretKey key) throws InvalidKeyException {
		// The result is relabelled with the factory's algorithm name, whatever the given key's
		// algorithm.
		return new SecretKeySpec(key.getEncoded(), algorithm);
	}
}
