/*
 * Keeps the pedometer switch and the last raw counter value in the private "walker.pref"
 * preferences, and starts or stops StepCounterService to match. Starting goes through
 * shouldEnableStepCounter, which needs both the switch on and the step sensors present. Stopping
 * cancels the two alarms before it stops the service. The alarms are a three-minute repeating one
 * and a daily one near 23:59, and both broadcast to KeepAliveHelperReceiver, which calls back into
 * startStepCounterAsNeeded. The service schedules them from its onCreate, and only while the
 * switch is on.
 */
package kr.or.valsatec.step_count;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.util.Calendar;

public class StepCounterManager {
    /**
     * 3 * 60 * 1000 = 180000 ms, used both as the delay before the first alarm and as the repeat
     * interval.
     */
    private static final int PERIODIC_ALARM_INTERVAL = 3 * 60 * 1000; // In millisecond.

    /**
     * Holds the cumulative sensor value last seen. The default of 0 means none has been stored
     * yet, and AbsStepCounterService then saves no delta and only records the baseline.
     */
    private static final String PREF_KEY_LATEST_COUNTER_COUNT = "walker.pref.latest_counter_count";
    private static final String PREF_KEY_PEDOMETER_ON = "walker.pref.pedometer_on";
    private static final String PREF_NAME = "walker.pref";

    private static void cancelPeriodicAlarm(final Context context) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling works because generatePeriodicAlarmIntent builds an equal intent (same
        // action, class and request code 0), so AlarmManager matches the alarm set earlier.
        am.cancel(generatePeriodicAlarmIntent(context));
    }

    private static void cancelScreenOnAlarm(final Context context) {
        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(generateScreenOnAlarmIntent(context));
    }

    /**
     * Both alarm PendingIntents use request code 0 but differ in action, so they stay separate,
     * and cancelling one leaves the other in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static PendingIntent generatePeriodicAlarmIntent(final Context context) {
        final Intent intent = new Intent(KeepAliveHelperReceiver.ACTION_KEPP_ALIVE_PERIODIC_ALARM).setClass(context, KeepAliveHelperReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private static PendingIntent generateScreenOnAlarmIntent(final Context context) {
        final Intent intent = new Intent(context, KeepAliveHelperReceiver.class);
        intent.setAction(KeepAliveHelperReceiver.ACTION_TURN_SCREEN_ON);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    static int getLatestCounterCount(final Context context) {
        return getSharedPrefs(context).getInt(PREF_KEY_LATEST_COUNTER_COUNT, 0);
    }

    public static SharedPreferences getSharedPrefs(final Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to false, so the pedometer counts as off until setPedometerOn(context, true) has
     * run.
     */
    public static boolean isPedometerOn(final Context context) {
        Log.i("CHECK","PREF_KEY_PEDOMETER_ON:"+getSharedPrefs(context).getBoolean(PREF_KEY_PEDOMETER_ON, false));
        return getSharedPrefs(context).getBoolean(PREF_KEY_PEDOMETER_ON, false);
    }

    public static boolean isStepCounterSensorSupported(final Context context) {
        final PackageManager pm = context.getPackageManager();
        final SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // The feature flag is only logged; the result below depends on the sensor lists alone.
        Log.v("CHECK", "pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)="+pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER));
        { Log.d("CHECK", "sm.getSensorList(Sensor.TYPE_STEP_COUNTER).isEmpty()="+sm.getSensorList(Sensor.TYPE_STEP_COUNTER).isEmpty());  }
        { Log.i("CHECK", "sm.getSensorList(Sensor.TYPE_STEP_DETECTOR).isEmpty()="+sm.getSensorList(Sensor.TYPE_STEP_DETECTOR).isEmpty());  }
        // Both a step counter and a step detector sensor must exist. A device with only the
        // counter is reported as unsupported.
        return (!sm.getSensorList(Sensor.TYPE_STEP_COUNTER).isEmpty() && !sm.getSensorList(Sensor.TYPE_STEP_DETECTOR).isEmpty());
    }

    static void schedulePeriodicAlarmAsNeeded(final Context context) {
        if (!isPedometerOn(context))
            return;

        final Calendar calendar = Calendar.getInstance();
        // The first alarm fires 180000 ms from now; for example, a call at 10:00:00 fires at
        // 10:03:00, then every three minutes after that.
        calendar.add(Calendar.MILLISECOND, PERIODIC_ALARM_INTERVAL);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setRepeating replaces any alarm already set with an equal PendingIntent, so calling this
        // again from each service onCreate does not stack alarms.
        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                PERIODIC_ALARM_INTERVAL, generatePeriodicAlarmIntent(context));
    }

    static void setLatestCounterCount(final Context context, final int latestCount) {
        // apply writes to disk in the background but updates the in-memory value at once.
        getSharedPrefs(context).edit().putInt(PREF_KEY_LATEST_COUNTER_COUNT, latestCount).apply();
    }

    public static void setPedometerOn(final Context context, final boolean shouldEnablePedometer) {
        Log.i("CHECK","SET PREF_KEY_PEDOMETER_ON:"+shouldEnablePedometer);

        getSharedPrefs(context)
                .edit()
                .putBoolean(PREF_KEY_PEDOMETER_ON, shouldEnablePedometer)
                .apply();

        // This runs after apply has updated the in-memory value, so startStepCounterAsNeeded and
        // isPedometerOn already read the new switch state.
        if (shouldEnablePedometer) startStepCounterAsNeeded(context);
        else stopStepCounter(context);

        Log.i("CHECK","PREF_KEY_PEDOMETER_ON2:"+getSharedPrefs(context).getBoolean(PREF_KEY_PEDOMETER_ON, false));
    }

    static void setScreenOnAlarmAsNeeded(final Context context) {
        if (!isPedometerOn(context))
            return;

        final AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Calendar calendar = Calendar.getInstance();
        // Only hour, minute and second are set, so this targets today's 23:59:00 with the current
        // milliseconds kept. If that time has already passed, AlarmManager fires at once and then
        // every day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 0);

        am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                generateScreenOnAlarmIntent(context));
    }

    static boolean shouldEnableStepCounter(final Context context) {
        return isStepCounterSensorSupported(context) &&
                isPedometerOn(context);
    }

    /**
     * Unlike startStepCounterAsNeeded, this also stops the service and cancels the alarms when the
     * switch is off.
     */
    public static void startPedometerAsNeeded(final Context context) {
        if (isPedometerOn(context))
            startStepCounterAsNeeded(context);
        else
            stopStepCounter(context);
    }

    static void startStepCounterAsNeeded(final Context context) {
        final Context appContext = context.getApplicationContext();

        // When the check fails, nothing happens here; a running service is left alone.
        if (shouldEnableStepCounter(appContext)) {
            Log.i("CHECK", "startStepCounterAsNeeded startForegroundService");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and above a service started this way must call startForeground soon.
                // AbsStepCounterService does so in onCreate, or calls stopSelf when the counter
                // should not run.
                appContext.startForegroundService(new Intent(context, StepCounterService.class));
            }
            else {
                appContext.startService(new Intent(context, StepCounterService.class));
            }
        }
    }

    static void stopStepCounter(final Context context) {
        final Context appContext = context.getApplicationContext();
        // The alarms are cancelled first so neither can broadcast and restart the service after it
        // has stopped.
        cancelPeriodicAlarm(appContext);
        cancelScreenOnAlarm(appContext);
        context.stopService(new Intent(appContext, StepCounterService.class));
    }
}
