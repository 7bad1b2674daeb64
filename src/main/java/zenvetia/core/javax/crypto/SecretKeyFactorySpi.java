package zenvetia.core.javax.crypto;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Service interface of a secret key factory: key specs to keys and back.
 */
public abstract class SecretKeyFactorySpi {

	protected abstract KeySpec getKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException;

	protected abstract SecretKey generateSecret(KeySpec keySpec) throws InvalidKeySpecException;

	protected abstract SecretKey translateKey(SecretKey key) throws InvalidKeyException;
}
