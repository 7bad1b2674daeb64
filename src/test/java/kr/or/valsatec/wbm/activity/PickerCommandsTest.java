/*
 * Tests the date, time and year-month picker commands. Each opens a dialog preset from the
 * command's value. Its positive button loads a javascript: URL that calls the function named by
 * ret, passing the chosen parts zero-padded.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerCommandsTest {

    @Test
    public void chosenDateAndTimeGoToThePageCallbacks() {
        MainActivity activity = WebShell.start();

        WebShell.command(activity, "dateall?ret=onDate&date=20240315");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // date=20240315 is read as year, month and day, so the picker opens on day 15.
        assertEquals(15, date.getDatePicker().getDayOfMonth());
        // DatePicker months count from 0, so 8 is September and the callback receives '09'. Day 5
        // is padded to '05'.
        date.getDatePicker().updateDate(2024, 8, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebShell.idle();
        assertEquals("javascript:onDate('2024','09','05')", WebShell.lastUrl(activity.getWebView()));

        // The count of shown dialogs is taken first, so the next check proves the time command
        // opens a new dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        WebShell.command(activity, "time?ret=onTime&time=0930");
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // time=0930 is split into hour 9 and minute 30.
        assertEquals(9, shadowOf(time).getHourOfDay());
        assertEquals(30, shadowOf(time).getMinute());
        // Choosing 7:05 must come back padded as '07','05'.
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebShell.idle();
        assertEquals("javascript:onTime('07','05')", WebShell.lastUrl(WebShell.top(activity)));
    }

    @Test
    public void yearMonthPickerOpensOnTheGivenMonth() {
        MainActivity activity = WebShell.start();

        WebShell.command(activity, "dateyearmonth?ret=onMonth&date=202403");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // date=202403 sets month 3, which is index 2 in the picker. Confirming without changes
        // returns '2024','03'.
        assertEquals(2, date.getDatePicker().getMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebShell.idle();
        assertEquals("javascript:onMonth('2024','03')", WebShell.lastUrl(WebShell.top(activity)));
    }
}
