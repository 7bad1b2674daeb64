/*
 * Configures the shared raw key generator for HMAC with a default of 128; it accepts any strength
 * and reports no key as weak.
 */
package zenvetia.core.provider.cipher;

public class HMACKeyGenerator extends RawKeyGenerator {
    public HMACKeyGenerator() {
        super("HMAC", 128);
    }

    @Override
    protected boolean isValidStrength(int strength) {
        return true;
    }

    @Override
    protected boolean isWeakKey(byte[] k) {
        return false;
    }
}
