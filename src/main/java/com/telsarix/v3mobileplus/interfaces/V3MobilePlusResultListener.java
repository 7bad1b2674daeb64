package com.telsarix.v3mobileplus.interfaces;

/** Receives the start and status notices of V3 Mobile Plus. */
public interface V3MobilePlusResultListener {
    void OnV3MobilePlusStarted();

    void OnV3MobilePlusStatus(int status, String message);
}
