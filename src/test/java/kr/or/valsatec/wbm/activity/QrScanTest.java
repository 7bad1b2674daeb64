/*
 * Follows the qrScan command from MainActivity to QRActivity and back. There is no camera, so the
 * test reaches the scanner's private fields by reflection and calls its decode callback with a
 * constructed result. It then hands QRActivity's result to MainActivity as if the scanner had
 * returned, and expects the scanned address to be loaded into the WebView.
 */
package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * getDeclaredField looks only at the runtime class itself, not at its superclasses. The field
     * names passed in must therefore match fields declared on that exact class, and renaming those
     * fields breaks this test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void scannedAddressIsOpenedByMainActivity() throws Exception {
        // Camera permission is granted beforehand, so qrScan can start the scanner without a
        // permission prompt in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = WebShell.start();
        assertTrue(WebShell.command(activity, "qrScan"));
        // The scanner is started for a result, so its intent is read from the for-result queue.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRActivity.class.getName(), started.getComponent().getClassName());
        QRActivity qr = Robolectric.buildActivity(QRActivity.class, started).setup().get();

        // The camera is a device: the scanner's decode callback is handed what it would have read.
        CodeScanner scanner = (CodeScanner) field(qr, "codeScanner");
        String scanned = "https://m.health.example/mg/wbmmb0010/qr.do?id=7";
        ((DecodeCallback) field(scanner, "mDecodeCallback")).onDecoded(new Result(scanned, null, null, BarcodeFormat.QR_CODE));
        WebShell.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        // receiveResult delivers QRActivity's result code and data to MainActivity, matched to the
        // original request intent.
        shadowOf(activity).receiveResult(started, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        assertEquals(scanned, WebShell.lastUrl(activity.getWebView()));
    }
}
