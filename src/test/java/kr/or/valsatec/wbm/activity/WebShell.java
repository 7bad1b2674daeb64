package kr.or.valsatec.wbm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

import org.robolectric.Robolectric;

/** Starts the app's main screen and plays the page: loads <scheme>command?... URLs through its web view client. */
final class WebShell {
    /** The page each web view shows: javascript: URLs run in it and leave it, as on a phone (Robolectric's getUrl gives the last URL loaded). */
    private static final Map<WebView, String> PAGES = new WeakHashMap<>();

    private WebShell() {
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static WebView top(BaseWebviewActivity activity) {
        return activity.getmVectorWebView().lastElement();
    }

    static boolean command(BaseWebviewActivity activity, String command) {
        WebView wv = top(activity);
        if (wv.getUrl() != null && wv.getUrl().startsWith("javascript:")) {
            wv.loadDataWithBaseURL(null, "", "text/html", null, PAGES.get(wv));
        } else {
            PAGES.put(wv, wv.getUrl());
        }
        boolean handled = shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, BaseWebviewActivity.sUrlScheme + command);
        idle();
        return handled;
    }

    /** Runs what the main thread has queued, after waiting for timers and background threads. */
    static void settle(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastUrl(WebView wv) {
        return shadowOf(wv).getLastLoadedUrl();
    }
}
