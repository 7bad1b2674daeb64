/*
 * Configures the shared raw key generator for IDEA: it accepts only strength 128 and flags a key
 * when certain bit fields across its 16 bytes are zero.
 */
package zenvetia.core.provider.cipher;

public class IDEAKeyGenerator extends RawKeyGenerator {
    public IDEAKeyGenerator() {
        super("IDEA", 128);
    }

    @Override
    protected boolean isValidStrength(int strength) {
        return strength == 128;
    }

    @Override
    protected boolean isWeakKey(byte[] k) {
        // Reads indexes up to 15, so the key must hold at least 16 bytes.
        return (k[0] == 0 && k[1] == 0 && k[2] == 0 && (k[3] & 0xC0) == 0
                && (k[5] & 0x7F) == 0 && k[6] == 0 && k[7] == 0 && k[8] == 0
                && (k[10] & 0x0F) == 0 && k[11] == 0 && (k[12] & 0xE0) == 0
                && (((k[3] & 0x07) == 0 && k[4] == 0 && k[5] == 0 && (k[9] & 0x1F) == 0
                        && k[10] == 0 && k[12] == 0 && (k[13] & 0xFE) == 0)
                    || (k[15] & 0x1F) == 0));
    }
}
