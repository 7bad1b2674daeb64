/*
 * Wraps a block cipher engine behind the SGBlockCipher.SPI calls. A transformation string such as
 * "AES/CBC/PKCS5" is split into algorithm, mode and padding, and the matching engine is built and
 * configured as soon as the object is constructed. engineInit must then be called with a key to
 * set the direction and the optional IV before engineUpdate and engineDoFinal process data. The
 * engine held in cipher is the state these methods share, and most of them call checkState first
 * so a missing engine fails with IllegalStateException.
 */
package com.sg.welleza.api.crypto.impl;

import com.ellazo.crypto.config.CryptoConfig;
import com.ellazo.km.KMSecretKey;
import com.ellazo.logging.Logger;
import com.ellazo.logging.LoggerFactory;
import com.ellazo.security.crypto.engine.AESEngine;
import com.ellazo.security.crypto.engine.BlockCipher;
import com.ellazo.security.crypto.engine.DESEngine;
import com.ellazo.security.crypto.engine.DESedeEngine;
import com.ellazo.security.crypto.engine.RC2Engine;
import com.ellazo.security.crypto.engine.RC4Engine;
import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.exception.SGCryptoException;

import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 대칭키 암호화를 하기 위한 Block Cipher 모듈
 */
public class PbeBlockCipher implements SGBlockCipher.SPI
{

	/**
	 * Operation codes for engineInit; the value is handed as is to the engine's init.
	 */
	public static final int ENCRYPT_MODE = 1;
	public static final int DECRYPT_MODE = 2;

	private static Logger log = LoggerFactory.getInstance().getLogger(SGBlockCipher.class);

	/**
	 * Full transformation string; the no-argument constructor keeps this default when CryptoConfig
	 * has no instance.
	 */
	protected String     algorithm       = "AES/CBC/PKCS5";
	protected String     cipherAlgorithm = "AES";
	protected BlockCipher cipher          = null;
	protected int        blockSize       = 0;

	/**
	 * Builds the engine at once, so an unsupported or malformed algorithm string fails here with
	 * IllegalArgumentException rather than at engineInit.
	 */
	public PbeBlockCipher(String algorithm)
	{
		this.algorithm = algorithm;
		initBlockSize( );
	}

	public PbeBlockCipher()
	{
		// 지정이 되지 않으면, 기본 AES
		if (CryptoConfig.getInstance() != null)
			algorithm = CryptoConfig.getInstance().getCryptoInfo().getEncryptionAlg().getName();

		initBlockSize( );
	}

	private void checkState() {
		if (cipher == null)
			throw new IllegalStateException( "not initialized!!" );
	}

	private void initBlockSize()
	{
		String tokens = null, strCipherAlogorithm = null, strCipherMode = null, strPadMode = null;

		// Splits on the first two slashes: "AES/CBC/PKCS5" gives delim1 = 3 and delim2 = 7, "DES"
		// has no slash, and a string with one slash such as "AES/CBC" has delim2 = -1 and is
		// rejected below.
		int delim1 = this.algorithm.indexOf( '/' );
		int delim2 = this.algorithm.indexOf( '/', delim1 + 1 );
		if (delim1 == -1)
		{
			strCipherAlogorithm = this.algorithm;
			// A bare algorithm name passes "//" to setMode and setPadding in place of a mode and
			// padding name.
			strCipherMode       = "//";
			strPadMode          = "//";
		}
		else if (delim2 == -1)
		{
			throw new IllegalArgumentException( "Illegal Cipher Algorithm " + "(algorithm: " + this.algorithm + ")" );
		}
		else
		{
			strCipherAlogorithm = this.algorithm.substring( 0, delim1 );
			strCipherMode       = this.algorithm.substring( delim1 + 1, delim2 );
			strPadMode          = this.algorithm.substring( delim2 + 1 );
		}

		this.cipherAlgorithm = strCipherAlogorithm;

		try
		{
			// AES, AES128, AES192 and AES256 all map to the same AESEngine, so the size suffix
			// does not change the engine chosen here.
			if (strCipherAlogorithm.equalsIgnoreCase( "AES" )) {
				this.cipher = new AESEngine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "AES128" )) {
				this.cipher = new AESEngine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "AES192" )) {
				this.cipher = new AESEngine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "AES256" )) {
				this.cipher = new AESEngine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "DES" )) {
				this.cipher = new DESEngine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "RC2" )) {
				this.cipher = new RC2Engine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "RC4" )) {
				this.cipher = new RC4Engine();
			}
			else if (strCipherAlogorithm.equalsIgnoreCase( "DESede" )) {
				this.cipher = new DESedeEngine();
			}
			else {
				throw new IllegalArgumentException( "not supported Cipher Algorithm " + "(algorithm: " + strCipherAlogorithm + ")" );
			}


			this.cipher.setMode( strCipherMode );
			this.cipher.setPadding( strPadMode );
			// Cached so getBlockSize can answer from the value the engine reported at
			// construction.
			this.blockSize = this.cipher.getBlockSize();

		}
		catch (IllegalArgumentException iae)
		{
			// A name error is rethrown as is, while any other exception from setMode, setPadding
			// or getBlockSize is wrapped with the original as cause, so construction only fails
			// with IllegalArgumentException.
			throw iae;
		}
		catch (Exception e)
		{
			IllegalArgumentException iae = new IllegalArgumentException( e.getMessage() );
			iae.initCause( e );
			throw iae;
		}
	}


	public byte[] engineDoFinal(byte[] input) throws SGCryptoException
	{
		// Processes the whole array; a null input throws NullPointerException from input.length
		// before the engine is reached.
		return engineDoFinal( input, 0, input.length );
	}

	public void engineInit(int opmode, SGSecretKey key) throws SGCryptoException
	{
		byte[] rawkey = key.getKey();

		StringTokenizer strTok = new StringTokenizer(algorithm, "/");
		String algorithm = strTok.nextToken();

		try
		{
			// The key is labelled with cipherAlgorithm, the part before the first slash, and
			// carries the raw bytes in RAW format.
			BlockCipherKey cryptoKey = new BlockCipherKey(cipherAlgorithm, rawkey);

			String strOPType = null;
			if (opmode == PbeBlockCipher.ENCRYPT_MODE)
				strOPType = "Encryption";
			else if (opmode == PbeBlockCipher.DECRYPT_MODE)
				strOPType = "Decryption";

			if (cipher == null)
				throw new SGCryptoException( "sg.blockcipher.failModuleInitialization", new Object[] { strOPType } );

			// Without an IV the engine is set up from the key alone; otherwise the IV goes in as
			// an IvParameterSpec with a null last argument.
			byte[] iv = key.getIv();
			if ( iv == null )
				cipher.init( opmode, cryptoKey );
			else
				cipher.init( opmode, cryptoKey, new IvParameterSpec(iv), null );
		} catch (Exception e) {
			// Any Exception raised in the block is rethrown as a wrongSymmetricKey error carrying
			// the original as cause.
			throw new SGCryptoException( "sg.blockcipher.wrongSymmetricKey", e );
		}
	}

	public byte[] engineUpdate(byte[] input) throws SGCryptoException
	{
		return engineUpdate( input, 0, input.length );
	}

	public int getBlockSize()
	{
		// Only when the cached size is zero does it ask the engine, which then requires an engine
		// to exist.
		if (blockSize > 0)
			return blockSize;

		checkState();
		return cipher.getBlockSize();
	}

	public byte[] getIV() {
		checkState();
		return cipher.getIV();
	}

	public int getOutputSize(int inputLen) {
		checkState();
		return cipher.getOutputSize( inputLen );
	}

	public void init( int opmode, KMSecretKey km) throws SGCryptoException
	{
	}

	/**
	 * Resets by running a final pass over an empty input and discarding the result; any exception
	 * from that pass is ignored.
	 */
	public void reset() {
		try {
			if ( cipher != null )
				cipher.doFinal( new byte[0], 0, 0 );
		} catch (Exception e) {

		}
	}

	public byte[] engineDoFinal( byte[] input, int offset, int len ) throws SGCryptoException {
		checkState();
		byte[] output;

		try
		{
			// Any exception from the engine, padding and block-size errors included, is wrapped in
			// an SGCryptoException without a message id.
			output = cipher.doFinal( input, offset, len );
		}
		catch (Exception e)
		{
			throw new SGCryptoException( e );
		}

		return output;
	}

	public byte[] engineUpdate(byte[] input, int offset, int len) throws SGCryptoException
	{
		checkState();
		// Nothing is wrapped here, so whatever update throws reaches the caller unchanged.
		return cipher.update(input, offset, len);
	}

	public byte[] engineDoFinal() throws SGCryptoException {
		checkState();
		byte[] output;

		try
		{
			// Finishing with an empty array flushes input buffered by earlier update calls; a
			// block-size error gets its own message id, a padding error is wrapped without one.
			output = cipher.doFinal( new byte[0], 0, 0 );
		}
		catch (IllegalBlockSizeException e)
		{
			throw new SGCryptoException( "sg.blockcipher.wrongBlockSize", e );
		}
		catch (BadPaddingException e)
		{
			throw new SGCryptoException( e );
		}

		return output;
	}

	/**
	 * Minimal SecretKey holding the raw bytes and name handed to the engine; getEncoded returns a
	 * clone so callers cannot alter the array held here.
	 */
	static class BlockCipherKey implements SecretKey
	{
		private byte[] keyBytes;
		private String algorithm;

		BlockCipherKey(String algorithm, byte[] keyBytes)
		{
			this.keyBytes = keyBytes;
			this.algorithm = algorithm;
		}

		public String getAlgorithm()
		{
			return algorithm;
		}

		public byte[] getEncoded()
		{
			return keyBytes.clone();
		}

		public String getFormat()
		{
			return new String( "RAW" );
		}
	}


}
