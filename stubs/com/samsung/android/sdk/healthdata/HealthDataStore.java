// Stand-in for the phone health platform's data store (its SDK is not served): holds the platform's records in memory.
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HealthDataStore {
    /** Package of the platform app; the service can only be reached while it is installed. */
    static final String PLATFORM_PACKAGE = "com.sec.android.app.shealth";
    static final int PLATFORM_NOT_INSTALLED = 2;

    private static final Map<String, List<HealthData>> sRecords = new HashMap<>();

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    private final Context mContext;
    private final ConnectionListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HealthDataStore(Context context, ConnectionListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void connectService() {
        boolean installed;
        try {
            mContext.getPackageManager().getPackageInfo(PLATFORM_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (installed) {
            mHandler.post(mListener::onConnected);
        } else {
            mHandler.post(() -> mListener.onConnectionFailed(new HealthConnectionErrorResult(PLATFORM_NOT_INSTALLED, true)));
        }
    }

    public void disconnectService() {
        mHandler.post(mListener::onDisconnected);
    }

    /** Adds a record to the platform, as its own app would when it measures. */
    public static synchronized void insert(String dataType, HealthData data) {
        List<HealthData> list = sRecords.get(dataType);
        if (list == null) {
            list = new ArrayList<>();
            sRecords.put(dataType, list);
        }
        list.add(data);
    }

    static synchronized List<HealthData> records(String dataType, HealthDataResolver.Filter filter) {
        List<HealthData> out = new ArrayList<>();
        List<HealthData> list = sRecords.get(dataType);
        if (list != null) {
            for (HealthData d : list) {
                if (filter == null || filter.matches(d)) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    /** Forgets all records and granted permissions. */
    public static synchronized void clear() {
        sRecords.clear();
        HealthPermissionManager.sGranted.clear();
    }
}
