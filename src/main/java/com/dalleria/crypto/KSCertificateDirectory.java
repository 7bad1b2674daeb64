package com.dalleria.crypto;

import android.os.Environment;

/** Where the certificate folders live on the device. */
public interface KSCertificateDirectory {
    String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
