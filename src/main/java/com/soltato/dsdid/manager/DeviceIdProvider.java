/*
 * Derives a device identifier by hashing ANDROID_ID followed by the telephony device ID into a
 * name-based UUID with UUID.nameUUIDFromBytes. Each source becomes an empty string if reading it
 * throws, and the method returns an empty string when both are empty. The constructor only
 * installs JCAOSProvider and is not needed for the static method.
 */
package com.soltato.dsdid.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.soltato.JCAOSProvider;

import java.util.UUID;

public final class DeviceIdProvider {

    /**
     * JCAOSProvider 설치를 담당한다.
     */
    public DeviceIdProvider() {
        JCAOSProvider.installProvider();
    }

    /**
     * android_id와 device id로 만든 UUID를 반환한다.
     * @param context device정보.
     * @return DeviceID, 둘 다 없으면 빈 문자열.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceUuid(Context context) {
        String androidId = "";
        String imei = "";

        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // This one android_id value is treated as absent, so it does not take part in the
            // hash.
            if ("9774d56d682e549c".equals(androidId)) {
                androidId = "";
            }
        } catch (Exception ex) {
            androidId = "";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            imei = "";
        }

        if (!"".equals(androidId) || !"".equals(imei)) {
            // Bytes come from the platform's default charset, and the same pair of inputs always
            // gives the same UUID.
            return UUID.nameUUIDFromBytes((androidId + imei).getBytes()).toString();
        }

        return "";
    }
}
