/*
 * Registers a security provider named "JCAOS" whose built-in services are thin wrappers over the
 * platform's RSASSA-PSS, HmacSHA256 and RSA KeyFactory engines. The static install methods share
 * one registered instance, found by name through Security and created and added on first use.
 * installProvider(names, classNames) adds extra service entries to that instance, and
 * installProvider(true) moves it to position 1. Each wrapper gets its platform engine in its
 * constructor and forwards each call to it.
 */
package com.soltato.jcaos.jce.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;

import javax.crypto.Mac;
import javax.crypto.MacSpi;

/**
 * The JCAOS provider: RSA-PSS signatures (SHA-256, MGF1-SHA-256, 32-byte salt), HMAC-SHA256 and
 * RSA keys over the platform's engines, plus the entries the caller installs.
 */
public final class JCAOSProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public static final String PROVIDER_NAME = "JCAOS";

	public JCAOSProvider() {
		super(PROVIDER_NAME, "1.0", "JCAOS provider");
		// Keys use the type.algorithm form, so a request such as Signature "SHA256WithRSA/PSS"
		// from "JCAOS" creates the nested class by name through its public no-argument
		// constructor.
		put("Signature.SHA256WithRSA/PSS", PSSSignature.class.getName());
		put("Mac.HmacSHA256", HmacSHA256.class.getName());
		put("KeyFactory.RSA", RSAKeyFactory.class.getName());
	}

	/**
	 * Looking up by name first means repeated installs reuse whatever is already registered as
	 * JCAOS instead of adding a second copy. Synchronization stops two first-time callers from
	 * both adding one.
	 */
	private static synchronized Provider installed() {
		Provider p = Security.getProvider(PROVIDER_NAME);
		if (p == null) {
			p = new JCAOSProvider();
			Security.addProvider(p);
		}
		return p;
	}

	/** Installs the provider with the extra services (type.algorithm names and their classes). */
	public static synchronized void installProvider(String[] names, String[] classNames) {
		Provider p = installed();
		// names and classNames are paired by index, so classNames must be at least as long as
		// names. Otherwise the loop throws ArrayIndexOutOfBoundsException after the earlier pairs
		// have already been put.
		for (int i = 0; i < names.length; i++)
			p.put(names[i], classNames[i]);
	}

	/** Installs the provider; with first, ahead of the others. */
	public static synchronized void installProvider(boolean first) {
		Provider p = installed();
		if (first) {
			// The remove is needed because insertProviderAt does nothing and returns -1 for a
			// provider that is already installed. With first false, the provider keeps its current
			// position.
			Security.removeProvider(PROVIDER_NAME);
			Security.insertProviderAt(p, 1);
		}
	}

	public static final class PSSSignature extends SignatureSpi {
		private final Signature sig;

		public PSSSignature() throws Exception {
			sig = Signature.getInstance("RSASSA-PSS");
			// Fixes the parameters at construction to a SHA-256 digest, MGF1 with SHA-256, a
			// 32-byte salt and trailer field 1, so callers need not set them. engineSetParameter
			// can still replace them.
			sig.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
		}

		@Override
		protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
			sig.initVerify(publicKey);
		}

		@Override
		protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
			sig.initSign(privateKey);
		}

		@Override
		protected void engineUpdate(byte b) throws SignatureException {
			sig.update(b);
		}

		@Override
		protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
			sig.update(b, off, len);
		}

		@Override
		protected byte[] engineSign() throws SignatureException {
			return sig.sign();
		}

		@Override
		protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
			return sig.verify(sigBytes);
		}

		@Override
		protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException {
			sig.setParameter(params);
		}

		@Override
		@Deprecated
		protected void engineSetParameter(String param, Object value) {
			// String-keyed parameters are not offered; only AlgorithmParameterSpec values reach
			// the wrapped engine.
			throw new UnsupportedOperationException();
		}

		@Override
		@Deprecated
		protected Object engineGetParameter(String param) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Key checks and the 32-byte MAC length all come from the platform Mac, because each call is
	 * passed straight on.
	 */
	public static final class HmacSHA256 extends MacSpi {
		private final Mac mac;

		public HmacSHA256() throws Exception {
			mac = Mac.getInstance("HmacSHA256");
		}

		@Override
		protected int engineGetMacLength() {
			return mac.getMacLength();
		}

		@Override
		protected void engineInit(Key key, AlgorithmParameterSpec params) throws InvalidKeyException, InvalidAlgorithmParameterException {
			mac.init(key, params);
		}

		@Override
		protected void engineUpdate(byte input) {
			mac.update(input);
		}

		@Override
		protected void engineUpdate(byte[] input, int offset, int len) {
			mac.update(input, offset, len);
		}

		@Override
		protected byte[] engineDoFinal() {
			return mac.doFinal();
		}

		@Override
		protected void engineReset() {
			mac.reset();
		}
	}

	/**
	 * Every conversion is left to the platform RSA KeyFactory, so the keys returned are that
	 * factory's key objects.
	 */
	public static final class RSAKeyFactory extends KeyFactorySpi {
		private final KeyFactory kf;

		public RSAKeyFactory() throws Exception {
			kf = KeyFactory.getInstance("RSA");
		}

		@Override
		protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
			return kf.generatePublic(keySpec);
		}

		@Override
		protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
			return kf.generatePrivate(keySpec);
		}

		@Override
		protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
			return kf.getKeySpec(key, keySpec);
		}

		@Override
		protected Key engineTranslateKey(Key key) throws InvalidKeyException {
			return kf.translateKey(key);
		}
	}
}
