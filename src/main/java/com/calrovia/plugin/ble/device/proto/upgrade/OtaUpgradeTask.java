package com.calrovia.plugin.ble.device.proto.upgrade;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 升级任务 of an OtaUpgradeHandler, over the OTA service's control point: app [0x01, size (4),
 * crc32 (4)] -> device [0x81, status]; then the file in data-characteristic chunks; app [0x02]
 * -> device [0x82, status] (0 = installed); app [0x03] cancels. The handler forwards reads and
 * write results only, so the device's answer is read back from the control point after each
 * control write.
 */
class OtaUpgradeTask extends BaseFileHandler {
    static final int CMD_START = 0x01;
    static final int CMD_VERIFY = 0x02;
    static final int CMD_CANCEL = 0x03;

    final OtaUpgradeHandler host;
    final String address;
    final File file;
    byte[] content;
    int chunkSize = 20;
    int sentChunks;
    int totalChunks;
    boolean cancelled;

    /**
     * GATT results the handler hands on to the task.
     */
    class GattListener {
        public void onCharacteristicRead(UUID service, UUID characteristic, byte[] value) {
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

        /** A write done: control writes are answered by reading the control point back. */
        public void onCharacteristicChanged(UUID service, UUID characteristic, byte[] value, GattPacket packet) {
            if (cancelled) {
                return;
            }
            if (GattUuids.CHAR_OTA_CONTROL.equals(characteristic)) {
                host.readCharacteristics(Collections.singletonList("AA11"));
            } else if (GattUuids.CHAR_OTA_DATA.equals(characteristic) && totalChunks > 0) {
                sentChunks++;
                host.reportProgress(sentChunks * 100 / totalChunks);
                if (sentChunks == totalChunks) {
                    host.writeData(new byte[] { CMD_VERIFY }, GattUuids.CHAR_OTA_CONTROL, 2);
                }
            }
        }

        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && mtu > 23) {
                chunkSize = mtu - 3;
            }
        }
    }

    private final GattListener listener = new GattListener();

    OtaUpgradeTask(OtaUpgradeHandler host, String address, File file) {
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
        host.writeData(start, GattUuids.CHAR_OTA_CONTROL, 2);
    }

    private void sendChunks() {
        totalChunks = (content.length + chunkSize - 1) / chunkSize;
        sentChunks = 0;
        for (int i = 0; i < content.length; i += chunkSize) {
            host.sendData(Arrays.copyOfRange(content, i, Math.min(content.length, i + chunkSize)), GattUuids.CHAR_OTA_DATA, 1);
        }
    }

    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            host.writeData(new byte[] { CMD_CANCEL }, GattUuids.CHAR_OTA_CONTROL, 2);
        }
    }

    public GattListener getGattListener() {
        return listener;
    }

    /** Once cancelled, only the cancel command may still go out. */
    public boolean handleReceivedData(UUID characterUuid, int writeOperation, byte[] writeData) {
        return !cancelled || GattUuids.CHAR_OTA_CONTROL.equals(characterUuid);
    }
}
