package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.or.valsatec.wbm.util.AppConfig;
import server.home.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class SendErrorCommandTest {
    private HomeServer server;
    private String savedHost;

    @Before
    public void startServer() throws Exception {
        server = HomeServer.start(0);
        savedHost = AppConfig.baseHomeHost;
        AppConfig.baseHomeHost = server.baseUrl();
    }

    @After
    public void stopServer() {
        AppConfig.baseHomeHost = savedHost;
        server.stop();
    }

    @Test
    public void pageErrorIsPostedToLoginError() throws Exception {
        MainActivity activity = WebShell.start();

        WebShell.command(activity, "sendError?cnctProgStcd=2100&errCd=E101&errMsgCnte=" + android.net.Uri.encode("인증 실패"));
        for (int i = 0; i < 50 && server.errorReports().isEmpty(); i++) {
            Thread.sleep(100);
        }
        Map<String, String> report = server.errorReports().get(0);
        assertEquals("2100", report.get("cnctProgStcd"));
        assertEquals("E101", report.get("errCd"));
        assertEquals("인증 실패", report.get("errMsgCnte"));
    }
}
