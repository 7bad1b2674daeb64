package kr.or.valsatec.wbm.activity;

import static org.junit.Assert.assertEquals;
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

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void scannedAddressIsOpenedByMainActivity() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = WebShell.start();
        QRActivity qr = Robolectric.buildActivity(QRActivity.class).setup().get();

        // The camera is a device: the scanner's decode callback is handed what it would have read.
        CodeScanner scanner = (CodeScanner) field(qr, "codeScanner");
        String scanned = "https://m.health.example/mg/wbmmb0010/qr.do?id=7";
        ((DecodeCallback) field(scanner, "mDecodeCallback")).onDecoded(new Result(scanned, null, null, BarcodeFormat.QR_CODE));
        WebShell.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        Intent result = shadowOf(qr).getResultIntent();

        activity.onActivityResult(0, Activity.RESULT_OK, result);
        assertEquals(scanned, WebShell.lastUrl(activity.getWebView()));
    }
}
