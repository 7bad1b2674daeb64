/*
 * Passes key presses and index requests to the core wrapper and parses its string replies into
 * arrays the caller supplies. It also mirrors the stored index count in the edit text as
 * asterisks. Each parse method returns 0 after filling exactly the requested number of entries,
 * and -1 when the reply is null or has too few tokens.
 */
package com.nortevia.xecurekeypad;

import java.security.SecureRandom;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

public class XKKeypadInterface {
	private XKEditText mXKEditText;
	private XKCoreWrapper mXKCoreWrapper;
	private Random mRandom = null;
	
	public XKKeypadInterface(XKEditText xKEditText, XKCoreWrapper xKCoreWrapper) {
		mXKEditText = xKEditText;
		mXKCoreWrapper = xKCoreWrapper;
	}
	
	public void clearIndex() {
		mXKCoreWrapper.clearIndex();
		setParentEditText();
	}
	
	public void deleteIndex() {
		mXKCoreWrapper.deleteIndex();
		setParentEditText();
	}
	
	/**
	 * Fills index with the first length comma-separated integers; for example, a reply of "3,7,1"
	 * with length 2 gives {3,7} and returns 0. Entries parsed before a shortfall stay written even
	 * though -1 is returned.
	 */
	public int getIndex(int[] index, int length) {
		String resultIndex = mXKCoreWrapper.getIndex();
		int result = -1;
		
		try {
			StringTokenizer st = new StringTokenizer(resultIndex, ",");
			for(int i = 0; i < length; i++) {
				index[i] = Integer.parseInt(st.nextToken());
			}
			result = 0;
		} catch (NullPointerException e) {
		} catch (NoSuchElementException e) {
		}
		return result;
	}
	
	/**
	 * Stores the key's index in the wrapper as a string and refreshes the masked text.
	 */
	public int getIndexData(XKKeyButton keyBtn) {
		String idx = String.valueOf(keyBtn.getIndex());
		mXKCoreWrapper.putIndex(idx);
		setParentEditText();
		
		return keyBtn.getIndex();
	}
	
	public int getIndexE2E(int[] index, int length) {
		String indexE2E = mXKCoreWrapper.getIndexE2E();
		int result = -1;
		
		try {
			StringTokenizer st = new StringTokenizer(indexE2E, ",");
			for(int i = 0; i < length; i++) {
				index[i] = Integer.parseInt(st.nextToken());
			}
			result = 0;
		} catch (NullPointerException e) {
		} catch (NoSuchElementException e) {
		}
		return result;
	}
	
	public int getIndexText(String[] result, int size, int retType) {
		String resultStr = mXKCoreWrapper.getIndexText(retType);
		int ret = -1;

		try {
			// Tokens are split on tab or newline, and empty fields between consecutive delimiters
			// are skipped.
			StringTokenizer st = new StringTokenizer(resultStr, "\t\n");
			for(int i = 0; i < size; i++) {
				result[i] = st.nextToken();
			}
			ret = 0;
		} catch (NullPointerException e) {
		} catch (NoSuchElementException e) {
		}

		return ret;
	}
	
	/**
	 * Returns a value in [min, max] inclusive; for example, min 2 and max 5 give nextInt(4)+2,
	 * which is 2 to 5. initRandom must be called first.
	 */
	public int getRandom(int min, int max) {
		return mRandom.nextInt(max - min +1) + min;
	}
	
	public void	initRandom() {
		mRandom = new SecureRandom();
	}
	
	/**
	 * Clears any stored input before asking the wrapper for a new index layout.
	 */
	public int makeIndex(int[] index, int length, int randomSeed) {
		mXKCoreWrapper.clearIndex();
		String str = mXKCoreWrapper.makeIndex(randomSeed);
		int result = -1;

		try {
			StringTokenizer st = new StringTokenizer(str, ",");
			for(int i = 0; i < length; i++) {
				index[i] = Integer.parseInt(st.nextToken());
			}
			result = 0;
		} catch (NullPointerException e) {
		} catch (NoSuchElementException e) {
		}
		
		return result;
	}
	
	public int makeIndexE2E(int[] index, int length, int randomSeed, String key) {
		mXKCoreWrapper.clearIndex();
		String str = mXKCoreWrapper.makeIndexE2E(randomSeed, key);
		int result = -1;

		try {
			StringTokenizer st = new StringTokenizer(str, ",");
			for(int i = 0; i < length; i++) {
				index[i] = Integer.parseInt(st.nextToken());
			}
			result = 0;
		} catch (NullPointerException e) {
		} catch (NoSuchElementException e) {
		}
		
		return result;
	}
	
	/**
	 * Shows one asterisk per stored index and puts the cursor at the end; for example, a count of
	 * 3 formats "%3s" into three spaces, which become "***".
	 */
	public void setParentEditText() {
		String s = null;
		int length = mXKCoreWrapper.getIndexCount();
		
		if (length != 0) {
			s = String.format("%" + length + "s", "");
			s = s.replace(' ', '*');
		} else {
			s = "";
		}
		mXKEditText.setText(s);
		mXKEditText.setSelection(length);
	}
}
