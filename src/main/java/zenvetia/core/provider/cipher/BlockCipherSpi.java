/*
 * Adapts Bouncy Castle block engines to the JCA CipherSpi contract; the nested subclasses fix the
 * engine to SEED, AES or DESede. Mode and padding are set first (default CBC with PKCS#5 padding).
 * Every engineInit path then ends in init, which wraps the engine in CBC when needed and then in a
 * padded or plain buffered cipher. Update and doFinal calls stream through that buffered cipher,
 * so init must run before them, because cipher is null until then.
 */
package zenvetia.core.provider.cipher;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * ECB/CBC block cipher of the ZenveTia provider with PKCS#5 or no padding ("SEED/CBC/PKCS5").
 */
public abstract class BlockCipherSpi extends CipherSpi {

	/**
	 * This BlockCipher is the Bouncy Castle interface: the single-type import takes precedence
	 * over the same-package BlockCipher class.
	 */
	private final BlockCipher engine;
	private boolean cbc = true;
	private boolean padding = true;
	/**
	 * IV of the last init; null in ECB mode.
	 */
	private byte[] iv;
	/**
	 * Rebuilt on every init, so a new init discards any buffered partial block.
	 */
	private BufferedBlockCipher cipher;

	protected BlockCipherSpi(BlockCipher engine) {
		this.engine = engine;
	}

	public static final class SEED extends BlockCipherSpi {
		public SEED() {
			super(new SEEDEngine());
		}
	}

	public static final class AES extends BlockCipherSpi {
		public AES() {
			super(new AESFastEngine());
		}
	}

	public static final class DESede extends BlockCipherSpi {
		public DESede() {
			super(new DESedeEngine());
		}
	}

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		if (mode.equalsIgnoreCase("CBC"))
			cbc = true;
		else if (mode.equalsIgnoreCase("ECB"))
			cbc = false;
		else
			throw new NoSuchAlgorithmException("not supported mode: " + mode);
	}

	@Override
	protected void engineSetPadding(String pad) throws NoSuchPaddingException {
		// All three names select the same padding, since for these block sizes PKCS#5 and PKCS#7
		// coincide.
		if (pad.equalsIgnoreCase("PKCS5") || pad.equalsIgnoreCase("PKCS5Padding") || pad.equalsIgnoreCase("PKCS7Padding"))
			padding = true;
		else if (pad.equalsIgnoreCase("NoPadding"))
			padding = false;
		else
			throw new NoSuchPaddingException("not supported padding: " + pad);
	}

	@Override
	protected int engineGetBlockSize() {
		return engine.getBlockSize();
	}

	@Override
	protected int engineGetOutputSize(int inputLen) {
		// Before init, the estimate is the input length plus one block of room for padding, e.g.
		// 20 bytes of AES gives 36. After init, the buffered cipher also counts any bytes it is
		// holding.
		return cipher == null ? inputLen + engine.getBlockSize() : cipher.getOutputSize(inputLen);
	}

	@Override
	protected byte[] engineGetIV() {
		// Returns a copy so callers cannot change the stored IV.
		return iv == null ? null : iv.clone();
	}

	@Override
	protected AlgorithmParameters engineGetParameters() {
		// No parameter object is offered, so callers who need the generated IV must read it with
		// getIV.
		return null;
	}

	@Override
	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		byte[] newIv = null;
		// CBC decryption without parameters is refused, since the IV must come from the sender.
		// For encryption, a one-block random IV is drawn from the given random, or from a new
		// SecureRandom when none is given.
		if (cbc) {
			if (opmode == Cipher.DECRYPT_MODE || opmode == Cipher.UNWRAP_MODE)
				throw new InvalidKeyException("IV parameters required for CBC decryption");
			newIv = new byte[engine.getBlockSize()];
			(random != null ? random : new SecureRandom()).nextBytes(newIv);
		}
		init(opmode, key, newIv);
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null && !(params instanceof IvParameterSpec))
			throw new InvalidAlgorithmParameterException("IvParameterSpec expected");
		// A null spec is treated as an init without parameters, so the random-IV rule above
		// applies.
		if (params == null) {
			engineInit(opmode, key, random);
			return;
		}
		// The IV length is not checked here; Bouncy Castle CBC throws IllegalArgumentException for
		// a wrong length, and init turns that into InvalidKeyException.
		init(opmode, key, ((IvParameterSpec) params).getIV());
	}

	@Override
	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		try {
			// Pulls an IvParameterSpec out of the parameter object; a failure to do so becomes
			// InvalidAlgorithmParameterException.
			engineInit(opmode, key, params == null ? null : params.getParameterSpec(IvParameterSpec.class), random);
		} catch (java.security.spec.InvalidParameterSpecException e) {
			throw new InvalidAlgorithmParameterException(e.getMessage());
		}
	}

	private void init(int opmode, Key key, byte[] newIv) throws InvalidKeyException {
		// A new CBC wrapper is made around the same engine object on each init.
		BlockCipher mode = cbc ? new CBCBlockCipher(engine) : engine;
		cipher = padding ? new PaddedBufferedBlockCipher(mode) : new BufferedBlockCipher(mode);
		iv = newIv;
		// Takes the key's raw encoded bytes; the engine checks their length when the cipher is
		// initialised.
		KeyParameter keyParam = new KeyParameter(key.getEncoded());
		try {
			// Encrypt and wrap modes encrypt; every other mode decrypts.
			cipher.init(opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE,
					cbc ? new ParametersWithIV(keyParam, iv) : keyParam);
		} catch (IllegalArgumentException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	@Override
	protected byte[] engineUpdate(byte[] input, int offset, int len) {
		// getUpdateOutputSize counts only whole blocks ready for output; when a padded cipher
		// decrypts, it holds back the last block until doFinal.
		byte[] out = new byte[cipher.getUpdateOutputSize(len)];
		int n = cipher.processBytes(input, offset, len, out, 0);
		// The actual count can be lower than the estimate, so the array is cut to it.
		return trim(out, n);
	}

	@Override
	protected int engineUpdate(byte[] input, int offset, int len, byte[] output, int outputOffset) throws ShortBufferException {
		// Space is checked before processing, so a short buffer leaves the cipher state unchanged.
		if (output.length - outputOffset < cipher.getUpdateOutputSize(len))
			throw new ShortBufferException();
		return cipher.processBytes(input, offset, len, output, outputOffset);
	}

	@Override
	protected byte[] engineDoFinal(byte[] input, int offset, int len) throws IllegalBlockSizeException, BadPaddingException {
		// Sized for the bytes still buffered, the new input, and a padding block; for example,
		// encrypting 20 bytes with AES and padding yields 32.
		byte[] out = new byte[cipher.getOutputSize(len)];
		// A null input just finishes whatever is already buffered.
		int n = input == null ? 0 : cipher.processBytes(input, offset, len, out, 0);
		try {
			// Flushes the buffer, adds or strips padding, and resets the cipher, so the same key
			// and IV are ready for another message.
			n += cipher.doFinal(out, n);
		} catch (org.bouncycastle.crypto.InvalidCipherTextException e) {
			// Raised for bad padding when decrypting.
			throw new BadPaddingException(e.getMessage());
		} catch (org.bouncycastle.crypto.DataLengthException e) {
			// Raised when the data is not a whole number of blocks and padding is off.
			throw new IllegalBlockSizeException(e.getMessage());
		}
		return trim(out, n);
	}

	@Override
	protected int engineDoFinal(byte[] input, int offset, int len, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		// The output is produced into a temporary array first and then copied, so the size check
		// happens after processing.
		byte[] out = engineDoFinal(input, offset, len);
		if (output.length - outputOffset < out.length)
			throw new ShortBufferException();
		System.arraycopy(out, 0, output, outputOffset, out.length);
		return out.length;
	}

	/**
	 * Returns the same array when it is already full, avoiding a copy.
	 */
	private static byte[] trim(byte[] out, int n) {
		if (n == out.length)
			return out;
		byte[] r = new byte[n];
		System.arraycopy(out, 0, r, 0, n);
		return r;
	}
}
