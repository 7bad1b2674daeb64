/*
 * Covers two start-up refusals of the antivirus controller and the opening of its local installer.
 * A start with a null licence returns the invalid-licence code and passes that same code to the
 * registered error listener. A start with a licence but no installed app returns not installed.
 * The installer test creates an empty APK in the cache directory and turns on death on file URI
 * exposure. It expects a return of 0 and a started activity whose data has a content URI.
 */
package com.telsarix.v3mobileplus.interfaces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.StrictMode;

import com.telsarix.v3mobileplus.interfaces.installer.ProductInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Job 3: the antivirus start refuses a missing licence (listeners told) and reports an absent V3 app; its local installer opens. */
@RunWith(RobolectricTestRunner.class)
public class V3MobilePlusLicenseTest {

    @Test
    public void startWithoutLicenceIsRefusedAndWithoutTheAppReportsNotInstalled() {
        V3MobilePlusCtl ctl = V3MobilePlusCtl.getInstance(RuntimeEnvironment.getApplication());
        List<Integer> errors = new ArrayList<>();
        ctl.registerResultListener(new V3MobilePlusResultWithTimeoutListener() {
            @Override
            public void OnV3MobilePlusStarted() {
            }

            @Override
            public void OnV3MobilePlusError(int status) {
                errors.add(status);
            }
        });
        // errors is checked right after this call, so the listener must have been called before
        // RmCtlV3MobilePlus returns.
        assertEquals(V3MobilePlusCtl.ERR_INVALIED_LICENSEKEY, ctl.RmCtlV3MobilePlus(V3MobilePlusCtl.RMCTLV3_CMD_START, null, 10));
        assertEquals(List.of(V3MobilePlusCtl.ERR_INVALIED_LICENSEKEY), errors);
        // The app is not installed in either call, yet the null licence gave the licence error, so
        // the licence is checked before the installed state.
        assertEquals(V3MobilePlusCtl.ERR_NOT_INSTALLED, ctl.RmCtlV3MobilePlus(V3MobilePlusCtl.RMCTLV3_CMD_START, "LICENSE-1", 10));
    }

    @Test
    public void localInstallerOpensTheApkUnderAndroidsFileUriRule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "v3.apk");
        // An empty file is enough, because only the scheme of the started intent's data is
        // checked, not the package contents.
        apk.createNewFile();
        // The current policy is saved and restored in finally so that the stricter one does not
        // carry over into later tests in the same JVM.
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        StrictMode.enableDeathOnFileUriExposure(); // as Android sets it for apps targeting 7 or newer
        try {
            assertEquals(0, ProductInstaller.startLocalAPKInstaller(app, apk.getPath()));
        } finally {
            StrictMode.setVmPolicy(policy);
        }
        // A file URI would have made StrictMode throw inside the call above, so a content scheme
        // here shows the APK was handed over through a content provider.
        assertEquals("content", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }
}
