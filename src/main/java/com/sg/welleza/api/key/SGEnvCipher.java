/*
 * Encrypts and decrypts strings with SEED/CBC/PKCS5 and Base64-encodes the ciphertext, under a key
 * derived from host identification output. getSysteminfo runs a command chosen by JVM vendor and
 * architecture, and caches its output in the static uniqueinfo. getEnvKey hashes that text and
 * keeps the first 16 digest bytes as the key, so decryption needs the same command output that was
 * present at encryption. If no output can be read, both directions fall back to the sentinel text.
 */
package com.sg.welleza.api.key;

import com.sg.welleza.api.crypto.SGBlockCipher;
import com.sg.welleza.api.crypto.SGMessageDigest;
import com.sg.welleza.api.crypto.SGSecretKey;
import com.sg.welleza.api.crypto.SGSecretKeyFactory;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.common.util.Base64;

import java.io.InputStream;
import java.util.Properties;

public class SGEnvCipher {

	/**
	 * Holds the sentinel until a command's output replaces it; getSysteminfo treats the sentinel
	 * as not yet read and retries on the next call.
	 */
	private static String uniqueinfo = "zenvetia_unique";

	public static String decrypt(String message) throws Exception {

		SGBlockCipher enc = new SGBlockCipher("SEED/CBC/PKCS5");
		enc.init(2, getEnvKey()); // decrypt mode
		byte [] decrypted = enc.doFinal(Base64.decode(message));

		return new String(decrypted);
	}
	
	public static String encrypt(String trm) throws Exception {
		
		SGBlockCipher bc = new SGBlockCipher("SEED/CBC/PKCS5");
		bc.init(1, getEnvKey()); // encrypt mode
		// getBytes here and new String in decrypt both use the platform default charset, so the
		// two must run under the same default charset to round-trip.
		byte [] encrypted = bc.doFinal(trm.getBytes());
		
		return Base64.encode(encrypted, false);
	}

	private static SGSecretKey getEnvKey() throws SGCryptoException {

		String uniqueinfo = getSysteminfo();

		SGMessageDigest sgmd = new SGMessageDigest();
		sgmd.update(uniqueinfo.getBytes());
		byte [] byteKey = sgmd.digest();

		// SEED takes a 128-bit key, so only the first 16 digest bytes are used.
		byte [] keyStr = new byte[16];
		System.arraycopy(byteKey, 0, keyStr, 0, 16);

		return SGSecretKeyFactory.getInstance().generate(keyStr);		
	}

	private static String getSysteminfo() {

		if(uniqueinfo.equals("zenvetia_unique")) {

			Properties prop = System.getProperties();
	        String vendor = prop.getProperty("java.vm.vendor");
	        String os = prop.getProperty("os.arch");

	        try {
				Runtime rt = Runtime.getRuntime();
				Process p = null;
				// Example: a vendor string containing "IBM" always reaches the hostid branch, and
				// so does a non-x86 JVM whose vendor contains "Sun". A null property throws here,
				// and the outer catch returns the sentinel.
				if((os.equals("x86") || vendor.indexOf("Sun") < 0) && vendor.indexOf("IBM") < 0) {
					if(vendor.indexOf("Hewlett") >= 0) {
						try {
							p = rt.exec("uname -i");
						} catch(Exception ee) {
							p = rt.exec("uname -a");
						}
						
					} else if(vendor.indexOf("Compaq") >= 0) {
						p = rt.exec("uname -a");
					} else {
						try {
							p = rt.exec("EncPasswdEX.exe");
						} catch(Exception ee) {
							p = rt.exec("hostid");
						}
						
					}
				} else {
					try {
						p = rt.exec("hostid");
					} catch (Exception ee) {
						p = rt.exec("EncPasswdEX.exe");
					}
					
				}

	        	InputStream is = p.getInputStream();
	        	byte buffer [] = new byte[1024];
	        	byte tmpbin [] = null;

				int readed = -1;
				// Each read replaces tmpbin, so only the final chunk is kept. If the command
				// prints nothing, tmpbin stays null, new String throws, and the catch restores the
				// sentinel.
				while((readed = is.read(buffer)) != -1) {
					tmpbin = new byte[readed];
					System.arraycopy(buffer, 0, tmpbin, 0, readed);
				}

				uniqueinfo = new String(tmpbin);
	        } catch(Exception e) {
	        	uniqueinfo = "zenvetia_unique";
	        	return uniqueinfo;
	        }
		}
		return uniqueinfo;
	}
}
