/*
 * Stores a copy of key bytes with an algorithm name. getEncoded returns a copy, and doFinal zeroes
 * the stored copy, after which getEncoded returns zeros of the same length.
 */
package zenvetia.core.provider.cipher;

import zenvetia.core.javax.crypto.SecretKey;

/**
 * A secret key held as raw bytes under an algorithm name.
 */
public class RawSecretKey implements SecretKey {

    private final String algorithm;
    private final byte[] key;

    public RawSecretKey(String algorithm, byte[] key) {
        this.algorithm = algorithm;
        // A null key fails here with NullPointerException.
        this.key = key.clone();
    }

    @Override
    public void doFinal() {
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
