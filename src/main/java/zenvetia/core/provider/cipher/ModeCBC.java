/*
 * Runs a block cipher in CBC mode and buffers input until a whole block is available. init keys
 * the cipher and loads the IV into previousBlock when decrypting or into buffer when encrypting.
 * processBlocks writes only whole blocks and keeps any remainder in buffer, with bufferOffset
 * counting the bytes held. reset reloads the IV so a new message restarts the chain.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import zenvetia.core.javax.crypto.spec.IvParameterSpec;

/**
 * This class implements the CBC mode engine.
 * 
 */
final class ModeCBC extends Mode {
	private byte[] iv;
	private final byte[] previousBlock;
	private final byte[] buffer;

	ModeCBC(BlockCipher cipher) {
		super(cipher);
		iv = null;
		buffer = new byte[blockSize];
		previousBlock = new byte[blockSize];
	}

	@Override
	final boolean needsIV() {
		return true;
	}

	@Override
	final int getOutputSize(int result) {
		// Counts only whole blocks from the new input plus the bytes already buffered. With
		// blockSize 8, bufferOffset 3 and 10 new bytes, 13 / 8 gives 1 block, so the result is 8.
		return ((result + bufferOffset) / blockSize) * blockSize;
	}

	@Override
	final void init(boolean decrypt, Key key, AlgorithmParameterSpec params,
			SecureRandom random) throws InvalidKeyException,InvalidAlgorithmParameterException {
		cipher.init(key, decrypt);
		// processBlocks and reset run the decrypt chain while this field is true
		encrypt = decrypt;
		// params must be an IvParameterSpec whose IV holds at least blockSize bytes, because
		// blockSize bytes are copied from it.
		IvParameterSpec ivSpec = (IvParameterSpec) params;
		if (decrypt) {
			iv = ivSpec.getIV();
			System.arraycopy(iv, 0, previousBlock, 0, blockSize);
		} else {
			iv = ivSpec.getIV();
			System.arraycopy(iv, 0, buffer, 0, blockSize);
		}
		bufferOffset = 0;
	}

	@Override
	final AlgorithmParameterSpec getParameterSpec() {
		IvParameterSpec result;
		// With no IV set yet, it wraps a fresh generateIV result without storing it in iv.
		if (iv == null) {
			result = new IvParameterSpec(generateIV());
		} else {
			result = new IvParameterSpec(iv);
		}
		return result;
	}

	@Override
	final byte[] getIV() {
		return iv;
	}

	/**
	 * Bytes still in buffer when finish runs are not written, so all input appears only when its
	 * total length is a multiple of blockSize.
	 */
	@Override
	int finish(byte input[], int inOff, int length, byte output[], int outOff) {
		int result = processBlocks(input, inOff, length, output, outOff);
		reset();
		return result;
	}

	@Override
	int processBlocks(byte[] input, int inOff, int length, byte[] output,
			int outOff) {
		if (encrypt) {
			// run the block through the cipher, then XOR with the previous input block
			int cursor = 0;

			while (length >= (blockSize - bufferOffset)) {
				int count = blockSize - bufferOffset;
				for (int i = 0; i < count; i++, inOff++) {
					buffer[bufferOffset++] = input[inOff];
				}

				cipher.processBlock(buffer, 0, output, outOff);
				for (int i = 0; i < blockSize; i++, outOff++) {
					output[outOff] ^= previousBlock[i];
				}

				for (int i = 0; i < blockSize; i++) {
					// Keeps this input block as the value XORed into the next block's output.
					previousBlock[i] = buffer[i];
				}
				length = length - count;
				bufferOffset = 0;
				cursor += blockSize;
			}
			for (int i = 0; i < length; i++, inOff++) {
				buffer[bufferOffset++] = input[inOff];
			}

			return cursor;
		}
		{
			// XOR the input into the previous output block, then run it through the cipher
			int cursor = 0;

			// Each pass tops up buffer with blockSize - bufferOffset bytes. For example, with
			// blockSize 8, bufferOffset 5 and length 10, it takes 3 bytes, emits one block,
			// buffers the other 7 and returns 8.
			while (length >= (blockSize - bufferOffset)) {
				int count = blockSize - bufferOffset;
				for (int i = 0; i < count; i++, inOff++) {
					buffer[bufferOffset++] ^= input[inOff];
				}

				// Working in place leaves the cipher output in buffer, where the next block's
				// input is XORed into it.
				cipher.processBlock(buffer, 0, buffer, 0);
				System.arraycopy(buffer, 0, output, outOff, blockSize);

				length = length - count;
				outOff += blockSize;
				cursor += blockSize;
				bufferOffset = 0;
			}

			for (int i = 0; i < length; i++, inOff++) {
				buffer[bufferOffset++] ^= input[inOff];
			}

			return cursor;
		}
	}

	@Override
	void reset() {
		if (encrypt) {
			System.arraycopy(iv, 0, previousBlock, 0, blockSize);
		} else {
			System.arraycopy(iv, 0, buffer, 0, blockSize);
		}
		bufferOffset = 0;
	}
}
