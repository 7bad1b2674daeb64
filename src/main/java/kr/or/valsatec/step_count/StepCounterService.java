/*
 * Supplies the storage hooks of AbsStepCounterService. Each positive step delta goes to
 * StepsHandler as walker steps, and its event time is stored as the smartphone tracker's last sync
 * time. Each raw counter reading goes to StepCounterManager's preferences.
 */
package kr.or.valsatec.step_count;

import android.app.Notification;
import android.preference.PreferenceManager;
import android.util.Log;

import kr.or.valsatec.step_count.activity_trackers.ActivityTrackersPrefRepository;
import kr.or.valsatec.step_count.activity_trackers.ActivityTrackersRepository;
import kr.or.valsatec.step_count.io.StepsHandler;
import kr.or.valsatec.step_count.io.model.ActivityTrackerType;
import kr.or.valsatec.step_count.io.model.BaseStepData;

/**
 * Step counter service that stores counted steps and the last sync time.
 */
public class StepCounterService extends AbsStepCounterService {
    private StepsHandler mStepsHandler;
    private ActivityTrackersRepository mTrackersRepository;

    /**
     * Rebuilds the foreground notification from the builder made in showWalkerNoti, adding today's
     * step count. It uses the same id 1 as showWalkerNoti, so the existing notification is
     * replaced. It leaves the notification unchanged when there is no record for today.
     */
    private void updateNoti() {
        BaseStepData dailyStep = mStepsHandler.getTodayStep(ActivityTrackerType.AUTO);
        if (dailyStep == null) {
            Log.i("CHECK", "updateNoti() DailyStep is null");
            return;
        }

        int stepsCnt = dailyStep.getStepCount();

        builder.setContentText("\uc2a4\ub9c8\ud2b8\ud3f0 \ubcf4\uc218\uacc4 \uc0ac\uc6a9 \uc911 \uc785\ub2c8\ub2e4. ("+stepsCnt+"\uac78\uc74c)");

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;

        startForeground(1, notification);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mStepsHandler = new StepsHandler(this);
        mTrackersRepository = new ActivityTrackersPrefRepository(PreferenceManager.getDefaultSharedPreferences(this));
    }

    @Override
    protected void saveStepCount(int stepCount, long sensorEventMillis) {
        mStepsHandler.saveWalkerSteps(stepCount, sensorEventMillis);
        // The event time, not the save time, is stored as the last sync time.
        mTrackersRepository.setLastSyncTs(ActivityTrackerType.SMARTPHONE, sensorEventMillis);
    }

    @Override
    protected void setLatestCounterCount(int latestCount) {
        // Saved even when no delta was stored, so a counter reset sets a new baseline for the next
        // reading.
        StepCounterManager.setLatestCounterCount(this, latestCount);
        Log.i("CHECK","updateNoti() "+latestCount);
    }
}
