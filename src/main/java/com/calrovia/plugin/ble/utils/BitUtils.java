package com.calrovia.plugin.ble.utils;

import com.calrovia.plugin.ble.data.LSDeviceInfo;

/**
 * 位运算与电量换算
 */
public class BitUtils {

    public static boolean isBitSet(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    /**
     * A raw battery reading in hundredths of a volt above 3.40 V (0 to 80) as a level from 0 to
     * 100; readings past the ends are clamped.
     */
    public static int toBatteryLevel(LSDeviceInfo deviceInfo, int rawValue) {
        int level = rawValue * 100 / 80;
        return Math.max(0, Math.min(100, level));
    }
}
