package com.telsarix.v3mobileplus.interfaces;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job 3: the antivirus start refuses a missing licence (listeners told) and reports an absent V3 app. */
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
        assertEquals(V3MobilePlusCtl.ERR_INVALIED_LICENSEKEY, ctl.RmCtlV3MobilePlus(V3MobilePlusCtl.RMCTLV3_CMD_START, null, 10));
        assertEquals(List.of(V3MobilePlusCtl.ERR_INVALIED_LICENSEKEY), errors);
        assertEquals(V3MobilePlusCtl.ERR_NOT_INSTALLED, ctl.RmCtlV3MobilePlus(V3MobilePlusCtl.RMCTLV3_CMD_START, "LICENSE-1", 10));
    }
}
