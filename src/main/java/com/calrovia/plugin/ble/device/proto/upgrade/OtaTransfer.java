/*
 * Runs a firmware transfer as an exchange on the OTA control point, driven by the device's
 * answers. start reads the whole file and sends the start command with its length and CRC-32. The
 * 0x81 answer makes every chunk go out at once; each chunk write result advances the count and the
 * progress, and the last one sends verify, whose 0x82 answer reports success. A subclass supplies
 * the four write and report hooks and routes control answers, write results and MTU changes into
 * the protected handlers. An MTU change only affects chunks cut after it, because the plan is made
 * when the start answer arrives.
 */
package com.calrovia.plugin.ble.device.proto.upgrade;

import android.bluetooth.BluetoothGatt;

import com.calrovia.plugin.ble.data.LSErrorCode;
import com.calrovia.plugin.ble.data.LSUpgradeState;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.link.log.BaseFileHandler;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.utils.FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * 固件传输 over the OTA service's control point: app [0x01, size (4), crc32 (4)] -> device
 * [0x81, status]; then the file in data-characteristic chunks; app [0x02] -> device [0x82, status]
 * (0 = installed); app [0x03] cancels. The session that runs it writes, reports and hands on the
 * device's answers.
 */
public abstract class OtaTransfer extends BaseFileHandler {
    static final int CMD_START = 0x01;
    static final int CMD_VERIFY = 0x02;
    static final int CMD_CANCEL = 0x03;

    final String address;
    final File file;
    byte[] content;
    /**
     * 20 bytes fits the default ATT MTU of 23 minus its 3-byte header; onMtuChanged raises it.
     */
    int chunkSize = 20;
    int sentChunks;
    int totalChunks;
    boolean cancelled;

    protected OtaTransfer(String address, File file) {
        this.address = address;
        this.file = file;
    }

    protected abstract void writeControl(byte[] command);

    protected abstract void writeChunk(byte[] chunk);

    protected abstract void reportProgress(int progress);

    protected abstract void reportState(LSUpgradeState state, int errorCode);

    public void start() {
        content = FileUtils.readFileBytes(file);
        if (content == null || content.length == 0) {
            reportState(LSUpgradeState.UpgradeFailure, LSErrorCode.FileFormatError.getCode());
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(content);
        // 9 bytes: the command byte, then length and CRC as big-endian ints; the cast keeps the
        // low 32 bits, so a CRC above 0x7FFFFFFF turns negative but its bytes are unchanged.
        writeControl(ByteBuffer.allocate(9).put((byte) CMD_START).putInt(content.length).putInt((int) crc.getValue()).array());
    }

    /** The device's answer on the control point. */
    protected void onControlAnswer(UUID characteristic, byte[] value) {
        if (cancelled || !GattUuids.CHAR_OTA_CONTROL.equals(characteristic) || value == null || value.length < 2) {
            return;
        }
        int cmd = value[0] & 0xFF;
        int status = value[1] & 0xFF;
        // Any non-zero status fails the whole upgrade, whichever command it answers.
        if (status != 0) {
            printLog(createLog(address, "#OTA.Refused=" + cmd + "; status=" + status, LogCategory.Upgrade_Message, null, true));
            reportState(LSUpgradeState.UpgradeFailure, LSErrorCode.DeviceUnsupported.getCode());
        } else if (cmd == (CMD_START | 0x80)) {
            sendChunks();
        } else if (cmd == (CMD_VERIFY | 0x80)) {
            reportState(LSUpgradeState.UpgradeSuccess, 0);
        }
    }

    /** A data chunk written: progress, and the verify command after the last one. */
    protected void onChunkWritten(UUID characteristic) {
        // totalChunks stays 0 until the start answer has cut the plan, so write results that come
        // before it are ignored.
        if (cancelled || !GattUuids.CHAR_OTA_DATA.equals(characteristic) || totalChunks == 0) {
            return;
        }
        sentChunks++;
        // Integer division rounds down: 7 of 9 chunks gives 700 / 9 = 77, and 100 comes only with
        // the last chunk.
        reportProgress(sentChunks * 100 / totalChunks);
        if (sentChunks == totalChunks) {
            writeControl(new byte[] { CMD_VERIFY });
        }
    }

    protected void onMtuChanged(int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && mtu > 23) {
            // Take off the 3-byte ATT header: an MTU of 247 gives 244-byte chunks; an MTU of 23 or
            // a failed exchange keeps the current size.
            chunkSize = mtu - 3;
        }
    }

    private void sendChunks() {
        // Ceiling division: 1000 bytes at 244 per chunk gives 5 chunks, the last one 24 bytes.
        totalChunks = (content.length + chunkSize - 1) / chunkSize;
        sentChunks = 0;
        // Every chunk is handed over in this one loop; progress counts the write results, not
        // these calls.
        for (int i = 0; i < content.length; i += chunkSize) {
            writeChunk(Arrays.copyOfRange(content, i, Math.min(content.length, i + chunkSize)));
        }
    }

    public void cancel() {
        if (!cancelled) {
            // The flag is set before the write so that later answers and chunk results are
            // ignored, while the cancel command still passes canWrite.
            cancelled = true;
            writeControl(new byte[] { CMD_CANCEL });
        }
    }

    /** Once cancelled, only the cancel command may still go out. */
    public boolean canWrite(UUID characterUuid) {
        return !cancelled || GattUuids.CHAR_OTA_CONTROL.equals(characterUuid);
    }
}
