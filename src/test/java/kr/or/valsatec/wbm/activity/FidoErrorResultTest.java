/*
 * Delivers FIDO results straight into the listener held by MainActivity's mKfideNhis and checks
 * what each result leads to. One error result must show a dialog, call the page in mKFidoWevView
 * after OK and send an error report to the HomeHostRule server. Another must load a login-result
 * script carrying the message and code. A not-registered result after setkFidoCert must start the
 * certificate list for result.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ellazo.android.kfido.rp.api.FIDOResult;
import com.zenvetia.kfido.SelectCertificates;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.or.valsatec.wbm.util.HomeHostRule;

/** FIDO results reach MainActivity.KFidoMsg (played here as the library's callback into KfidoNhis). */
@RunWith(RobolectricTestRunner.class)
public class FidoErrorResultTest {
    @Rule
    public final HomeHostRule home = new HomeHostRule();

    @Test
    public void loginErrorIsReportedShownAndHandedToThePage() throws Exception {
        MainActivity activity = WebShell.start();
        activity.mKfideNhis.mAuthFidoResult.onFIDOResult(178, true, new FIDOResult(4001, "no fingerprint"));
        WebShell.idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message starts with the result code in parentheses.
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("ERROR : (4001)"));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebShell.idle();
        // The error call reaches the page only after the dialog's positive button is clicked.
        assertEquals("javascript:fn_kfidoError()", WebShell.lastUrl(activity.mKFidoWevView));

        // The report arrives asynchronously, so this polls up to 50 times at 100 ms, about five
        // seconds, before reading the first report.
        for (int i = 0; i < 50 && home.server.errorReports().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Map<String, String> report = home.server.errorReports().get(0);
        assertEquals("2100", report.get("cnctProgStcd"));
        assertEquals("4001", report.get("errCd"));
    }

    @Test
    public void aFailedCertificateInfoAfterLoginIsNoLoginSuccess() {
        MainActivity activity = WebShell.start();
        activity.mKfideNhis.mAuthFidoResult.onFIDOResult(161, true, new FIDOResult(4001, "Network"));
        WebShell.idle();

        // The message and code are joined as "Network(4001)" in the second argument; the last two
        // arguments stay empty.
        assertEquals("javascript:fn_kfidoLoginResult(\"ERR\",\"Network(4001)\",\"\",\"\")",
                WebShell.lastUrl(activity.mKFidoWevView));
    }

    @Test
    public void noFingerprintRegistrationYetOpensTheCertificateList() {
        MainActivity activity = WebShell.start();
        activity.mKfideNhis.setkFidoCert();
        activity.mKfideNhis.mAuthFidoResult.onFIDOResult(193, true, new FIDOResult(3001, "not registered"));
        WebShell.idle();

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Skips other screens started for result first, stopping at the one with request code 161.
        while (next.requestCode != 161) {
            next = shadowOf(activity).getNextStartedActivityForResult(); // passes the FIDO client screen
        }
        assertEquals(SelectCertificates.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(161, next.requestCode);
    }
}
