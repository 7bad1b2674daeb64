/*
 * Carries out random key generation for subclasses, which supply the strength check and weak-key
 * test and may change key length and parity. initKeySize or initRandom set the strength and random
 * source. generateKey then draws bytes of the needed length, applies the parity change, and
 * repeats until the subclass accepts the key, which it wraps in a RawSecretKey.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.KeyGeneratorSpi;
import zenvetia.core.javax.crypto.SecretKey;

/**
 * Base of the key generators that make a random raw key of a given strength, skipping weak keys.
 */
public abstract class RawKeyGenerator extends KeyGeneratorSpi {

    private final String algorithm;
    private int strength;
    /**
     * Null until set; generateKey creates a SecureRandom the first time it is needed.
     */
    private SecureRandom random;

    protected RawKeyGenerator(String algorithm, int defaultStrength) {
        this.algorithm = algorithm;
        this.strength = defaultStrength;
    }

    protected abstract boolean isValidStrength(int strength);

    protected abstract boolean isWeakKey(byte[] key);

    /** Key length in bits for the strength; the strength itself unless a cipher adds parity bits. */
    protected int keyLengthFor(int strength) {
        // Default: no extra bits, so the key length equals the strength.
        return strength;
    }

    protected byte[] adjustParity(byte[] key) {
        return key;
    }

    @Override
    protected void initKeySize(int strength, SecureRandom random) {
        if (!isValidStrength(strength)) {
            // An invalid strength throws an unchecked exception and leaves the earlier strength
            // and random in place.
            throw new RuntimeException("Invalid strength value");
        }
        this.strength = strength;
        this.random = random;
    }

    @Override
    protected void initRandom(SecureRandom random) {
        this.random = random;
    }

    @Override
    protected void initParams(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("Params not supported");
    }

    @Override
    protected SecretKey generateKey() {
        if (random == null) {
            random = new SecureRandom();
        }
        // Rounds bits up to whole bytes: 128 gives 16 bytes and 129 gives 17.
        byte[] key = new byte[(keyLengthFor(strength) + 7) / 8];
        do {
            random.nextBytes(key);
            // The parity hook may return a different array, so the result is assigned back before
            // the weak-key test.
            key = adjustParity(key);
        } while (isWeakKey(key));
        // The loop ends only when isWeakKey returns false; RawSecretKey then takes its own copy of
        // the bytes.
        return new RawSecretKey(algorithm, key);
    }
}
