/*
 * Holds the settings for interval scanning, where scanning runs for scanTime, pauses for
 * pausesTime and then repeats. It can also carry the device to pair with. Both durations default
 * to 10 * 1000 = 10000, and enable defaults to false unless it is passed to the constructor.
 */
package com.calrovia.plugin.ble.data;

/**
 * 间隔扫描配置：扫描一段时间后停顿一段时间
 */
public class ScanIntervalConfig extends TimeoutConstants {
	private boolean enable; // 是否开启
	private long scanTime = 10 * 1000; // 扫描时间
	private long pausesTime = 10 * 1000; // 停顿时间
	private LSDeviceInfo pairDevice; // 要配对的设备

	public ScanIntervalConfig() {
		super();
	}

	public ScanIntervalConfig(boolean enable) {
		super();
		this.enable = enable;
	}

	/**
	 * Lets toString print only the pair device's name, or null when no pair device is set, instead
	 * of the whole LSDeviceInfo.
	 */
	private String pairDeviceName() {
		if (pairDevice != null) {
			return pairDevice.getDeviceName();
		}
		return null;
	}

	public LSDeviceInfo getPairDevice() {
		return pairDevice;
	}

	public long getPausesTime() {
		return pausesTime;
	}

	public long getScanTime() {
		return scanTime;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setPairDevice(LSDeviceInfo pairDevice) {
		this.pairDevice = pairDevice;
	}

	public void setPausesTime(long pausesTime) {
		this.pausesTime = pausesTime;
	}

	public void setScanTime(long scanTime) {
		this.scanTime = scanTime;
	}

	@Override
	public String toString() {
		return "LSScanIntervalConfig{" +
				"enable=" + enable +
				", scanTime=" + scanTime +
				", pausesTime=" + pausesTime +
				", pairDevice=" + pairDeviceName() +
				'}';
	}
}
