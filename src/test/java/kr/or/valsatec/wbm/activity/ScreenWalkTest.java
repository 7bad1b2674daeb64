/*
 * Walks from MainActivity into each native screen the page can open, with native graphics so views
 * get real sizes and positions. Screens are reached in three ways: through the JavaScript bridge
 * object registered on the main WebView, through the qrScan command, or through a link the WebView
 * client intercepts. next checks which activity was started and shows it. tap checks that a
 * control is shown, sized, on the screen and hit at its centre, then completes the tap. All steps
 * share the one main activity.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import kr.or.dordevik.R;
import kr.or.valsatec.ipns.activity.ElectDocActivity;
import kr.or.valsatec.ipns.activity.PushConfigActivity2;
import kr.or.valsatec.ipns.activity.PushNotificationActivity;
import kr.or.valsatec.ipns.utils.NpageWebAppInterface;
import kr.or.valsatec.wbm.activity.DidBio.MagicDidBioRegActivity;

/** On a phone of 360 x 740 dp, the page's ways into the native screens, each followed by a touch on its controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    @Test
    public void eachScreenFromTheStartShowsItsControlsAndTakesTheirTouches() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        WebShell.idle();
        View page = main.findViewById(R.id.webview_frame);
        // The page frame measures exactly 360 by 740 px here, which relies on one pixel per dp
        // under this configuration.
        assertEquals(360, page.getWidth());
        assertEquals(740, page.getHeight());
        WebView wv = WebShell.top(main);
        // The bridge object is fetched by its registered name and called directly in place of page
        // script.
        NpageWebAppInterface bridge = (NpageWebAppInterface) shadowOf(wv).getJavascriptInterface(NpageWebAppInterface.BRIDGE_NAME);

        bridge.goPushNotiHome();
        Activity inbox = next(main, PushNotificationActivity.class);
        TabLayout tabs = inbox.findViewById(R.id.tab_layout);
        // Tab views sit inside the TabLayout's first child, the tab strip. Its last child is the
        // last tab, and tapping it must select that tab.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(tabs.getTabCount() - 1));
        assertEquals(tabs.getTabCount() - 1, tabs.getSelectedTabPosition());

        bridge.goElectDocHome("HN0001");
        Activity docs = next(main, ElectDocActivity.class);
        tap(docs.findViewById(R.id.btnSearchStartDate));
        // The start-date button opens a dialog. Its button1, the positive button, must close the
        // dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        tap(picker.findViewById(android.R.id.button1));
        assertTrue(!picker.isShowing());
        tap(docs.findViewById(R.id.btnSearch));
        tap(docs.findViewById(R.id.title));
        // The settings screen is started from the documents screen, so its intent is read from
        // docs rather than from main.
        Activity settings = next(docs, PushConfigActivity2.class);
        // Each of the four category switches must be shown and must take a touch.
        for (int id : new int[] {R.id.sw_category1, R.id.sw_category2, R.id.sw_category3, R.id.sw_category4}) {
            tap(settings.findViewById(id));
        }

        assertTrue(WebShell.command(main, "qrScan"));
        Activity qr = next(main, QRActivity.class);
        tap(qr.findViewById(R.id.btn_close));
        assertTrue(qr.isFinishing());

        bridge.bio_regist("");
        Activity bio = next(main, MagicDidBioRegActivity.class);
        tap(bio.findViewById(R.id.finger_guide_use_btn));
        tap(bio.findViewById(R.id.finger_guide_later_btn));
        assertTrue(bio.isFinishing());

        // The intercepted pay link starts PopWebView, and its back control must finish that
        // activity.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.giro.or.kr/mobile/pay.do?no=1");
        Activity giro = next(main, PopWebView.class);
        tap(giro.findViewById(R.id.web_popup_view_back));
        assertTrue(giro.isFinishing());
    }

    /**
     * Reads the next intent started by from and asserts its target class. getNextStartedActivity
     * removes that intent from the queue, so each call consumes one start. The screen is then
     * built through setup and visible, and idled so posted layout work runs before its controls
     * are touched.
     */
    private static Activity next(Activity from, Class<? extends Activity> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, started).setup().visible().get();
        WebShell.idle();
        return shown;
    }

    /** A finger on the control's middle: it must show, have a size, lie on the screen, and take the touch itself. */
    private static void tap(View control) {
        // A control without an id is reported under the entry name of android.R.id.empty, so every
        // failure message has a label.
        String name = control.getResources().getResourceEntryName(control.getId() != View.NO_ID ? control.getId() : android.R.id.empty);
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        // Asks scrolling parents to bring the whole control into view at once, without animation.
        // Idling lets any resulting scroll be applied before positions are read.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        WebShell.idle();
        View window = control.getRootView();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        int[] onScreen = new int[2];
        window.getLocationOnScreen(onScreen);
        int screenWidth = control.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = control.getResources().getDisplayMetrics().heightPixels;
        // The control's window-relative box must start at or after the window's top-left corner.
        // It must also end within both the window and the part of the display to the right of and
        // below the window's screen origin. For example, a 360 px window at screen x 0 on a 360 px
        // display allows a control at x 300 to be at most 60 px wide.
        assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + control.getWidth() <= Math.min(window.getWidth(), screenWidth - onScreen[0])
                && at[1] + control.getHeight() <= Math.min(window.getHeight(), screenHeight - onScreen[1]));
        boolean[] reached = {false};
        // The listener records whether the down event reaches this control itself, rather than a
        // view lying over it. Returning false leaves the control's own touch handling in place.
        control.setOnTouchListener((v, event) -> {
            reached[0] = true;
            return false;
        });
        // The centre of the control, in window coordinates, which is what the root view's
        // dispatchTouchEvent takes.
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        assertTrue(name + " is not reached by a touch", reached[0]);
        // The listener is removed before the up event, so the control is left without the test's
        // listener once the tap ends.
        control.setOnTouchListener(null);
        // The up event is stamped just past the tap timeout after the down event, at the same
        // point, so the pair is delivered as a press followed by a release.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + ViewConfiguration.getTapTimeout() + 1, MotionEvent.ACTION_UP, x, y, 0));
        WebShell.idle();
    }
}
