/*
 * Derives an "android:apk-key-hash:" facet id for the app that started the given activity, and
 * checks a requested application id against it. getFacetId maps the calling package to its uid and
 * takes the first package that shares that uid. It hashes that package's first signing certificate
 * with SHA-1 and Base64-encodes the digest without padding or line wraps. resolveAppId calls
 * getFacetId first, then accepts a null id, an id equal to that facet id ignoring case, or any id
 * containing "https". It rejects any other id with a UAFException.
 */
package com.ellazo.android.kfido.client.uafprocess;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.util.Base64;

import com.ellazo.android.fido.uaf.exception.UAFException;
import com.ellazo.android.kfido.client.KicaLogger;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class FacetIdResolver {

    
    private static final String logTag = "a";
    
    
    /**
     * Builds the facet id of the calling app from the SHA-1 hash of its
     * signing certificate.
     * 
     * @param activity
     *            Caller GUI
     * @return the facet id, or null if it cannot be determined
     * @throws NameNotFoundException
     */
    public static String getFacetId(final Activity activity) throws NameNotFoundException {
        // getCallingPackage is only filled when this activity was started for a result; the uid
        // lookup below starts from this package name.
        String callingApp = activity.getCallingPackage();

        PackageManager pm = activity.getPackageManager();
        ApplicationInfo as = pm.getApplicationInfo(callingApp, PackageManager.GET_META_DATA);
        int uid = as.uid;

        // Several packages can share one uid; only the first returned name is used for the
        // signature lookup.
        String[] packageNames = activity.getPackageManager().getPackagesForUid(uid);

        // A null list is reported as a null facet id, which resolveAppId turns into status 255.
        if (packageNames == null) {
            KicaLogger.d(logTag, "packageNames is null");
            return null;
        }
        String packageName = packageNames[0];
        try {
            PackageInfo pInfo = 
                    activity.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, so an app signed with several certificates gets
            // its facet id from that one alone.
            Signature sigs[] = pInfo.signatures;
            byte[] data = sigs[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            CertificateFactory certFactory;
           
                certFactory = CertificateFactory.getInstance("X509");
                X509Certificate x509Cert = 
                        (X509Certificate) certFactory.generateCertificate(input);            
                MessageDigest md = MessageDigest.getInstance("SHA1");
                // SHA-1 gives 20 bytes. Base64 of 20 bytes is 28 characters with one '=' pad, so
                // NO_PADDING leaves 27 characters after the prefix.
                byte[] sha1CertBytes = md.digest(x509Cert.getEncoded());

                String encodedSha1Cert =
                        "android:apk-key-hash:"
                                + Base64.encodeToString(sha1CertBytes,
                                        Base64.NO_PADDING | Base64.NO_WRAP);
                return encodedSha1Cert;
        } catch (NameNotFoundException | CertificateException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String resolveAppId(final Activity activity, String appId) throws NameNotFoundException, UAFException {
        String facetId = getFacetId(activity);
        KicaLogger.d(logTag, "getFacetID := " + facetId);

        // A caller whose facet id cannot be computed is rejected before the app id is looked at.
        if (facetId == null) {
            throw new UAFException(255);
        }

        if (appId == null) {
            KicaLogger.d(logTag, "in case that appid is null");
            appId = null;
        } else if ((appId.contains("https") == false)
                && (facetId.equalsIgnoreCase(appId) == true)) 
        {
            KicaLogger.d(logTag, "in case that appid is facetid");
            // The computed spelling replaces the requested one, so an id that differed only in
            // letter case comes back in the hash's exact case.
            appId = facetId;
        } else if (appId.contains("https") == true) {
            KicaLogger.d(logTag, "in case that appid is url");
        } else {
            // Any other non-null id, such as another app's facet id, is rejected with status 7.
            throw new UAFException(7);
        }

        return appId;
    }
}
