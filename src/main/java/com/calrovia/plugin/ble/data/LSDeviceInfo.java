/*
 * Carries what is known about one device: the scan fields held in BaseDeviceInfo (macAddress,
 * deviceId, deviceSn, broadcastId), the name, type and version strings, and the pairing and status
 * fields. Scan results fill it in, the bound list stores it, and pairing and connecting read it.
 * Only the nine strings go through a Parcel. Pairing code, flag, register state, user info,
 * battery level and device status come back from a Parcel at their defaults: null or 0.
 */
package com.calrovia.plugin.ble.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calrovia.plugin.ble.data.tracker.UserInfo2;

/**
 * 设备信息
 */
public class LSDeviceInfo extends BaseDeviceInfo implements Parcelable {
    /**
     * Android builds Parcelable objects through this static CREATOR; LSDeviceInfoCreator supplies
     * it.
     */
    public static final Parcelable.Creator<LSDeviceInfo> CREATOR = new LSDeviceInfoCreator();

    private String deviceName;
    private String deviceType;
    private String softwareVersion;
    private String deviceUnit;
    private String protocolType;
    private String pairingCode;
    private int deviceFlag;
    private int registerState;
    private UserInfo2 userInfo;
    private int batteryLevel;
    private int deviceStatus;

    /**
     * The connection parameters: the advertised name, the address to connect to, no type.
     */
    @Override
    protected String getName() {
        return deviceName;
    }

    @Override
    protected String getDescription() {
        return macAddress;
    }

    @Override
    protected int getType() {
        return 0;
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public int getDeviceFlag() {
        return deviceFlag;
    }

    public void setDeviceFlag(int deviceFlag) {
        this.deviceFlag = deviceFlag;
    }

    /**
     * 1: the scale has registered this device id
     */
    public int getRegisterState() {
        return registerState;
    }

    public void setRegisterState(int registerState) {
        this.registerState = registerState;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getDeviceUnit() {
        return deviceUnit;
    }

    public void setDeviceUnit(String deviceUnit) {
        this.deviceUnit = deviceUnit;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Scan results and connect() start from this empty object and fill it with setters.
     */
    public LSDeviceInfo() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, because a Parcel holds
     * them by position only.
     */
    protected LSDeviceInfo(Parcel in) {
        macAddress = in.readString();
        deviceId = in.readString();
        deviceSn = in.readString();
        broadcastId = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        softwareVersion = in.readString();
        deviceUnit = in.readString();
        protocolType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order, or adding a field, needs the same change in the Parcel constructor.
        dest.writeString(macAddress);
        dest.writeString(deviceId);
        dest.writeString(deviceSn);
        dest.writeString(broadcastId);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(softwareVersion);
        dest.writeString(deviceUnit);
        dest.writeString(protocolType);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
