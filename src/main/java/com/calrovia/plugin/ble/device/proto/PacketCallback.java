package com.calrovia.plugin.ble.device.proto;

import java.util.Collection;

/**
 * A5 分包重组回调: whole frames from PacketEncoder.parseData.
 */
public abstract class PacketCallback {

    public abstract void onPacketReceived(String deviceCode, DataPackage pack);

    public abstract void onLoginPacket(String deviceCode, DataPackage pack);

    /**
     * Pieces left over that never made a whole frame.
     */
    public abstract void onUntreatedPackets(String deviceCode, Collection<DataPackage> packageList);
}
