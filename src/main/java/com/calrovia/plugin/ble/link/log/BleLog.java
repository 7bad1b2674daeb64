package com.calrovia.plugin.ble.link.log;

import android.util.Log;

/**
 * 控制台日志输出; level 1 error, 2 warning, 3 debug
 */
public class BleLog {
    public static final String TAG = "LS-BLE";

    private static String tagOf(Object owner) {
        return owner == null ? TAG : TAG + "/" + owner.getClass().getSimpleName();
    }

    public static void print(Object owner, String msg, int level) {
        if (level <= 1) {
            Log.e(tagOf(owner), String.valueOf(msg));
        } else if (level == 2) {
            Log.w(tagOf(owner), String.valueOf(msg));
        } else {
            Log.d(tagOf(owner), String.valueOf(msg));
        }
    }

    public static void printLog(Object owner, String msg, int level) {
        print(owner, msg, level);
    }

    public static void logMessage(Object owner, String msg, int level) {
        print(owner, msg, level);
    }
}
