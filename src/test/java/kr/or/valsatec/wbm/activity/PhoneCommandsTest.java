/*
 * Checks that the call, sms and email page commands build the expected intents. call first shows a
 * confirmation dialog and starts ACTION_DIAL only after its positive button is pressed. sms and
 * email start their activities at once, and the query values are percent-decoded before they go
 * into the extras.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PhoneCommandsTest {

    @Test
    public void callAsksFirstThenDials_smsAndEmailOpenTheirApps() {
        MainActivity activity = WebShell.start();

        assertTrue(WebShell.command(activity, "call?tel=15771000"));
        // Nothing may be started before the dialog is answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("15771000 통화하시겠습니까?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebShell.idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:15771000", dial.getDataString());

        // The body is percent-encoded UTF-8 and must arrive decoded in the sms_body extra.
        WebShell.command(activity, "sms?tel=01012345678&body=%EC%95%88%EB%85%95");
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:01012345678", sms.getDataString());
        assertEquals("안녕", sms.getStringExtra("sms_body"));

        // %40 decodes to the at sign. The address must come back in EXTRA_EMAIL as a one-element
        // array.
        WebShell.command(activity, "email?address=help%40health.example&subject=Q");
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"help@health.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Q", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
