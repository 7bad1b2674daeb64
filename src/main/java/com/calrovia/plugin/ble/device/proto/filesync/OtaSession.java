/*
 * Binds OtaTransfer to a TrackerDeviceSession: control commands and data chunks are written
 * through the host session, and progress and state go back to it. GATT events reach the transfer
 * only through the callback returned by getGattCallback, so the host has to pass its
 * notifications, write results and MTU changes to it. The device's answers arrive as control-point
 * notifications and go straight to onControlAnswer, unlike OtaUpgradeTask, which reads the control
 * point back after each write.
 */
package com.calrovia.plugin.ble.device.proto.filesync;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.CharacteristicCallback;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.upgrade.OtaTransfer;
import com.calrovia.plugin.ble.link.gatt.GattPacket;

import java.io.File;
import java.util.UUID;

/**
 * 固件升级 over the tracker's OTA service, inside a connected TrackerDeviceSession: the device
 * answers on the control point by notification.
 */
class OtaSession extends OtaTransfer {
    final TrackerDeviceSession host;

    private final CharacteristicCallback callback = new CharacteristicCallback() {
        @Override
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
            onControlAnswer(characteristic, value);
        }

        @Override
        public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, GattPacket packet) {
            // onChunkWritten ignores any characteristic but the data one, so the write of a
            // control command is never counted as a chunk.
            onChunkWritten(characteristic);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            OtaSession.this.onMtuChanged(mtu, status);
        }
    };

    OtaSession(TrackerDeviceSession host, String address, File file) {
        super(address, file);
        this.host = host;
    }

    @Override
    protected void writeControl(byte[] command) {
        host.sendPrivateData(command, GattUuids.CHAR_OTA_CONTROL, 2);
    }

    @Override
    protected void writeChunk(byte[] chunk) {
        host.sendBulkData(chunk, GattUuids.CHAR_OTA_DATA, 1);
    }

    @Override
    protected void reportProgress(int progress) {
        host.reportProgress(progress);
    }

    @Override
    protected void reportState(LSUpgradeState state, int errorCode) {
        host.onUpgradeStateChanged(state, errorCode);
    }

    /**
     * Sends the cancel command only on the first call; later calls do nothing.
     */
    public void cancelUpgrade() {
        cancel();
    }

    public CharacteristicCallback getGattCallback() {
        return callback;
    }

    /**
     * The answer depends on the characteristic alone: after cancel, only control-point writes are
     * allowed.
     */
    public boolean canWrite(UUID characterUuid, int writeOperation, byte[] writeData) {
        return canWrite(characterUuid);
    }
}
