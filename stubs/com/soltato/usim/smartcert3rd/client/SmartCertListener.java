// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd.client;

import com.soltato.usim.smartcert3rd.SmartCertResult;

public interface SmartCertListener {
    void onSmartCertBind(SmartCertResult result);

    void onSmartCertIntalled(SmartCertResult result);
}
