/*
 * Covers the two popup activities. A mobile giro pay link in the main WebView is intercepted and
 * starts PopWebView, which loads the link under its title. When that popup reaches the end page it
 * finishes, and after the main activity's next pause and resume, the RET_CD and RET_MSG query
 * values are passed to getGiroMessage. WebPopupActivity just shows the title and url extras it is
 * started with.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import kr.or.dordevik.R;

@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest {

    @Test
    public void giroLinkOpensPopWebViewWhoseResultReachesThePage() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        WebView wv = WebShell.top(activity);
        String giro = "https://www.giro.or.kr/mobile/pay.do?no=123";

        // A true return means the main WebView does not navigate to the link itself.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, giro));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopWebView.class.getName(), open.getComponent().getClassName());

        PopWebView popup = Robolectric.buildActivity(PopWebView.class, open).setup().get();
        WebView popupWeb = popup.findViewById(R.id.webview);
        assertEquals(giro, WebShell.lastUrl(popupWeb));
        assertEquals("모바일지로", ((TextView) popup.findViewById(R.id.web_popup_txt_title)).getText().toString());
        // The end page's query carries the result code and message that the main page later
        // receives.
        shadowOf(popupWeb).getWebViewClient().shouldOverrideUrlLoading(popupWeb, "https://www.giro.or.kr/mobile/end.do?RET_CD=0000&RET_MSG=OK");
        assertTrue(popup.isFinishing());

        // Pausing and resuming the main activity is the step after which the result is expected on
        // the page.
        main.pause().resume();
        assertEquals("javascript:getGiroMessage('0000','OK')", WebShell.lastUrl(activity.getWebView()));
    }

    @Test
    public void webPopupShowsTitleAndPage() {
        // The intent has no component of its own, and buildActivity supplies the target class.
        Intent open = new Intent().putExtra("title", "공지사항").putExtra("url", "https://m.health.example/notice.do");
        WebPopupActivity popup = Robolectric.buildActivity(WebPopupActivity.class, open).setup().get();

        assertEquals("공지사항", ((TextView) popup.findViewById(R.id.web_popup_txt_title)).getText().toString());
        assertEquals("https://m.health.example/notice.do", WebShell.lastUrl(popup.findViewById(R.id.web_popup_view_web)));
    }
}
