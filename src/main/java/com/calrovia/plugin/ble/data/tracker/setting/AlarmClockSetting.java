/*
 * Builds the alarm-clock packet sent under command 0x69. When statusOfAll is false, the packet
 * only switches all alarms off. Otherwise getBytes packs a four-byte header (command, 1, 1, count)
 * and then one nine-byte record per alarm, using at most MAX_ITEMS entries. Hour, minute and
 * repeat-day bytes come from A5Codec helpers applied to each item.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import java.util.List;

/**
 * 闹钟设置
 */
public class AlarmClockSetting extends BaseDeviceFilterInfo {
    private boolean statusOfAll;
    private List<AlarmClockItem> clockItems;

    /**
     * Caps the records per packet; list entries past the sixth are dropped, so the largest packet
     * is 4 + 9 * 6 = 58 bytes.
     */
    public static final int MAX_ITEMS = 6;

    public AlarmClockSetting(boolean statusOfAll, List<AlarmClockItem> items) {
        this.statusOfAll = statusOfAll;
        clockItems = items;
    }

    @Override
    public byte[] getBytes() {
        // Short form is three bytes, with 0 in the third byte where the full form writes 1.
        if (!statusOfAll) {
            return new byte[]{(byte) getCommandId(), 1, 0};
        } else {
            // With alarms switched on but no items, no packet is built.
            if (null == clockItems || clockItems.size() <= 0) {
                return null;
            }
            AlarmClockItem item;
            int size = clockItems.size();
            size = size > MAX_ITEMS ? MAX_ITEMS : size;
            int index = 0;
            byte[] result = new byte[4 + 9 * size];
            result[index++] = (byte) getCommandId(); //cmd
            result[index++] = 1;
            result[index++] = 1;
            result[index++] = (byte) size;
            // Each record holds slot, enable flag, hour, minute, repeat days, mode, duration and
            // two strengths. index advances eight times per record and adding i covers the ninth
            // byte, so record i starts at 4 + 9 * i (record 1 at 13).
            for (int i = 0; i < size; i++) {
                result[index + i] = (byte) i;
                index++;
                item = clockItems.get(i);
                // A null item keeps its slot number, but its other eight bytes stay zero.
                if (null == item) {
                    index += 7;
                    continue;
                }
                result[index + i] = 0;
                if (item.isEnable()) {
                    result[index + i] = 0x1;
                }
                index++;
                result[index + i] = (byte) A5Codec.getHour(item.getTime()); //小时
                index++;
                result[index + i] = (byte) A5Codec.getMinute(item.getTime()); //分钟
                index++;
                result[index + i] = A5Codec.encodeRepeatDays(item.getRepeatDays());
                index++;
                ATVibrationMode mode = item.getVibrationMode();
                if (null == mode) {
                    mode = ATVibrationMode.Continuous;
                }
                result[index + i] = (byte) mode.getValue();
                index++;
                // Durations above 60 are clamped to 60.
                result[index + i] = (byte) (item.getVibrationDuration() > 60 ? 60 : item.getVibrationDuration()); //震动时长

                index++;
                result[index + i] = (byte) (item.getVibrationStrength1());
                index++;
                result[index + i] = (byte) (item.getVibrationStrength2());
            }
            return result;
        }
    }

    @Override
    public int getCommandId() {
        cmd = 0x69;
        return 0x69;
    }

    public List<AlarmClockItem> getClockItems() {
        return clockItems;
    }

    public boolean isStatusOfAll() {
        return statusOfAll;
    }

    public void setClockItems(List<AlarmClockItem> clockItems) {
        this.clockItems = clockItems;
    }

    public void setStatusOfAll(boolean statusOfAll) {
        this.statusOfAll = statusOfAll;
    }

    @Override
    public String toString() {
        return "ATAlarmClockSetting{" +
                "statusOfAll=" + statusOfAll +
                ", clockItems=" + clockItems +
                '}';
    }
}
