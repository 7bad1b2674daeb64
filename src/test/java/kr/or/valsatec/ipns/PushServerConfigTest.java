/*
 * Takes one registered device through the library's settings, test push, history and read report
 * requests against a local push server started for each test. Every request reports through the
 * same reply holder. next() waits for a reply and clears the holder, so each request is awaited
 * before the next one is sent. Some calls also return an int code at once, which is checked before
 * their reply arrives.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyridex.ipnsfcmlib.IpnsFcmLib;
import com.cyridex.ipnsfcmlib.constant.IpnsPushIdType;
import com.cyridex.ipnsfcmlib.constant.IpnsRequestType;
import com.cyridex.ipnsfcmlib.model.http.IpnsGeneralResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import kr.or.valsatec.wbm.util.AppConfig;
import server.push.PushServer;

/** Job 2: config, test push, history and read report against the push server once registered. */
@RunWith(RobolectricTestRunner.class)
public class PushServerConfigTest {
    private PushServer server;
    /**
     * Shared by every request in the test, it holds only the latest reply until next() takes it.
     */
    private final AtomicReference<IpnsGeneralResponse> reply = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        server = PushServer.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private IpnsGeneralResponse next() {
        PushTestSupport.await(() -> reply.get() != null);
        // Clearing the holder makes the next wait block for a fresh reply rather than see this one
        // again.
        return reply.getAndSet(null);
    }

    @Test
    public void settingsPushHistoryAndReadReport() {
        Context ctx = RuntimeEnvironment.getApplication();
        PushTestSupport.setAndroidId(ctx);
        IpnsFcmLib lib = IpnsFcmLib.getInstance();
        // unregistered devices are refused before anything is sent
        assertEquals(1413, lib.requestGetConfig(ctx, reply::set));

        // Until this registration succeeds, requestGetConfig only returns 1413 and sends nothing.
        lib.requestRegistration(ctx, reply::set, server.url(), AppConfig.PUSH_APP_PACKAGE, "HN0001", "Y");
        assertEquals("0000", next().getRT());

        // Once registered, the call returns 1400 at once and its reply carries RT 0000; it moves
        // the user id from HN0001 to HN0002 and sets the 0900 to 1800 window read back below.
        assertEquals(1400, lib.requestSetConfig(ctx, reply::set, "HN0002", "Y", "0900", "1800"));
        assertEquals("0000", next().getRT());
        lib.requestGetConfig(ctx, reply::set);
        IpnsGeneralResponse config = next();
        assertEquals("0900", config.getPUSH_STIME());
        assertEquals("1800", config.getPUSH_ETIME());

        // The push is addressed by USER_ID to HN0002, the id set above rather than the one
        // registered with.
        lib.requestPushMessage(ctx, reply::set, "cp1", "key1", AppConfig.PUSH_APP_PACKAGE, IpnsPushIdType.USER_ID.getType(), "HN0002", "hello", "message");
        assertEquals("0000", next().getRT());
        // History is fetched by device id instead, up to 10 entries of type NEW; the single entry
        // is the message just pushed.
        lib.requestGetHistoryList(ctx, reply::set, IpnsPushIdType.DEVICE_ID, PushTestSupport.ANDROID_ID, 10, "R1", IpnsRequestType.NEW);
        IpnsGeneralResponse history = next();
        assertEquals(1, history.getPUSH_LIST().size());
        // The entry's REQUEST_ID is the message id the read report needs.
        String msgId = history.getPUSH_LIST().get(0).getREQUEST_ID();

        lib.requestReadReport(ctx, reply::set, msgId);
        assertEquals("0000", next().getRT());
        // The server's stored copy of that message now carries READ_YN set to Y.
        assertEquals("Y", server.device(AppConfig.PUSH_APP_PACKAGE, PushTestSupport.ANDROID_ID).messages.get(0).get("READ_YN"));
    }
}
