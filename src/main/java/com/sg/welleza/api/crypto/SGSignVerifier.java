/*
 * Verifies a signature by picking a verifier engine from the certificate's type string and passing
 * the data and then the signature through it. Each `init` replaces the engine held in `spi`.
 * `update`, `verify` and `reset` need a prior `init`, or `checkState` throws
 * `IllegalStateException`. The static `verify` runs `init`, `update`, `verify` and `reset` on a
 * fresh instance that uses the configured algorithm.
 */
package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.impl.GPKISignVerifier;
import com.sg.welleza.api.crypto.impl.JCEWrapperSignVerifier;
import com.sg.welleza.api.crypto.impl.NPKISignVerifier;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.util.ClassUtil;

import java.security.PublicKey;

public class SGSignVerifier {
	private static Logger log = LoggerFactory.getInstance().getLogger(SGSignVerifier.class);

	protected String algorithm;
	private SignVerifierSPI spi = null;

	public SGSignVerifier() {
		algorithm = "SHA1withRSA";

		// The default "SHA1withRSA" survives only when `CryptoConfig.getInstance()` returns null;
		// otherwise the configured signature algorithm name replaces it.
		if(CryptoConfig.getInstance() != null) algorithm = CryptoConfig.getInstance().getCryptoInfo().getSignatureAlg().getName();
	}

	public SGSignVerifier(String algorithm) {
		this.algorithm = algorithm;
	}

	private void checkState() {
		if(spi == null)
			throw new IllegalStateException("not initialized!!");
	}

	private void initSpi(SGCertificate certificate) throws SGCryptoException,
			SGException {
		// NPKI, EPKI and HSM certificates all get `NPKISignVerifier`, and RAW gets the JCE
		// wrapper. The match uses `equals` on `getType()`, so a null type throws
		// `NullPointerException`.
		if (certificate.getType().equals("NPKI"))
			spi = new NPKISignVerifier(algorithm);
		else if (certificate.getType().equals("EPKI"))
			spi = new NPKISignVerifier(algorithm);
		else if (certificate.getType().equals("HSM"))
			spi = new NPKISignVerifier(algorithm);
		else if (certificate.getType().equals("RAW"))
			spi = new JCEWrapperSignVerifier(algorithm);
		else if (certificate.getType().equals("GPKI")) {
      // If `ClassUtil.find` reports the GPKI verifier class as absent, `spi` becomes null and the
      // type is reported as unsupported below.
      if (ClassUtil.find("com.sg.welleza.api.crypto.impl.GPKISignVerifier")) {
        spi = new GPKISignVerifier(algorithm);
      } else spi = null;
		} else
			spi = null;

    // `spi` has already been overwritten with null at this point, so a failed init also discards
    // any engine left by an earlier init.
    if(spi == null)
        throw new IllegalStateException("not supported key type: " + certificate.getType());
	}

	public static boolean verify(SGCertificate cert, byte[] originalData, byte[] signedData) throws SGCryptoException, SGException {
		SGSignVerifier v;
		boolean result;

		v = new SGSignVerifier();

		v.init(cert);
		v.update(originalData);
		// The result is captured before `reset`; if `verify` throws, `reset` is skipped.
		result = v.verify(signedData);
		v.reset();

		return result;
	}

	public void reset() {
		checkState();

		spi.engineReset();
	}

	public void init(SGCertificate certificate) throws SGCryptoException, SGException {
		initSpi(certificate);
		spi.engineInit(certificate);
	}

	public void init(PublicKey pubKey) throws SGCryptoException, SGException {
    // Initializing from a plain public key always uses `NPKISignVerifier`, whatever the key's
    // origin.
    spi = new NPKISignVerifier(algorithm);
    spi.engineInit(pubKey);
  }

	public void update(byte[] data) throws SGCryptoException, SGException {
		checkState();

		if (log.isDebugEnabled()) {
			// Null data is only skipped in the log; it is still passed on to the engine.
			if (data != null) {
				log.debug("Data Length : " + data.length);
			}
		}

		spi.engineUpdate(data);
	}

	public void update(byte[] data, int offset, int length) throws SGCryptoException, SGException {
		checkState();

		if (log.isDebugEnabled()) {
			log.debug("Data Length : " + length);
		}

		spi.engineUpdate(data, offset, length);
	}

	public boolean verify(byte[] signedData) throws SGException {
		checkState();

		return spi.engineVerify(signedData);
	}
}
