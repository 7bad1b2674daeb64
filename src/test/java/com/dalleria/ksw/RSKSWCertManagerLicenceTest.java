package com.dalleria.ksw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The certificate manager stays refused while the licence checker refuses (no package passes as exempt). */
@RunWith(RobolectricTestRunner.class)
public class RSKSWCertManagerLicenceTest {
    @Test
    public void certManagerRefusedWithoutLicence() {
        assertNull(RSKSWCertManager.getInstance(RuntimeEnvironment.getApplication()));
        assertEquals(-8011, RSKSWCertManager.getLibraryState(RuntimeEnvironment.getApplication()));
    }
}
