/*
 * Holds one height reading together with its device IDs, date, user number, unit, battery level
 * and a display status. It implements Parcelable so it can be passed between Android components.
 * writeToParcel and the Parcel constructor must keep the same field order; HeightDataCreator calls
 * that constructor when the object is read back.
 */
package com.calrovia.plugin.ble.data.other;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 身高数据
 *
 */
public class HeightData implements Parcelable {
	/**
	 * stateNone is 0 because int fields default to 0, and stateDefault is 1. Both are static and
	 * not final, so any code can change them for all instances.
	 */
	public static int stateNone;
	public static int stateDefault = 1;
	public static final Creator<HeightData> CREATOR = new HeightDataCreator();

	private String deviceSn;
	private String broadcastId;
	private String date;

	private String deviceId;

	private int userNo;// 用户编号
	private double height; // 身高信息
	private String unit;

	private Integer battery;

	/**
	 * heightStatus is public and has no accessor, so callers read and write it directly.
	 */
	public int heightStatus;// 用于特殊的业务标识; 如果此次数据不需要进行展示，则为none

	public HeightData() {

	}

	/**
	 * battery is an Integer and stays null until setBattery is called. setBattery takes an int, so
	 * it can never set it back to null.
	 */
	public Integer getBattery() {
		return battery;
	}

	public String getBroadcastId() {
		return broadcastId;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public double getHeight() {
		return height;
	}

	public String getUnit() {
		return unit;
	}

	public int getUserNo() {
		return userNo;
	}

	public void setBattery(int battery) {
		this.battery = battery;
	}

	public void setBroadcastId(String broadcastId) {
		this.broadcastId = broadcastId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	@Override
	public String toString() {
		return "HeightData [deviceSn=" + deviceSn + ", broadcastId="
				+ broadcastId + ", date=" + date + ", deviceId=" + deviceId
				+ ", userNo=" + userNo + ", height=" + height + ", unit="
				+ unit + ", battery=" + battery + ", heightStatus="
				+ heightStatus + "]";
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUserNo(int userNo) {
		this.userNo = userNo;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(deviceSn);
		out.writeString(broadcastId);
		out.writeString(date);
		out.writeString(deviceId);
		out.writeInt(userNo);
		out.writeDouble(height);
		out.writeString(unit);
		// A parcel has no null int, so a missing battery is written as 0. After a round trip,
		// battery is 0 rather than null.
		out.writeInt(battery != null ? battery : 0);
		out.writeInt(heightStatus);

	}

	/**
	 * Package-private so that HeightDataCreator in this package can build instances from a Parcel.
	 */
	HeightData(Parcel in) {
		deviceSn = in.readString();
		broadcastId = in.readString();
		date = in.readString();
		deviceId = in.readString();
		userNo = in.readInt();
		height = in.readDouble();
		unit = in.readString();
		battery = in.readInt();
		heightStatus = in.readInt();

	}

}
