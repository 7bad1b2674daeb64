package com.calrovia.plugin.ble.device.proto.upgrade;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.gatt.GattPacket;

import java.io.File;
import java.util.Collections;
import java.util.UUID;

/**
 * 升级任务 of an OtaUpgradeHandler. The handler forwards reads and write results only, so the
 * device's answer is read back from the control point after each control write.
 */
class OtaUpgradeTask extends OtaTransfer {
    final OtaUpgradeHandler host;

    /**
     * GATT results the handler hands on to the task.
     */
    class GattListener {
        public void onCharacteristicRead(UUID service, UUID characteristic, byte[] value) {
            onControlAnswer(characteristic, value);
        }

        /** A write done: control writes are answered by reading the control point back. */
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value, GattPacket packet) {
            if (!cancelled && GattUuids.CHAR_OTA_CONTROL.equals(characteristic)) {
                host.readCharacteristics(Collections.singletonList("AA11"));
            } else {
                onChunkWritten(characteristic);
            }
        }

        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            OtaUpgradeTask.this.onMtuChanged(mtu, status);
        }
    }

    private final GattListener listener = new GattListener();

    OtaUpgradeTask(OtaUpgradeHandler host, String address, File file) {
        super(address, file);
        this.host = host;
    }

    @Override
    protected void writeControl(byte[] command) {
        host.writeData(command, GattUuids.CHAR_OTA_CONTROL, 2);
    }

    @Override
    protected void writeChunk(byte[] chunk) {
        host.sendData(chunk, GattUuids.CHAR_OTA_DATA, 1);
    }

    @Override
    protected void reportProgress(int progress) {
        host.reportProgress(progress);
    }

    @Override
    protected void reportState(LSUpgradeState state, int errorCode) {
        host.onUpgradeStateChanged(state, errorCode);
    }

    public GattListener getGattListener() {
        return listener;
    }

    public boolean handleReceivedData(UUID characterUuid, int writeOperation, byte[] writeData) {
        return canWrite(characterUuid);
    }
}
