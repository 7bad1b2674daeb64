/*
 * Checks that the sendError command posts its three query values to the home server supplied by
 * HomeHostRule. That server records the fields of each error report it receives.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.wbm.util.HomeHostRule;

@RunWith(RobolectricTestRunner.class)
public class SendErrorCommandTest {
    @Rule
    public final HomeHostRule home = new HomeHostRule();

    @Test
    public void pageErrorIsPostedToLoginError() throws Exception {
        MainActivity activity = WebShell.start();

        // The message is encoded with Uri.encode so the non-ASCII text travels safely in the
        // query, and it must be recorded decoded.
        WebShell.command(activity, "sendError?cnctProgStcd=2100&errCd=E101&errMsgCnte=" + android.net.Uri.encode("인증 실패"));
        // The report may arrive after the command returns, so the test sleeps up to 50 times 100
        // ms, about five seconds, and then reads the first report.
        for (int i = 0; i < 50 && home.server.errorReports().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Map<String, String> report = home.server.errorReports().get(0);
        assertEquals("2100", report.get("cnctProgStcd"));
        assertEquals("E101", report.get("errCd"));
        assertEquals("인증 실패", report.get("errMsgCnte"));
    }
}
