/*
 * Verifies signatures through the GPKI API `Signature`. Init takes a `GPKICertificate`'s public
 * key and a digest name parsed from the algorithm string. Updates are buffered in memory, and
 * `engineVerify` hands the whole buffer and the signature to `Signature.verify` in one call. A
 * failed check surfaces as an `SGException` wrapping the `GpkiApiException`, not as a false
 * return; otherwise the method returns true. Initializing from a `java.security.PublicKey` is
 * rejected.
 */
package com.sg.welleza.api.crypto.impl;

import com.gpki.gpkiapi.crypto.PublicKey;
import com.gpki.gpkiapi.crypto.Signature;
import com.gpki.gpkiapi.exception.GpkiApiException;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignVerifierSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.impl.GPKICertificate;
import com.sg.welleza.common.util.Base64;

import java.io.ByteArrayOutputStream;

public class GPKISignVerifier extends SignVerifierSPI {
	private static Logger log = LoggerFactory.getInstance().getLogger(GPKISignVerifier.class);
	private Signature sign = null;
	private String algorithm = "SHA1withRSA";
	private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	public GPKISignVerifier(final String algorithm) {
		this.algorithm = algorithm;
	}

	/**
	 * The order of checks matters. For example, "has160withKCDSA" upper-cases to a string
	 * containing HAS160 and yields "HAS160", while "SHA256withRSA" contains neither HAS160 nor
	 * SHA1 and yields "SHA256".
	 */
	private String parseAlgorithm(String algorithm) {
		String upper = algorithm.trim().toUpperCase();
		if(upper.indexOf("HAS160") >= 0) return "HAS160";
		else if(upper.indexOf("SHA1") >= 0) return "SHA1";
		else if(upper.indexOf("SHA256") >= 0) return "SHA256";
		else throw new IllegalArgumentException("not supported algorithm: " + algorithm);
	}

	public void engineInit(SGCertificate certificate) throws SGCryptoException, SGException {
		try{
			// A certificate that is not a `GPKICertificate` fails here with `ClassCastException`.
			PublicKey publicKey = ((GPKICertificate)certificate).getPublicKey();
			sign = new Signature();
			sign.initVerify(publicKey, parseAlgorithm(algorithm));
			// A fresh buffer drops any data from before this init.
			buffer = new ByteArrayOutputStream();
		}catch(GpkiApiException e){
			throw new SGCryptoException(e);
		}
	}

	public void engineReset() {
		buffer.reset();
	}

	public void engineUpdate(byte[] data) throws SGCryptoException, SGException {
		// Null data is ignored silently rather than rejected.
		if(data == null) return;

		engineUpdate(data, 0, data.length);
	}

	public void engineUpdate(byte[] data, int offset, int length) throws SGCryptoException, SGException {
		if (log.isDebugEnabled()) {
			log.debug("Data Length : " + length);
		}

		buffer.write(data, offset, length);
	}

	public boolean engineVerify(byte[] sigData) throws SGCryptoException, SGException {
		try{
			sign.verify(buffer.toByteArray(), sigData);
			// The buffer is cleared only after a successful check. After a failure, the old data
			// stays and is included in the next verify unless `engineReset` is called.
			buffer.reset();
		}catch(GpkiApiException e){
			throw new SGException("sg.verifier.failVerify", e);
		}

		if (log.isDebugEnabled()) {
			log.debug("signedData : " + Base64.encode(sigData));
			log.debug("isVerified : " + true);
		}

		return true;
	}

  @Override
  public void engineInit(java.security.PublicKey publicKey) throws SGCryptoException, SGException {
    throw new IllegalStateException("not supported with GPKI");
  }
}
