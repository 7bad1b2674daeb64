// Stand-in for the phone health platform's permission manager (its SDK is not served): the request plays the user granting it.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    static final Set<PermissionKey> sGranted = new HashSet<>();

    public enum PermissionType {
        READ
    }

    public static class PermissionKey {
        private final String mDataType;
        private final PermissionType mType;

        public PermissionKey(String dataType, PermissionType type) {
            mDataType = dataType;
            mType = type;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof PermissionKey && ((PermissionKey) o).mDataType.equals(mDataType) && ((PermissionKey) o).mType == mType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDataType, mType);
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> mResultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            mResultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return mResultMap;
        }
    }

    public HealthPermissionManager(HealthDataStore store) {
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Map<PermissionKey, Boolean> map = new HashMap<>();
        synchronized (HealthDataStore.class) {
            for (PermissionKey key : keys) {
                map.put(key, sGranted.contains(key));
            }
        }
        return map;
    }

    /**
     * Grants every key at once and ignores the activity, whereas the real SDK shows its permission
     * screen over that activity and grants only what the user accepts.
     */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        synchronized (HealthDataStore.class) {
            sGranted.addAll(keys);
        }
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)));
    }
}
