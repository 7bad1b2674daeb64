/*
 * Holds one on/off flag decoded from a device payload. The byte-array constructor sets cmd and
 * reads the flag, while the no-argument constructor leaves both at their inherited defaults. No
 * payload is built here: toBytes gives null, and the format and command code are both zero.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.tracker.config.ConfigItem;
import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** DrinkItem class */
public class DrinkItem extends ConfigItem {
    private boolean enable;

    public DrinkItem() {

    }

    /**
     * Creates the drink item from the given bytes
     * 
     * @param value
     */
    public DrinkItem(byte[] value) {
        // cmd is set before the empty check, so a null or empty payload still yields 0x23.
        cmd = 0x23;
        if (value == null || value.length <= 0) {
            return;
        }

        try {
            ByteBuffer buffer = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN);
            // Only the first byte is read: 1 enables, any other value leaves enable false, and any
            // further bytes are ignored.
            enable = ByteUtils2.toUnsigned(buffer.get()) == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public byte[] toBytes() {
        return null;
    }

    /**
     * Return the format
     */
    @Override
    public int getFormat() {
        return 0;
    }

    /**
     * Return command code
     */
    @Override
    public int getCommandCode() {
        return 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "ATDrinkItem{" +
            "enable=" + enable +
            '}';
    }
}
