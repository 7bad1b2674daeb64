/*
 * Derives a 32-byte secret key from a server key, device private key bytes and a third input,
 * which is either a device identifier or a caller-supplied bio key string. Each of three rounds
 * hashes a label, the server key, the private key and the third input with SHA-1. The three
 * digests are then joined and hashed again with SHA-256. The Context from the constructor is used
 * only by the identifier-based overload. generateKey instead hands its inputs to
 * SGPrivateKeyGenerator.
 */
package com.ellazo.android.kfido.authenticator.kfido;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.sg.welleza.api.key.SGPrivateKeyGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

/**
 * biokFIDOSecretKey 를 얻기 위한 함수
 *
 */
public class SecretKeyDeriver {
	private Context context;

	public SecretKeyDeriver(Context context) {
		this.context = context;
	}
	
	/**
	 * Tries the telephony device ID first. It falls back to the Settings.Secure "android_id" value
	 * when that ID is null or the call throws SecurityException. Any other exception leaves the id
	 * null.
	 */
	private byte[] getDeviceIdBytes() {
		String deviceId = null;

		try {
			String tmpDeviceId = ((TelephonyManager) this.context
					.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

			deviceId = tmpDeviceId;
			if (tmpDeviceId == null) {
				deviceId = Settings.Secure.getString(
						context.getContentResolver(), "android_id");
			}
		} catch (SecurityException ex) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					"android_id");
		} catch (Exception ex) {
			deviceId = null;
		}

		return deviceId.getBytes();
	}

	
	/**
	 * Prints the error and returns null instead of throwing when the algorithm is unavailable.
	 */
	private static byte[] digest(String messageDigest, byte[] input) {
		MessageDigest md;
		byte[] digest = null;
		try {
			md = MessageDigest.getInstance(messageDigest);
			md.update(input);
			digest = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digest;
	}
	
	
	/**
	 * SecretKey 를 생성한다.
	 * 
	 * @param serverSKey
	 *            : SKey
	 * @param devicePrivateKey
	 *            : Device PrivateKey
	 * @return 유도된 SecretKey
	 */
	public final byte[] deriveSecretKey(final byte[] serverSKey,
			final byte[] devicePrivateKey) {
		int tonceCnt = 3;
		String[] label = { "A", "BB", "CCC" };

		byte[][] retBytes = new byte[tonceCnt][];
		int[] retLen = new int[tonceCnt];
		int sumLen = 0;

		byte[] deviceIdBytes;
		String labelStr;
		byte[] labelBytes;
		byte[] inputStr;

		for (int i = 0; i < tonceCnt; i++) {
			labelStr = label[i];
			labelBytes = labelStr.getBytes();
			// The identifier is read again in each round, so all three rounds must see the same
			// value for the key to be reproducible.
			deviceIdBytes = getDeviceIdBytes();

			// Example: label "BB" (2 bytes), a 16-byte server key, a 32-byte private key and a
			// 15-byte id give a 65-byte input.
			int len = labelBytes.length + serverSKey.length
					+ devicePrivateKey.length + deviceIdBytes.length;

			inputStr = new byte[len];
			int idx = 0;

			System.arraycopy(labelBytes, 0, inputStr, idx, labelBytes.length);
			idx += labelBytes.length;

			System.arraycopy(serverSKey, 0, inputStr, idx, serverSKey.length);
			idx += serverSKey.length;

			System.arraycopy(devicePrivateKey, 0, inputStr, idx,
					devicePrivateKey.length);
			idx += devicePrivateKey.length;

			System.arraycopy(deviceIdBytes, 0, inputStr, idx,
					deviceIdBytes.length);

			// SHA-1 yields 20 bytes per round, so sumLen reaches 60 after three rounds, and the
			// final SHA-256 reduces that to 32 bytes.
			byte[] digest = digest("SHA-1", inputStr);

			retBytes[i] = digest;
			retLen[i] = retBytes[i].length;

			sumLen += retLen[i];
		}

		byte[] digestRetBytes = new byte[sumLen];

		// Digests are joined in round order; changing the order changes the derived key.
		int idx = 0;
		for (int i = 0; i < tonceCnt; i++) {
			System.arraycopy(retBytes[i], 0, digestRetBytes, idx, retLen[i]);
			idx += retLen[i];
		}

		// Secret Key
		byte[] bioSecretKey = digest("SHA-256", digestRetBytes);

		AsmLogger.log("SAMPLE_AUTH", "bioSecretKey Length : " + bioSecretKey.length);

		return bioSecretKey;
	}
	
	
	/**
	 * The server key becomes a String in the platform default charset before the generator sees
	 * it; the generated key's encoded bytes are returned.
	 */
	public static byte[] generateKey(byte[] serverSKey, PrivateKey devicePrivateKey, byte[] deviceId){		
		SGPrivateKeyGenerator keyGenerator = new SGPrivateKeyGenerator(devicePrivateKey);		
		return keyGenerator.generate(new String(serverSKey), deviceId).getEncoded();	
	}
	
	/**
	 * SecretKey 를 생성한다.
	 * 
	 * @param serverSKey
	 *            : SKey
	 * @param devicePrivateKey
	 *            : Device PrivateKey
	 * @return 유도된 SecretKey
	 */
	public final byte[] deriveSecretKey(final byte[] serverSKey,
			final byte[] devicePrivateKey, String bioKey) {
		// Uses the same three-round scheme, but the fourth input is the bioKey string's
		// default-charset bytes, so no Context lookup is made.
		int tonceCnt = 3;
		String[] label = { "A", "BB", "CCC" };

		byte[][] retBytes = new byte[tonceCnt][];
		int[] retLen = new int[tonceCnt];
		int sumLen = 0;

		String labelStr;
		byte[] labelBytes;
		byte[] inputStr;

		for (int i = 0; i < tonceCnt; i++) {
			labelStr = label[i];
			labelBytes = labelStr.getBytes();

			byte[] biokeyBytes = bioKey.getBytes();

			int len = labelBytes.length + serverSKey.length
					+ devicePrivateKey.length + biokeyBytes.length;

			inputStr = new byte[len];
			int idx = 0;

			System.arraycopy(labelBytes, 0, inputStr, idx, labelBytes.length);
			idx += labelBytes.length;

			System.arraycopy(serverSKey, 0, inputStr, idx, serverSKey.length);
			idx += serverSKey.length;

			System.arraycopy(devicePrivateKey, 0, inputStr, idx,
					devicePrivateKey.length);
			idx += devicePrivateKey.length;

			System.arraycopy(biokeyBytes, 0, inputStr, idx, biokeyBytes.length);

			byte[] digest = digest("SHA-1", inputStr);

			retBytes[i] = digest;
			retLen[i] = retBytes[i].length;

			sumLen += retLen[i];
		}

		byte[] digestRetBytes = new byte[sumLen];

		int idx = 0;
		for (int i = 0; i < tonceCnt; i++) {
			System.arraycopy(retBytes[i], 0, digestRetBytes, idx, retLen[i]);
			idx += retLen[i];
		}

		// Secret Key
		byte[] bioSecretKey = digest("SHA-256", digestRetBytes);

		AsmLogger.log("SAMPLE_AUTH", "bioSecretKey Length : " + bioSecretKey.length);

		return bioSecretKey;
	}
}
