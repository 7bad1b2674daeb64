/*
 * Receives what a bridge reports back: a status code and message, a command, the malware list,
 * threat-app data, and per-package root-check or threat-scan results, several of which
 * ContentProviderBridge fills from provider queries.
 */
package com.telsarix.v3mobileplus.bridge;

import com.telsarix.v3mobileplus.interfaces.DetectedMalwareInfo;

import java.util.List;

public interface BridgeCallback {
    void bridgeCallbackPlusStatus(int resultCode, String resultMsg);

    void bridgeCallbackCommand(int command);

    void bridgeCallbackMalwareDetection(List<DetectedMalwareInfo> listSuspiciousApp);

    void bridgeCallbackThreatAppData(String threatInfo);

    void brideCallbackRootCheckScanData(String packageName, int result, int realtime, String info);

    void bridgeCallbackThreatAppScanData(String packageName, String threatInfo);
}
