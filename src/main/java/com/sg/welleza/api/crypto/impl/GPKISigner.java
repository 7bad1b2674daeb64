/*
 * Signs through the GPKI API. Only `engineInit` with both a `GPKIPrivateKey` and a
 * `GPKICertificate` is supported; every other init overload throws `IllegalStateException`.
 * Updates accumulate in a `ByteArrayOutputStream`, and `engineSign` signs the whole buffer in one
 * call and then clears it. `engineReset` drops the `Signature`, so signing again needs a new init,
 * while `engineDoFinal` only clears the buffer.
 */
package com.sg.welleza.api.crypto.impl;

import com.gpki.gpkiapi.GpkiApi;
import com.gpki.gpkiapi.crypto.Signature;
import com.gpki.gpkiapi.exception.GpkiApiException;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.SignerSPI;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.key.impl.GPKICertificate;
import com.sg.welleza.api.key.impl.GPKIPrivateKey;
import com.sg.welleza.common.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;

public class GPKISigner extends SignerSPI {
	private static Logger log = LoggerFactory.getInstance().getLogger(GPKISigner.class);

  protected Signature sign = null;
	protected String algorithm = "HAS160withKCDSA";
  protected byte[] data = null;
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();


  public GPKISigner(String algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * Requires a non-empty algorithm name that contains the key's own algorithm name as a substring.
   * For example, if the key reports "RSA", "SHA256withRSA" passes and "HAS160withKCDSA" throws
   * `IllegalArgumentException`.
   */
  private void checkAlgorithm(GPKIPrivateKey key) {
    if (algorithm == null || algorithm.length() < 1) {
      throw new IllegalArgumentException("illegal signature algorithm!");
    } else {
      if (algorithm.indexOf(key.getGPkiPrivateKey().getKeyAlg()) == -1) {
        throw new IllegalArgumentException("'" + algorithm + "' algorithm is not matched with private key algorithm '" + key.getGPkiPrivateKey().getKeyAlg() + "'.");
      }
    }

  }


	/**
	 * Same mapping as the verifier: the first of HAS160, SHA1 or SHA256 found in the upper-cased
	 * name wins, and anything else throws.
	 */
	private String toDigestAlgorithm(String algorithm) {
    String upper = algorithm.trim().toUpperCase();
    if(upper.indexOf("HAS160") >= 0) return "HAS160";
    else if(upper.indexOf("SHA1") >= 0) return "SHA1";
		else if(upper.indexOf("SHA256") >= 0) return "SHA256";
		else throw new IllegalArgumentException("not supported algorithm: " + algorithm);
  }

	public void engineDoFinal(){
		buffer.reset();
  }

	public void engineInit(PrivateKey privKey) throws SGCryptoException {
		throw new IllegalStateException("not supported with GPKI");
	}

	public void engineReset() {
    sign = null;

    buffer.reset();
	}

	public byte [] engineSign() throws SGCryptoException {
    byte [] sigData;

    try{
      // Needs a `sign` object set by `engineInit(privKey, cert)`; `engineReset` sets it back to
      // null.
      sigData = sign.sign(buffer.toByteArray());

    }catch(GpkiApiException e){
      throw new SGCryptoException(e);
    }
    // Reached only when signing succeeded; after a `GpkiApiException`, the buffered data stays.
    buffer.reset();

    if(log.isDebugEnabled()){
      log.debug("signedData : " + Base64.encode(sigData));
    }

    return sigData;
  }

	public void engineUpdate(byte[] b) throws SGCryptoException {
    // Unlike the verifier, a null array is not skipped: `b.length` throws `NullPointerException`.
    if(log.isDebugEnabled()) log.debug("Data Length : " + b.length);

		try {
			buffer.write(b);
		} catch (IOException e) {
			throw new SGCryptoException(e);
		}
  }

	public void engineInit(SGPrivateKey privKey) throws SGCryptoException {
		throw new IllegalStateException("not supported with GPKI");
  }

	public void engineInit(SGPrivateKey privKey, SGCertificate cert) throws SGCryptoException {
	  GPKIPrivateKey privateKey;
		GPKICertificate certificate;

		privateKey = (GPKIPrivateKey)privKey;
		certificate = (GPKICertificate)cert;

    // The algorithm check runs before any GPKI call, so a mismatch fails without touching the
    // library.
    checkAlgorithm(privateKey);

		try {
      // `GpkiApi.init` is called with "." on every init, before the `Signature` is created.
      GpkiApi.init(".");
			sign = new Signature();
      // The GPKI signature is bound to the private key, the certificate's public key and the
      // digest name derived from `algorithm`.
      sign.initSign(privateKey.getGPkiPrivateKey(), certificate.getPublicKey(),toDigestAlgorithm(algorithm));
		} catch (GpkiApiException e) {
      throw new SGCryptoException(e);
    }
  }

	public void engineUpdate(byte[] b, int offset, int length) throws SGCryptoException {
    if(log.isDebugEnabled()) log.debug("Data Length : " + length);

		// `ByteArrayOutputStream.write` throws `IndexOutOfBoundsException` when `offset` and
		// `length` fall outside `b`.
		buffer.write(b, offset, length);
  }

	public void engineInit(String algorithmName, com.gpki.gpkiapi.crypto.PrivateKey privKey)
		throws SGCryptoException {
		throw new IllegalStateException("not supported with GPKI");
	}
}
