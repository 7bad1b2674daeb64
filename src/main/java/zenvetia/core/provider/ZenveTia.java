/*
 * Registers the provider's engine classes under JCA service names, adds one instance to the
 * platform provider list, and keeps a process-wide status code. Each put maps a "Type.Algorithm"
 * key to an implementation class name, and an "Alg.Alias" entry maps a second name onto an
 * existing algorithm. The status is a static string guarded by the class lock; setStatus replaces
 * it, and getStatusMessage turns the current code into text through StatusMessages.
 */
package zenvetia.core.provider;

import java.security.Provider;
import java.security.Security;

import zenvetia.core.crypto.util.StatusMessages;

/**
 * The ZenveTia_advance provider: registers the engines of zenvetia.core.provider and keeps the
 * module status (codes of StatusMessages) that the ASN.1 and crypto classes set.
 */
public final class ZenveTia extends Provider {

	private static final long serialVersionUID = 1L;

	public static final String PROVIDER_NAME = "ZenveTia_advance";

	/**
	 * Value reported until setStatus is first called.
	 */
	private static String status = "Status_0000";

	public ZenveTia() {
		super(PROVIDER_NAME, "1.0", "ZenveTia provider");
		put("KeyGenerator.ARIA", "zenvetia.core.provider.cipher.ARIAKeyGenerator");
		put("KeyGenerator.DES", "zenvetia.core.provider.cipher.DESKeyGenerator");
		put("KeyGenerator.IDEA", "zenvetia.core.provider.cipher.IDEAKeyGenerator");
		put("SecretKeyFactory.ARIA", "zenvetia.core.provider.cipher.ARIASecretKeyFactory");
		put("SecretKeyFactory.DES", "zenvetia.core.provider.cipher.DESSecretKeyFactory");
		put("KeyPairGenerator.RSA", "zenvetia.core.provider.rsa.RSAKeyPairGenerator");
		put("MessageDigest.SHA1", "zenvetia.core.provider.digest.DigestSpi$SHA1");
		// Lets callers ask for "SHA-1" and get the SHA1 entry.
		put("Alg.Alias.MessageDigest.SHA-1", "SHA1");
		put("MessageDigest.SHA-224", "zenvetia.core.provider.digest.DigestSpi$SHA224");
		put("MessageDigest.SHA-256", "zenvetia.core.provider.digest.DigestSpi$SHA256");
		// Same idea in reverse: "SHA256" resolves to the registered "SHA-256".
		put("Alg.Alias.MessageDigest.SHA256", "SHA-256");
		put("MessageDigest.SHA-384", "zenvetia.core.provider.digest.DigestSpi$SHA384");
		put("MessageDigest.SHA-512", "zenvetia.core.provider.digest.DigestSpi$SHA512");
		put("MessageDigest.MD5", "zenvetia.core.provider.digest.DigestSpi$MD5");
		put("Cipher.SEED", "zenvetia.core.provider.cipher.BlockCipherSpi$SEED");
		put("Cipher.AES", "zenvetia.core.provider.cipher.BlockCipherSpi$AES");
		put("Cipher.DESede", "zenvetia.core.provider.cipher.BlockCipherSpi$DESede");
		put("SecretKeyFactory.SEED", "zenvetia.core.provider.cipher.RawSecretKeyFactory$SEED");
		put("SecretKeyFactory.AES", "zenvetia.core.provider.cipher.RawSecretKeyFactory$AES");
		put("SecretKeyFactory.DESede", "zenvetia.core.provider.cipher.RawSecretKeyFactory$DESede");
	}

	/**
	 * Because the method is synchronized, the lookup and the add run as one step, so concurrent
	 * callers of this method cannot both pass the null check and add two instances.
	 */
	public static synchronized void addProvider() {
		if (Security.getProvider(PROVIDER_NAME) == null) {
			Security.addProvider(new ZenveTia());
		}
	}

	public static synchronized void setStatus(String statusCode) {
		status = statusCode;
	}

	public static synchronized String getStatus() {
		return status;
	}

	/**
	 * Not synchronized itself; it reads the code through the synchronized getStatus.
	 */
	public static String getStatusMessage() {
		return StatusMessages.getStatusMessage(getStatus());
	}
}
