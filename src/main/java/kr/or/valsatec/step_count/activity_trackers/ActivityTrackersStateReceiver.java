/*
 * Broadcast receiver base that calls onCurrentTrackerChanged when it receives
 * ACTION_CURRENT_TRACKER_CHANGED. Subclasses override that hook and register with INTENT_FILTER.
 */
package kr.or.valsatec.step_count.activity_trackers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ActivityTrackersStateReceiver extends BroadcastReceiver {

    public static final String ACTION_CURRENT_TRACKER_CHANGED = "kr.or.nhicACTION_CURRENT_TRACKER_CHANGED";
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION_CURRENT_TRACKER_CHANGED);

    public void onCurrentTrackerChanged() {
        // Override this method to the app specific implementation
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored, so the hook runs only for the current-tracker
        // action.
        if (ACTION_CURRENT_TRACKER_CHANGED.equals(action)) {
            onCurrentTrackerChanged();
        }
    }
}
