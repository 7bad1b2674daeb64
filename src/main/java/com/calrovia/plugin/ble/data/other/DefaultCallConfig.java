/*
 * Holds the phone number to dial by default. It inherits from TimeoutConstants.
 */
package com.calrovia.plugin.ble.data.other;

import com.calrovia.plugin.ble.data.TimeoutConstants;

/**
 * 设置默认拨打的电话参数
 *
 */
public class DefaultCallConfig extends TimeoutConstants {
	/**
	 * 所要打的电话号码
	 */
	private String phoneNumber;

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * This is the only constructor, so a number, which may be null, must be given when the object
	 * is built.
	 */
	public DefaultCallConfig(String phoneNumber) {
		super();
		this.phoneNumber = phoneNumber;
	}

	@Override
	public String toString() {
		return "DefaultCallConfig [phoneNumber=" + phoneNumber + "]";
	}

}
