/*
 * Holds the keys and values passed to the secure keypad: three distinct security modes (0, 1, 2),
 * key strings for results, the mode and the symmetric key, and length limits with defaults of 0 to
 * 32.
 */
package com.ellazo.smartweb.keypad_secure;

/**
 * 보안 키패드 전달 인자 등 상수 값
 */

public interface KICASecurePadConst {

	public static final int SECURITY_MODE_PLAIN = 0;
	
	public static final int SECURITY_MODE_ENCRYPT = 1;
	
	public static final int SECURITY_MODE_E2E = 2;
	
	
	public static final String PASSWORD_RESULT = "PASSWORD_RESULT";
	
	public static final String NUM_RESULT = "NUM_RESULT";
	
	public static final String SECURITY_MODE = "SECURITY_MODE";
	
	public static final String SYMMETRIC_KEY = "symmetricKey";
	
    public static final String MAX_LENGTH = "max_length";
	
	public static final int MAX_LENGTH_DEFAULT = 32;	
	
	public static final String MIN_LENGTH = "min_length";
	
	public static final int MIN_LENGTH_DEFAULT = 0;	

}
