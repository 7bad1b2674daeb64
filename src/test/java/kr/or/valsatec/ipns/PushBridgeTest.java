/*
 * Drives the push inbox and push settings through the NpageWebAppInterface bridge on
 * MainActivity's newest WebView. setUp gives every test a fresh database. Bridge calls answer
 * asynchronously, so each step awaits the expected callback prefix in the page's last evaluated
 * JavaScript before checking the Room rows. The second test also counts the event-bus events with
 * order type 2000 that its two deletes post.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kr.or.valsatec.ipns.activity.ElectDocActivity;
import kr.or.valsatec.ipns.activity.PushNotificationActivity;
import kr.or.valsatec.ipns.model.db.PushMessageDao;
import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.ipns.utils.NpageWebAppInterface;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.PreferenceHelper;

/** Job 5: the page works the inbox and the push settings through the bridge; each call answers its callback. */
@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest {

    @Before
    public void setUp() throws Exception {
        PushTestSupport.freshDatabase();
    }

    @Test
    public void inboxAndSettingsThroughTheBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge is looked up on the newest WebView in the activity's stack.
        WebView page = activity.getmVectorWebView().lastElement();
        NpageWebAppInterface bridge = (NpageWebAppInterface) shadowOf(page).getJavascriptInterface(NpageWebAppInterface.BRIDGE_NAME);
        // The stored messages carry HN0001, and this preference names the same number.
        PreferenceHelper.getInstance(activity).putString("IPNS_HMONO", "HN0001");
        PushMessageDao dao = RoomUtil.getInstance(activity).pushMessageDao();
        PushMessageRoom noLink = PushInboxTest.stored("M1", "AA", 5);
        // Clearing the link keeps the row in the shape the existing comment gives for received
        // messages.
        noLink.setLinkUrl(null); // the receiver stores messages without a link
        dao.insert(noLink);
        dao.insert(PushInboxTest.stored("M2", "BB", 1));

        // Only category AA is requested, so M1 is listed and M2, in category BB, is not.
        bridge.pushItemListFromApp("AA");
        PushTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("pushItemListFromAppCallback"));
        String list = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(list.contains("M1") && !list.contains("M2"));

        bridge.readPushItemFromApp("M1");
        // Reading M1 answers '1' and sets readYn to Y, which leaves M2 as the one unread message
        // behind the badge count.
        PushTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("readPushItemFromAppCallback( '1'"));
        assertEquals("Y", dao.findByMsgId("M1").getReadYn());
        assertEquals(1, bridge.getBadgeCount());

        bridge.removePushItemFromApp("M2");
        // Removing M2 answers '1' and deletes its row.
        PushTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("removePushItemFromAppCallback( '1'"));
        assertNull(dao.findByMsgId("M2"));

        // The setting written here has to come back unchanged in the status callback.
        bridge.setPushSettingsFromApp("{\"category0002_OnOff\":\"OFF\"}");
        bridge.pushSettingsStatusFromApp();
        PushTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("pushSettingsStatusFromAppCallback"));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"category0002_OnOff\":\"OFF\""));

        // The test checks the started intents immediately, without awaiting, so the navigation
        // calls start their activities synchronously.
        bridge.goPushNotiHome();
        assertEquals(PushNotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.goElectDocHome("HN0001");
        Intent docs = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElectDocActivity.class.getName(), docs.getComponent().getClassName());
        assertEquals("HN0001", docs.getStringExtra("HEALTH_NO"));
    }

    @Test
    public void pageDeletesAPushListItem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = activity.getmVectorWebView().lastElement();
        NpageWebAppInterface bridge = (NpageWebAppInterface) shadowOf(page).getJavascriptInterface(NpageWebAppInterface.BRIDGE_NAME);
        PushMessageDao dao = RoomUtil.getInstance(activity).pushMessageDao();
        dao.insert(PushInboxTest.stored("M1", "AA", 1));
        List<String> answers = new ArrayList<>();
        // An anonymous subscriber records the hn of each BusEvent with order type 2000 and ignores
        // all others.
        Object listener = new Object() {
            @Subscribe
            public void on(BusEvent e) {
                if (e.getOrderType() == 2000) answers.add(e.getHn());
            }
        };
        // Registered before the first delete so no event is missed, and unregistered before the
        // count is checked.
        BusProvider.getInstance().register(listener);

        bridge.deletePushListItem("M1");
        PushTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("removePushItemFromAppCallback( '1'"));
        assertNull(dao.findByMsgId("M1"));

        bridge.deletePushListItem("M1"); // gone now: an unknown id
        // A delete for an id with no row answers '0'.
        PushTestSupport.await(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("removePushItemFromAppCallback( '0'"));
        BusProvider.getInstance().unregister(listener);
        // Both the successful and the failed delete post an event, giving two answers.
        assertEquals(2, answers.size());
    }
}
