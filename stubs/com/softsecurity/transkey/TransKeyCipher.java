// Stand-in for the TransKey secure keypad SDK's cipher: decrypts the keypad's hex cipher text with its secure key (SEED/ECB via BouncyCastle).
package com.softsecurity.transkey;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public class TransKeyCipher {
    private final String algorithm;
    private byte[] secureKey;

    public TransKeyCipher(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setSecureKey(byte[] secureKey) {
        this.secureKey = secureKey;
    }

    /** Decrypts cipherData (hex) into output, which the caller sizes to the plain length. */
    public boolean getDecryptCipherData(String cipherData, byte[] output) {
        if (!"SEED".equals(algorithm) || secureKey == null || cipherData == null) {
            throw new NullPointerException("no secure key or cipher data");
        }
        try {
            byte[] in = new byte[cipherData.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(cipherData.substring(2 * i, 2 * i + 2), 16);
            }
            PaddedBufferedBlockCipher c = new PaddedBufferedBlockCipher(new SEEDEngine());
            c.init(false, new KeyParameter(secureKey));
            byte[] plain = new byte[c.getOutputSize(in.length)];
            int n = c.processBytes(in, 0, in.length, plain, 0);
            n += c.doFinal(plain, n);
            if (n < output.length) {
                return false;
            }
            System.arraycopy(plain, 0, output, 0, output.length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
