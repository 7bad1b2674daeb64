/*
 * Drives the getCurrentLocation page command through Robolectric's permission and location
 * shadows. Each case checks the javascript: URL loaded back into the top WebView: once with a
 * simulated network fix, and once after the permission dialog is refused.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LocationCommandTest {

    @Test
    public void currentLocationGoesToThePageAsLatLng() {
        MainActivity activity = WebShell.start();
        // Permissions are granted after the activity starts but before the command, so the command
        // finds them already held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        WebShell.command(activity, "getCurrentLocation?callback=onLocation");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(37.5665);
        here.setLongitude(126.978);
        // The fix is simulated after the command is sent, so any listener the command registered
        // is already in place to receive it.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(here);
        WebShell.idle();
        // The extra 2.5 seconds of settling give a delayed reply time to reach the page before the
        // URL is read.
        WebShell.settle(2500);
        // Latitude and longitude are joined by a colon in one quoted argument: 37.5665 and 126.978
        // become '37.5665:126.978'.
        assertEquals("javascript:onLocation('37.5665:126.978')", WebShell.lastUrl(WebShell.top(activity)));
    }

    @Test
    public void refusedPermissionAnswersFail() {
        MainActivity activity = WebShell.start();

        WebShell.command(activity, "getCurrentLocation?callback=onLocation");
        // No permission was granted here, so the latest alert dialog is taken to be the permission
        // prompt. Pressing its negative button must make the callback receive FAIL.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        WebShell.idle();
        assertEquals("javascript:onLocation('FAIL')", WebShell.lastUrl(WebShell.top(activity)));
    }
}
