/*
 * Reacts to system broadcasts and to this app's own alarms. While the pedometer switch is on, it
 * restarts the step counter service when needed. While the switch is off, it stops the service and
 * cancels its alarms. Several actions also open KeepAliveHelperActivity briefly, but only when the
 * package named by PACKAGE_NAME_SMART_MANAGER is installed.
 */
package kr.or.valsatec.step_count;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class KeepAliveHelperReceiver extends BroadcastReceiver {
    /**
     * Sent by the repeating alarm set in StepCounterManager.schedulePeriodicAlarmAsNeeded.
     */
    public static final String ACTION_KEPP_ALIVE_PERIODIC_ALARM = "net.huray.walker.ACTION_KEEP_ALIVE_PERIODIC_ALARM";
    /**
     * Sent by the daily alarm set in StepCounterManager.setScreenOnAlarmAsNeeded.
     */
    public static final String ACTION_TURN_SCREEN_ON = "net.huray.walker.ACTION_TURN_SCREEN_ON";

    private static final String PACKAGE_NAME_SMART_MANAGER = "com.samsung.android.sm";

    private static boolean isSmartManagerInstalled(final Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the return below means it is installed.
            context.getPackageManager().getPackageInfo(PACKAGE_NAME_SMART_MANAGER, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private static void startKeepAliveActivity(final Context context, final boolean shouldTurnOnScreen) {
        try {
            final Context appContext = context.getApplicationContext();
            // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start one. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the helper out of the back stack
            // and the recents list.
            appContext.startActivity(new Intent(appContext, KeepAliveHelperActivity.class)
                    .putExtra(KeepAliveHelperActivity.EXTRA_TURN_SCREEN_ON, shouldTurnOnScreen)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                            Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_NO_HISTORY));
        } catch (ActivityNotFoundException e) {
            Log.w("System.err", e.getLocalizedMessage(), e);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        Log.i("KeepAliveHelper", action + ", pedometer on = " + StepCounterManager.isPedometerOn(context));

        // With the switch off, every action, whichever it is, stops the service and cancels both
        // alarms.
        if (StepCounterManager.isPedometerOn(context)) {
            switch (action) {
                case Intent.ACTION_BATTERY_LOW:
                case ACTION_KEPP_ALIVE_PERIODIC_ALARM:
                    StepCounterManager.startStepCounterAsNeeded(context);
                    break;
                case Intent.ACTION_BOOT_COMPLETED:
                case Intent.ACTION_MY_PACKAGE_REPLACED:
                case Intent.ACTION_POWER_CONNECTED:
                case Intent.ACTION_POWER_DISCONNECTED:
                    StepCounterManager.startStepCounterAsNeeded(context);

                    if (isSmartManagerInstalled(context))
                        startKeepAliveActivity(context, false);
                    break;
                case Intent.ACTION_PACKAGE_REPLACED:
                    // This broadcast carries a package: URI whose scheme-specific part is the
                    // replaced package's name, so only updates of this app restart the counter.
                    if (intent.getData().getSchemeSpecificPart().equals(context.getPackageName())) {
                        StepCounterManager.startStepCounterAsNeeded(context);

                        if (isSmartManagerInstalled(context))
                            startKeepAliveActivity(context, false);
                    }
                    break;
                case ACTION_TURN_SCREEN_ON:
                    StepCounterManager.startStepCounterAsNeeded(context);
                    // The screen-on alarm always opens the helper with the screen turned on,
                    // whether or not that package is installed.
                    startKeepAliveActivity(context, true);
                    break;
            }
        } else {
            StepCounterManager.stopStepCounter(context);
        }
    }
}
