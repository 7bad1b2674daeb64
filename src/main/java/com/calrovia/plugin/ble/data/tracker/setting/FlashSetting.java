/*
 * Wraps a FlashData range and encodes it as nine bytes: the flash type, then start and end
 * addresses, each as a four-byte big-endian integer. No command byte is written, and getCommandId
 * returns 0.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.tracker.FlashData;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Flash设置模型
 */
public class FlashSetting extends BaseDeviceFilterInfo {
    private FlashData flash;

    public FlashSetting(FlashData flash) {
        this.flash = flash;
    }

    @Override
    public byte[] getBytes() {
        if (null == flash) {
            return null;
        }
        // Both addresses must be positive; a missing flash, or a zero or negative address, yields
        // null.
        if (flash.getStartAddress() <= 0 || flash.getEndAddress() <= 0) {
            return null;
        }
        ByteBuffer value = ByteBuffer.allocate(9).order(ByteOrder.BIG_ENDIAN);
        value.put((byte) flash.getType());
        value.putInt(flash.getStartAddress());
        // For example, a start address of 0x1000 is written as 00 00 10 00 right after the type
        // byte.
        value.putInt(flash.getEndAddress());
        return Arrays.copyOf(value.array(), value.position());
    }

    @Override
    public int getCommandId() {
        return 0;
    }

    public FlashData getFlash() {
        return flash;
    }

    public void setFlash(FlashData flash) {
        this.flash = flash;
    }

    @Override
    public String toString() {
        return "ATFlashSetting{" +
                "flash=" + flash +
                '}';
    }

    /**
     * Parsing of the raw bytes is left entirely to FlashData.
     */
    public FlashSetting(byte[] data) {
        flash = new FlashData(data);
    }
}
