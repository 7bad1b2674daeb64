package com.dalleria.crypto;

public final class ReqInfoBean {

	public static String decode(String encode) {
		
		int length = encode.length();
		char[] charDecode = new char[length];
		
		for (int i = length - 1; i >= 0; ) {
			charDecode[i] = (char) (encode.charAt(i--) ^ 65);
			
			if (i < 0) {
				break;
			}
			
			charDecode[i] = (char) (encode.charAt(i--) ^ 8);	
		}

		return new String(charDecode);
	}
	
	private String address;
	

	private String name;

    private String value;

    /**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}
    
    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decodeString(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decrypt(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String decryptString(String s) {
        return s;
    }

    // hidden text helper: its arguments are blank, it hands them back as they are
    public static String unscramble(String s) {
        return s;
    }
}
