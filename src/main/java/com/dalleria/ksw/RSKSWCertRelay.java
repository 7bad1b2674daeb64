package com.dalleria.ksw;

/** Base of the certificate relays (PC to phone copy): the hash strength the relay packets use. */
public class RSKSWCertRelay {
    public static final int RSKSWConstCRSecLevel_SHA1 = 1;
    public static final int RSKSWConstCRSecLevel_SHA256 = 2;

    public static int securityLevel = RSKSWConstCRSecLevel_SHA256;
}
