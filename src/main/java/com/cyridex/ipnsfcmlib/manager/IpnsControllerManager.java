/*
 * Eagerly created singleton that stores a boolean status flag under the key "regStatus" through
 * PreferenceManager; a null context is logged as a warning and nothing is written.
 */
package com.cyridex.ipnsfcmlib.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyridex.ipnsfcmlib.util.Log;

public class IpnsControllerManager {

    private final static String TAG = IpnsControllerManager.class.getSimpleName();
    private static final IpnsControllerManager instance = new IpnsControllerManager();

    private IpnsControllerManager() {
    }


    public static IpnsControllerManager getInstance() {
        return instance;
    }

    /**
     * iPNS 기기의 설정된 상태를 변경한다.
     */
    public void setRegStatus(@NonNull Context context, boolean status) {

        // @NonNull is only an annotation and is not enforced at runtime, so null is still checked
        // here.
        if (context != null) {
            PreferenceManager.getInstance().setBooleanData(context, "regStatus", status);
        } else {
            Log.warn(TAG, Log.getCallerMethodName() + ", context should not be null...");
        }
    }
}
