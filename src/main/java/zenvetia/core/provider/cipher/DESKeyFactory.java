package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactorySpi;
import zenvetia.core.javax.crypto.spec.DESKeySpec;

/**
 * This class implements the DES key factory engine.
 *
 * The method <code>generateSecret()</code> returns a <code>RawSecretKey</code>
 * instance that contains the key data found in the 
 * <code>DESKeySpec</code>passed as a parameter.
 * 
 */
public final class DESKeyFactory extends SecretKeyFactorySpi {
    private DESKeySpec keySpec = null;

    @Override
    protected KeySpec getKeySpec(SecretKey secretKey, Class clazz)
            throws InvalidKeySpecException {
        // Not supported.
        return null;
    }

    @Override
    protected SecretKey generateSecret(KeySpec keySpec)
            throws InvalidKeySpecException {

        if (keySpec == null || !(keySpec instanceof DESKeySpec)) {
            throw new InvalidKeySpecException("Cannot generate SecretKey using given KeySpec.");
        } else {
            this.keySpec = (DESKeySpec) keySpec;
            return new RawSecretKey("DES", this.keySpec.getKey());
        }
    }

    @Override
    protected SecretKey translateKey(SecretKey secretKey)
            throws InvalidKeyException {
        // Not supported.
        return null;
    }
}
