package com.sg.welleza.api.key;

import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.impl.BioInfoPrivateKey;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import java.security.PrivateKey;

/**
 * Re-wraps a plain private key as a password-protected SGPrivateKey, optionally embedding a random
 * number.
 */
public class SGPrivateKeyGenerator
{
	private PrivateKey privateKey;
	private byte[] random;

	/**
	 * 개인키로 부터 개인키 생성기를 생성한다.
	 *
	 * @param pri 개인키
	 */
	public SGPrivateKeyGenerator(PrivateKey pri)
	{
		this.privateKey = pri;
	}

	/**
	 * 비밀번호를 설정하여 새로운 개인키를 생성한다.
	 *
	 * @param password 설정할 비밀번호
	 *
	 * @return 생성된 개인키
	 */
	public SGPrivateKey generate(String password, byte[] random)
	{
		return new NPKIPrivateKey(privateKey, password, random);
	}
	
	/**
	 * Wraps the same key as a BioInfoPrivateKey tagged with the given usage code.
	 */
	public SGPrivateKey generateBioKey(int useageKey, String password, byte[] random) {
		return new BioInfoPrivateKey(privateKey, useageKey, password, random);
	}

	/**
	 * 비밀번호를 설정하여 새로운 개인키를 생성한다.(난수 삽입 안함)
	 *
	 * @param password 설정할 비밀번호
	 *
	 * @return 생성된 개인키
	 */
	public SGPrivateKey generate(String password)
	{
		return new NPKIPrivateKey(privateKey, password, null);
	}

	/**
	 * 개인키와 랜덤값으로 새로운 개인키 생성기를 생성한다.
	 *
	 * @param sgPrivateKey 개인키
	 */
	public SGPrivateKeyGenerator(SGPrivateKey sgPrivateKey) throws SGCryptoException
	{
		// Only NPKI keys expose the underlying PrivateKey, so any other SGPrivateKey is rejected.
		if (!(sgPrivateKey instanceof NPKIPrivateKey))
		{
			throw new IllegalArgumentException("not supported private key type");
		}

		this.privateKey = ((NPKIPrivateKey)sgPrivateKey).getPrivateKey();
		this.random = sgPrivateKey.getRandom();
	}
}
