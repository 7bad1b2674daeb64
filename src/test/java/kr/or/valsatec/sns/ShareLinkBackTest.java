/*
 * Checks that a browsable VIEW link on the app's own share scheme resolves to
 * ShareSnsKakaoStartup. That screen must finish during setup and forward a VIEW intent to
 * MainActivity that carries the decoded page parameter.
 */
package kr.or.valsatec.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.dordevik.R;
import kr.or.valsatec.wbm.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareLinkBackTest {

    @Test
    public void sharedLinkOpensTheLinkBackScreen() {
        // The scheme is read from a string resource, so the test follows whatever value the build
        // gives it.
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.kakao_scheme);
        // The page value is percent-encoded: each %2F decodes to "/", so getQueryParameter later
        // yields "/mg/notice.do".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://kakaolink?page=%2Fmg%2Fnotice.do&id=5"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity matches against the declared intent filters, so this checks that the
        // link is registered, not only that the class exists.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ShareSnsKakaoStartup.class.getName(), target.activityInfo.name);

        ShareSnsKakaoStartup screen = Robolectric.buildActivity(ShareSnsKakaoStartup.class, link).setup().get();
        // The startup screen finishes within setup(), so the only thing left to inspect is the
        // intent it started.
        assertTrue(screen.isFinishing());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, main.getAction()); // the base reads ?page= from a VIEW intent
        assertEquals("/mg/notice.do", main.getData().getQueryParameter("page"));
    }
}
