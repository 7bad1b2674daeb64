/*
 * Installs a relay mobile certificate over a framed socket protocol in two calls. pushImport1
 * generates a random key table, stores it encoded in shared preferences, and sends it with the
 * installation key and payment code. pushImport2 reads that stored value back and derives a
 * 16-byte key and a 16-byte IV from it. It then sends a sync frame, and readResponse keeps an
 * accepted response body in pendingResponse. verifyPassword decrypts that body, checks the user's
 * password against the key blob, and saves the certificate. pushImport1 must run first, because
 * pushImport2 reads the preference it writes under the same decoded names.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSPkcs8Util;
import com.dalleria.crypto.KSSha1;
import com.dalleria.crypto.KSSha2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * An installation helper object for the Relay Mobile Certificate.
 * <p>
 * The installation is done in two steps.
 * <p>
 * {@link #pushImport1(String, String)}: This is the first step of the installation. An end-user
 * must complete this step first.
 * <p>
 * {@link #pushImport2(byte[])}: This is the second step of the installation. It should be done
 * after the first step is completed.
 * 
 */
public final class RSKSWPushRelay extends KSICRProtocolTools
{

	/**
	 * The number of PBKDF2 iterations used to derive the key.
	 */
	static final int pbkdf2Iterations = 1024;
	/**
	 * The length of the key used during installation of the Relay Mobile Certificate.
	 */
	static final int derivedKeyLength = 32;
	/**
	 * The size of the ICRP header.
	 */
	static final int headerLength = 44;
	/**
	 * The number of leading packet bytes that the packet length does not count.
	 */
	static final int lengthPrefixSize = 4;

	/**
	 * Static, so the limit is shared by every instance, and setMaxPasswordAttemptCount changes it
	 * for all of them. The default allows 5 wrong passwords.
	 */
	private static int maxPasswordAttempts = 5;
	/**
	 * Per instance. verifyPassword increments it on a password mismatch and resets it after a
	 * successful save; resetPasswordAttemptCount also clears it.
	 */
	private int passwordAttemptCount = 0;

	/**
	 * Holds the generated key table in pushImport1 and the value decoded from preferences in
	 * pushImport2. deriveKey reads it, and it is sent as a frame payload. verifyPassword's
	 * parameter of the same name shadows it.
	 */
	private byte[] password = null;

	/**
	 * Filled by pushImport2 from bytes 16 to 31 of the derived key; loadCredentials uses it to
	 * decrypt the pending response.
	 */
	private byte[] iv		= new byte[16];
	/**
	 * Filled by pushImport2 from bytes 0 to 15 of the derived key.
	 */
	private byte[] encryptionKey	= new byte[16];

	/**
	 * Passed to every buildFrame call; the constructor replaces it only when a non-empty secret is
	 * given.
	 */
	private byte[] defaultSecret    = {0x30,0x30,0x30,0x30,0x30};

	private Context context = null;

	private String host = null;
	private int    port = 0;

	/**
	 * Each connection is opened and closed inside one public call; close() shuts any that remain
	 * set.
	 */
	KSNet readConnection  = null;
	KSNet writeConnection = null;
	KSNet syncConnection   = null;

	/**
	 * Overwritten at the start of each public call and reused by verifyPassword to add error
	 * entries.
	 */
	Hashtable result = null;

	/**
	 * The certificate, keyBlob, cipherKey and macKey fields are filled by loadCredentials from the
	 * decrypted body and cleared by wipeSecrets after each verification attempt.
	 */
	private byte[] certificate = null;
	private byte[] keyBlob     = null;
	private byte[] cipherKey   = null;
	private byte[] macKey      = null;

	/**
	 * Set by readResponse only for the sync command and one of two response codes. While it is
	 * non-null, pushImport2 skips the network and goes straight to verification, so a wrong
	 * password can be retried without a new request.
	 */
	private byte[] pendingResponse = null;
	/**
	 * Set together with pendingResponse for the second accepted code. It makes loadCredentials
	 * read two extra fields and verifyPassword use the four-argument saveCert.
	 */
	private boolean needsExtraKeys = false;

	public RSKSWPushRelay(Context context, String host, int port,
			byte[] secret) throws RSKSWException {
		// The library singleton must be initialised before its state is queried; a negative state
		// is thrown as the error code.
		RSKSWLibrary.getInstance(context);

		int state = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitO);

		if (state < 0)
			throw new RSKSWException(state);

		this.context = context;
		this.host    = host;
		this.port    = port;

		// A null or empty secret keeps the built-in default.
		if (secret != null && secret.length > 0)
			this.defaultSecret = secret;
	}

	public RSKSWPushRelay(Context context, String host, int port)
			throws RSKSWException {
		this(context, host, port, null);
	}

	/**
	 * Once the counter reaches the limit, the method drops the pending response and wipes secrets
	 * without checking the password. Otherwise it re-parses pendingResponse on every attempt,
	 * because each earlier attempt wiped the decoded fields.
	 */
	private Hashtable verifyPassword(byte[] password) {
		if (passwordAttemptCount >= maxPasswordAttempts) {
			pendingResponse  = null;
			needsExtraKeys = false;

			wipeSecrets();

			return buildResult("");
		}

		result = loadCredentials();

		String rc = (String) result.get(KSHmacSha.decodeString(""));

		if (!rc.equals("") && !rc.equals("")) {
			wipeSecrets();
			return result;
		}

		KSPkcs8Util util        = new KSPkcs8Util();
		RSKSWCertManager manager  = RSKSWCertManager.getInstance(context);

		try {
			// In transkey mode the argument holds encrypted keypad data and is converted to the
			// plain password before checking.
			if(RSKSWShared.getCertPwdMode() == RSKSWShared.RSKSWConstCertPwdMode.MTRANSKEY) {
				password = RSKSWUtils.getPasswdFromTranskeyEncData(RSKSWShared.transkeyContext, password);
			}

			// The password bytes are zeroed right after the check, whether or not it matched.
			boolean match = util.checkPwd(keyBlob, password);

			if(password != null)
				Arrays.fill(password, (byte)0x00);

			if (match) {
				boolean stored;
				// When no extra keys were loaded, only the certificate and key blob are saved.
				if (cipherKey == null && macKey == null) {
					stored = manager.saveCert(certificate, keyBlob);

					wipeSecrets();

					if (stored) {
						passwordAttemptCount = 0;
						return buildResult("");
					} else {
						return buildResult("");
					}
				} else {
					stored = manager.saveCert(certificate, keyBlob,
							cipherKey, macKey);

					wipeSecrets();

					if (stored) {
						passwordAttemptCount = 0;
						return buildResult("");
					} else {
						return buildResult("");
					}
				}
			} else {
				// On a mismatch the counter is incremented and code -8501 is added, with its
				// translated message, to the table returned by loadCredentials.
				passwordAttemptCount++;

				result.put(
						KSPkcs5.decodeString(""),
						Integer.toString(-8501));
				result.put(
						KSHmacSha.decodeString(""),
						RSKSWUtils
								.getTranslator()
								.TranslateKSExceptionErrorMessage(-8501));

				wipeSecrets();
				return result;
			}
		} catch (IOException e) {
			e.printStackTrace();
			result.put(
					KSPkcs5.decodeString(""),
					Integer.toString(-8009));
			result.put(
					KSHmacSha.decodeString(""),
					new RSKSWException(-8009)
							.getMessage());

			wipeSecrets();
			return result;
		} catch (RSKSWException e) {
			e.printStackTrace();
			result.put(
					KSPkcs5.decodeString(""),
					Integer.toString(e.errorCode));
			result.put(
					KSHmacSha.decodeString(""),
					e.getMessage());

			wipeSecrets();
			return result;
		}
	}

	/**
	 * Builds a fresh two-entry table: the code, and the message the translator gives for that ICRP
	 * code.
	 */
	private Hashtable buildResult(String rc) {
		Hashtable result = new Hashtable();

		result.put(
				KSPkcs5.decodeString(""),
				rc);
		result.put(
				KSHmacSha.decodeString(""),
				RSKSWUtils.getTranslator().TranslateICRPErrorMessage(rc));

		return result;
	}

	/**
	 * Each array is zeroed before its reference is dropped, so the bytes are cleared even if
	 * another reference to the same array remains.
	 */
	private void wipeSecrets() {
		if (certificate != null)
			Arrays.fill(certificate, (byte)0x00);

		if (keyBlob != null)
			Arrays.fill(keyBlob, (byte)0x00);

		if (cipherKey != null)
			Arrays.fill(cipherKey, (byte)0x00);

		if (macKey != null)
			Arrays.fill(macKey, (byte)0x00);

		this.certificate = null;
		this.keyBlob     = null;
		this.cipherKey   = null;
		this.macKey      = null;
	}

	/**
	 * Hashes password 1024 times in total: one digest followed by 1023 re-digests. The first 20
	 * bytes become the salt for PBKDF2 over the same password, with 1024 iterations and a 32-byte
	 * output. password must already be set.
	 */
	private byte[] deriveKey() throws RSKSWException {
		// 20 bytes is the SHA-1 digest size. The SHA-256 branch also keeps only 20 of its 32
		// bytes.
		byte[] derived = new byte[20];

		if (RSKSWCertRelay.securityLevel == RSKSWCertRelay.RSKSWConstCRSecLevel_SHA1) {
			KSSha1 sha1 = new KSSha1();

			byte[] temp = sha1.digest(password);

			for (int i = 0; i < pbkdf2Iterations - 1; i++) {
				temp = sha1.digest(temp);
			}

			System.arraycopy(temp, 0, derived, 0, derived.length);
		} else if (RSKSWCertRelay.securityLevel == RSKSWCertRelay.RSKSWConstCRSecLevel_SHA256) {
			KSSha2 sha2 = new KSSha2();

			byte[] temp = sha2.digest(password);

			for (int i = 0; i < pbkdf2Iterations - 1; i++) {
				// Each round re-hashes only the first 20 bytes of the previous SHA-256 digest.
				temp = sha2.digest(Arrays.copyOf(temp, 20));
			}

			System.arraycopy(temp, 0, derived, 0, derived.length);
		}

		KSPkcs5 pkcs5 = new KSPkcs5();

		return pkcs5.PBKDF2(password, derived, pbkdf2Iterations, derivedKeyLength);
	}

	/**
	 * Gets the state of the library.
	 * 
	 * @param context
	 *            is the application context.
	 * @return the library state.
	 */
	public static int getLibraryState(Context context) {
		// Static, so the state can be checked before constructing an instance.
		RSKSWLibrary.getInstance(context);

		return RSKSWLibrary.getLibraryState(RSKSWLibrary.bitO);

	}

	/**
	 * Reads the code and message from pendingResponse, decrypts it with encryptionKey and iv, then
	 * extracts the certificate and key blob, and the two extra keys when needsExtraKeys is set.
	 * Each failing extraction maps to its own code, from -8841 to -8844. On success it returns the
	 * code and message table for verifyPassword to check.
	 */
	private Hashtable loadCredentials() {
		Hashtable result = new Hashtable();

		String rc = readFieldString(pendingResponse);
		String rm = readDataString(pendingResponse);

		result.put(KSHmacSha.decodeString(""),	   rc);
		result.put(KSPkcs5.decodeString(""),  rm);

		byte[] data = null;

		try {
			data = readAndDecrypt(pendingResponse, encryptionKey, iv);
		} catch (Exception e) {
			return buildResult("");
		}

		try {
			certificate = getFirstField(data);
		} catch (Exception e) {
			return buildResult(Integer.toString(-8841));
		}

		try {
			keyBlob = getSecondField(data);
		} catch (Exception e) {
			return buildResult(Integer.toString(-8842));
		}

		if (certificate == null) {
			return buildResult("");
		}

		if (keyBlob == null) {
			return buildResult("");
		}

		if (needsExtraKeys) {
			try {
				cipherKey = getThirdField(data);
			} catch (Exception e) {
				return buildResult(Integer.toString(-8843));
			}

			try {
				macKey = getFourthField(data);
			} catch (Exception e) {
				return buildResult(Integer.toString(-8844));
			}

			if (cipherKey == null) {
				return buildResult("");
			}

			if (macKey == null) {
				return buildResult("");
			}
		}

		return result;
	}

	/**
	 * Closes open network connections.
	 */
	public void close() {
		try {
			if (readConnection != null)
				readConnection.close();

			if (writeConnection != null)
				writeConnection.close();

			if (syncConnection != null)
				syncConnection.close();
		} catch (KSNetException e) {
		}
	}

	/**
	 * Gets the current number of times the user has entered the certificate password incorrectly.
	 * 
	 * @return the current number of times the user has entered the certificate password incorrectly.
	 */
	public int getCurrentPasswordAttemptCount() {
		return passwordAttemptCount;
	}

	/**
	 * Gets the maximum number of times the user can enter the certificate password incorrectly.
	 * 
	 * @return the maximum number of times the user can enter the certificate password incorrectly.
	 */
	public int getMaxPasswordAttemptCount() {
		return maxPasswordAttempts;
	}

	/**
	 * The first step of the Relay Mobile Certificate installation.
	 * 
	 * @param installationKey
	 *            is the installation key.
	 * @param paymentCd
	 *            is the code that corresponds to the Relay Mobile Certificate installation key entered by the user.
	 * @return result code and message.
	 */
	public Hashtable pushImport1(String installationKey, String paymentCd) {
		// Arguments are checked before any network use; a null argument yields -8002.
		result = new Hashtable();

		if (installationKey == null || paymentCd == null) {
			result.put(KSPkcs5.decodeString(""),
					Integer.toString(-8002));
			result.put(KSHmacSha.decodeString(""),
					new RSKSWException(-8002).getMessage());
			return result;
		}

		// If a value is already stored here, it is decoded and sent first on its own connection
		// with the installation key. Its response replaces result, but the method continues in
		// either case.
		String push = this.context.getSharedPreferences(KSPkcs5.decodeString(""), Context.MODE_PRIVATE)
				.getString(KSHmacSha.decodeString(""), null);

		if (push != null) {
			try {
				readConnection = (KSNet) new KSNet(host, port);
			} catch (KSNetException e) {
				return buildResult("");
			}

			byte[] packet = null;

			try {
				byte[] data = RSKSWUtils.decode(push, 3);

				data   = buildFrame(KSPkcs5.decodeString(""), data, defaultSecret);
				packet = appendField(data, installationKey);
			} catch (RSKSWException e) {
				result.put(KSHmacSha.decodeString(""),
						Integer.toString(e.errorCode));
				result.put(KSPkcs5.decodeString(""),
						e.getMessage());
				return result;
			}

			try {
				readConnection.write(packet);
			} catch (IOException e) {
				result.put(KSHmacSha.decodeString(""),        "");
				result.put(KSPkcs5.decodeString(""),     RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));

				try {
					readConnection.close();
				} catch (KSNetException e1) {
					return buildResult("");
				}

				return result;
			}

			result = readResponse(readConnection);

			try {
				readConnection.close();
			} catch (KSNetException e) {
				return buildResult("");
			}
		}

		// A new key table is generated on every call. It is stored before it is sent, so
		// pushImport2 can derive the keys later, even from a new instance.
		password = getTableBytes(generateKeyTable());

		try {
			SharedPreferences.Editor editor = this.context
					.getSharedPreferences(KSHmacSha.decodeString(""), Context.MODE_PRIVATE)
					.edit();

			editor.putString(KSPkcs5.decodeString(""), RSKSWUtils.encode(password, 3));
			// apply() schedules the write asynchronously; the in-memory preferences already hold
			// the value for the read in pushImport2.
			editor.apply();
		} catch (RSKSWException e) {
			e.printStackTrace();
			result.put(KSHmacSha.decodeString(""),
					Integer.toString(e.errorCode));
			result.put(KSPkcs5.decodeString(""),
					e.getMessage());
			return result;
		}

		byte[] packet = null;

		try {
			packet = buildFrame(KSHmacSha.decodeString(""), password, defaultSecret);
			// Appends the installation key and payment code as two length-prefixed fields.
			packet = appendFields(packet, installationKey, paymentCd);
		} catch (RSKSWException e) {
			result.put(KSPkcs5.decodeString(""),        Integer.toString(e.errorCode));
			result.put(KSHmacSha.decodeString(""),     e.getMessage());
			return result;
		}

		try {
			writeConnection = (KSNet) new KSNet(host, port);
		} catch (KSNetException e) {
			return buildResult("");
		}

		try {
			writeConnection.write(packet);
		} catch (IOException e) {
			result.put(KSPkcs5.decodeString(""),        "");
			result.put(KSHmacSha.decodeString(""),     RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));

			try {
				writeConnection.close();
			} catch (KSNetException e1) {
				return buildResult("");
			}

			return result;
		}

		// The final result is the response to this frame.
		result = readResponse(writeConnection);

		try {
			writeConnection.close();
		} catch (KSNetException e) {
			return buildResult("");
		}

		return result;
	}

	/**
	 * The second step of the Relay Mobile Certificate installation.
	 * 
	 * @param password
	 *            is the certificate password entered by the user.
	 * @return result code and message.
	 */
	public Hashtable pushImport2(byte[] password) {
		// An empty password is rejected the same way as null, with -8002.
		result = new Hashtable();

		if (password == null || password.length == 0) {
			result.put(
					KSHmacSha.decodeString(""),
					Integer.toString(-8002));
			result.put(
					KSPkcs5.decodeString(""),
					new RSKSWException(-8002)
							.getMessage());
			return result;
		}

		// Only the first call, or a call after pendingResponse has been cleared, contacts the
		// server.
		if (pendingResponse == null) {
			try {
				RSKSWPushRelay.this.password = RSKSWUtils.decode(this.context
						.getSharedPreferences(KSHmacSha.decodeString(""), Context.MODE_PRIVATE)
						.getString(KSPkcs5.decodeString(""), null),
						3);

				byte[] derived = deriveKey();

				// Splits the 32-byte PBKDF2 output: 0 to 15 become the key, 16 to 31 the IV.
				System.arraycopy(derived, 0, encryptionKey, 0,  16);
				System.arraycopy(derived, 16, iv, 0, 16);
			} catch (RSKSWException e) {
				e.printStackTrace();
				result.put(KSHmacSha.decodeString(""), Integer.toString(e.errorCode));
				result.put(KSPkcs5.decodeString(""), e.getMessage());
				return result;
			}

			byte[] packet = null;

			try {
				packet = buildFrame(KSHmacSha.decodeString(""), this.password, defaultSecret);
			} catch (RSKSWException e) {
				return buildResult("");
			}

			try {
				syncConnection = (KSNet) new KSNet(host, port);
			} catch (KSNetException e) {
				return buildResult("");
			}

			try {
				syncConnection.write(packet);
			} catch (IOException e) {
				result.put(KSPkcs5.decodeString(""),        "");
				result.put(KSHmacSha.decodeString(""),     RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));

				try {
					syncConnection.close();
				} catch (KSNetException e1) {
					return result;
				}

				return result;
			}

			result = readResponse(syncConnection);

			try {
				syncConnection.close();
			} catch (KSNetException e) {
				return buildResult("");
			}

			// Only the response codes accepted here lead on to password verification; any other
			// code is returned as is.
			String rc = (String) result.get(KSPkcs5.decodeString(""));

			if (!rc.equals("") && !rc.equals("")) {
				return result;
			}
		}

		return result = verifyPassword(password);
	}

	/**
	 * Resets the count of the number of times the certificate password has been entered incorrectly.
	 */
	public void resetPasswordAttemptCount() {
		passwordAttemptCount = 0;
	}

	/**
	 * Sets the maximum number of times the user can enter the certificate password incorrectly.
	 * @param count
	 *            is the maximum number of attempts.
	 */
	public void setMaxPasswordAttemptCount(int count) {
		// A limit at or below the current count makes the next verifyPassword call reset the flow
		// at once.
		maxPasswordAttempts = count;
	}

	/**
	 * Reads a fixed 44-byte header, accepts only three command types, then reads the body length
	 * and the body itself. Code and message come from the body. For the sync command, two codes
	 * store the body as pendingResponse, and the second also sets needsExtraKeys.
	 */
	private Hashtable readResponse(KSNet connection) {
		byte[] header = new byte[headerLength];

		Hashtable result = new Hashtable();

		try {
			connection.read(header);
		} catch (IOException e) {
			return buildResult("");
		}

		String command = readTypeString(header);

		if (!command.equals(KSPkcs5.decodeString("")) && !command.equals(KSHmacSha.decodeString(""))
				&& !command.equals(KSPkcs5.decodeString(""))) {
			return buildResult("");
		}

		int length = 0;

		try {
			length = getBodyLength(header);
		} catch (RSKSWException e) {
			return buildResult("");
		}

		// A negative length is rejected before any allocation.
		if (length < 0) {
			return buildResult("");
		}

		byte[] body = null;

		try {
			body = readBody(connection, length);
		} catch (IOException e) {
			return buildResult("");
		}

		String rc = readFieldString(body);
		String rm = readDataString(body);

		result.put(KSHmacSha.decodeString(""),   rc);
		result.put(KSPkcs5.decodeString(""),  rm);

		if (command.equals(KSHmacSha.decodeString(""))) {
			if (rc.equals("")) {
				pendingResponse = body;
			} else if (rc.equals("")) {
				pendingResponse = body;
				needsExtraKeys = true;
			}
		}

		return result;
	}

	/**
	 * Reads the body in chunks of at most 8192 bytes, reusing one buffer for full chunks and
	 * allocating a smaller one for the tail. For a length of 20000 the reads are 8192, 8192 and
	 * 3616 bytes. A length of 0 skips the loop and returns an empty array.
	 */
	private static byte[] readBody(KSNet connection, int length) throws IOException {
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;

		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			byte[] part = (n == chunk.length) ? chunk : new byte[n];
			connection.readFully(part);
			out.write(part, 0, n);
			remaining -= n;
		}

		return out.toByteArray();
	}

	/**
	 * Appends the text as a two-byte big-endian length followed by its bytes, then rewrites bytes
	 * 2 and 3 with the total size minus 4. For a 44-byte frame and a 2-byte text, the result is 48
	 * bytes and the length field is 44. The text uses the platform default charset and must fit in
	 * 65535 bytes.
	 */
	private byte[] appendField(byte[] body, String text)
			throws RSKSWException {
		byte[] textBytes = text.getBytes();

		if (textBytes.length > 0xffff) {
			throw new RSKSWException(
					KSPkcs5.decodeString(""));
		}

		byte[] result = new byte[body.length + (2 + textBytes.length)];

		System.arraycopy(body, 0, result, 0, body.length);

		int offset = 0 + body.length;

		result[offset++] = (byte) ((textBytes.length >>> 8) & 0xff);
		result[offset++] = (byte) (textBytes.length & 0xff);

		System.arraycopy(textBytes, 0, result, offset, textBytes.length);
		offset += textBytes.length;

		// bytes 2 and 3 hold the packet length, not counting the first four bytes
		offset = offset - lengthPrefixSize;

		result[2] = (byte) ((offset >>> 8) & 0xff);
		result[3] = (byte) (offset & 0xff);

		return result;
	}

	/**
	 * Works like appendField for two texts. For a 44-byte frame with 4-byte and 2-byte texts, the
	 * result is 44 + 6 + 4 = 54 bytes and the length field is 50.
	 */
	private byte[] appendFields(byte[] body, String text1, String text2) throws RSKSWException {
		byte[] bytes1 = text1.getBytes();
		byte[] bytes2 = text2.getBytes();

		if (bytes1.length > 0xffff) {
			throw new RSKSWException(
					KSPkcs5.decodeString(""));
		} else if (bytes2.length > 0xffff) {
			throw new RSKSWException(
					KSHmacSha.decodeString(""));
		}

		int length = body.length + (2 + bytes1.length) + (2 + bytes2.length);

		byte[] result = new byte[length];

		System.arraycopy(body, 0, result, 0, body.length);

		int offset = 0 + body.length;

		result[offset++] = (byte) ((bytes1.length >>> 8) & 0xff);
		result[offset++] = (byte) (bytes1.length & 0xff);

		System.arraycopy(bytes1, 0, result, offset, bytes1.length);
		offset += bytes1.length;

		result[offset++] = (byte) ((bytes2.length >>> 8) & 0xff);
		result[offset++] = (byte) (bytes2.length & 0xff);

		System.arraycopy(bytes2, 0, result, offset, bytes2.length);
		offset += bytes2.length;

		// bytes 2 and 3 hold the packet length, not counting the first four bytes
		offset = offset - lengthPrefixSize;

		result[2] = (byte) ((offset >>> 8) & 0xff);
		result[3] = (byte) (offset & 0xff);

		// Only the encoded byte copies are zeroed; the String arguments are immutable and cannot
		// be cleared.
		Arrays.fill(bytes1, (byte)0x00);
		Arrays.fill(bytes2, (byte)0x00);

		return result;
	}
}
