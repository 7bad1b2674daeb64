/*
 * Builds a bio-PIN password from caller data, a 32-byte secret and a device id, and also recovers
 * secure random values from files. In getBioPinPassword, when a stored second half is given, that
 * half is joined with the certificate's E1 data and decrypted under the certificate's subject DN
 * hash. With no stored half, it encrypts new random bytes and leaves the ciphertext halves in the
 * part1 and part2 fields, which getE1 and getE2 expose, so those getters reflect the latest call.
 * The getSecureRandom overloads rebuild an iv and a 48-byte ciphertext from a file and decrypt
 * them under the key id derived from a certificate.
 */
package com.dalleria.ksw;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

public final class RSKSWBioPinKey extends RSKSWKeystore {
	byte[] pendingKey = null;
	String keyId = "";
	byte[] cachedData = null;
	byte[] sessionKey = new byte[64];
	byte[] part1 = new byte[32];
	byte[] part2 = new byte[32];

	public RSKSWBioPinKey(Context context) {
		super(context);
	}

	/**
	 * Joins input1 and input2; when input1 is 32 bytes the join is split into output1 then
	 * output2, e.g. 32 + 32 bytes with a 16-byte output1 fill output1 from bytes 0-15 and a
	 * 48-byte output2 from bytes 16-63. Otherwise the whole join goes into output2, which must be
	 * exactly input1.length + input2.length long, and output1 is left as it was.
	 */
	private void splitCombined(byte[] input1, byte[] input2, byte[] output1, byte[] output2) {
		int totalLength = input1.length + input2.length;
		byte[] combined = new byte[totalLength];

		if (input1.length == 32) {
			System.arraycopy(input1, 0, combined, 0, input1.length);
			System.arraycopy(input2, 0, combined, input1.length, input2.length);
			System.arraycopy(combined, 0, output1, 0, output1.length);
			System.arraycopy(combined, output1.length, output2, 0, output2.length);
		} else {
			System.arraycopy(input1, 0, combined, 0, input1.length);
			System.arraycopy(input2, 0, combined, input1.length, input2.length);
			System.arraycopy(combined, 0, output2, 0, totalLength);
		}
	}

	/**
	 * Returns the parsed certificate's subject DN hash for use as a keystore key id, or null when
	 * parsing fails.
	 */
	public static String cert2KeyId(byte[] certificateBytes) {
		try {
			RSKSWCertificate cert = new RSKSWCertificate(certificateBytes, null);
			return cert.getSubjectDnHash();
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
			return null;
		}
	}

	// Prepends the iv (if any) to the encrypted data and splits the result across part1 and part2.
	private void splitWithIv(byte[] encrypted, byte[] iv, byte[] part1, byte[] part2) {
		if (iv != null) {
			byte[] combined = new byte[encrypted.length + iv.length];
			System.arraycopy(iv, 0, combined, 0, iv.length);
			System.arraycopy(encrypted, 0, combined, iv.length, encrypted.length);
			System.arraycopy(combined, 0, part1, 0, part1.length);
			System.arraycopy(combined, part1.length, part2, 0, part2.length);
		} else {
			System.arraycopy(encrypted, 0, part1, 0, part1.length);
			System.arraycopy(encrypted, part1.length, part2, 0, part2.length);
		}
	}

	/**
	 * The result is data, then the secret, then the device id, and the caller's data array is
	 * zeroed before returning.
	 */
	public byte[] getBioPinPassword(byte[] data, byte[] storedPart2, RSKSWCertificate cert, int fpPositionIndex) throws RSKSWException {
		byte[] secret;
		byte[] iv = new byte[16];
		byte[] tmpData;
		String dn = cert.getSubjectDnHash();
		if (storedPart2 != null) {
			byte[] e1 = cert.getE1Data(fpPositionIndex);
			part1 = e1;
			part2 = storedPart2;
			if (e1 == null) {
				throw new RSKSWException(-8071);
			} else {
				// A 32-byte E1 means the first 16 joined bytes become the iv and the next 48 the
				// ciphertext; any other length uses the whole join as ciphertext with the iv left
				// zero-filled from its allocation.
				if (e1.length == 32) {
					tmpData = new byte[32 + 16];
				} else {
					tmpData = new byte[e1.length + storedPart2.length];
				}

				splitCombined(e1, storedPart2, iv, tmpData);

				secret = decrypt(dn, iv, tmpData);
				if (secret == null) {
					throw new RSKSWException(-8074);
				}
			}
		} else {
			// A new secret's ciphertext is split into the part1 and part2 fields so the caller can
			// persist it through getE1 and getE2.
			secret = RSKSWUtils.genSecRandom(32);
			tmpData = encrypt(dn, iv, secret);
			if (RSKSWKeystore.ivSpec != null) {
				iv = RSKSWKeystore.ivSpec.getIV();
				// With an iv, iv plus ciphertext is split at the current part1 length, e.g. a
				// 16-byte iv and 48-byte ciphertext exactly fill the default 32-byte part1 and
				// part2.
				splitWithIv(tmpData, iv, part1, part2);
			} else {
				// Without an iv, part2 takes the last 32 ciphertext bytes and part1 the rest, e.g.
				// 48 bytes give a 16-byte part1.
				byte[] part1 = new byte[tmpData.length - 32];
				byte[] part2 = new byte[32];
				splitWithIv(tmpData, null, part1, part2);
				this.part1 = part1;
				this.part2 = part2;
			}
		}

		byte[] deviceId = RSKSWKeystore.generateDeviceId(super.deviceIdSource);
		byte[] result = new byte[data.length + secret.length + deviceId.length];
		System.arraycopy(data, 0, result, 0, data.length);
		System.arraycopy(secret, 0, result, data.length, secret.length);
		System.arraycopy(deviceId, 0, result, data.length + secret.length, deviceId.length);

		// Zeroing after the copy leaves the plaintext only in result.
		Arrays.fill(data, (byte) 0);
		Arrays.fill(secret, (byte) 0);
		Arrays.fill(deviceId, (byte) 0);
		return result;
	}

	public byte[] getE () {
		return sessionKey;
	}
	public byte[] getE1 () {
		return part1;
	}
	public byte[] getE2 () {
		return part2;
	}

	public byte[] getSecureRandom(byte[] certificate, String filePath, byte[] encryptedKey) {
		byte[] encrypted = new byte[48];
		byte[] iv = new byte[16];
		try {
			byte[] allBytes = RSKSWUtils.readFile(filePath);
			// The file supplies the 16-byte iv and the first 16 ciphertext bytes, and encryptedKey
			// the last 32, so each needs at least 32 bytes.
			System.arraycopy(allBytes, 0, iv, 0, 16);
			System.arraycopy(allBytes, 16, encrypted, 0, 16);
			System.arraycopy(encryptedKey, 0, encrypted, 16, 32);
			// Also stores the key id in keyId; a certificate that fails to parse yields a null key
			// id.
			keyId = cert2KeyId(certificate);
			return decrypt(keyId, iv, encrypted);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public byte[] getSecureRandom(byte[] certificate, String filePath) {
		byte[] encrypted = new byte[48];
		byte[] iv = new byte[16];
		try {
			byte[] allBytes = RSKSWUtils.readFile(filePath);
			// Here the file alone holds the iv followed by all 48 ciphertext bytes, so it must be
			// at least 64 bytes long.
			System.arraycopy(allBytes, 0, iv, 0, 16);
			System.arraycopy(allBytes, 16, encrypted, 0, 48);
			keyId = cert2KeyId(certificate);
			return decrypt(keyId, iv, encrypted);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
