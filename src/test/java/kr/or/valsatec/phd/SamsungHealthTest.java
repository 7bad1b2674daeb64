/*
 * Robolectric tests drive the page's JavaScript bridge for the SAMSUNG_HEALTH device type against
 * HealthDataStore, which platformDay seeds with daily step trend rows. The first test goes through
 * connect, syncData, a return from the background and disconnect. At each step it checks the
 * callback script the WebView received and the "devices" preference. The second test checks that
 * connect answers failure and records nothing when the platform package is not installed. tearDown
 * empties the store after every test.
 */
package kr.or.valsatec.phd;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class SamsungHealthTest {
    /**
     * Key under which platformDay inserts rows into the store.
     */
    private static final String STEP_DAILY = "com.samsung.shealth.step_daily_trend";

    @After
    public void tearDown() {
        // The store is reached only through static calls, so without this clear the rows one test
        // seeds would still be there for the next.
        HealthDataStore.clear();
    }

    /** A daily trend row as the platform keeps it: day_time is UTC midnight of the day. */
    private static void platformDay(int daysAgo, int steps, String deviceUuid) {
        // Moves back daysAgo days from now in the local zone, then zeroes every time field to
        // reach local midnight of that date.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        HealthData row = new HealthData();
        // Adding the zone's raw offset turns local midnight into UTC midnight of the same date. In
        // UTC+9, local midnight is 15:00 UTC of the day before, and adding 9 hours gives 00:00
        // UTC. The raw offset leaves daylight saving out.
        row.putLong("day_time", day.getTimeInMillis() + day.getTimeZone().getRawOffset());
        row.putInt("source_type", -2);
        row.putInt("count", steps);
        // Derived from the step count only to fill the row; the tests assert only walk_vl. For
        // 4321 steps this gives a calorie of 216.05 and a distance of 3024.7.
        row.putFloat("calorie", steps / 20f);
        row.putFloat("distance", steps * 0.7f);
        row.putFloat("speed", 1.4f);
        row.putString("deviceuuid", deviceUuid);
        HealthDataStore.insert(STEP_DAILY, row);
    }

    @Test
    public void connectSyncAndForegroundReturnSendThePlatformSteps() {
        // setup() runs create, start and resume, so the WebView and its registered bridge exist
        // before the test uses them.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        PackageInfo platform = new PackageInfo();
        // Adding a PackageInfo under this package name makes the shadow package manager report the
        // platform app as installed; the failure test leaves it out.
        platform.packageName = SamsungHealth.SAMSUNG_HEALTH_APP_URI;
        shadowOf(activity.getPackageManager()).installPackage(platform);
        platformDay(1, 4321, "watch");
        platformDay(0, 1000, "phone");
        // Fetches the bridge object the page calls, by the name it was registered under on the
        // WebView.
        DeviceCommand page = (DeviceCommand) shadowOf(activity.getWebView()).getJavascriptInterface(DeviceCommand.BRIDGE_NAME);

        page.device("connect", "{\"deviceType\":\"SAMSUNG_HEALTH\",\"callback\":\"onConnect\"}");
        // The answer is posted to the main looper, so the looper is idled before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle();
        // Result 0 is what a successful connect reports; the test without the platform expects 1.
        assertTrue(shadowOf(activity.getWebView()).getLastEvaluatedJavascript().startsWith("javascript:onConnect('{\"result\":0"));
        assertTrue(PreferenceHelper.getInstance(activity).getString("devices", "").contains("SAMSUNG_HEALTH"));

        page.device("syncData", "{\"deviceType\":\"SAMSUNG_HEALTH\",\"callback\":\"onSync\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String sent = shadowOf(activity.getWebView()).getLastLoadedUrl();
        // Yesterday's row (4321) and today's row (1000) must both appear in one sync payload.
        assertTrue(sent, sent.startsWith("javascript:onSync('") && sent.contains("\"walk_vl\":4321") && sent.contains("\"walk_vl\":1000"));

        // Back from the background with the platform in the saved devices: XApplication syncs again.
        platformDay(0, 500, "phone");
        PreferenceHelper.getInstance(activity).putString("loginDone", "Y");
        // pause and stop send the activity to the background, and start brings it back, which is
        // the trigger for the sync that the comment above describes.
        controller.pause().stop();
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        // The expected 1500 is today's two rows, 1000 and 500, added together. That value was not
        // in the first payload, so the store was read again.
        assertTrue(shadowOf(activity.getWebView()).getLastLoadedUrl().contains("\"walk_vl\":1500"));

        page.device("disconnect", "{\"deviceType\":\"SAMSUNG_HEALTH\",\"callback\":\"onDisconnect\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // After disconnect the device type must no longer be in the saved devices list.
        assertFalse(PreferenceHelper.getInstance(activity).getString("devices", "").contains("SAMSUNG_HEALTH"));
    }

    @Test
    public void connectWithoutThePlatformAppAnswersFailure() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceCommand page = (DeviceCommand) shadowOf(activity.getWebView()).getJavascriptInterface(DeviceCommand.BRIDGE_NAME);

        page.device("connect", "{\"deviceType\":\"SAMSUNG_HEALTH\",\"callback\":\"onConnect\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // With no package installed, connect answers result 1 and leaves "devices" without the
        // type.
        assertTrue(shadowOf(activity.getWebView()).getLastEvaluatedJavascript().startsWith("javascript:onConnect('{\"result\":1"));
        assertFalse(PreferenceHelper.getInstance(activity).getString("devices", "").contains("SAMSUNG_HEALTH"));
    }
}
