/*
 * Checks how the Band, Twitter and KakaoStory share handlers answer checkSupport for a link, and
 * what activity each one starts. Band answers NOT_INSTALL and NO until its package is installed in
 * the shadow package manager. After each package is installed, the test reads back the data or
 * target package of the intent that the share started.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.share.sns.BandShareHandler;
import app.share.sns.KakaoStoryShareHandler;
import app.share.sns.TwitterShareHandler;

@RunWith(RobolectricTestRunner.class)
public class SnsShareTest {
    private static final String LINK = "{\"text\":\"notice\",\"contentUrl\":\"https://example.org/a\",\"shortUrl\":\"https://example.org/s\"}";

    @Test
    public void linkGoesToTheInstalledAppOnly() {
        Application app = RuntimeEnvironment.getApplication();
        // With no Band package present, a link share reports NOT_INSTALL and the isInstalled type
        // answers NO.
        assertEquals("NOT_INSTALL", new BandShareHandler("link").checkSupport(app, LINK));
        assertEquals("NO", new BandShareHandler("isInstalled").checkSupport(app, LINK));

        PackageInfo band = new PackageInfo();
        band.packageName = "com.nhn.android.band";
        shadowOf(app.getPackageManager()).installPackage(band);
        assertEquals("SUPPORT", new BandShareHandler("link").checkSupport(app, LINK));
        // getNextStartedActivity hands out the application's started intents in order, so each one
        // is read right after the share that started it.
        Intent post = shadowOf(app).getNextStartedActivity();
        assertTrue(post.getDataString().startsWith("bandapp://create/post?text=notice"));

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(app.getPackageManager()).installPackage(twitter);
        // Twitter answers SUCCESS rather than SUPPORT, and its intent is aimed at the Twitter
        // package.
        assertEquals("SUCCESS", new TwitterShareHandler("link").checkSupport(app, LINK));
        assertEquals("com.twitter.android", shadowOf(app).getNextStartedActivity().getPackage());

        PackageInfo story = new PackageInfo();
        story.packageName = "com.kakao.story";
        shadowOf(app.getPackageManager()).installPackage(story);
        assertEquals("SUPPORT", new KakaoStoryShareHandler("link").checkSupport(app, LINK));
        assertEquals("1.0", shadowOf(app).getNextStartedActivity().getData().getQueryParameter("appver")); // the manifest's versionName
    }
}
