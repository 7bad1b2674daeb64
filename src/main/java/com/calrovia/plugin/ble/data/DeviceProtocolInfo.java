/*
 * Pairs a service UUID with the protocol type and device type it maps to. All three fields start
 * null and are set independently through setters, so an instance may be only partly filled.
 * toString prints all three for logging.
 */
package com.calrovia.plugin.ble.data;

import java.util.UUID;

/**
 * 设备协议: 服务UUID、协议类型与设备类型
 *
 */
public class DeviceProtocolInfo {
    private UUID service;
    private LSProtocolType protocol;
    private LSDeviceType deviceType;

    public LSDeviceType getDeviceType() {
        return deviceType;
    }

    public LSProtocolType getProtocol() {
        return protocol;
    }

    public UUID getService() {
        return service;
    }

    public void setDeviceType(LSDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setProtocol(LSProtocolType protocol) {
        this.protocol = protocol;
    }

    public void setService(UUID service) {
        this.service = service;
    }

    @Override
    public String toString() {
        return "IDeviceProtocol{" +
                "service=" + service +
                ", protocol=" + protocol +
                ", deviceType=" + deviceType +
                '}';
    }
}
