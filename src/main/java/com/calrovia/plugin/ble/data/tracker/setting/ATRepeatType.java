package com.calrovia.plugin.ble.data.tracker.setting;

public enum ATRepeatType {
    //仅一次
    Once(0x1),

    //每天
    EveryDay(0x2),

    //每月
    EveryMonth(0x4),

    //每年
    EveryYear(0x8),

    //星期一
    Monday(0x10),

    //星期二
    Tuesday(0x20),

    //星期三
    Wednesday(1 << 6),

    //星期四
    Thursday(1 << 7),

    //星期五
    Friday(1 << 8),

    //星期六
    Saturday(1 << 9),

    //星期天
    Sunday(1 << 10),

    //每周
    EveryWeek(2032),

    //周末
    Weekend(1536),

    //工作日
    WorkingDay(496);

    /**
     * Weekday bits run from 0x10 to 0x400. EveryWeek 2032 is all seven, Weekend 1536 is Saturday |
     * Sunday, and WorkingDay 496 is Monday to Friday.
     */
    private int value;

    ATRepeatType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
