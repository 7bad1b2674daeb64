/*
 * Exercises page commands that change what MainActivity shows: the intro image, the loading
 * overlay, popup WebViews stacked in both mContainer and getmVectorWebView, and the back key.
 * openPopup stands in for window.open. It asks the top WebView's chrome client for a new window
 * and loads a URL into the WebView handed back, so each popup should add one entry to both
 * collections. The settle calls after historyBack, home and mypage allow time for a popup to be
 * removed before the counts are checked.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NavigationCommandsTest {

    private static WebView openPopup(MainActivity activity, String url) {
        WebView opener = WebShell.top(activity);
        // The transport is the slot that onCreateWindow must fill with the new WebView. It travels
        // on a Message bound to the main looper.
        WebView.WebViewTransport transport = opener.new WebViewTransport();
        Message msg = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        // Arguments: not a dialog, and triggered by a user gesture.
        shadowOf(opener).getWebChromeClient().onCreateWindow(opener, false, true, msg);
        // Idling the main looper lets any posted work of the chrome client run before
        // transport.getWebView is read.
        WebShell.idle();
        WebView popup = transport.getWebView();
        popup.loadUrl(url);
        return popup;
    }

    @Test
    public void introLoadingPopupsHistoryAndHome() {
        MainActivity activity = WebShell.start();
        WebView main = activity.getWebView();

        WebShell.command(activity, "closeIntro");
        assertEquals(View.GONE, activity.imgIntro.getVisibility());
        // The main page is reported finished before the loading overlay is toggled.
        shadowOf(main).getWebViewClient().onPageFinished(main, main.getUrl());
        WebShell.command(activity, "showLoading");
        assertEquals(View.VISIBLE, activity.layout_showProgress.getVisibility());
        WebShell.command(activity, "hideLoading");
        assertEquals(View.GONE, activity.layout_showProgress.getVisibility());

        // Each popup URL is the main URL with mainAppNew.do replaced, so the popup stays on the
        // same host.
        WebView popup = openPopup(activity, main.getUrl().replace("mainAppNew.do", "popup.do"));
        // After one popup there are two WebViews in the stack and two children in the container.
        assertEquals(2, activity.getmVectorWebView().size());
        assertEquals(2, activity.mContainer.getChildCount());
        // historyBack in the popup must remove it: after 300 ms the stack is back to one WebView
        // and the popup is no longer a child of the container.
        WebShell.command(activity, "historyBack");
        WebShell.settle(300);
        assertEquals(1, activity.getmVectorWebView().size());
        assertFalse(activity.mContainer.indexOfChild(popup) >= 0);

        openPopup(activity, main.getUrl().replace("mainAppNew.do", "popup2.do"));
        // home must call goHome on the main page. After 700 ms, only the main WebView may remain.
        WebShell.command(activity, "home");
        assertEquals("javascript:goHome();", WebShell.lastUrl(main));
        WebShell.settle(700);
        assertEquals(1, activity.getmVectorWebView().size());
        assertEquals(1, activity.mContainer.getChildCount());

        openPopup(activity, main.getUrl().replace("mainAppNew.do", "popup3.do"));
        WebShell.command(activity, "mypage");
        assertEquals("javascript:goMypage();", WebShell.lastUrl(main));
        WebShell.settle(700);
        assertEquals(1, activity.mContainer.getChildCount());
        // preMenu is handled, returning true, and sets wmenuToggle.
        assertTrue(WebShell.command(activity, "preMenu"));
        assertTrue(activity.wmenuToggle);
    }

    @Test
    public void historyBackWithNothingBehindKeepsTheMainWebView() {
        MainActivity activity = WebShell.start();

        // With no popup open, historyBack is still reported as handled, but it must not remove the
        // main WebView.
        assertTrue(WebShell.command(activity, "historyBack"));
        WebShell.settle(300);
        assertEquals(1, activity.getmVectorWebView().size());
        assertEquals(1, activity.mContainer.getChildCount());
    }

    @Test
    public void backKeyOnTheMainPageAsksOnceThenExits() {
        MainActivity activity = WebShell.start();

        // The first back press only shows the press-again toast. The second press finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitForceFinishes() {
        MainActivity activity = WebShell.start();

        WebShell.command(activity, "exitForce");
        assertTrue(activity.isFinishing());
    }
}
