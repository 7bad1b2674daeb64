package com.dalleria.ksw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The certificate relays (ICR import/export, browser, push) start behind the licence, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class RSKSWRelayLicenceTest {
    @Test
    public void relaysRefusedWithoutLicence() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            new RSKSWPushRelay(context, "127.0.0.1", 1);
            fail();
        } catch (RSKSWException e) {
            assertEquals(-8011, e.errorCode);
        }
        try {
            new RSKSWICRProtocol(context, "127.0.0.1", 1, null);
            fail();
        } catch (RSKSWException e) {
            assertEquals(-8011, e.errorCode);
        }
        try {
            new RSKSWBrowserRelay(context, "127.0.0.1", 1);
            fail();
        } catch (RSKSWException e) {
            assertEquals(-8011, e.errorCode);
        }
    }

    /** A second signing result replaces the first: getSign(0) is the current one and no stale one is kept. */
    @Test
    public void signResultsOfLastRequestOnly() {
        RSKSWFinCertManager manager = new RSKSWFinCertManager(RuntimeEnvironment.getApplication(), null);
        manager.success("[{}]");
        RSKSWFinCertManager.RSKSWFinCertSign first = manager.getSign(0);
        manager.success("[{}]");
        assertNotNull(manager.getSign(0));
        assertNotSame(first, manager.getSign(0));
        assertNull(manager.getSign(1));
    }
}
