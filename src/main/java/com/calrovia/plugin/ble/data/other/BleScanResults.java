/*
 * Holds one BLE scan hit: the BluetoothDevice, its name and address, the raw advertising bytes,
 * the RSSI, a separate advertised name and the time the object was created. The scanning code
 * fills it through the setters, and toString shows the advertising bytes as text through
 * ByteUtils2.
 */
package com.calrovia.plugin.ble.data.other;

import android.bluetooth.BluetoothDevice;

import com.calrovia.plugin.ble.utils.ByteUtils2;

public class BleScanResults {
	private BluetoothDevice device;// 扫描到的BluetoothDevice对象
	private String name;// 名称
	private String address;// 物理地址
	private byte[] scanRecord; // 广播信息
	private int rssi;// 信号强度
	private long timestamp;// 扫描到设备的时间戳
	private String advertisedName;

	/**
	 * The timestamp is taken when the object is built, not when the device was seen. A caller that
	 * knows the real scan time must call setTimestamp afterwards.
	 */
	public BleScanResults() {
		super();
		setTimestamp(System.currentTimeMillis());
	}

	public String getAddress() {
		return address;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public String getAdvertisedName() {
		return advertisedName;
	}

	public String getName() {
		return name;
	}

	public int getRssi() {
		return rssi;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it show up in this object.
	 */
	public byte[] getScanRecord() {
		return scanRecord;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public void setAdvertisedName(String advertisedName) {
		this.advertisedName = advertisedName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public void setScanRecord(byte[] scanRecord) {
		this.scanRecord = scanRecord;
	}

	@Override
	public String toString() {
		// timestamp and advertisedName are left out of this string.
		return "BleScanResults [device=" + device + ", name=" + name
				+ ", address=" + address + ", scanRecord="
				+ ByteUtils2.bytesToString(scanRecord) + ", rssi=" + rssi + "]";
	}

}
