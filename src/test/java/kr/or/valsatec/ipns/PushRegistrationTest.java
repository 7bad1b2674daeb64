/*
 * Checks push registration end to end against a local push server that is started on a free port
 * before each test and stopped after it. The first test registers the way the page does, through
 * the web view's JavaScript bridge. It then idles the main looper until the library's saved
 * regStatus turns true, and compares the server's device record and the app's saved user id. It
 * also reads appInfo back through getSavedDatas to see the push token reach the page. The other
 * two tests call the library directly with an address that cannot be reached or cannot be parsed,
 * and expect result code 9000 with regStatus still false.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.cyridex.ipnsfcmlib.IpnsFcmLib;
import com.cyridex.ipnsfcmlib.manager.PreferenceManager;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.or.valsatec.ipns.utils.NpageWebAppInterface;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;
import server.push.PushServer;

/** Job 1: the page names the push host and starts the push service; the device registers. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; url() then gives the address that the tests
        // hand to the app.
        server = PushServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startPushServiceRegistersTheDeviceWithThePushServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's device record is looked up below by this fixed ANDROID_ID, so it is set
        // before anything registers.
        PushTestSupport.setAndroidId(activity);
        // A fresh activity must start unregistered, so the later wait shows that this test did the
        // registration.
        assertFalse(PreferenceManager.getInstance().getBooleanData(activity, "regStatus"));

        // The bridge object is the one registered on the newest web view under BRIDGE_NAME,
        // fetched through Robolectric's shadow instead of from page script.
        NpageWebAppInterface bridge = (NpageWebAppInterface) shadowOf(activity.getmVectorWebView().lastElement())
                .getJavascriptInterface(NpageWebAppInterface.BRIDGE_NAME);
        // The host is named before the service starts, and the registration that follows is
        // expected to land at server.url().
        bridge.regPushHost(server.url());
        bridge.startPushService("HN0001");

        // Replies come back on the main looper, so await idles it in 25 ms steps until regStatus
        // is true, and fails after 200 rounds.
        PushTestSupport.await(() -> PreferenceManager.getInstance().getBooleanData(activity, "regStatus"));
        PushServer.Device device = server.device(AppConfig.PUSH_APP_PACKAGE, PushTestSupport.ANDROID_ID);
        assertEquals("HN0001", device.userId);
        assertEquals(PushTestSupport.FCM_TOKEN, device.token);
        assertEquals("HN0001", PreferenceHelper.getInstance(activity).getString("IPNS_HMONO", ""));

        // the page's getSavedDatas appInfo hands the server the device's push token
        WebView wv = activity.getmVectorWebView().lastElement();
        activity.getSavedDatas(new String[]{"appInfo"}, "onData", wv);
        // The page gets the answer as a javascript:onData(...) URL; String.valueOf turns a
        // not-yet-loaded null URL into "null" so the check keeps polling instead of throwing.
        PushTestSupport.await(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:onData("));
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("\"pushMsgTknVl\":\"" + PushTestSupport.FCM_TOKEN + "\""));
    }

    @Test
    public void unreachableServerAnswers9000AndLeavesTheDeviceUnregistered() {
        Context ctx = RuntimeEnvironment.getApplication();
        PushTestSupport.setAndroidId(ctx);
        // Port 1 has no listener, so the connection fails, yet the callback still receives a
        // reply.
        String url = "http://127.0.0.1:1"; // nothing listens there
        AtomicReference<IpnsGeneralResponse> reply = new AtomicReference<>();
        IpnsFcmLib.getInstance().requestRegistration(ctx, reply::set, url, AppConfig.PUSH_APP_PACKAGE, "HN0001", "Y");
        PushTestSupport.await(() -> reply.get() != null);
        assertEquals("9000", reply.get().getRT());
        // A failed registration must not set the flag that the first test waits on.
        assertFalse(PreferenceManager.getInstance().getBooleanData(ctx, "regStatus"));
    }

    @Test
    public void malformedServerAddressAnswers9000() {
        Context ctx = RuntimeEnvironment.getApplication();
        PushTestSupport.setAndroidId(ctx);
        // This address cannot be parsed as a URL, but the failure still comes back through the
        // same callback with 9000, not as a thrown exception.
        String url = "http//127.0.0.1:1"; // the colon left out
        AtomicReference<IpnsGeneralResponse> reply = new AtomicReference<>();
        IpnsFcmLib.getInstance().requestRegistration(ctx, reply::set, url, AppConfig.PUSH_APP_PACKAGE, "HN0001", "Y");
        PushTestSupport.await(() -> reply.get() != null);
        assertEquals("9000", reply.get().getRT());
        assertFalse(PreferenceManager.getInstance().getBooleanData(ctx, "regStatus"));
    }
}
