package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;

/**
 * Base of the block cipher engines: a key schedule and a one-block transform of a fixed size.
 */
public abstract class BlockCipher {
	protected final int blockSize;

	protected BlockCipher(int blockSize) {
		this.blockSize = blockSize;
	}

	public int getBlockSize() {
		return blockSize;
	}

	protected abstract void init(Key key, boolean decrypt) throws InvalidKeyException;

	protected abstract void processBlock(byte[] input, int inputOffset, byte[] output, int outputOffset);
}
