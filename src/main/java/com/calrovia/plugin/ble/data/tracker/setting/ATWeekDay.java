/*
 * Gives each weekday one bit, from Monday at 0x1 up to Sunday at 0x40, and expands a bitmask into
 * the days it contains.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * 星期类型
 */
public enum ATWeekDay {
    /**
     * 星期一
     */
    Monday(0x1),
    /**
     * 星期二
     */
    Tuesday(0x2),
    /**
     * 星期三
     */
    Wednesday(0x4),
    /**
     * 星期四
     */
    Thursday(0x8),
    /**
     * 星期五
     */
    Friday(0x10),
    /**
     * 星期六
     */
    Saturday(0x20),
    /**
     * 星期天
     */
    Sunday(0x40);

    private int value;

    ATWeekDay(int value) {
        this.value = value;
    }

    /**
     * Returns a new list in Monday-to-Sunday order holding each day whose bit is set, so 0x41
     * yields Monday and Sunday. A mask of 0 gives an empty list, and bits above 0x40 are ignored.
     */
    public static List<ATWeekDay> fromBitmask(int value) {
        List<ATWeekDay> list = new ArrayList<>();
        for (ATWeekDay obj : ATWeekDay.values()) {
            if ((obj.getValue() & value) == obj.getValue()) {
                list.add(obj);
            }
        }
        return list;
    }

    public int getValue() {
        return value;
    }
}
