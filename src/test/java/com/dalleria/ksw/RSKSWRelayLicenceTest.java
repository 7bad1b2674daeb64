package com.dalleria.ksw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Parcel;
import android.util.Base64;

import com.dalleria.securedata.RSSecureData;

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

    /** A secure data read from a parcel writes its cipher text, key and IV as Base64 text. */
    @Test
    public void secureDataText() {
        byte[] key = "0123456789abcdef".getBytes();
        byte[] iv = "fedcba9876543210".getBytes();
        byte[] cipher = "cipher text block".getBytes();
        Parcel parcel = Parcel.obtain();
        for (byte[] b : new byte[][] {key, iv, cipher}) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        }
        parcel.writeInt(0); // no plain data
        parcel.writeInt(RSSecureData.RSSECUREDATA_FLAG_RAND);
        parcel.setDataPosition(0);
        RSSecureData data = (RSSecureData) RSSecureData.CREATOR.createFromParcel(parcel);
        String delim = RSSecureData.DELIM;
        assertEquals("0" + delim + Base64.encodeToString(cipher, Base64.DEFAULT) + delim + Base64.encodeToString(key, Base64.DEFAULT)
                + delim + Base64.encodeToString(iv, Base64.DEFAULT), data.toString());
    }

    /** A secure data with a fixed key keeps its mode through a parcel, so its text still leaves out key and IV. */
    @Test
    public void fixedKeySecureDataKeepsItsModeThroughAParcel() {
        byte[] cipher = "cipher text block".getBytes();
        Parcel parcel = Parcel.obtain();
        for (byte[] b : new byte[][] {"0123456789abcdef".getBytes(), "fedcba9876543210".getBytes(), cipher}) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        }
        parcel.writeInt(0); // no plain data
        parcel.writeInt(RSSecureData.RSSECUREDATA_FLAG_SET_AES);
        parcel.setDataPosition(0);
        Parcel again = Parcel.obtain();
        ((RSSecureData) RSSecureData.CREATOR.createFromParcel(parcel)).writeToParcel(again, 0);
        again.setDataPosition(0);
        assertEquals("1" + RSSecureData.DELIM + Base64.encodeToString(cipher, Base64.DEFAULT),
                RSSecureData.CREATOR.createFromParcel(again).toString());
    }
}
