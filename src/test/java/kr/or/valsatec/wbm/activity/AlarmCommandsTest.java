/*
 * Tests the page's medication and vaccination alarm commands, sent through WebShell as base URLs.
 * saveHltRedAlmDatas and saveVndcAlmDatas each take a URL-encoded JSON list, schedule AlarmManager
 * entries for its items and answer the page's callback with result 0 or 1. Firing a scheduled
 * alarm posts a notification built from the item's name and text, and a boot broadcast schedules
 * the list kept in preferences again. Other cases cover resaving, switching an item off, removing
 * it, days or periods that keep an alarm silent, and entries missing a field.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import kr.or.valsatec.wbm.util.AlarmReceiver;
import kr.or.valsatec.wbm.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmCommandsTest {
    /**
     * Every TmdcYn flag is Y and the period runs from 20000101 to 29991231, so the item is due on
     * any day the test runs. The tests derive their variants by plain string replacement on this
     * text.
     */
    private static final String ALARM = "{\"alamYn\":\"Y\",\"tmdcTm1\":\"0830\",\"sunTmdcYn\":\"Y\",\"monTmdcYn\":\"Y\","
            + "\"tueTmdcYn\":\"Y\",\"wedTmdcYn\":\"Y\",\"thuTmdcYn\":\"Y\",\"friTmdcYn\":\"Y\",\"satTmdcYn\":\"Y\","
            + "\"tmdcAlamNm\":\"혈압약\",\"gdpsAlamTelNo\":\"\",\"tmdcAlamFrDt\":\"20000101\",\"tmdcAlamToDt\":\"29991231\","
            + "\"tmdcAlamCnte\":\"혈압약 드실 시간입니다\",\"tmdcAlamLclsCd\":\"1\"}";
    /**
     * The vaccination entry has no weekday flags, only one time and a period that spans any run
     * date.
     */
    private static final String VNDC = "{\"alamYn\":\"Y\",\"vndcTm1\":\"1000\",\"vndcAlamNm\":\"독감\",\"gdpsAlamTelNo\":\"\","
            + "\"vndcAlamFrDt\":\"20000101\",\"vndcAlamToDt\":\"29991231\",\"vndcAlamCnte\":\"독감 접종일입니다\"}";

    @Test
    public void pageAlarmsAreScheduledNotifiedAndRestoredAfterBoot() {
        MainActivity activity = WebShell.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager nm = activity.getSystemService(NotificationManager.class);

        // The JSON list is Uri.encode'd because it travels as the value query parameter of the
        // command URL.
        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + ALARM + "]}"));
        // WebShell.top gives the WebView that receives the callback script; result 0 reports
        // success.
        assertEquals("javascript:onAlarm('{\"result\":0}')", shadowOf(WebShell.top(activity)).getLastEvaluatedJavascript());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // One item gives one alarm, repeating at a one-day interval.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getScheduledAlarms().get(0).getIntervalMs());

        // Firing only sends the alarm's PendingIntent; idling lets the receiver run and post the
        // notification.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        WebShell.idle();
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("혈압약", shadowOf(n).getContentTitle().toString());
        assertEquals("혈압약 드실 시간입니다", shadowOf(n).getContentText().toString());

        // The page keeps its list under "tmdcAlarms"; after a reboot the receiver schedules it again.
        PreferenceHelper.getInstance(activity).putString("tmdcAlarms", "[" + ALARM + "]");
        // The receiver is called directly with a boot intent, not by broadcast.
        new AlarmReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        boolean restored = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches the requestCode extra on each scheduled PendingIntent's saved intent against
            // 2001, so the check does not depend on how many alarms exist.
            restored |= shadowOf(alarm.operation).getSavedIntent().getIntExtra("requestCode", 0) == 2001;
        }
        assertTrue(restored);
    }

    /** Saved again under the same code, the alarm notifies with its new name. */
    @Test
    public void resavedAlarmNotifiesItsNewName() {
        MainActivity activity = WebShell.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + ALARM + "]}"));
        // The replaced text includes the closing quote, so only the exact name value changes. The
        // content text starts with the same word but goes on with a space.
        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + ALARM.replace("혈압약\"", "당뇨약\"") + "]}"));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        WebShell.idle();
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The fired alarm must carry the name from the second save.
        assertEquals("당뇨약", shadowOf(n).getContentTitle().toString());
    }

    @Test
    public void vaccinationAlarmNotifiesItsText() {
        MainActivity activity = WebShell.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        WebShell.command(activity, "saveVndcAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"vndcAlarms\":[" + VNDC + "]}"));
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        WebShell.idle();
        Notification n = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("독감 접종일입니다", shadowOf(n).getContentText().toString());
    }

    /** Saved again with its alarm switched off, or left out of its list, an alarm is cancelled; the other kind stays. */
    @Test
    public void alarmsSwitchedOffOrRemovedAreCancelled() {
        MainActivity activity = WebShell.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + ALARM + "]}"));
        WebShell.command(activity, "saveVndcAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"vndcAlarms\":[" + VNDC + "]}"));
        // Switching alamYn to N cancels the medication alarm, and the vaccination alarm remains as
        // the single scheduled one.
        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + ALARM.replace("\"alamYn\":\"Y\"", "\"alamYn\":\"N\"") + "]}"));
        assertEquals(1, alarms.getScheduledAlarms().size());
        // An empty list cancels the vaccination alarm as well.
        WebShell.command(activity, "saveVndcAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"vndcAlarms\":[]}"));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The alarm repeats daily; only the chosen weekdays within the period notify. */
    @Test
    public void alarmsOffTheirDaysOrPastTheirPeriodStaySilent() {
        MainActivity activity = WebShell.start();
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // String.replace changes every occurrence, and each weekday key ends in TmdcYn, so all
        // seven flags turn to N.
        String noDays = ALARM.replace("TmdcYn\":\"Y\"", "TmdcYn\":\"N\"");
        // An end date of 20000102 is already past on any run date.
        String ended = ALARM.replace("29991231", "20000102");

        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + noDays + "," + ended + "]}"));
        // Both items are still scheduled; whether they notify is decided only when they fire.
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        WebShell.idle();
        assertTrue(shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** An entry the alarm can't be set from is reported to the page as a failure. */
    @Test
    public void entryWithoutItsDaysIsReportedAsFailed() {
        MainActivity activity = WebShell.start();
        // Removing the key together with its trailing comma keeps the JSON valid, so the failure
        // comes from the missing field, not from a parse error.
        WebShell.command(activity, "saveHltRedAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"tmdcAlarms\":[" + ALARM.replace("\"sunTmdcYn\":\"Y\",", "") + "]}"));
        assertEquals("javascript:onAlarm('{\"result\":1}')", shadowOf(WebShell.top(activity)).getLastEvaluatedJavascript());
    }

    /** So is a vaccination entry without its end date. */
    @Test
    public void vaccinationEntryWithoutItsEndDateIsReportedAsFailed() {
        MainActivity activity = WebShell.start();
        // The end-date pair is removed with its comma for the same reason; the answer is result 1.
        WebShell.command(activity, "saveVndcAlmDatas?callback=onAlarm&value=" + Uri.encode("{\"vndcAlarms\":[" + VNDC.replace("\"vndcAlamToDt\":\"29991231\",", "") + "]}"));
        assertEquals("javascript:onAlarm('{\"result\":1}')", shadowOf(WebShell.top(activity)).getLastEvaluatedJavascript());
    }
}
