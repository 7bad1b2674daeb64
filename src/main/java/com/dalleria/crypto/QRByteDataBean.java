package com.dalleria.crypto;

public final class QRByteDataBean {
	private byte type;
	private byte version;
	private byte serviceCode;
	private byte[] authNumber;
	private byte[] key;
	private byte[] url;

	/**
	 * @return the authNumber
	 */
	public byte[] getAuthNumber() {
		return authNumber;
	}

	/**
	 * @return the key
	 */
	public byte[] getKey() {
		return key;
	}

	/**
	 * @return the serviceCode
	 */
	public byte getServiceCode() {
		return serviceCode;
	}

	/**
	 * @return the type
	 */
	public byte getType() {
		return type;
	}

	/**
	 * @return the url
	 */
	public byte[] getUrl() {
		return url;
	}

	/**
	 * @return the version
	 */
	public byte getVersion() {
		return version;
	}


	/**
	 * @param authNumber the authNumber to set
	 */
	public void setAuthNumber(byte[] authNumber) {
		this.authNumber = authNumber;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(byte[] key) {
		this.key = key;
	}

	/**
	 * @param serviceCode the serviceCode to set
	 */
	public void setServiceCode(byte serviceCode) {
		this.serviceCode = serviceCode;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(byte type) {
		this.type = type;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(byte[] url) {
		this.url = url;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(byte version) {
		this.version = version;
	}

}
