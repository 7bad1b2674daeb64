/*
 * Decides whether the installed fixed package counts as too old. One check asks whether its
 * content provider authority resolves; the other compares its versionCode with a given minimum.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telsarix.v3mobileplus.contentprovider.ContentProviderConstants;

/** Version checks on the installed V3 Mobile Plus. */
public class Utils {
    private static final String V3MOBILEPLUS_PACKAGENAME = "com.telsarix.v3mobileplus";

    /** An installed version older than the provider interface: it offers no content provider. */
    public boolean isV3MPLowerVersion(Context context) {
        // Resolving the base content URI's authority needs no package name; null means no
        // installed app declares that provider.
        return context.getPackageManager().resolveContentProvider(Uri.parse(ContentProviderConstants.CONTENT_URI_BASE).getAuthority(), 0) == null;
    }

    public boolean isV3MPLowerVersion(Context context, int versionCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(V3MOBILEPLUS_PACKAGENAME, 0);
            return info.versionCode < versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package counts as lower, just as versionCode 5 against a minimum of 7
            // does.
            return true;
        }
    }

    public boolean isV3MPLowerVersionForSecureView(Context context) {
        return isV3MPLowerVersion(context);
    }
}
