package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 久坐提醒配置 as read back from the tracker.
 */
public class SedentaryRemindSetting extends CommonSetting {

    public SedentaryRemindSetting(byte[] value) {
        super(ATConfigQueryCmd.SedentaryRemind, value);
    }
}
