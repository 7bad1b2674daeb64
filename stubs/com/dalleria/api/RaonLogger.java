// Stand-in for the carrier USIM service's client API (device service not available here): no service is found.
package com.dalleria.api;

import android.util.Log;

public class RaonLogger {
    public static void printHex(String title, byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) for (byte b : data) sb.append(String.format("%02X", b & 0xff));
        Log.d("RaonLogger", title + sb);
    }
}
