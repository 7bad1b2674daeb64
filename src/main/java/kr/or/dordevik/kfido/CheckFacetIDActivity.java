/*
 * Computes this app's FIDO facet id from its signing certificate and shows it in a single text
 * view. getFacetID reads the package's first signature, parses it as an X.509 certificate, hashes
 * its encoding with SHA-1 and prefixes the Base64 digest with "android:apk-key-hash:". onCreate
 * calls it once, after setting the layout, and displays the result.
 */
package kr.or.dordevik.kfido;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import kr.or.dordevik.R;

public class CheckFacetIDActivity extends Activity {

    Button reqdo;
    EditText edtreq;
    TextView facetinfo;

    public String getFacetID() {
        String facetid = null;

        try {
            //APK Signing Certificate Base64 Encoding
            byte[] signatureBytes = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            // Only the first signing certificate is read.
            InputStream input = new ByteArrayInputStream(signatureBytes);
            CertificateFactory cf = CertificateFactory.getInstance("X509");

            X509Certificate cert = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");

            // The SHA-1 digest covers the whole DER-encoded certificate, not only its key; the
            // flags drop padding and line breaks, so a 20-byte digest gives 27 characters on one
            // line.
            byte[] publicKey = md.digest(cert.getEncoded());
            facetid = "android:apk-key-hash:" + Base64.encodeToString(publicKey, Base64.NO_PADDING | Base64.NO_WRAP);
            Log.d("CHECK", "FacetID: " + facetid);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Stays null if the package lookup, certificate parsing or digest fails; onCreate then
        // shows empty text.
        return facetid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kfido_activity_facetid);
        setTitle("Configuration");
        facetinfo = (TextView) findViewById(R.id.textfacet);
        facetinfo.setText(getFacetID());
    }

}
