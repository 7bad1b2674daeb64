/*
 * Builds AriaCipher instances keyed by the device UUID that DeviceIdProvider reports. createCipher
 * is static and does not touch the lazily created singleton. It returns null when construction
 * throws, so callers must check the result.
 */
package com.soltato.dsdid.cipher;

import android.content.Context;

import com.soltato.dsdid.manager.DeviceIdProvider;

public class CipherProvider {
    private static volatile CipherProvider instance;

    public static CipherProvider getInstance() {
        // Double-checked locking: volatile on instance makes the fully built object visible to
        // threads that skip the synchronized block.
        if (instance == null) { // if instance is null, initialize
            synchronized (CipherProvider.class) {
                if (instance == null) {
                    instance = new CipherProvider();
                }
            }
        }
        return instance;
    }

    private CipherProvider() {

    }

    public static CipherBase createCipher(Context context)
    {
        CipherBase cipherBase = null;
        try{
            new DeviceIdProvider();
            cipherBase = new AriaCipher(context, DeviceIdProvider.getDeviceUuid( context ));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cipherBase;
    }
}
