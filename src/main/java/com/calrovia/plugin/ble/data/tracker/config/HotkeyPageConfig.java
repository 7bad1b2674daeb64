/*
 * Holds the watch page assigned to a hotkey, under config type 4. It is built either from a
 * received payload, whose first byte is mapped through ATWatchPage.fromValue, or from a page given
 * directly. toBytes writes it back as a type, length, value record.
 */
package com.calrovia.plugin.ble.data.tracker.config;

import com.calrovia.plugin.ble.data.tracker.setting.ATWatchPage;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HotkeyPageConfig extends ConfigItem {
    private ATWatchPage page;

    public ATWatchPage getPage() {
        return page;
    }

    public void setPage(ATWatchPage page) {
        this.page = page;
    }

    /**
     * Null or empty data leaves type unset. A failure while reading or mapping is printed and
     * leaves page null, which makes toBytes return null.
     */
    public HotkeyPageConfig(byte[] data) {
        if (data != null && data.length > 0) {
            this.type = 4;
            try {
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                int code = ByteUtils2.unsignedByte(buffer.get());
                this.page = ATWatchPage.fromValue(code);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HotkeyPageConfig(ATWatchPage page) {
        this.page = page;
        this.type = 4;
    }

    @Override
    public String toString() {
        return "ATHotkeyPage{" +
                "page=" + page +
                '}';
    }

    @Override
    public byte[] toBytes() {
        if (page == null) {
            return null;
        }
        // The layout is type, a length of 1, then the page value; for example, a page whose value
        // is 3 gives {4, 1, 3}.
        byte[] result = new byte[3];
        result[0] = (byte) type;
        result[1] = 1;
        result[2] = (byte) page.getValue();
        return result;
    }

    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getParamCount() {
        return 1;
    }
}
