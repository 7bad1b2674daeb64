package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.sg.welleza.api.crypto.impl.JCEWrapperSigner;
import com.sg.welleza.api.crypto.impl.KMSignerWrapper;
import com.sg.welleza.api.crypto.impl.NPKISigner;
import com.sg.welleza.api.crypto.impl.RAWSigner;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGPrivateKey;
import com.sg.welleza.api.util.ClassUtil;

import java.security.PrivateKey;

import java.security.Signature;

/**
 * Front end that picks a SignerSPI by key type. Several SPIs are loaded by class name, so their
 * modules can be left out of the build.
 */
public class SGSigner {
	@SuppressWarnings("unused")
	private static Logger log = LoggerFactory.getInstance().getLogger(SGSigner.class);

	protected Signature sign = null;
	protected String algorithm;
	protected SGPrivateKey privateKey = null;

	private SignerSPI spi = null;

  public SGSigner() {
		algorithm = "SHA1withRSA";

		if(CryptoConfig.getInstance() != null) algorithm = CryptoConfig.getInstance().getCryptoInfo().getSignatureAlg().getName();
	}

  public SGSigner(String algorithm) {
    this.algorithm = algorithm;
  }

  private void checkState() {
		if(spi == null)
			throw new IllegalStateException("not initialized!!");
	}

	private void initSpi(SGPrivateKey privKey) throws SGCryptoException {
		// A null from ClassUtil.getInstance falls through to the check below, like an unknown key
		// type.
		if (privKey.getKeyType().equals("NPKI"))
			spi = new NPKISigner(algorithm);
		else if (privKey.getKeyType().equals("EPKI"))
			spi = new NPKISigner(algorithm);
		else if (privKey.getKeyType().equals("HSM"))
			spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.HSMSigner", algorithm);
		else if (privKey.getKeyType().equals("GPKI"))
			spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.GPKISigner", algorithm);
		else if (privKey.getKeyType().equals("BIO"))
      spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.BIOSigner", algorithm);
		else if (privKey.getKeyType().equals("RAW"))
			spi = new RAWSigner(algorithm);
    else if (privKey.getKeyType().equals("TZ"))
      spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.TZSigner", algorithm);
    else if (privKey.getKeyType().equals("NFC"))
      spi = (SignerSPI) ClassUtil.getInstance("com.sg.welleza.api.crypto.impl.NFCSigner", algorithm);
    else if (privKey.getKeyType().equals("SS_TEE"))
      spi = (SignerSPI) ClassUtil.getInstance("com.samsung.android.authfw.pass.Operation.Cmp.Kica.TeeSigner", algorithm);
    else if (privKey.getKeyType().equals("LUNA_HSM"))
			spi = (SignerSPI) ClassUtil.getInstance("com.ellazo.security.hsm.HSMSigner", algorithm);
    else if (privKey.getKeyType().equals("KM"))
			spi = new KMSignerWrapper(algorithm);
    else if(privKey.getKeyType().equals("JCE"))
      spi = new JCEWrapperSigner(algorithm);
    else
			spi = null;

		// The message carries the key type so an unsupported or unloadable signer can be told
		// apart.
		if(spi == null)
			throw new IllegalStateException("not supported key type:" + privKey.getKeyType());
	}

	/**
	 * sign finally.
	 */
	public void doFinal() {
		// Only the SPI state is finished here. GPKISigner just clears its buffer and keeps its
		// key.
		checkState();

		spi.engineDoFinal();
	}

	public void init(SGPrivateKey privKey) throws SGCryptoException {
		initSpi(privKey);

		spi.engineInit(privKey);
	}

	/**
	 * GPKISigner accepts only this overload. init(SGPrivateKey) throws IllegalStateException for
	 * it.
	 */
	public void init(SGPrivateKey privKey, SGCertificate cert) throws SGCryptoException {
		initSpi(privKey);

		spi.engineInit(privKey, cert);
	}

	public void init(PrivateKey privKey) throws SGCryptoException {
		// A bare PrivateKey always goes to NPKISigner, whatever its type.
		spi = new NPKISigner(algorithm);

		spi.engineInit(privKey);
	}

	/**
	 * <p> Update plain data.
	 * </p>
	 * <p>
	 * May be called repeatedly after calling <code>init()</code>,
	 * before signing with {@link #sign() }.
	 * </p>
	 *
	 * @param data		data for update
	 */
	public void update(byte [] data) throws SGCryptoException {
		checkState();

		spi.engineUpdate(data);
	}

	/**
	 *
	 * <p> Update plain data.
	 * </p>
	 * <p> May be called repeatedly after calling <code>init()</code>,
	 * before signing with {@link #sign() }.
	 * </p>
	 * @param data	 data for update
	 * @param offset offset
	 * @param length length
	 *
	 */
	public void update(byte [] data, int offset, int length) throws SGCryptoException {
		checkState();

		spi.engineUpdate(data, offset, length);
	}

	/**
	 * <p>
	 * Signs the data passed to {@link #update(byte [])} since
	 * <code>init()</code>.
	 * </p>
	 * @return signed data
	 */
	public byte[] sign() throws SGCryptoException {
		checkState();

		return spi.engineSign();
	}

	/**
	 * <p> Sign data.
	 * </p>
	 *
	 * @param data
	 *            data for update
	 * @return signed data
	 */
	public byte[] sign(byte [] data) throws SGCryptoException {
		// Null data throws NullPointerException here before any check.
		return sign(data, 0, data.length);
	}

	/**
	 * <p> Sign data.
	 * </p>
	 *
	 * @param buf	   data for update
	 * @param offset	offset
	 * @param len       length
	 * @return signed data
	 */
	public byte[] sign(byte [] buf, int offset, int len) throws SGCryptoException {
		// The range is appended to data already passed to update, so the signature covers
		// everything since init.
		update(buf, offset, len);
		return sign();
	}

	/**
	 * <p> Class reset.
	 */
	public void reset() {
		// The field is cleared before the state check, so it is dropped even when reset then
		// throws.
		privateKey = null;

		checkState();

		spi.engineReset();
	}

	/**
	 * One-shot sign with the default or configured algorithm. It uses init(SGPrivateKey), so GPKI
	 * keys throw IllegalStateException here.
	 */
	public static byte[] sign(SGPrivateKey priv, byte[] data) throws SGCryptoException {
    SGSigner s;
    byte [] sig;

    s = new SGSigner();

    s.init(priv);
    s.update(data);
    sig = s.sign();
    s.reset();

    return sig;
  }
}
