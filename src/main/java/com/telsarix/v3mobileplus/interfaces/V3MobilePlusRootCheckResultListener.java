package com.telsarix.v3mobileplus.interfaces;

/** Receives the result of a root check: integrity, scan result, detail (JSON) and error code. */
public interface V3MobilePlusRootCheckResultListener {
    void onScanResult(int integrity, int result, String data, int errorCode);
}
