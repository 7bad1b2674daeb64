/*
 * Converts between ARIA secret keys and key specs, accepting only keys whose algorithm reads
 * "ARIA" and format reads "RAW", and builds each result as a new ARIASecretKey from encoded bytes.
 * Spec kinds other than ARIAKeySpec and an ARIA-labelled SecretKeySpec are rejected with
 * InvalidKeySpecException.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import zenvetia.core.javax.crypto.SecretKey;
import zenvetia.core.javax.crypto.SecretKeyFactorySpi;
import zenvetia.core.javax.crypto.spec.ARIAKeySpec;
import zenvetia.core.javax.crypto.spec.SecretKeySpec;

public class ARIASecretKeyFactory extends SecretKeyFactorySpi
{
	@Override
	protected KeySpec getKeySpec(SecretKey key, Class keySpec)
		throws InvalidKeySpecException
	{
		if (!key.getAlgorithm().equals("ARIA"))
			throw new InvalidKeySpecException("Not a ARIA key");

		if (!key.getFormat().equals("RAW"))
			throw new InvalidKeySpecException("Key in unrecognized format");

		// The requested class is matched by its full name, so only ARIAKeySpec passes.
		if (!keySpec.getName().equals("zenvetia.core.javax.crypto.spec.ARIAKeySpec"))
			throw new InvalidKeySpecException("Not a ARIA key spec");

		try
		{
			return new ARIAKeySpec(key.getEncoded());
		}
		catch (InvalidKeyException e)
		{
			// A key the ARIAKeySpec constructor refuses is reported as an invalid key spec
			// carrying the original message.
			throw new InvalidKeySpecException("Bad key " + e.getMessage());
		}
	}

	@Override
	protected SecretKey generateSecret(KeySpec keySpec)
		throws InvalidKeySpecException
	{
		if (keySpec instanceof ARIAKeySpec)
			return new ARIASecretKey(((ARIAKeySpec) keySpec).getKey());
		else if (keySpec instanceof SecretKeySpec)
		{
			SecretKeySpec spec = (SecretKeySpec) keySpec;
			if (spec.getAlgorithm().equals("ARIA"))
				return new ARIASecretKey(spec.getEncoded());
		}
		// Reached for a null spec too, since instanceof is false for null, and for a SecretKeySpec
		// naming another algorithm.
		throw new InvalidKeySpecException("Not a ARIA key spec");
	}

	@Override
	protected SecretKey translateKey(SecretKey key)
		throws InvalidKeyException
	{
		if (!key.getAlgorithm().equals("ARIA"))
			throw new InvalidKeyException("Not a ARIA key");

		if (!key.getFormat().equals("RAW"))
			throw new InvalidKeyException("Key in unrecognized format");

		return new ARIASecretKey(key.getEncoded());
	}
}
