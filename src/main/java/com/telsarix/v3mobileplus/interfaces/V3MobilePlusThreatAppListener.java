package com.telsarix.v3mobileplus.interfaces;

/** Receives the result (JSON) of a threat-app scan. */
public interface V3MobilePlusThreatAppListener {
    void OnThreatAppScanCompleted(String result);
}
