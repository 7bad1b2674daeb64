/*
 * Checks that, on a Robolectric device with no USIM certificate app installed, SmartUsim reports
 * itself not installed and that a bind attempt reaches the listener before bindService returns,
 * with request code 1 and result code 1001.
 */
package com.privinex.smartusim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Without a carrier's USIM certificate app on the device, SmartUsim finds no service and says so to its listener. */
@RunWith(RobolectricTestRunner.class)
public class SmartUsimTest {
    @Test
    public void noUsimServiceOnDevice() {
        // A two-slot array lets the anonymous listener write its results back. Slot 0 holds the
        // request code and slot 1 holds the numeric result code.
        final int[] answer = new int[2];
        SmartUsim usim = SmartUsim.getInstance(RuntimeEnvironment.getApplication(), new SmartUsimListener() {
            @Override
            public void onSmartUsimResult(int requestCode, SmartUsimResultCode resultCode) {
                answer[0] = requestCode;
                answer[1] = resultCode.getResultCode();
            }
        }, "site", "cp", 2);

        assertFalse(usim.isInstalled());
        usim.bindService("site", 443);
        // These checks run right after bindService returns, so the listener must be called before
        // that return. A later callback would leave both slots at 0 and fail these checks.
        assertEquals(1, answer[0]);
        assertEquals(1001, answer[1]);
    }
}
