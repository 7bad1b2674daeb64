/*
 * Wraps a configuration body read back from the tracker together with the query item it answers;
 * getBytes rebuilds a frame by putting the item's code in front of the body.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;

import java.util.Arrays;

/**
 * 通用配置项: the queried item and its body bytes.
 */
public class CommonSetting extends BaseDeviceFilterInfo {
    private byte[] value;
    private final ATConfigQueryCmd item;

    public ATConfigQueryCmd getItem() {
        return item;
    }

    public CommonSetting(ATConfigQueryCmd item, byte[] value) {
        this.item = item;
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The command code followed by the setting body as the device reported it.
     */
    @Override
    public byte[] getBytes() {
        // A null body becomes empty, so a setting without a value still yields a one-byte frame;
        // for example, UserInfo with body {5, 6} gives {2, 5, 6}.
        byte[] body = value == null ? new byte[0] : value;
        byte[] result = new byte[body.length + 1];
        // The cast keeps only the low 8 bits of the code.
        result[0] = (byte) getCommandId();
        System.arraycopy(body, 0, result, 1, body.length);
        return result;
    }

    @Override
    public int getCommandId() {
        // A null item maps to code 0.
        return item == null ? 0 : item.getValue();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{cmd=" + getCommandId() + ", value=" + Arrays.toString(value) + '}';
    }
}
