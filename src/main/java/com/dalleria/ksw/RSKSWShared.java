package com.dalleria.ksw;

import android.content.Context;

/** State shared by the certificate classes: the application context and the password mode in use. */
public class RSKSWShared {
    public enum RSKSWConstCertPwdMode {
        DEFAULT(0), NFILTER(1), MTRANSKEY(2), RSSECUREDATA(3), PIN(0x10), SECONDARY_PIN(0x11), LOCALBIO(0x20),
        MULTIAUTHNR(0x100), MULTIAUTHNR_FINGER(0x101), MULTIAUTHNR_PIN(0x102), MULTIAUTHNR_PATTERN(0x103);

        private final int id;

        RSKSWConstCertPwdMode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public static Context context;
    public static byte[] transkeyContext;
    public static RSKSWConstCertPwdMode certPwdMode = RSKSWConstCertPwdMode.DEFAULT;
    public static RSKSWConstCertPwdMode serverCert = RSKSWConstCertPwdMode.DEFAULT;

    public static RSKSWConstCertPwdMode getCertPwdMode() {
        return certPwdMode;
    }

    public static boolean isPinMode(int id) {
        return isPinBioId(id) || isSecondaryPinBioId(id);
    }

    public static boolean isPinBioId(int id) {
        return id == RSKSWConstCertPwdMode.PIN.getId();
    }

    public static boolean isSecondaryPinBioId(int id) {
        return id == RSKSWConstCertPwdMode.SECONDARY_PIN.getId();
    }

    public static boolean isLocalBioMode(int id) {
        return id == RSKSWConstCertPwdMode.LOCALBIO.getId();
    }

    public static boolean isMultiAuthnrMode(int id) {
        return (id & 0x100) != 0;
    }

    public static boolean isOidKeyMode(int id) {
        return isMultiAuthnrMode(id) && id != RSKSWConstCertPwdMode.MULTIAUTHNR.getId();
    }

    /** The key-file index of a multi-authenticator mode (1 finger, 2 PIN, 3 pattern), 0 for the others. */
    public static int getOidByCertPwdMode(RSKSWConstCertPwdMode mode) {
        return isOidKeyMode(mode.getId()) ? mode.getId() & 0xff : 0;
    }
}
