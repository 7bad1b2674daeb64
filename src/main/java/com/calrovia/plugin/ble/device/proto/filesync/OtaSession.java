package com.calrovia.plugin.ble.device.proto.filesync;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.CharacteristicCallback;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 固件升级 over the tracker's OTA service, inside a connected TrackerDeviceSession.
 * Control point: app [0x01, size (4), crc32 (4)] -> device [0x81, status]; then the file in
 * data-characteristic chunks; app [0x02] -> device [0x82, status] (0 = installed); app [0x03]
 * cancels.
 */
class OtaSession extends BaseFileHandler {
    static final int CMD_START = 0x01;
    static final int CMD_VERIFY = 0x02;
    static final int CMD_CANCEL = 0x03;

    final TrackerDeviceSession host;
    final String address;
    final File file;
    byte[] content;
    int chunkSize = 20;
    int sentChunks;
    int totalChunks;
    boolean cancelled;

    private final CharacteristicCallback callback = new CharacteristicCallback() {
        @Override
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value) {
            if (cancelled || !GattUuids.CHAR_OTA_CONTROL.equals(characteristic) || value == null || value.length < 2) {
                return;
            }
            int cmd = value[0] & 0xFF;
            int status = value[1] & 0xFF;
            if (status != 0) {
                printLog(createLog(address, "#OTA.Refused=" + cmd + "; status=" + status, LogCategory.Upgrade_Message, null, true));
                host.onUpgradeStateChanged(LSUpgradeState.UpgradeFailure, LSErrorCode.DeviceUnsupported.getCode());
            } else if (cmd == (CMD_START | 0x80)) {
                sendChunks();
            } else if (cmd == (CMD_VERIFY | 0x80)) {
                host.onUpgradeStateChanged(LSUpgradeState.UpgradeSuccess, 0);
            }
        }

        @Override
        public void onCharacteristicWrite(UUID service, UUID characteristic, byte[] value, GattPacket packet) {
            if (cancelled || !GattUuids.CHAR_OTA_DATA.equals(characteristic) || totalChunks == 0) {
                return;
            }
            sentChunks++;
            host.reportProgress(sentChunks * 100 / totalChunks);
            if (sentChunks == totalChunks) {
                host.sendPrivateData(new byte[] { CMD_VERIFY }, GattUuids.CHAR_OTA_CONTROL, 2);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && mtu > 23) {
                chunkSize = mtu - 3;
            }
        }
    };

    OtaSession(TrackerDeviceSession host, String address, File file) {
        this.host = host;
        this.address = address;
        this.file = file;
    }

    public void start() {
        content = FileUtils.readFileBytes(file);
        if (content == null || content.length == 0) {
            host.onUpgradeStateChanged(LSUpgradeState.UpgradeFailure, LSErrorCode.FileFormatError.getCode());
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(content);
        byte[] start = ByteBuffer.allocate(9).put((byte) CMD_START).putInt(content.length).putInt((int) crc.getValue()).array();
        host.sendPrivateData(start, GattUuids.CHAR_OTA_CONTROL, 2);
    }

    private void sendChunks() {
        totalChunks = (content.length + chunkSize - 1) / chunkSize;
        sentChunks = 0;
        for (int i = 0; i < content.length; i += chunkSize) {
            host.sendBulkData(Arrays.copyOfRange(content, i, Math.min(content.length, i + chunkSize)), GattUuids.CHAR_OTA_DATA, 1);
        }
    }

    public void cancelUpgrade() {
        if (!cancelled) {
            cancelled = true;
            host.sendPrivateData(new byte[] { CMD_CANCEL }, GattUuids.CHAR_OTA_CONTROL, 2);
        }
    }

    public CharacteristicCallback getGattCallback() {
        return callback;
    }

    /** Once cancelled, only the cancel command may still go out. */
    public boolean canWrite(UUID characterUuid, int writeOperation, byte[] writeData) {
        return !cancelled || GattUuids.CHAR_OTA_CONTROL.equals(characterUuid);
    }
}
