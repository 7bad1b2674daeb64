package kr.or.valsatec.step_count;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.MainActivity;

/**
 * This class implements SensorEventListener itself. Classes extending this class should
 * implement the abstract callback methods below.
 */
public abstract class AbsStepCounterService extends Service implements SensorEventListener {
    /**
     * Debounce window. Sensor events that arrive less than 250 ms apart collapse into one handled
     * event, the newest.
     */
    private static final int COUNTER_HANDLER_MIN_DELAY = 250; // In Millisecond.
    private static final int COUNTER_HANDLER_MSG_WHAT = 0;
    /**
     * Passed as maxReportLatencyUs, so the sensor may batch events for up to 7 seconds before
     * delivering them.
     */
    private static final int SENSOR_MAX_LATENCY = 7_000_000; // In Microsecond.

    private SensorManager mSensorManager;
    private volatile Looper mServiceLooper;
    private volatile StepCounterHandler mStepCounterHandler;
    private Sensor mStepCounterSensor;

    private int getLatestCounterCount() {
        return StepCounterManager.getLatestCounterCount(this);
    }

    private void hideWalkerNoti() {
        // Re-creating a channel that already exists does not add a second one.
        // stopForeground(true) then removes the ongoing notification.
        NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("wk_channel", "WK", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            notificationChannel.setDescription("\uc2a4\ub9c8\ud2b8\ud3f0 \ubcf4\uc218\uacc4");
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        stopForeground(true);
        Log.i("CHECK", "Stop Noti");
    }

    private void registerStepCounterListener() {
        Log.w("CHECK", "registerStepCounterListener");
        // A sampling period of 0 asks for the fastest rate. Delivery can still be delayed up to
        // SENSOR_MAX_LATENCY by batching.
        mSensorManager.registerListener(this, mStepCounterSensor, SensorManager.SENSOR_DELAY_FASTEST, SENSOR_MAX_LATENCY);
    }

    /**
     * Shared with subclasses so they can rebuild the foreground notification with new text. It is
     * null until showWalkerNoti has run.
     */
    NotificationCompat.Builder builder;
    private void showWalkerNoti() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // From Android O, the "wk_channel" channel must exist before a notification is posted to
        // it. Older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("wk_channel", "WK", NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            notificationChannel.setDescription("\uc2a4\ub9c8\ud2b8\ud3f0 \ubcf4\uc218\uacc4");
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.enableVibration(false);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder = new NotificationCompat.Builder(getApplicationContext(), "wk_channel")
                .setSmallIcon(R.drawable.ic_noti)
                .setContentTitle("\uad6d\ubbfc\uac74\uac15\ubcf4\ud5d8")
                .setContentText("\uc2a4\ub9c8\ud2b8\ud3f0 \ubcf4\uc218\uacc4 \uc0ac\uc6a9 \uc911 \uc785\ub2c8\ub2e4.");
        builder.setContentIntent(pendingIntent);

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        builder.setOngoing(true);
        builder.setAutoCancel(false);

        // Notification id 1 is also used by StepCounterService.updateNoti, so later calls replace
        // this notification rather than adding one.
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_NO_CLEAR;

        // Run as a foreground service with the ongoing notification
        startForeground(1, notification);
    }

    /**
     * mSensorManager stays null when onCreate stopped the service without enabling the sensor. The
     * resulting exception is caught here, so onDestroy still goes on to remove the notification
     * and quit the looper.
     */
    private void unregisterStepCounterListener() {
        Log.w("CHECK", "unregisterStepCounterListener");
        try {
            mSensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param stepCount Number of steps counted since the previous counter value
     * @param sensorEventMillis The time at which the sensor event was received.
     */
    protected abstract void saveStepCount(final int stepCount, final long sensorEventMillis);

    /**
     * @param stepCountCounter New latest step count value
     */
    protected abstract void setLatestCounterCount(final int stepCountCounter);

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.w("CHECK", "StepCounterService.onAccuracyChanged : " + sensor  + " :: "+ accuracy );
    }

    @Override
    public IBinder onBind(Intent intent) {
        // There's no interests to communicate (no bound) between this service and other service or activity.
        return null;
    }

    /**
     * The handler thread and mStepCounterHandler are set up before the listener is registered, so
     * onSensorChanged always has a handler to post to.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        mServiceLooper = thread.getLooper();
        mStepCounterHandler = new StepCounterHandler(mServiceLooper);

        if (StepCounterManager.shouldEnableStepCounter(this)) {
            mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            mStepCounterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            registerStepCounterListener();

            StepCounterManager.schedulePeriodicAlarmAsNeeded(this);
            StepCounterManager.setScreenOnAlarmAsNeeded(this);

            Log.i("CHECK","showWalkerNoti");
            showWalkerNoti();
        } else {
            // The pedometer is off or the sensor is not supported, so there is no reason to keep
            // this service.
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        unregisterStepCounterListener();
        hideWalkerNoti();
        // A debounced event still pending is dropped. The stored counter count is not updated for
        // it, so those steps fall into the next delta instead.
        mServiceLooper.quit();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Records the wall-clock arrival time here, not the time the debounced message runs 250 ms
        // later.
        SensorEventWrapper wrapper = new SensorEventWrapper(event, System.currentTimeMillis());

        // Only the latest event within the delay is handled.
        mStepCounterHandler.removeMessages(COUNTER_HANDLER_MSG_WHAT);
        Message msg = mStepCounterHandler.obtainMessage(COUNTER_HANDLER_MSG_WHAT);
        msg.obj = wrapper;
        mStepCounterHandler.sendMessageDelayed(msg, COUNTER_HANDLER_MIN_DELAY);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("CHECK","StepCounterService.onStartCommand");

        // The pedometer flag is read again on every start request, so a request that arrives after
        // the user turned it off stops the service.
        if (StepCounterManager.isPedometerOn(this) && mSensorManager != null) {
            // If flush is called on non-batching sensor, flush success event is delivered without
            // anything happens.
            mSensorManager.flush(this);
            return START_STICKY; // This allows the service to be restarted by the system, but an intent will be nullified.
        }

        // The pedometer is off or the sensor was not enabled, let's stop this service.
        stopSelf();
        return START_NOT_STICKY;
    }

    private static class SensorEventWrapper {
        final long onSensorChangedMillis;
        final Sensor sensor;
        final float[] values;

        private SensorEventWrapper(SensorEvent event, long timestamp) {
            sensor = event.sensor;
            values = event.values.clone();
            onSensorChangedMillis = timestamp;
        }
    }

    /**
     * Runs on the service's HandlerThread, so preference and storage writes stay off the main
     * thread.
     */
    private final class StepCounterHandler extends Handler {
        public StepCounterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SensorEventWrapper wrapper = (SensorEventWrapper) msg.obj;

            Sensor sensor = wrapper.sensor;
            if (sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // The preference default 0 means no baseline yet, so the first reading only sets
                // the baseline and saves no steps.
                final int latestStoredStepCount = getLatestCounterCount();
                // The step counter reports a cumulative float count; it is rounded to the int kept
                // in preferences.
                final int newStepCount = Math.round(wrapper.values[0]);

                // Only a positive difference to a stored counter value is saved; a smaller value
                // means the counter was reset.
                if (latestStoredStepCount > 0) {
                    // Example: stored 1200, new 1250 gives a delta of 50, which is saved. Stored
                    // 1200, new 30 gives -1170, so nothing is saved.
                    int deltaCount = newStepCount - latestStoredStepCount;
                    if (deltaCount > 0) {
                        saveStepCount(deltaCount, wrapper.onSensorChangedMillis);
                    }
                }

                // Always stored, even when no steps were saved, so a counter reset becomes the new
                // baseline.
                setLatestCounterCount(newStepCount);
            }
        }
    }
}
