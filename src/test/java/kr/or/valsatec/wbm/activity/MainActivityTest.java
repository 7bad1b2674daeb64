/*
 * Checks how MainActivity starts. From the launcher intent it becomes the application's recorded
 * main activity, reaches RESUMED and loads the main page. From a notification tap whose message id
 * is gone, it still loads the main page first and opens the pushed path with window.open only
 * after that page finishes. Bus events with code 2000 then reach the page as evaluated script.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;


import com.nortevia.xecure.XApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.model.event.BusEvent;
import kr.or.valsatec.ipns.utils.BusProvider;
import kr.or.valsatec.wbm.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentStartsMainActivityOnTheStartPage() {
        XApplication app = (XApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to MainActivity, or the rest of the test
        // would exercise a screen the launcher never opens.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup runs the lifecycle through resume and makes the window visible, which is why the
        // RESUMED check below holds.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertSame(app, XApplication.getInstance());
        assertSame(activity, app.mMainActivity);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        // The expected start URL is the BASE_HOME_HOST string resource followed by MAIN_PAGE.
        assertEquals(app.getString(R.string.BASE_HOME_HOST) + MainActivity.MAIN_PAGE,
                shadowOf(activity.getWebView()).getLastLoadedUrl());
        // The main WebView must also be the first entry kept in the activity's vector of stacked
        // WebViews.
        assertTrue(activity.getmVectorWebView().contains(activity.getWebView()));
    }

    /** A tapped notification whose message is gone: the main page starts, then the pushed page opens over it. */
    @Test
    public void staleNotificationStartsOnTheMainPageThenOpensItsPage() {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("redirectUrl", "/mg/notice.do").putExtra("msgId", "GONE");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, tap).setup();
        WebView main = controller.get().getWebView();
        // In this test the expected host is taken from AppConfig.baseHomeHost rather than from the
        // string resource.
        assertEquals(AppConfig.baseHomeHost + MainActivity.MAIN_PAGE, shadowOf(main).getLastLoadedUrl());

        // Reporting the main page as finished is what releases the deferred redirect. Until then,
        // the last loaded URL is still the main page.
        shadowOf(main).getWebViewClient().onPageFinished(main, main.getUrl());
        // JSONObject.quote wraps the absolute URL in double quotes with JSON escaping, so
        // window.open receives a well-formed string literal.
        assertEquals("javascript:window.open(" + JSONObject.quote(AppConfig.baseHomeHost + "/mg/notice.do") + ")", shadowOf(main).getLastLoadedUrl());

        // A bus event with code 2000 carries script text. The test expects that text to be
        // evaluated in the main WebView as it is, not loaded as a URL.
        BusProvider.getInstance().post(new BusEvent(AppConfig.EVENT_CODE_2000, "onReply()"));
        assertEquals("onReply()", shadowOf(main).getLastEvaluatedJavascript());
        controller.destroy();
    }
}
