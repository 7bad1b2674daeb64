/*
 * Carries one queued GATT task: the operation, its target service and characteristic, and, for
 * writes, the packet. Only the event can change. A task is relabelled with the stage it reached,
 * for example WriteCharacteristic becoming WriteDone, while its targets stay fixed.
 */
package com.calrovia.plugin.ble.link.gatt;

import java.util.UUID;

/**
 * 一个 GATT 任务: the operation, its service and characteristic, and the packet it writes.
 */
public class GattEventArgs {
    private GattEvent event;
    private final UUID serviceUuid;
    private final UUID characteristicUuid;
    /**
     * Null for reads, notification changes and MTU requests as GattHandler queues them.
     */
    private final GattPacket packet;

    public GattEventArgs(GattEvent event, UUID serviceUuid, UUID characteristicUuid, GattPacket packet) {
        this.event = event;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.packet = packet;
    }

    public GattEvent getEvent() {
        return event;
    }

    public void setEvent(GattEvent event) {
        this.event = event;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public GattPacket getPacket() {
        return packet;
    }

    @Override
    public String toString() {
        // The packet is left out, so a logged write task shows only its operation and targets.
        return "GattEventArgs{event=" + event + ", service=" + serviceUuid + ", characteristic=" + characteristicUuid + '}';
    }
}
