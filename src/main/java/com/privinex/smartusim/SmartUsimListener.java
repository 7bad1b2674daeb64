package com.privinex.smartusim;

/**
 * Answers of the asynchronous SmartUsim calls (1: bind, 3: install, ...).
 */
public interface SmartUsimListener {
    void onSmartUsimResult(int requestCode, SmartUsimResultCode resultCode);
}
