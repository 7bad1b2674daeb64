package kr.or.valsatec.wbm.activity;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * The certificate password the page saved (encrypted, under "userNewPWD") as key bytes. Callers set
 * context to the MainActivity whose preferences hold it before asking.
 */
public class CertPasswordManager {
    public static Context context;

    public static byte[] getKeyBytes() {
        return DidHelper.getDecryptedPreference(context, "userNewPWD").getBytes(StandardCharsets.UTF_8);
    }
}
