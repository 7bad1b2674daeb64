package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cyridex.ipnsfcmlib.manager.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;
import server.push.PushServer;

/** Job 1: the page names the push host and starts the push service; the device registers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PushTestSupport.PlayServicesShadow.class, PushTestSupport.FcmShadow.class})
public class PushRegistrationTest {
    private PushServer server;

    @Before
    public void setUp() throws Exception {
        server = PushServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startPushServiceRegistersTheDeviceWithThePushServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PushTestSupport.setAndroidId(activity);
        assertFalse(PreferenceManager.getInstance().getBooleanData(activity, "regStatus"));

        // what the bridge's regPushHost(host) and startPushService(hn) post
        BusProvider.getInstance().post(new BusEvent(AppConfig.EVENT_CODE_2008, server.url()));
        BusProvider.getInstance().post(new BusEvent(0, "HN0001"));

        PushTestSupport.await(() -> PreferenceManager.getInstance().getBooleanData(activity, "regStatus"));
        PushServer.Device device = server.device(AppConfig.PUSH_APP_PACKAGE, PushTestSupport.ANDROID_ID);
        assertEquals("HN0001", device.userId);
        assertEquals(PushTestSupport.FCM_TOKEN, device.token);
        assertEquals("HN0001", PreferenceHelper.getInstance(activity).getString("IPNS_HMONO", ""));
    }
}
