/*
 * Lists the tracker configuration items that can be queried, with wire codes 1 to 12;
 * CommonSetting sends the chosen item's value as its leading command byte.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 配置查询命令
 */
public enum ATConfigQueryCmd {
    Flash(1),
    UserInfo(2),
    SedentaryRemind(3),
    IncomingCallRemind(4),
    VibrationIntensity(5),
    DisplayBrightness(6),
    AlarmClock(7),
    Settings(8),
    SystemPairState(9),
    ExerciseInfo(10),
    ClockSwitch(11),
    WearingState(12);

    private final int value;

    ATConfigQueryCmd(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return value;
    }

    /**
     * Returns null for any code outside 1..12, such as 0; getCode and fromCode are aliases of
     * getValue and fromValue.
     */
    public static ATConfigQueryCmd fromValue(int value) {
        for (ATConfigQueryCmd item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }

    public static ATConfigQueryCmd fromCode(int code) {
        return fromValue(code);
    }
}
