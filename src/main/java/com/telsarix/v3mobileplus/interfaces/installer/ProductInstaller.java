/*
 * Static helpers check whether a package is installed or enabled, and start installing the fixed
 * package. They either open a market app through a custom URI scheme or hand a local APK to the
 * system installer. The launch methods return 0 once startActivity has been called, not when
 * installation finishes, and -1 when nothing can handle the request.
 */
package com.telsarix.v3mobileplus.interfaces.installer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/** Finds and installs V3 Mobile Plus: through the market pages or a local APK. Results: 0 started, -1 failed. */
public class ProductInstaller {
    private static final String PACKAGE_NAME = "com.telsarix.v3mobileplus";

    public static boolean isInstallationProduct(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isUsableProduct(Context context, String packageName) {
        try {
            // An installed but disabled package returns false, as a missing one does.
            return context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int startOpenMarketInstaller(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException when no app handles that URI scheme.
        if (i.resolveActivity(context.getPackageManager()) == null) {
            return -1;
        }
        context.startActivity(i);
        return 0;
    }

    /**
     * The install methods differ only in URI scheme and path; each carries the fixed package name.
     */
    public static int installLGUPlus(Context context) {
        return startOpenMarketInstaller(context, "ozstore://STORE/PID=" + PACKAGE_NAME);
    }

    public static int installTStore(Context context) {
        return startOpenMarketInstaller(context, "tstore://PRODUCT_VIEW/" + PACKAGE_NAME);
    }

    public static int installOllehMarket(Context context) {
        return startOpenMarketInstaller(context, "ollehmarket://details?id=" + PACKAGE_NAME);
    }

    public static int installOneStore(Context context) {
        return startOpenMarketInstaller(context, "onestore://common/product/" + PACKAGE_NAME);
    }

    public static int startLocalAPKInstaller(Context context, String path) {
        File apk = new File(path);
        if (!apk.isFile()) {
            return -1;
        }
        // From Android N a file URI would throw FileUriExposedException, so a content URI from the
        // app's FileProvider is used. That FileProvider, with authority packageName plus
        // ".fileprovider", must be declared, and FLAG_GRANT_READ_URI_PERMISSION lets the installer
        // read the file.
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                        : Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return 0;
    }
}
