/*
 * A process-wide singleton, created on the first getInstance call, holds the application context.
 * It forwards a secure-view device id to the content provider manager only when the provider check
 * in Utils passes, and it removes this app's secure view.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.content.Context;

import com.telsarix.v3mobileplus.contentprovider.ContentProviderManager;
import com.telsarix.v3mobileplus.secureview.SecureViewCodes;
import com.telsarix.v3mobileplus.secureview.SecureViewManager;

/** Hands the secure-view device id to V3 Mobile Plus and removes this app's secure view. */
public class SecureViewController {
    private static SecureViewController instance;
    private final Context context;

    private SecureViewController(Context context) {
        // Keeping the application context stops the singleton from holding an Activity; context
        // arguments to later getInstance calls are ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized SecureViewController getInstance(Context context) {
        if (instance == null) {
            instance = new SecureViewController(context);
        }
        return instance;
    }

    /**
     * Behaves like setMPLDeviceId but drops the status code.
     */
    public void setDeviceId(int deviceId) {
        setMPLDeviceId(deviceId);
    }

    public int setMPLDeviceId(int deviceId) {
        if (new Utils().isV3MPLowerVersionForSecureView(context)) {
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;
        }
        ContentProviderManager.getInstance(context).setSecureViewDeviceId(deviceId);
        return SecureViewCodes.CODE_0;
    }

    public void removeSecureView() {
        try {
            SecureViewManager.getInstance().remove(context);
        } catch (IllegalStateException e) {
            // the application class manages the secure view itself
        }
    }
}
