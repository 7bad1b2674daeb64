/*
 * Bundles what a pairing step needs: the target MAC address, the pairing command, an untyped
 * payload object and the device info. Either constructor leaves the other fields null, so callers
 * fill them in through setters. describe and toString print the same fields, except that describe
 * leaves out the device.
 */
package com.calrovia.plugin.ble.data;

/**
 * 配对设置
 *
 */
public class DevicePairSetting {
    private String deviceMac;
    private LSPairCommand pairCmd;
    /**
     * Untyped payload that travels with pairCmd; its actual type depends on what the caller
     * stores.
     */
    private Object obj;
    private LSDeviceInfo device;

    public LSDeviceInfo getDevice() {
        return device;
    }

    /**
     * 配对的Mac地址
     *
     * @return MAC地址
     */
    public String getDeviceMac() {
        return deviceMac;
    }

    public Object getObj() {
        return obj;
    }

    /**
     * 配对指令
     */
    public LSPairCommand getPairCmd() {
        return pairCmd;
    }


    public DevicePairSetting() {

    }

    /**
     * 构造函数设置对应的MAC地址
     *
     * @param deviceMac
     */
    public DevicePairSetting(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * 调试使用的状态信息
     */
    public String describe() {

        return "LSDevicePairSetting{" +
                "deviceMac='" + deviceMac + '\'' +
                ", pairCmd=" + pairCmd +
                ", obj=" + obj +
                '}';
    }

    public void setDevice(LSDeviceInfo device) {
        this.device = device;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public void setPairCmd(LSPairCommand pairCmd) {
        this.pairCmd = pairCmd;
    }

    /**
     * Because device is included, this output also depends on LSDeviceInfo's own toString.
     */
    @Override
    public String toString() {
        return "LSDevicePairSetting{" +
                "deviceMac='" + deviceMac + '\'' +
                ", pairCmd=" + pairCmd +
                ", obj=" + obj +
                ", device=" + device +
                '}';
    }
}
