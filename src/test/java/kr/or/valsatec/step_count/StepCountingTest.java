/*
 * Robolectric tests of the phone's own pedometer. The page pairs SMARTPHONE_WALKER through the
 * bridge, which starts StepCounterService. Sensor events carrying cumulative counts become stored
 * daily steps, read back through StepsHandler. Further tests cover keep-alive alarms and
 * broadcasts that restart the service, the clearDatas URL that turns everything off, a missing
 * counter sensor, a counter reset, and steps split at local midnight. setUp registers a step
 * counter and a step detector on the shadow SensorManager before each test, so the service finds
 * both unless a test removes one.
 */
package kr.or.valsatec.step_count;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import kr.or.valsatec.phd.DeviceCommand;
import kr.or.valsatec.step_count.io.StepsHandler;
import kr.or.valsatec.step_count.io.model.ActivityTrackerType;
import kr.or.valsatec.step_count.util.CalendarUtils;
import kr.or.valsatec.wbm.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StepCountingTest {
    private Application app;
    private ShadowSensorManager sensors;
    /**
     * Kept so walk can address events to this sensor and a test can remove it.
     */
    private Sensor counter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR));
    }

    /**
     * Looks up the page's bridge object by the name it was registered under on the activity's
     * WebView.
     */
    private DeviceCommand pageBridge(MainActivity activity) {
        return (DeviceCommand) shadowOf(activity.getWebView()).getJavascriptInterface(DeviceCommand.BRIDGE_NAME);
    }

    /** Delivers one cumulative count and lets the service's debounced handler store it. */
    private void walk(int cumulativeSteps) throws Exception {
        // The value is the counter's running total, not a delta; the tests expect stored steps to
        // come from the difference between successive totals.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{cumulativeSteps}).build());
        // Advancing the clock by 300 ms lets the debounce delay pass; a plain idle would run only
        // tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The store work runs on a HandlerThread named "StepCounterService". The test holds no
        // reference to it, so it finds that thread among all live threads and idles its looper.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof HandlerThread && t.getName().equals("StepCounterService")) {
                shadowOf(((HandlerThread) t).getLooper()).idle();
            }
        }
    }

    @Test
    public void pairingTheWalkerStartsTheServiceThatStoresSensorSteps() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pageBridge(activity).device("connect", "{\"deviceType\":\"SMARTPHONE_WALKER\",\"deviceName\":\"내장보수계\",\"callback\":\"onPair\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric only records the start request; the service is then built by hand from the
        // recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StepCounterService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(StepCounterService.class, started).create().startCommand(0, 1);
        walk(1200);
        walk(1250);

        // The first total, 1200, only sets the baseline; the second adds 1250 − 1200 = 50.
        assertEquals(50, new StepsHandler(app).getTodayStep(ActivityTrackerType.SMARTPHONE).getStepCount());

        // XApplication restarts it on the next start; clearing the page's data turns it off.
        StepCounterManager.startPedometerAsNeeded(app);
        // With the pedometer still on, this call issues another start for the same service.
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        pageBridge(activity).device("disconnect", "{\"deviceType\":\"SMARTPHONE_WALKER\",\"deviceName\":\"내장보수계\",\"callback\":\"onUnpair\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Disconnect clears the on flag and records a stop of the service.
        assertFalse(StepCounterManager.isPedometerOn(app));
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void getSmartWalkerAnswersThePageWithStoredSteps() {
        // Stores 321 steps for now directly, without the service, so that syncData has something
        // to answer.
        new StepsHandler(app).saveWalkerSteps(321, System.currentTimeMillis());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        pageBridge(activity).device("syncData", "{\"deviceType\":\"SMARTPHONE_WALKER\",\"deviceName\":\"내장보수계\",\"callback\":\"onWalks\"}");
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadowOf(activity.getWebView()).getLastEvaluatedJavascript();
        // The quotes around walk_vl arrive backslash-escaped because the JSON travels as a quoted
        // string argument inside the callback script.
        assertTrue(js, js.startsWith("javascript:onWalks(") && js.contains("\\\"walk_vl\\\":321"));
    }

    /** The page pairs the phone's walker; the started service sets its keep-alive alarms. */
    private MainActivity startWalker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pageBridge(activity).device("connect", "{\"deviceType\":\"SMARTPHONE_WALKER\",\"deviceName\":\"내장보수계\",\"callback\":\"onPair\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Only create() runs here, so the alarms the keep-alive test counts are set during service
        // creation.
        Robolectric.buildService(StepCounterService.class, shadowOf(app).getNextStartedService()).create();
        return activity;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private void broadcast(String action) {
        // Sent through the application context; idling the main looper delivers it before the
        // caller asserts.
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepAliveAlarmsAndBroadcastsRestartTheCounter() {
        startWalker();
        // every three minutes, and daily at 23:59 (that one also wakes the screen)
        assertEquals(2, alarms().getScheduledAlarms().size());
        // Walks a copy so that alarms set again while one fires cannot change the list being
        // iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            alarms().fireAlarm(alarm);
            shadowOf(Looper.getMainLooper()).idle();
            // Each firing must record exactly one start of the counter service.
            assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // Of the two alarms, only one starts the helper activity, with the screen-on extra set; no
        // second activity follows.
        Intent helper = shadowOf(app).getNextStartedActivity();
        assertEquals(KeepAliveHelperActivity.class.getName(), helper.getComponent().getClassName());
        assertTrue(helper.getBooleanExtra(KeepAliveHelperActivity.EXTRA_TURN_SCREEN_ON, false));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Boot completion also starts the counter again while the pedometer is on.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void clearDatasTurnsThePedometerOffAndEmptiesTheSteps() {
        MainActivity activity = startWalker();
        new StepsHandler(app).saveWalkerSteps(321, System.currentTimeMillis());

        WebView wv = activity.getWebView();
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "base://clearDatas?callback=onClear");
        shadowOf(Looper.getMainLooper()).idle();

        // The callback is invoked with no argument.
        assertEquals("javascript:onClear()", shadowOf(wv).getLastLoadedUrl());
        assertFalse(StepCounterManager.isPedometerOn(app));
        assertEquals(StepCounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // getTodayStep returns null here, so the stored row is removed, not zeroed.
        assertNull(new StepsHandler(app).getTodayStep(ActivityTrackerType.SMARTPHONE));

        // a keep-alive broadcast now stops the counter instead of restarting it
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // With the pedometer off, no start is recorded at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** A start request with the pedometer on reaches a phone without a step sensor: the service stops itself. */
    @Test
    public void aStartWithoutAStepSensorStopsTheService() {
        // Only the counter is removed; the detector stays registered, so the stop follows from the
        // missing counter alone.
        sensors.removeSensor(counter);
        // Turns the pedometer on without pairing, so the missing sensor is the only reason for the
        // stop.
        StepCounterManager.getSharedPrefs(app).edit().putBoolean("walker.pref.pedometer_on", true).apply();
        // Flags 0 and start id 1; isStoppedBySelf then shows that the service called stopSelf.
        StepCounterService service = Robolectric.buildService(StepCounterService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The cumulative counter restarts after a reboot: a smaller value saves nothing and becomes the baseline. */
    @Test
    public void aCounterResetOnlyMovesTheBaseline() throws Exception {
        startWalker();
        walk(1200);
        walk(1250);
        walk(30);
        walk(80);
        // 1200 sets the baseline, 1250 adds 50, 30 is below 1250 so it only moves the baseline,
        // and 80 adds 80 − 30 = 50, for 100.
        assertEquals(100, new StepsHandler(app).getTodayStep(ActivityTrackerType.SMARTPHONE).getStepCount());
    }

    @Test
    public void stepsBeforeMidnightStayOnThePreviousDay() {
        Calendar midnight = Calendar.getInstance();
        CalendarUtils.clearTimeValues(midnight);
        StepsHandler steps = new StepsHandler(app);
        // Ten minutes before midnight, so these 40 steps belong to yesterday.
        steps.saveWalkerSteps(40, midnight.getTimeInMillis() - 10 * 60_000);
        steps.saveWalkerSteps(25, midnight.getTimeInMillis() + 5 * 60_000);
        steps.saveWalkerSteps(5, midnight.getTimeInMillis() + 20 * 60_000);
        // Today holds 25 + 5 = 30; yesterday, day −1, keeps the 40 saved at 23:50.
        assertEquals(30, steps.getTodayStep(ActivityTrackerType.SMARTPHONE).getStepCount());
        assertEquals(40, steps.getDailyStep(-1, ActivityTrackerType.SMARTPHONE).getStepCount());
    }
}
