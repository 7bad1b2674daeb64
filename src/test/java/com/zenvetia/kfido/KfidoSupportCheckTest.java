/*
 * Checks the kfidoUse preference that MainActivity writes at start, based on the fingerprint
 * hardware. It is X0 with no hardware and X1 with hardware but no enrolled fingerprint, and an
 * earlier ON is kept once a fingerprint is enrolled. Every step builds a new activity on the same
 * application, so the preference is reset to ON before each later check.
 */
package com.zenvetia.kfido;

import static org.junit.Assert.assertEquals;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class KfidoSupportCheckTest {

    /** MainActivity's KfidoNhis checks the phone at start and keeps the result in the pref kfidoUse. */
    private String kfidoUseAtStart() {
        // setup() takes the activity through create, start and resume, so the start-time check has
        // run before the preference is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        return PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).getString("kfidoUse", null);
    }

    @Test
    public void startMarksPhoneUnsupportedWithoutFingerprintOrReady() {
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow of the system FingerprintManager lets the test set hardware
        // presence and the number of enrolled fingerprints.
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));

        fm.setIsHardwareDetected(false);
        assertEquals("X0", kfidoUseAtStart());

        // Reset to ON so that X1 comes from this start and not from the previous one.
        PreferenceHelper.getInstance(app).putString("kfidoUse", "ON");
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(0);
        assertEquals("X1", kfidoUseAtStart());

        PreferenceHelper.getInstance(app).putString("kfidoUse", "ON");
        // Hardware stays detected from the step above; one enrolled fingerprint leaves ON
        // untouched.
        fm.setDefaultFingerprints(1);
        assertEquals("ON", kfidoUseAtStart());
    }
}
