/*
 * Encrypts and decrypts 8-byte blocks with IDEA. init expands the 16-byte key into 52 16-bit
 * subkeys. For decryption it then inverts that schedule, so one cryptBlock routine serves both
 * directions. Each block runs eight rounds of six subkeys, then a four-subkey output step. subKeys
 * is instance state shared by init and processBlock, so init must run first, and each init
 * rebuilds it.
 */
package zenvetia.core.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;

/**
 * This class implements the IDEA cipher engine.
 * 
 */
public final class IDEA extends BlockCipher {
	private static final int USER_KEY_LENGTH = 16;
	private static final int ROUNDS = 8;
	private static final int SUBKEY_COUNT = ROUNDS * 6 + 4;
	private static final int BLOCK_SIZE = 8;

	private short[] subKeys;

	public IDEA() {
		super(BLOCK_SIZE);
		subKeys = new short[SUBKEY_COUNT];
	}

	/**
	 * Multiplies modulo 65537, with the 16-bit value 0 standing for 65536. Since 65536 is -1 mod
	 * 65537, the low half minus the high half is the remainder, and a negative result gets 65537
	 * added, which in 16 bits means adding 1. For example, 0x8000 * 0x8000 gives 0 - 0x4000 + 1,
	 * stored as 0xC001. A zero operand means -1, so the product is 1 minus the other value.
	 */
	private static short multiplyModulo(int x, int y) {
		x = x & 0xFFFF;
		y = y & 0xFFFF;
		if ((x != 0) && (y != 0)) {
			int p = x * y;
			int p0 = (p & 0xFFFF);
			int p1 = (p >>> 16);
			return (short) (p0 - p1 + (p0 < p1 ? 1 : 0));
		} else if (x != 0) {
			return (short) (1 - x);
		} else {
			return (short) (1 - y);
		}
	}

	private void expandUserKey(Key key) throws InvalidKeyException {
		byte[] data = key.getEncoded();
		if (data == null) {
			throw new InvalidKeyException("Null user key");
		}
		if (data.length != USER_KEY_LENGTH) {
			throw new InvalidKeyException("Invalid user key length");
		}
		subKeys[0] = (short) ((((int) data[0] & 0x000000FF) << 8)
				| ((int) data[1] & 0x000000FF));
		subKeys[1] = (short) ((((int) data[2] & 0x000000FF) << 8)
				| ((int) data[3] & 0x000000FF));
		subKeys[2] = (short) ((((int) data[4] & 0x000000FF) << 8)
				| ((int) data[5] & 0x000000FF));
		subKeys[3] = (short) ((((int) data[6] & 0x000000FF) << 8)
				| ((int) data[7] & 0x000000FF));
		subKeys[4] = (short) ((((int) data[8] & 0x000000FF) << 8)
				| ((int) data[9] & 0x000000FF));
		subKeys[5] = (short) ((((int) data[10] & 0x000000FF) << 8)
				| ((int) data[11] & 0x000000FF));
		subKeys[6] = (short) ((((int) data[12] & 0x000000FF) << 8)
				| ((int) data[13] & 0x000000FF));
		subKeys[7] = (short) ((((int) data[14] & 0x000000FF) << 8)
				| ((int) data[15] & 0x000000FF));
		// the remaining subkeys come from successive 25-bit left rotations of the key
		int offset = 0;
		int j = 0;
		for (int index = 8; index < SUBKEY_COUNT; index++) {
			int next = j + 1;
			j = next & 7;
			// Each new word joins the low 7 bits of one word with the top 9 bits of the next word
			// in the previous group of eight.
			subKeys[next + 7 + offset] = (short) ((subKeys[j + offset] << 9) | (subKeys[(next + 1 & 7)
					+ offset] >>> 7 & 0x1FF));
			offset += next & 8;
		}
	}

	/**
	 * Finds the multiplicative inverse mod 65537 by the extended Euclidean algorithm; 0 (meaning
	 * 65536, which is -1) and 1 are their own inverses. For example, for 2: 65537 / 2 is 32768
	 * with remainder 1, so it returns 1 - 32768, which as 16 bits is 32769, and 2 * 32769 = 65538,
	 * which is 1 mod 65537.
	 */
	private static short mulInverse(short s) {
		int x = s & 0xFFFF;
		if (x <= 1) {
			return (short) x;
		}
		int product = (65537 / x);
		int y = 65537 % x;
		if (y == 1)
			return (short) (1 - product);
		int i = 1;
		while (true) {
			int tmp = x / y;
			x = x % y;
			i += tmp * product;
			if (x == 1)
				return (short) i;
			tmp = y / x;
			y = y % x;
			product += tmp * i;
			if (y == 1)
				return (short) (1 - product);
		}
	}

	/**
	 * Builds the decryption schedule from the back. Multiply subkeys become their inverses, add
	 * subkeys become their negations, and the two mixing subkeys are copied unchanged. Inside the
	 * loop the two add subkeys also trade places to match the swap between rounds, while the first
	 * and last groups keep their order. 4 + 7 * 6 + 6 fills all 52 slots.
	 */
	private void invertKeySchedule() {
		short[] expandedKey = new short[SUBKEY_COUNT];
		expandedKey[SUBKEY_COUNT - 1] = (mulInverse(subKeys[3]));
		expandedKey[SUBKEY_COUNT - 2] = (short) -subKeys[2];
		expandedKey[SUBKEY_COUNT - 3] = (short) -subKeys[1];
		expandedKey[SUBKEY_COUNT - 4] = (mulInverse(subKeys[0]));
		int j = SUBKEY_COUNT - 5;
		int i = 4;
		for (int k = 1; k < ROUNDS; k++) {
			expandedKey[j--] = subKeys[i + 1];
			expandedKey[j--] = subKeys[i];
			expandedKey[j--] = mulInverse(subKeys[i + 5]);
			expandedKey[j--] = (short) (-subKeys[i + 3]);
			expandedKey[j--] = (short) (-subKeys[i + 4]);
			expandedKey[j--] = mulInverse(subKeys[i + 2]);

			i += 6;
		}

		expandedKey[j--] = subKeys[i + 1];
		expandedKey[j--] = subKeys[i];
		expandedKey[j--] = mulInverse(subKeys[i + 5]);
		expandedKey[j--] = (short) -subKeys[i + 3 + 1];
		expandedKey[j--] = (short) -subKeys[i + 3];
		expandedKey[j--] = mulInverse(subKeys[i + 2]);
		System.arraycopy(expandedKey, 0, subKeys, 0, SUBKEY_COUNT);
	}

	/**
	 * Reads all eight input bytes before writing any output, so input and output may be the same
	 * array at the same offset.
	 */
	private void cryptBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
		int k = ROUNDS;
		short clear0 = (short) ((((int) in[inOffset++] & 0x000000FF) << 8) | ((int) in[inOffset++] & 0x000000FF));
		short clear1 = (short) ((((int) in[inOffset++] & 0x000000FF) << 8) | ((int) in[inOffset++] & 0x000000FF));
		short clear2 = (short) ((((int) in[inOffset++] & 0x000000FF) << 8) | ((int) in[inOffset++] & 0x000000FF));
		short clear3 = (short) ((((int) in[inOffset++] & 0x000000FF) << 8) | ((int) in[inOffset] & 0x000000FF));
		int xDiv = 0;
		while (k-- > 0) {
			int x0 = multiplyModulo(clear0, subKeys[xDiv++]);
			int x1 = clear1 + subKeys[xDiv++];
			int x2 = clear2 + subKeys[xDiv++];
			int x3 = multiplyModulo(clear3, subKeys[xDiv++]);
			int x4 = x0 ^ x2;
			int x5 = x1 ^ x3;
			x4 = multiplyModulo(x4, subKeys[xDiv++]);
			x5 = x5 + x4;
			x5 = multiplyModulo(x5, subKeys[xDiv++]);
			x4 = x4 + x5;
			x0 = (short) (x0 ^ (short) (x5));
			x1 = x1 ^ x4;
			x2 = x2 ^ x5;
			x3 = x3 ^ x4;
			// the two middle words swap places between rounds
			clear0 = (short) x0;
			clear1 = (short) x2;
			clear2 = (short) x1;
			clear3 = (short) x3;
		}
		// The output step takes clear2 before clear1, undoing the last round's swap, and the
		// result is written big-endian.
		int y0 = multiplyModulo(clear0, subKeys[xDiv++]);
		int y1 = clear2 + subKeys[xDiv++];
		int y2 = clear1 + subKeys[xDiv++];
		int y3 = multiplyModulo(clear3, subKeys[xDiv++]);

		out[outOffset++] = (byte) (y0 >>> 8);
		out[outOffset++] = (byte) y0;
		out[outOffset++] = (byte) (y1 >>> 8);
		out[outOffset++] = (byte) y1;
		out[outOffset++] = (byte) (y2 >>> 8);
		out[outOffset++] = (byte) y2;
		out[outOffset++] = (byte) (y3 >>> 8);
		out[outOffset++] = (byte) y3;
	}

	@Override
	protected void init(Key key, boolean decrypt)
			throws InvalidKeyException {
		expandUserKey(key);
		if (decrypt) {
			invertKeySchedule();
		}
	}

	@Override
	protected void processBlock(byte[] input, int inputOffset, byte[] output,
			int outputOffset) {
		cryptBlock(input, inputOffset, output, outputOffset);
	}
}
