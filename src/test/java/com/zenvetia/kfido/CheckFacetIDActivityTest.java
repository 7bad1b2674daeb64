/*
 * Checks that the facet id screen shows the id derived from the app's signing certificate. The
 * test installs a fixed self-signed certificate as the app's only signature in the package
 * manager, builds and starts the activity, and compares the text view with the expected value.
 * That value is the android:apk-key-hash: prefix followed by an unpadded Base64 hash of the
 * certificate.
 */
package com.zenvetia.kfido;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kr.or.dordevik.R;

@RunWith(RobolectricTestRunner.class)
public class CheckFacetIDActivityTest {
    // self-signed test certificate standing for the app's signing certificate
    private static final String CERT = "MIIBbDCCAROgAwIBAgIUKco3Xku4lQGne21M4phKq1kweYowCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAeFw0yNjEyMTcwMzIxMjhaFw0zNjEyMTQwMzIxMjhaMAwxCjAIBgNVBAMMAXQwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATbyzqiLQoSXP8upL6khotOSfc8XQsxR7rO/lUSHgW/+oGWe2jsCzTOiXBpkmU3aksU/vgODKPqvvkURVgahZlfo1MwUTAdBgNVHQ4EFgQUj8YkhLIds3+8hiasvC4nf4GmF9IwHwYDVR0jBBgwFoAUj8YkhLIds3+8hiasvC4nf4GmF9IwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAinTOLwexO0nO5dVBKe7iJfWj8JNfcnlPGx+LUYAz+mgIgfSKG+J662zAFZBEhP6SV4Qj/VhaP+WHpuQsnrDUt1Pk=";

    @Test
    public void facetScreenShowsApkKeyHashOfSigningCertificate() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        // Replaces the signatures on the package manager's own PackageInfo; this has to happen
        // before the activity is built, so it is there when the screen reads them.
        info.signatures = new Signature[]{new Signature(Base64.decode(CERT, Base64.DEFAULT))};

        // setup() runs create, start and resume, so the text is filled in by the time the view is
        // read.
        CheckFacetIDActivity activity = Robolectric.buildActivity(CheckFacetIDActivity.class).setup().get();

        // 27 Base64 characters without padding encode 20 bytes, the length of a SHA-1 digest, the
        // same form FidoDevice builds for the server's facet.
        assertEquals("android:apk-key-hash:d/ppYan/nvDZljzSoZAb3txwUfc",
                ((TextView) activity.findViewById(R.id.textfacet)).getText().toString());
    }
}
