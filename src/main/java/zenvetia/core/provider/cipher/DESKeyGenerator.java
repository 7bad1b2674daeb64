/*
 * Supplies the DES settings to the shared raw key generator. It accepts only strength 56, flags
 * keys whose byte pairs are all zeros or all ones once parity bits are ignored, and forces odd
 * parity on every byte.
 */
package zenvetia.core.provider.cipher;

/**
 * This class generates keys for the DES cipher engine.
 * 
 */
public class DESKeyGenerator extends RawKeyGenerator {

    public DESKeyGenerator() {
        super("DES", 56);
    }

    @Override
    protected boolean isValidStrength(int strength) {
        return strength == 56;
    }

    @Override
    protected int keyLengthFor(int strength) {
        // Strength 56 maps to 64: the 56 key bits plus one parity bit in each of the eight bytes
        // that isWeakKeyAt and adjustParity work on.
        if (strength != 56) {
            throw new RuntimeException("Invalid strength value");
        }
        return 64;
    }

    /**
     * Clears each byte's low parity bit with 0xFE and packs byte pairs into 16-bit values. For
     * example, the bytes 01 01 FE FE 01 01 FE FE give 0, 0xFEFE, 0, 0xFEFE, so the method returns
     * true.
     */
    private boolean isWeakKeyAt(byte[] key, int offset) {
        int val1 = ((key[offset] & 0xFE) << 8) | (key[offset + 1] & 0xFE);
        int val2 = ((key[offset + 2] & 0xFE) << 8) | (key[offset + 3] & 0xFE);
        int val3 = ((key[offset + 4] & 0xFE) << 8) | (key[offset + 5] & 0xFE);
        int val4 = ((key[offset + 6] & 0xFE) << 8) | (key[offset + 7] & 0xFE);
        return (val1 == 0 || val1 == 0xFEFE)
                && (val2 == 0 || val2 == 0xFEFE)
                && (val3 == 0 || val3 == 0xFEFE)
                && (val4 == 0 || val4 == 0xFEFE);
    }

    @Override
    protected boolean isWeakKey(byte[] key) {
        return isWeakKeyAt(key, 0);
    }

    @Override
    protected byte[] adjustParity(byte[] key) {
        for (int i = 0; i < key.length; i++) {
            byte b = key[i];
            // low bit becomes the complement of the XOR of the seven upper bits
            byte p = (byte) ((b >> 7) ^ (b >> 1) ^ (b >> 2) ^ (b >> 3) ^ (b >> 4) ^ (b >> 5) ^ (b >> 6));
            key[i] = (byte) (((p ^ 1) & 1) | (b & 0xFE));
        }
        return key;
    }
}
