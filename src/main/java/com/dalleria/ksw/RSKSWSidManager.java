/*
 * Keeps one session's SID, IV, key, MAC key and dummy value in a list, each encrypted with
 * KSW_EncDecCrypto.simpleEnc and stored at the index given by the matching constant. getEncParams
 * decrypts them only when the stored SID matches the one asked for. The singleton is created
 * lazily; if construction fails, getInstance returns null and tries again on the next call.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSW_EncDecCrypto;

import java.util.ArrayList;

public final class RSKSWSidManager {
	private KSW_EncDecCrypto crypto;

	private ArrayList arrayParams;
	private static RSKSWSidManager instance;

	public static final int SID = 0;
	public static final int IV = 1;
	public static final int KEY = 2;
	public static final int MACKEY = 3;
	public static final int DUMMY = 4;

	// Walks from the end, XOR-ing characters alternately with 0x6F and 0x6B in place.
	public static String unscramble(String s) {
		char[] arrayScrambled = new char[s.length()];
		// Example with three characters: index 2 uses 0x6F, index 1 uses 0x6B and index 0 uses
		// 0x6F, so the key each character gets depends on the string's length.
		for (int cntSrcPos = s.length() - 1; cntSrcPos >= 0;) {
			arrayScrambled[cntSrcPos] = ((char) (s.charAt(cntSrcPos) ^ 0x6F));
			cntSrcPos--;
			if (cntSrcPos < 0) {
				break;
			}
			arrayScrambled[cntSrcPos] = ((char) (s.charAt(cntSrcPos) ^ 0x6B));
			cntSrcPos--;
		}
		return new String(arrayScrambled);
	}

	public static synchronized RSKSWSidManager getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new RSKSWSidManager(context);
			} catch (RSKSWException e) {
				instance = null;
				e.printStackTrace();
			}
		}
		return instance;
	}

	public static int verifyChainCert(byte[] cert, byte[] trustCert) {
		int ret = KSNative.getInstance().KSVerifyChain(cert, cert.length,
				trustCert, trustCert.length);
		return ret;
	}

	private RSKSWSidManager(Context context) throws RSKSWException {

		arrayParams = null;

		crypto = new KSW_EncDecCrypto(context);
	}

	/**
	 * Returns true when nothing is stored. Otherwise it compares sid, ignoring case, with the
	 * stored first entry read as text, and clears the list only when they match.
	 */
	public boolean deleteSid(String sid) {
		if ((arrayParams == null) || arrayParams.isEmpty() || (arrayParams.get(SID) == null)
				|| (((byte[]) arrayParams.get(SID)).length == 0)) {
			return true;
		}

		if (sid.equalsIgnoreCase(new String((byte[]) arrayParams.get(SID)))) {
			arrayParams.removeAll(arrayParams);
			return true;
		}

		return false;
	}

	/**
	 * certString is not used; the SID is always 10 random bytes, shown as 20 uppercase hex
	 * characters.
	 */
	public String generateSid(String certString) throws RSKSWException {
		return generateRandomSid(10);
	}

	/**
	 * Returns an empty list when nothing is stored, and null when the decrypted first entry
	 * differs from sid ignoring case. Otherwise it returns the decrypted entries in the order SID,
	 * IV, KEY, MACKEY, DUMMY.
	 */
	public ArrayList getEncParams(String sid) {
		ArrayList array = new ArrayList();

		if ((arrayParams == null) || (arrayParams.size() <= 0)) {
			return array;
		}

		for (int i = 0; i < arrayParams.size(); i++) {
			byte[] 	decStr	= crypto.simpleDec((byte[]) arrayParams.get(i));
			if ((i == 0) && (sid.compareToIgnoreCase(new String(decStr)) != 0)){
				return null;
			}

			array.add(decStr);
		}
		
		return array;
	}

	public void reset() {
		if (arrayParams != null) {
			arrayParams.removeAll(arrayParams);
		}
	}

	/**
	 * Replaces any earlier set. The order in which entries are added must match the index
	 * constants, because getEncParams reads them by position.
	 */
	public void setEncParams(String sid, byte[] iv, byte[] key, byte[] mac,
			byte[] dummy) {
		if (arrayParams == null) {
			arrayParams = new ArrayList();
		} else {
			arrayParams.removeAll(arrayParams);
		}

		arrayParams.add(crypto.simpleEnc(sid.getBytes()));
		arrayParams.add(crypto.simpleEnc(iv));
		arrayParams.add(crypto.simpleEnc(key));
		arrayParams.add(crypto.simpleEnc(mac));
		arrayParams.add(crypto.simpleEnc(dummy));
	}

	private String generateRandomSid(int length) throws RSKSWException {
		KSRand ksrand = new KSRand();
		byte byteSession[] = ksrand.getRand(10);
		return KSHex.encodeUpper(byteSession);
	}
    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decode(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decodeString(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decryptString(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String anyValidIdentifierName(String s) {
        return s;
    }
}
