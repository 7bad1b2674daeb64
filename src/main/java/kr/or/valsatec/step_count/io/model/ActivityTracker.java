/*
 * Gson-mapped record of one activity tracker registration: the tracker type, an access id,
 * registration and last-sync timestamps, an optional OAuth token and secret, and an int
 * registration flag. Equality and hashing use only the tracker type, so two instances with
 * different ids or tokens count as the same entry in a set or as the same map key.
 */
package kr.or.valsatec.step_count.io.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class ActivityTracker {
    @SerializedName("access_id")
    @NonNull
    public final String accessId;
    @SerializedName("is_registered")
    public int isRegistered;
    @SerializedName("tracker_name")
    @NonNull
    public final ActivityTrackerType trackerType;
    @SerializedName("last_device_sync_ts")
    @Nullable
    public Long lastDeviceSyncTs;
    @SerializedName("last_registration_ts")
    public final long lastRegistrationTs;
    @SerializedName("oauth_secret")
    @Nullable
    public final String oAuthSecret;
    @SerializedName("oauth_token")
    @Nullable
    public final String oAuthToken;

    public ActivityTracker(@NonNull ActivityTrackerType trackerType, @NonNull String accessId, long lastRegistrationTs, @Nullable String oAuthToken, @Nullable String oAuthSecret, int isRegistered, @Nullable Long lastDeviceSyncTs) {
        this.trackerType = trackerType;
        this.accessId = accessId;
        this.lastRegistrationTs = lastRegistrationTs;
        this.oAuthToken = oAuthToken;
        this.oAuthSecret = oAuthSecret;
        this.isRegistered = isRegistered;
        this.lastDeviceSyncTs = lastDeviceSyncTs;
    }

    /**
     * Matches any other ActivityTracker of the same type whatever its other fields hold; hashCode
     * below follows the same rule, so a hash-based collection keeps at most one tracker per type.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ActivityTracker) {
            return this.trackerType.equals(((ActivityTracker) obj).trackerType);
        }
        return false;
    }

    public int hashCode() {
        return this.trackerType.hashCode();
    }
}
