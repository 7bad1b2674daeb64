package com.telsarix.v3mobileplus.interfaces;

/** Like V3MobilePlusResultListener, plus the error (e.g. timeout) when V3 Mobile Plus does not start. */
public interface V3MobilePlusResultWithTimeoutListener {
    void OnV3MobilePlusStarted();

    void OnV3MobilePlusError(int status);
}
