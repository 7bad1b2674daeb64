/*
 * Runs the antivirus control interface under Robolectric against its local content provider. The
 * first test registers the provider with the package manager and checks that setting a device id
 * on the secure-view controller becomes an insert carrying deviceId. The second test installs the
 * antivirus package and registers listeners that record what they hear. Its start call returns
 * success, yet once the main looper is advanced past the timeout, only a timeout error has been
 * heard. A threat scan is then refused as not connectable, and a scan-done broadcast adds nothing
 * to the list.
 */
package com.telsarix.v3mobileplus.interfaces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.telsarix.v3mobileplus.provider.PlusContentProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 3: with the antivirus app present, its provider refuses the licence: no session, a timeout, no scan results. */
@RunWith(RobolectricTestRunner.class)
public class ThreatScanTest {

    @Test
    public void secureViewDeviceIdReachesTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.telsarix.v3mobileplus.provider";
        provider.packageName = "com.telsarix.v3mobileplus";
        provider.name = PlusContentProvider.class.getName();
        // Both steps are used: the ProviderInfo makes the authority known to the package manager,
        // and setupContentProvider creates the provider instance behind it.
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(PlusContentProvider.class, provider.authority);

        SecureViewController.getInstance(app).setDeviceId(7);
        // Reads the first insert recorded by the shadow content resolver; the id must arrive as an
        // Integer under the key deviceId.
        assertEquals(Integer.valueOf(7), shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsInteger("deviceId"));
    }

    @Test
    public void refusedLicenceStartsNoSessionAndNoThreatScan() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo v3 = new PackageInfo();
        v3.packageName = "com.telsarix.v3mobileplus";
        v3.applicationInfo = new android.content.pm.ApplicationInfo();
        v3.applicationInfo.packageName = v3.packageName;
        v3.applicationInfo.enabled = true;
        // The package has to look installed and enabled; the licence test shows that without it,
        // start reports not installed.
        shadowOf(app.getPackageManager()).installPackage(v3);
        Robolectric.setupContentProvider(PlusContentProvider.class, "com.telsarix.v3mobileplus.provider");

        V3MobilePlusCtl ctl = V3MobilePlusCtl.getInstance(app);
        List<String> heard = new ArrayList<>();
        ctl.registerResultListener(new V3MobilePlusResultWithTimeoutListener() {
            @Override
            public void OnV3MobilePlusStarted() {
                heard.add("started");
            }

            @Override
            public void OnV3MobilePlusError(int status) {
                heard.add("error " + status);
            }
        });
        ctl.registerThreatAppListener(result -> heard.add("threats " + result));

        // The looper is then advanced 6 seconds, past the 5 passed here, so any pending timeout
        // fires.
        assertEquals(V3MobilePlusCtl.ERR_SUCCESS, ctl.RmCtlV3MobilePlus(V3MobilePlusCtl.RMCTLV3_CMD_START, "LICENSE-1", 5));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Exactly one entry: neither a started callback nor any error other than the timeout.
        assertEquals(List.of("error " + V3MobilePlusCtl.ERR_V3M_TIMEOUT), heard);

        assertEquals(V3MobilePlusCtl.ERR_NOT_CONNECTABLE, ctl.startThreatAppScan(0));
        // A scan result arrives although no scan was started; the threat listener must stay
        // silent, so the list keeps its single entry.
        app.sendBroadcast(new Intent("com.telsarix.v3mobileplus.SCAN_DONE").putExtra("scan", 3));
        // idle() delivers the broadcast queued on the main looper before the size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}
