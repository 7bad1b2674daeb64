package zenvetia.core.provider.cipher;

import zenvetia.core.javax.crypto.SecretKey;

/**
 * This class represents a secret key for the DES cipher.
 * 
 */
public class DESSecretKey implements SecretKey {
    // HINT: no 'transient' fields here
    private byte[] keyData;

    protected DESSecretKey(byte[] keyData) {
        this.keyData = keyData;
    }

    @Override
    public void doFinal() {
        for (int i = 0, l = keyData.length; i < l; i++) {
            keyData[i] = 0;
        }
    }

    @Override
    public String getAlgorithm() {
        return new String("DES");
    }

    @Override
    public byte[] getEncoded() {
        return keyData.clone();
    }

    @Override
    public String getFormat() {
        return new String("RAW");
    }
}
