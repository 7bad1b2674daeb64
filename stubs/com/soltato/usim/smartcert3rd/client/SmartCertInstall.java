// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.soltato.usim.smartcert3rd.SmartCertResult;

import java.util.HashMap;
import java.util.Map;

/** Looks for the USIM certificate app on the device; without it every service answers "not installed" (9002). */
public class SmartCertInstall {
    public static final String PACKAGE = "com.soltato.usim.smartcert";
    public static final int NOT_INSTALLED = 9002;

    private final Context mContext;
    private final SmartCertListener mListener;

    public SmartCertInstall(Context context, SmartCertListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean isSmartCertInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public SmartCertResult isServiceVaild(String siteID) {
        return new SmartCertResult(isSmartCertInstalled() ? 0 : NOT_INSTALLED);
    }

    public Map<String, Object> isServiceState(String siteID) {
        Map<String, Object> map = new HashMap<>();
        map.put("resultCode", String.valueOf(isSmartCertInstalled() ? 0 : NOT_INSTALLED));
        map.put("resultMessage", isSmartCertInstalled() ? "" : "not installed");
        return map;
    }

    /** Installing needs the app store: reports failure to the listener. */
    public void installSmartCert() {
        mListener.onSmartCertIntalled(new SmartCertResult(isSmartCertInstalled() ? 0 : NOT_INSTALLED));
    }
}
