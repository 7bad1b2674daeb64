package com.dalleria.ksw;

/** Constants of the certificate library. */
public class RSKSWDefine {
    public static final int CERT_NEW = 0x01;
    public static final int CERT_RECOVERY = 0x02;
    public static final int RSKSWConstCertMode_DEFAULT = CERT_NEW;
}
