package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * 运动信息配置, built from the decoded exercise config.
 */
public class ExerciseInfoSetting extends CommonSetting {

    public ExerciseInfoSetting(byte[] value) {
        super(ATConfigQueryCmd.ExerciseInfo, value);
    }
}
