/*
 * Holds raw ARIA key bytes that doFinal wipes in place; getEncoded hands out copies, which that
 * wipe does not reach.
 */
package zenvetia.core.provider.cipher;

import zenvetia.core.javax.crypto.SecretKey;

public class ARIASecretKey implements SecretKey
{
	private byte[] key;

	protected ARIASecretKey(byte[] key)
	{
		// Keeps the caller's array itself.
		this.key = key;
	}

	@Override
	public void doFinal()
	{
		for (int i = 0, n = key.length; i < n; i++)
			key[i] = 0;
	}

	@Override
	public String getAlgorithm()
	{
		return new String("ARIA");
	}

	@Override
	public byte[] getEncoded()
	{
		return key.clone();
	}

	@Override
	public String getFormat()
	{
		return new String("RAW");
	}
}
