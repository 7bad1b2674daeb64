/*
 * Contract for keeping tracker registrations per ActivityTrackerType and for the selected tracker
 * type. Getters of the map and of the current type are declared non-null. A single tracker lookup
 * may return null. Registration, unregistration and the last sync timestamp are all keyed by type.
 */
package kr.or.valsatec.step_count.activity_trackers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import kr.or.valsatec.step_count.io.model.ActivityTracker;
import kr.or.valsatec.step_count.io.model.ActivityTrackerType;

public interface ActivityTrackersRepository {
    @NonNull Map<ActivityTrackerType, ActivityTracker> getTrackers();
    @NonNull ActivityTrackerType getCurrentTrackerType();
    @Nullable ActivityTracker getTracker(@NonNull ActivityTrackerType type);
    boolean hasAvailableTracker();
    boolean isRegistered(@NonNull ActivityTrackerType type);
    boolean registerNewTracker(@NonNull ActivityTrackerType type,
                               @NonNull String accessId,
                               @Nullable String oAuthToken,
                               @Nullable String oAuthSecret);
    void unregisterTracker(@NonNull ActivityTrackerType type);
    void setCurrentTrackerType(@NonNull ActivityTrackerType type);
    void setLastSyncTs(@NonNull ActivityTrackerType type, @Nullable Long ts);
}
