/*
 * Generates RSA key pairs from the "ZenveTia_advance" JCA provider, redrawing until the modulus
 * and private exponent reach full length. It returns the public key as is, with the private key
 * wrapped in a RAWPrivateKey tagged with the usage code. getInstance hands out the NPKI subclass,
 * initialize(int, int, SecureRandom) stores size, randomness and usage on it, and generateKeyPair
 * reads those fields. The HSM subclass registers the provider itself and ignores the stored size
 * and randomness.
 */
package com.sg.welleza.api.key;

import com.sg.welleza.api.key.impl.RAWPrivateKey;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.provider.ZenveTia;
import zenvetia.core.provider.rsa.RSAPrivateCrtKey;
import zenvetia.core.provider.rsa.RSAPublicKey;

/**
 * Produces RSA key pairs through the ZenveTia_advance JCA provider. The private half is wrapped as
 * a RAWPrivateKey carrying the usage code.
 */
public abstract class SGKeyPairGenerator
{
	/**
	 * getInstance accepts only TYPE_NPKI; any other value, including TYPE_HSM and TYPE_BIO, throws
	 * IllegalArgumentException.
	 */
	public final static int TYPE_NPKI = 0;
	public final static int TYPE_HSM = 1;
	public final static int TYPE_BIO = 2;

	private static SGKeyPairGenerator instance;

	protected SecureRandom random = null;
	protected int keysize = 2048;
	protected int keyUseage = 0;

	protected SGKeyPairGenerator() {}

	public abstract SGKeyPair generateKeyPair();


	/**
	 * Always throws UnsupportedOperationException, so parameter specs cannot configure this
	 * generator.
	 */
	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
		throws InvalidAlgorithmParameterException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Usage codes other than 0 and 1 are rejected. keysize is stored unchecked and only used later
	 * by generateKeyPair. Returns this so generation can be chained after getInstance.
	 */
	public SGKeyPairGenerator  initialize(int key_useage, int keysize, SecureRandom random)
	{
		if( key_useage != 0 && key_useage != 1)
			throw new IllegalArgumentException("not supported KeyUseage Code! [keyUseage="+key_useage+"]");

		this.keysize = keysize;
		this.random = random;
		this.keyUseage = key_useage;

		return this;
	}

	public static SGKeyPairGenerator getInstance(int type)
	{
		if(type == TYPE_NPKI) {
			return new NPKIKeyPairGenerator();
		} else {
			throw new IllegalArgumentException("Illegal key type! [TYPE="+type+"]");
		}
	}

	public static class NPKIKeyPairGenerator extends SGKeyPairGenerator
	{
		protected NPKIKeyPairGenerator() {}

		@Override
		public SGKeyPair generateKeyPair()
		{
			KeyPairGenerator gen = null;
			try {
				// The provider is looked up by name without being registered here, so it must
				// already be installed. A missing provider surfaces as IllegalStateException.
				gen = KeyPairGenerator.getInstance("RSA", "ZenveTia_advance");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e.toString());
			} catch (NoSuchProviderException e) {
				throw new IllegalStateException(e.toString());
			}

			// Without a SecureRandom, the provider's default randomness source is used.
			if (random != null)
				gen.initialize(keysize, random);
			else
				gen.initialize(keysize);
			KeyPair kp = null;
			for(;;) {
				kp = gen.generateKeyPair();

				// The casts assume the provider returns its own RSA key classes. Example with
				// keysize 2048: a pair with a 2048-bit modulus but a 2046-bit private exponent is
				// discarded and another is drawn.
				int di_len = ((RSAPrivateCrtKey)kp.getPrivate()).getPrivateExponent().bitLength();
				int n_len = ((RSAPublicKey)kp.getPublic()).getModulus().bitLength();

				// regenerate until the modulus has the full key size and
				// the private exponent is at most one bit shorter.
				if (n_len == keysize && di_len >= keysize -1) break;
			}

			return new SGKeyPair(kp.getPublic(), new RAWPrivateKey(this.keyUseage, kp.getPrivate(), null));
		}
	}

	public static class HsmKeyPairGenerator extends SGKeyPairGenerator
	{
		protected HsmKeyPairGenerator() {}

		@Override
		public SGKeyPair generateKeyPair()
		{
			// Registers the provider before the lookup, which the NPKI generator does not do.
			ZenveTia.addProvider();

			KeyPairGenerator gen = null;
			try {
				gen = KeyPairGenerator.getInstance("RSA", "ZenveTia_advance");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e.toString());
			} catch (NoSuchProviderException e) {
				throw new IllegalStateException(e.toString());
			}

			// Fixed at 2048 bits with the provider's default randomness; the keysize and random
			// set by initialize are not consulted, though keyUseage still is.
			gen.initialize(2048);
			KeyPair kp = null;
			for(;;) {
				kp = gen.generateKeyPair();

				int di_len = ((RSAPrivateCrtKey)kp.getPrivate()).getPrivateExponent().bitLength();
				int n_len = ((RSAPublicKey)kp.getPublic()).getModulus().bitLength();

				// regenerate until the modulus has the full key size and
				// the private exponent is at most one bit shorter.
				if (n_len == 2048 && di_len >= 2047) break;
			}

			return new SGKeyPair(kp.getPublic(), new RAWPrivateKey(this.keyUseage, kp.getPrivate(), null));

		}
	}
}
