package zenvetia.core.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Base of the block cipher modes: buffers partial blocks and feeds whole blocks to the cipher.
 */
abstract class Mode {
	final BlockCipher cipher;
	final int blockSize;
	int bufferOffset;
	boolean encrypt;

	Mode(BlockCipher cipher) {
		this.cipher = cipher;
		this.blockSize = cipher.getBlockSize();
	}

	/** A fresh random IV of one block. */
	byte[] generateIV() {
		byte[] iv = new byte[blockSize];
		new SecureRandom().nextBytes(iv);
		return iv;
	}

	abstract boolean needsIV();

	abstract int getOutputSize(int inputLength);

	abstract void init(boolean decrypt, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException;

	abstract AlgorithmParameterSpec getParameterSpec();

	abstract byte[] getIV();

	abstract int finish(byte[] input, int inOff, int length, byte[] output, int outOff);

	abstract int processBlocks(byte[] input, int inOff, int length, byte[] output, int outOff);

	abstract void reset();
}
