/*
 * Checks what the Facebook share handler's checkSupport answers for a link payload: SUPPORT from a
 * set-up Activity, ERROR from the application context, and NOT_SUPPORT for the post type.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.share.sns.FacebookShareHandler;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
    private static final String LINK = "{\"text\":\"notice\",\"contentUrl\":\"https://example.org/a\",\"shortUrl\":\"https://example.org/s\"}";

    @Test
    public void linkOpensTheShareDialogFromAnActivityOnly() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // setup() takes the Activity through create, start and resume, so a live Activity is
        // passed in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("SUPPORT", new FacebookShareHandler("link").checkSupport(activity, LINK));
        // not an Activity: the dialog can't be made
        assertEquals("ERROR", new FacebookShareHandler("link").checkSupport(RuntimeEnvironment.getApplication(), LINK));
        assertEquals("NOT_SUPPORT", new FacebookShareHandler("post").checkSupport(activity, LINK));
    }
}
