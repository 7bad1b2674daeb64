/*
 * Runs the app-integrity check against a local inspection server and reads the JSON result that
 * the check posts to a main-looper Handler. Each test gets its own server on a free port, and
 * setUp writes that server's URL into AppConfig. check() starts the task and pumps the main looper
 * until one result arrives. The last test starts AppIronService with a null intent and then sends
 * a screen-on broadcast; it passes as long as nothing throws.
 */
package com.ixvivia.appiron.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.AppIronAuthTask;
import server.appiron.InspectServer;

@RunWith(RobolectricTestRunner.class)
public class AppIronAuthTest {
    private InspectServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port. Its actual URL is then copied into the static
        // config field, so the task under test calls this server.
        server = InspectServer.start(0);
        AppConfig.appIronAuthCheckUrl = server.url();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps each test's server and registrations apart.
        server.stop();
    }

    /**
     * Starts the task, then waits up to 500 rounds of 10 ms (about 5 seconds). Each round idles
     * the main looper so the Handler's message is delivered under Robolectric. If no result
     * arrives, results.remove(0) throws and the test fails.
     */
    private JSONObject check() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.getData().getString("appIronResult"));
            }
        };
        new AppIronAuthTask(context, handler).execute();
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return new JSONObject(results.remove(0));
    }

    @Test
    public void registeredAppGetsSessionAndToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        // The server knows the app by its package name plus a key built as
        // versionName-versionCode; for example, versionName 1.0 and code 1 give "1.0-1".
        server.register(info.packageName, info.versionName + "-" + info.versionCode);
        JSONObject ok = check();
        assertEquals("success", ok.getString("appIronResult"));
        // The session id in the result must equal the one held by the AppIron singleton for this
        // context.
        assertEquals(AppIron.getInstance(context).getSessionId(), ok.getString("appIronSessionId"));
        assertTrue(ok.getString("appIronToken").length() > 0);
    }

    @Test
    public void unregisteredAppFails() throws Exception {
        assertEquals("fail", check().getString("appIronResult"));
    }

    @Test
    public void serviceRestartedWithoutIntentSurvivesScreenOn() {
        AppIron.getInstance(RuntimeEnvironment.getApplication()); // made here, not on the service's worker thread
        ServiceController<AppIronService> service = Robolectric.buildService(AppIronService.class).create();
        // A null intent is what the system passes when it restarts a sticky service, so the
        // service must cope without one.
        service.get().onStartCommand(null, 0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }
}
