/*
 * Shows the app's FIDO facet ID, derived from its signing certificate. onCreate loads the layout
 * and puts the result of getFacetID into the textfacet view. getFacetID logs and returns null when
 * the package, certificate or digest lookup fails.
 */
package com.zenvetia.kfido;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import kr.or.dordevik.R;

public class CheckFacetIDActivity extends Activity {

    TextView facetinfo;
    EditText edtreq;
    Button reqdo;

    public String getFacetID() {
        try {
            // Only the first signature is used. An app signed by several certificates gets a facet
            // ID for the first one only.
            Signature sigtmp = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0];
            ByteArrayInputStream cert_stream = new ByteArrayInputStream(sigtmp.toByteArray());
            // The signature bytes are parsed as X.509 so that getEncoded supplies the DER form
            // that gets hashed.
            X509Certificate x509cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(cert_stream);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            // The 20-byte SHA-1 digest is written as unpadded, unwrapped Base64, which is 27
            // characters. It follows the fixed "android:apk-key-hash:" prefix used for Android
            // facet IDs in FIDO UAF.
            String apk_key_hash = "android:apk-key-hash:" + Base64.encodeToString(md.digest(x509cert.getEncoded()), Base64.NO_PADDING | Base64.NO_WRAP);
            Log.d("CHECK", "FacetID: " + apk_key_hash);

            return apk_key_hash;
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only after one of the three caught exceptions.
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kfido_activity_facetid);

        setTitle("Configuration");

        facetinfo = (TextView)findViewById(R.id.textfacet);
        facetinfo.setText(getFacetID());

    }

}
