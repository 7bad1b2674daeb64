/*
 * Holds the SDK debug settings, a flag that turns on log output and the SDK version string. It is
 * Serializable so it can be written and restored.
 */
package com.calrovia.plugin.ble.data.other;

import java.io.Serializable;

/**
 * sdk 调试权限限制封装类
 *
 */
public class SdkPermission implements Serializable {

	/**
	 * A stored object only loads while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 是否开启SDK的日志输出
	 */
	private boolean enablePrintln;

	/**
	 * 当前SDK的版本
	 */
	private String sdkVersion;

	public String getSdkVersion() {
		return sdkVersion;
	}

	public boolean isEnablePrintln() {
		return enablePrintln;
	}

	public void setEnablePrintln(boolean enablePrintln) {
		this.enablePrintln = enablePrintln;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String toString() {
		return "SdkPermission [enablePrintln=" + enablePrintln
				+ ", sdkVersion=" + sdkVersion + "]";
	}

}
