/*
 * Feeds FCM data messages straight into IpnsFcmService.onMessageReceived and checks the results. A
 * message is stored unread in Room, a badge broadcast carries the unread count, and the
 * notification opens MainActivity with the message's link and id. A message whose date does not
 * parse sends no badge. message() builds the JSON payload, which PushInboxTest also reuses, and
 * encrypt() produces its encrypted form for encryptyn=y. Each test starts from a fresh database
 * and sets the Android id and appId before sending.
 */
package kr.or.valsatec.ipns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyridex.ipnsfcmlib.manager.PreferenceManager;
import com.cyridex.ipnsfcmlib.service.IpnsFcmService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kr.or.valsatec.ipns.model.db.PushMessageRoom;
import kr.or.valsatec.ipns.model.db.base.RoomUtil;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;

/** Job 3: FCM hands a message to the service; the app stores it, badges it and notifies. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {

    /**
     * wrtDttm is minutesAgo back in yyyyMMddHHmmss form; the link and the title embed the id, and
     * the validity window runs to 2099.
     */
    static String message(String id, String pttnCd, int minutesAgo) {
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        return "{\"msgPttnCd\":\"" + pttnCd + "\",\"msgFrmCd\":\"0001\",\"msgId\":\"" + id + "\",\"linkUrl\":\"https://m.health.example/notice/" + id
                + "\",\"msgTitl\":\"title " + id + "\",\"msgDtlContn\":\"body\",\"wrtDttm\":\"" + now
                + "\",\"adptFrDttm\":\"20210524000000\",\"adptToDttm\":\"20991231235959\",\"allAdptYn\":\"N\"}";
    }

    /** What the push server does for encryptyn=y: AES/ECB over the UTF-8 text, key from appId_ANDROID_ID, hex. */
    private static String encrypt(String text) throws Exception {
        // The key is the UTF-8 of appId_ANDROID_ID, truncated or zero-padded to 16 bytes by
        // Arrays.copyOf, which makes an AES-128 key.
        byte[] key = Arrays.copyOf((AppConfig.PUSH_APP_PACKAGE + "_" + PushTestSupport.ANDROID_ID).getBytes(StandardCharsets.UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        StringBuilder sb = new StringBuilder();
        // Each ciphertext byte becomes two lowercase hex digits, so the text is twice the
        // ciphertext length.
        for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    @Before
    public void setUp() throws Exception {
        PushTestSupport.freshDatabase();
    }

    @Test
    public void plainAndEncryptedMessagesAreStoredBadgedAndNotified() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The decryption key depends on the Android id, so it is set before any message arrives.
        PushTestSupport.setAndroidId(activity);
        // what registration (startPushService) leaves behind
        PreferenceManager.getInstance().setStringData(activity, "appId", AppConfig.PUSH_APP_PACKAGE);
        PreferenceHelper.getInstance(activity).putString("IPNS_HMONO", "HN0001");
        // buildService(...).create() runs the service's onCreate without binding to it.
        IpnsFcmService service = Robolectric.buildService(IpnsFcmService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("messageid", "M1").addData("notiyn", "y")
                .addData("encryptyn", "n").addData("message", message("M1", "AA", 2)).build());
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is awaited before the second message is sent.
        PushTestSupport.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Thread.sleep(1000); // notifications of one second share their PendingIntent
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm").addData("messageid", "M2").addData("notiyn", "y")
                .addData("encryptyn", "y").addData("title", encrypt("t")).addData("message", encrypt(message("M2", "BB", 1))).build());

        PushTestSupport.await(() -> shadowOf(nm).getAllNotifications().size() == 2);

        // A received message is stored unread.
        assertEquals("N", RoomUtil.getInstance(app).pushMessageDao().findByMsgId("M1").getReadYn());
        PushMessageRoom second = RoomUtil.getInstance(app).pushMessageDao().findByMsgId("M2");
        assertEquals("BB", second.getMsgPttnCd());

        List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
        Intent badge = null;
        // The last badge broadcast wins; after two unread messages it carries 2.
        for (Intent i : sent) if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) badge = i;
        assertNotNull(badge);
        assertEquals(2, badge.getIntExtra("badge_count", -1));

        // The test expects the notification id to be the stored date's milliseconds cast to int,
        // which locates M2's notification.
        Notification n = shadowOf(nm).getNotification((int) second.getDate().getTime());
        // The PendingIntent's saved intent targets MainActivity, with the message's link as
        // redirectUrl and its id as msgId.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://m.health.example/notice/M2", open.getStringExtra("redirectUrl"));
        assertEquals("M2", open.getStringExtra("msgId"));
    }

    @Test
    public void aNotificationWhoseDateDoesNotParseStopsUnsaved() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PushTestSupport.setAndroidId(activity);
        PreferenceManager.getInstance().setStringData(activity, "appId", AppConfig.PUSH_APP_PACKAGE);
        // replaceFirst swaps the digits of wrtDttm for a word no date pattern can read.
        String badDate = message("M3", "AA", 0).replaceFirst("\"wrtDttm\":\"\\d+\"", "\"wrtDttm\":\"yesterday\"");
        Robolectric.buildService(IpnsFcmService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("messageid", "M3").addData("notiyn", "y").addData("encryptyn", "n").addData("message", badDate).build());
        // Idling the main looper lets any posted work run before the broadcasts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        // No badge update among all broadcasts shows processing stopped before the badge step.
        for (Intent i : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals("android.intent.action.BADGE_COUNT_UPDATE", i.getAction());
        }
    }
}
