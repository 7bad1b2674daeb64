// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd.client;

import android.content.Context;
import android.content.Intent;

/** Opens the USIM app's own screens. */
public class SmartCertActivity {
    private final Context mContext;

    public SmartCertActivity(Context context) {
        mContext = context;
    }

    public void startChangePIN(int usageType) {
        start("CHANGE_PIN", usageType);
    }

    public void startManageCert(int usageType) {
        start("MANAGE_CERT", usageType);
    }

    private void start(String action, int usageType) {
        Intent intent = new Intent(SmartCertInstall.PACKAGE + "." + action);
        intent.putExtra("usageType", usageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
