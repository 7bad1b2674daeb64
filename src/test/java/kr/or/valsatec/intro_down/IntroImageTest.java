/*
 * Checks that an intro image the page announces through the JavaScript bridge is downloaded from
 * HomeServer into the app's data directory. The next MainActivity start then shows it. The
 * HomeHostRule rule wraps the test.
 */
package kr.or.valsatec.intro_down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.HomeHostRule;
import server.home.HomeServer;

@RunWith(RobolectricTestRunner.class)
public class IntroImageTest {
    @Rule
    public final HomeHostRule home = new HomeHostRule();

    @Test
    public void pageAnnouncedIntroImageIsDownloadedAndShownAtTheNextStart() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntroDownLoadWebAppInterface bridge = (IntroDownLoadWebAppInterface)
                shadowOf(activity.getWebView()).getJavascriptInterface(IntroDownLoadWebAppInterface.BRIDGE_NAME);

        // The validity dates, 20000101 to 29991231, span any run date, so the image counts as
        // current.
        bridge.setIntroImageDownloadInfo(HomeServer.INTRO_IMAGE_PATH, "intro_v2", "20000101", "29991231");
        File image = new File(activity.getApplicationInfo().dataDir, "introimage/intro_main.png");
        // The download runs off the test thread. The loop polls up to 50 times at 100 ms until the
        // file reaches the 70 bytes the assertion expects.
        for (int i = 0; i < 50 && image.length() < 70; i++) {
            Thread.sleep(100);
        }
        assertEquals(70, image.length());

        // A second activity built afterwards is expected to load the saved image into img_intro at
        // its start.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(((ImageView) next.findViewById(R.id.img_intro)).getDrawable());
    }
}
