package com.calrovia.plugin.ble.data.tracker.config;

import java.util.Arrays;

/**
 * 运动配置: a 1-byte length then that many bytes of exercise info.
 */
public class ExerciseConfig {
    private byte[] exerciseInfo;

    public ExerciseConfig(byte[] data) {
        if (data == null || data.length == 0) {
            exerciseInfo = new byte[0];
            return;
        }
        int length = Math.min(data[0] & 0xFF, data.length - 1);
        exerciseInfo = Arrays.copyOfRange(data, 1, 1 + length);
    }

    public byte[] getExerciseInfo() {
        return exerciseInfo;
    }
}
