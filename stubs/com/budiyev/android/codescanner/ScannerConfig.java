// Stand-in for the code-scanner library's defaults (not on Maven Central): the formats a reader looks for.
package com.budiyev.android.codescanner;

import com.google.zxing.BarcodeFormat;

import java.util.Collections;
import java.util.List;

final class ScannerConfig {
    static final List<BarcodeFormat> DEFAULT_FORMATS = Collections.singletonList(BarcodeFormat.QR_CODE);

    private ScannerConfig() {
    }
}
