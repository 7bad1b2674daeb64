/*
 * Stores activity tracker registrations and the selected tracker type as JSON strings in
 * SharedPreferences, under PREF_ACTIVITY_TRACKERS and PREF_CURRENT_TRACKER. No state is cached
 * between calls: each read parses the preference again. Each change loads the whole map through
 * getTrackers, edits one entry and writes the whole map back through updateLocal. Unregistering
 * only zeroes an entry's isRegistered flag. Because of that, this class never removes an entry
 * from the stored map.
 */
package kr.or.valsatec.step_count.activity_trackers;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import kr.or.valsatec.step_count.io.model.ActivityTracker;
import kr.or.valsatec.step_count.io.model.ActivityTrackerType;

public class ActivityTrackersPrefRepository implements ActivityTrackersRepository {

    private static final String TAG = ActivityTrackersPrefRepository.class.getSimpleName();
    private static final String PREF_ACTIVITY_TRACKERS = "PREF_ACTIVITY_TRACKERS";
    private static final String PREF_CURRENT_TRACKER = "PREF_CURRENT_TRACKER";
    private static final ActivityTrackerType DEFAULT_TRACKER_TYPE = ActivityTrackerType.AUTO;

    @NonNull private final SharedPreferences mSharedPreferences;
    @NonNull private final Gson mGson;

    public ActivityTrackersPrefRepository(@NonNull SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        // With this option, map keys are written through Gson's enum adapter instead of
        // toString(), which matches the way fromJson reads them back with the same TypeToken.
        mGson = new GsonBuilder().enableComplexMapKeySerialization().create();
    }

    @Override
    @NonNull public Map<ActivityTrackerType, ActivityTracker> getTrackers() {
        try {
            String json = mSharedPreferences.getString(PREF_ACTIVITY_TRACKERS, null);
            if (json != null) {
                // A missing key gives an empty map. A JsonSyntaxException is logged and also gives an
                // empty map, and the next write will then replace the stored value with that map.
                return mGson.fromJson(json, new TypeToken<Map<ActivityTrackerType, ActivityTracker>>() {
                }.getType());
            }
        } catch (JsonSyntaxException ex) {
            // Logged at info level only; the method then falls through to the empty map.
            Log.i(TAG, ex.getMessage(), ex);
        }
        return new HashMap<>();
    }

    @Override
    @NonNull public ActivityTrackerType getCurrentTrackerType() {
        ActivityTrackerType returnValue = null;
        try {
            String json = mSharedPreferences.getString(PREF_CURRENT_TRACKER, null);
            // A missing key makes json null, which Gson turns into null. That case and a JsonSyntaxException
            // failure both fall back to DEFAULT_TRACKER_TYPE below.
            returnValue = mGson.fromJson(json, ActivityTrackerType.class);
        } catch (JsonSyntaxException ex) {
            Log.i(TAG, ex.getMessage(), ex);
        }
        if (returnValue == null) {
            returnValue = DEFAULT_TRACKER_TYPE;
        }
        return returnValue;
    }

    @Override
    @Nullable public ActivityTracker getTracker(@NonNull ActivityTrackerType type) {
        Map<ActivityTrackerType, ActivityTracker> trackers = getTrackers();
        // Returns null when the stored map has no entry for the type. Each call re-reads and
        // parses the whole preference.
        return trackers.get(type);
    }

    @Override
    public boolean hasAvailableTracker() {
        Map<ActivityTrackerType, ActivityTracker> trackers = getTrackers();
        // Returns true at the first entry whose isRegistered is nonzero. Entries kept after
        // unregisterTracker have the flag at 0 and do not count.
        for (ActivityTrackerType type : trackers.keySet()) {
            ActivityTracker tracker = trackers.get(type);
            if (tracker.isRegistered != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRegistered(@NonNull ActivityTrackerType type) {
        ActivityTracker tracker = getTrackers().get(type);
        // A type with no entry reports false, the same as one that was unregistered.
        return tracker != null && tracker.isRegistered != 0;
    }

    @Override
    public boolean registerNewTracker(@NonNull ActivityTrackerType type,
                                      @NonNull String accessId,
                                      @Nullable String oAuthToken,
                                      @Nullable String oAuthSecret) {
        Map<ActivityTrackerType, ActivityTracker> trackers = getTrackers();
        // Replaces any stored entry for the same type with a new object. No field of the previous
        // entry, such as its last sync time, is carried over.
        trackers.put(type, new ActivityTracker(
                type,
                accessId,
                System.currentTimeMillis(),
                oAuthToken,
                oAuthSecret,
                1,
                null
        ));
        // Always true, because updateLocal always returns true. apply() writes to disk
        // asynchronously, so true does not mean the data is already on disk.
        return updateLocal(trackers);
    }

    @Override
    public void unregisterTracker(@NonNull ActivityTrackerType type) {
        Map<ActivityTrackerType, ActivityTracker> trackers = getTrackers();
        ActivityTracker tracker = trackers.get(type);
        // For an unknown type nothing is written. Otherwise the entry stays in the map with
        // isRegistered set to 0, so getTracker still returns it.
        if (tracker != null) {
            tracker.isRegistered = 0;
            updateLocal(trackers);
        }
    }

    @Override
    public void setCurrentTrackerType(@NonNull ActivityTrackerType type) {
        // Serialized with the same Gson instance so that getCurrentTrackerType can parse it back.
        // apply() updates the in-memory preferences at once, so a later read in this process sees
        // the new type.
        String json = mGson.toJson(type, ActivityTrackerType.class);
        mSharedPreferences.edit().putString(PREF_CURRENT_TRACKER, json).apply();
    }

    @Override
    public void setLastSyncTs(@NonNull ActivityTrackerType type, @Nullable Long ts) {
        Map<ActivityTrackerType, ActivityTracker> trackers = getTrackers();
        ActivityTracker tracker = trackers.get(type);
        // The timestamp is stored only for a type that already has an entry. Otherwise the call
        // does nothing.
        if (tracker != null) {
            tracker.lastDeviceSyncTs = ts;
            updateLocal(trackers);
        }
    }

    /**
     * Rewrites the whole serialized map under PREF_ACTIVITY_TRACKERS.
     */
    private boolean updateLocal(@NonNull Map<ActivityTrackerType, ActivityTracker> trackers) {
        String json = toJson(trackers);
        mSharedPreferences.edit().putString(PREF_ACTIVITY_TRACKERS, json).apply();
        return true;
    }

    @Nullable private String toJson(@NonNull Map<ActivityTrackerType, ActivityTracker> trackers) {
        // The TypeToken gives Gson the generic key and value types, which it cannot learn from the
        // map instance.
        return mGson.toJson(trackers, new TypeToken<Map<ActivityTrackerType, ActivityTracker>>() {
        }.getType());
    }
}
