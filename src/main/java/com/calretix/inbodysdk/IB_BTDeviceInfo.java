package com.calretix.inbodysdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class IB_BTDeviceInfo implements Parcelable {
    /**
     * Entries are matched by name substring, first match wins. Their device names must not be
     * null.
     */
    public static List<IB_BTDeviceInfo> ScanFilter = new ArrayList();//srcan 기기 필터

    private String deviceId;
    private String broadcastID;
    private String deviceNm;
    private String macaddress;
    private String uuid;
    private String rssi;
    private int NotiType;
    private int deviceType;
    private String serialNumber;
    private int selIndex;

    // Not written with the saved paired devices (Gson cannot write a framework device); the getter
    // gets it back from the adapter by its MAC address.
    private transient BluetoothDevice bluetoothDevice;


    /**
     * Instantiates a new iN body device info.
     */
    public IB_BTDeviceInfo() {
    }


    /**
     * Instantiates a new IN body device info with device name, device type and uuid.
     *
     * @param name the device name
     * @param type the device type
     * @param uuid the uuid
     */
    public IB_BTDeviceInfo(String name, int type, String uuid) {
        deviceNm = name;
        deviceType = type;
        this.uuid = uuid;
    }

    /**
     * Instantiates a new IN body device info with a parcel containing iNbody device information.
     *
     * @param src the src
     */
    public IB_BTDeviceInfo(Parcel src) {
        // Reads must follow the order of writeToParcel exactly. NotiType and bluetoothDevice are
        // not parcelled, so they come back as 0 and null.
        deviceId = src.readString();
        broadcastID = src.readString();
        deviceNm = src.readString();
        macaddress = src.readString();
        uuid = src.readString();
        rssi = src.readString();
        deviceType = src.readInt();
        serialNumber = src.readString();
        selIndex = src.readInt();
    }

    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<?> CREATOR = new Parcelable.Creator<Object>() {
        @Override
        public IB_BTDeviceInfo createFromParcel(Parcel in) {
            return new IB_BTDeviceInfo(in);
        }

        @Override
        public IB_BTDeviceInfo[] newArray(int size) {
            return new IB_BTDeviceInfo[size];
        }
    };


    /**
     * Gets the device type.
     *
     * @param deviceName the device name
     * @return the device type
     */
    public static int getDeviceType(String deviceName) {
        // deviceName must not be null. The first filter entry whose name is contained in
        // deviceName wins, so list order matters. With the filter names "X" then "XY", the name
        // "XY100" gets the type of "X". When nothing matches, the result is 6.
        for (IB_BTDeviceInfo item : ScanFilter) {
            if (deviceName.contains(item.getDeviceNm())) {
                return item.getDeviceType();
            }
        }

        return 6;//default
    }

    @SuppressLint("WrongConstant")
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the bluetooth device.
     *
     * @return the bluetooth device
     */
    public BluetoothDevice getBluetoothDevice() {
        if (bluetoothDevice == null && macaddress != null) {
            bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macaddress);
        }
        return bluetoothDevice;
    }

    /**
     * Gets the BroadcastID
     *
     * @return the broadcast id
     */
    public String getBroadcastID() {
        return broadcastID;
    }

    /**
     * Gets the device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets the device name.
     *
     * @return the device name
     */
    public String getDeviceNm() {
        return deviceNm;
    }

    /**
     * Gets the device type.
     *
     * @return the device type
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Gets the macaddress.
     *
     * @return the macaddress
     */
    public String getMacaddress() {
        return macaddress;
    }

    /**
     * Gets the Notification type.
     *
     * @return the Notification type
     */
    public int getNotiType() {
        return NotiType;
    }

    /**
     * Gets the rssi.
     *
     * @return the rssi
     */
    public String getRssi() {
        return rssi;
    }

    /**
     * Gets the sel index.
     *
     * @return the sel index
     */
    public int getSelIndex() {
        return selIndex;
    }

    /**
     * Gets the serial number.
     *
     * @return the serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Gets the uuid.
     *
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Checks if is scan device.
     *
     * @param deviceName the device name
     * @return true, if is scan device
     */
    public static boolean isScanDevice(String deviceName) {
        // Unlike getDeviceType, a null name returns false instead of throwing.
        if (deviceName != null) {
            for (IB_BTDeviceInfo item : ScanFilter) {
                if (deviceName.contains(item.getDeviceNm())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the bluetooth device.
     *
     * @param bluetoothDevice the new bluetooth device
     */
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * Sets the broadcast id
     *
     * @param broadcastID
     */
    public void setBroadcastID(String broadcastID) {
        this.broadcastID = broadcastID;
    }

    /**
     * Sets the device id.
     *
     * @param deviceId the new device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets the device name and device type according to device name.
     *
     * @param deviceNm the new device name
     */
    public void setDeviceNm(String deviceNm) {
        // A non-null name always re-derives deviceType from ScanFilter and overwrites any type set
        // earlier. Call setDeviceType afterwards to keep an explicit type.
        this.deviceNm = deviceNm;
        if (deviceNm != null) {
            deviceType = getDeviceType(deviceNm);
        }
    }

    /**
     * Sets the device type.
     *
     * @param deviceType the new device type
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Sets the macaddress.
     *
     * @param macaddress the new macaddress
     */
    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    /**
     * Sets the Notification type.
     *
     * @param NotiType the new Notification type
     */
    public void setNotiType(int NotiType) {
        this.NotiType = NotiType;
    }

    /**
     * Sets the rssi.
     *
     * @param rssi the new rssi
     */
    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    /**
     * Sets the list of item filter to be discovered to a specific device as specified in the list.
     *
     * @param scanFilter the new list of item filter to be discovered to a specific device as specified in the list.
     */
    public void setScanFilter(List<IB_BTDeviceInfo> scanFilter) {
        // The shared list is emptied and refilled in place, so existing references to ScanFilter
        // stay valid. A null argument throws only after the list has been cleared. Passing
        // ScanFilter itself leaves it empty.
        ScanFilter.removeAll(ScanFilter);
        ScanFilter.addAll(scanFilter);
    }

    /**
     * Sets the sel index.
     *
     * @param selIndex the new sel index
     */
    public void setSelIndex(int selIndex) {
        this.selIndex = selIndex;
    }

    /**
     * Sets the serial number.
     *
     * @param serialNumber the new serial number
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Sets the UUID.
     *
     * @param uuid the new UUID
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeString(deviceId);
        dest.writeString(broadcastID);
        dest.writeString(deviceNm);
        dest.writeString(macaddress);
        dest.writeString(uuid);
        dest.writeString(rssi);
        dest.writeInt(deviceType);
        dest.writeString(serialNumber);
        dest.writeInt(selIndex);
    }


}
