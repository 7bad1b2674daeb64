/*
 * Tests that the ANCS manager turns system events into listener calls. The first test posts a
 * notification through the notification service and checks the title and category the listener
 * receives. The second starts the manager twice while its handler is paused and checks that a
 * ringing call is reported once. Each test idles both the main looper and the manager's handler
 * looper, since the delivery may be queued on either, and ends with shutdown so the singleton is
 * stopped for later tests.
 */
package com.calrovia.plugin.ble.device.ancs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;


import com.calrovia.plugin.ble.data.LSAppCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AncsManagerTest {

    @Test
    public void postedNotificationReachesListener() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        final AtomicReference<AncsNotification> got = new AtomicReference<>();
        AncsManager.getInstance().start(ctx, new AncsListener() {
            @Override
            public void onNotification(AncsNotification msg) {
                got.set(msg);
            }
        });
        NotificationService service = Robolectric.setupService(NotificationService.class);
        Notification notification = new Notification.Builder(ctx)
                .setContentTitle("Kim").setContentText("hello").build();
        // The package name decides the category the test expects; 7 is the notification id and the
        // tag is null.
        service.onNotificationPosted(new StatusBarNotification("com.kakao.talk", "com.kakao.talk", 7, null,
                0, 0, 0, notification, android.os.Process.myUserHandle(), System.currentTimeMillis()));
        Looper looper = AncsManager.getInstance().getHandler().getLooper();
        // Waits up to about 50 rounds of 10 ms for the listener to be called.
        for (int i = 0; i < 50 && got.get() == null; i++) {
            ShadowLooper.shadowMainLooper().idle();
            org.robolectric.Shadows.shadowOf(looper).idle();
            Thread.sleep(10);
        }
        assertNotNull(got.get());
        assertEquals("Kim", got.get().getTitle());
        assertEquals(LSAppCategory.Kakao.getValue(), got.get().getCategory());
        AncsManager.getInstance().shutdown(ctx);
    }

    @Test
    public void callIsReportedOnceWhenStartedTwice() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Reading the call state needs READ_PHONE_STATE on Android, so it is granted before the
        // manager starts.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final List<AncsNotification> got = new CopyOnWriteArrayList<>();
        AncsListener listener = new AncsListener() {
            @Override
            public void onNotification(AncsNotification msg) {
                got.add(msg);
            }
        };
        // From a stopped manager, the second start comes before the handler has run the first
        // one's registration.
        AncsManager.getInstance().shutdown(ctx);
        Looper looper = AncsManager.getInstance().getHandler().getLooper();
        // With the looper paused, both start calls queue their work before either runs; unPause
        // and idle then run it in order.
        shadowOf(looper).pause();
        AncsManager.getInstance().start(ctx, listener);
        AncsManager.getInstance().start(ctx, listener);
        shadowOf(looper).unPause();
        shadowOf(looper).idle();
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING, "01012345678");
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            ShadowLooper.shadowMainLooper().idle();
            shadowOf(looper).idle();
            Thread.sleep(10);
        }
        // A second registration would report the same call again.
        Thread.sleep(50);
        ShadowLooper.shadowMainLooper().idle();
        shadowOf(looper).idle();

        assertEquals(1, got.size());
        assertEquals(LSAppCategory.IncomingCall.getValue(), got.get(0).getCategory());
        AncsManager.getInstance().shutdown(ctx);
    }
}
