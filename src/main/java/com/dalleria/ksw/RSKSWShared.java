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

    /** The authenticator key kept for the PIN/biometric modes, saved beside the certificate. */
    protected byte[] authnrKeyData;

    protected Context appContext;
    /** The PIN/biometric data the new certificate's key is saved under (PIN modes). */
    protected byte[] pinBioData;
    /** The device's id, appended to what PIN/biometric certificates send. */
    protected byte[] deviceInfo;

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

    public void setCertPwdModeLocalBio(byte[] authnrKey) {
        certPwdMode = RSKSWConstCertPwdMode.LOCALBIO;
        if (authnrKey != null) {
            authnrKeyData = authnrKey;
        }
    }

    /** Selects the multi-authenticator mode of an authenticator type (KSPkcs5.PKCS5OID_BIOMETRIC_...). */
    public void setCertPwdModeMultiAuthnr(int authnrType) {
        switch (authnrType) {
            case 25858:
                certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_FINGER;
                break;
            case 25865:
                certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_PIN;
                break;
            case 25866:
                certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR_PATTERN;
                break;
            default:
                certPwdMode = RSKSWConstCertPwdMode.MULTIAUTHNR;
        }
    }

    /** The plain password from what the keypad of the current mode handed over (a copy the caller may wipe). */
    public byte[] decryptPassword(RSKSWCertificate cert, byte[] password) throws RSKSWException {
        if (password == null || password.length == 0) {
            throw new RSKSWException(-8002);
        }
        if (certPwdMode == RSKSWConstCertPwdMode.MTRANSKEY) {
            return RSKSWUtils.getPasswdFromTranskeyEncData(transkeyContext, password);
        }
        return password.clone();
    }

    public byte[] decryptAuthnrPassword(RSKSWCertificate cert, byte[] password, int authnrType) throws RSKSWException {
        if (authnrType == 0) {
            throw new RSKSWException(-8079);
        }
        return decryptPassword(cert, password);
    }

    /** RSA (PKCS#1 v1.5) encryption of the data to the certificate's public key. */
    public byte[] encryptWithCert(RSKSWCertificate cert, byte[] data) throws RSKSWException {
        try {
            java.security.cert.Certificate x509 = java.security.cert.CertificateFactory.getInstance("X.509")
                    .generateCertificate(new java.io.ByteArrayInputStream(cert.getCertData()));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, x509.getPublicKey());
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new RSKSWException(-8501);
        }
    }
}
