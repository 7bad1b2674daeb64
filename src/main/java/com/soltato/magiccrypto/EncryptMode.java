/*
 * Int constants for four symmetric cipher modes; CBC is zero, the value an int field holds before
 * it is assigned.
 */
package com.soltato.magiccrypto;

/** Supported encryption mode */
public class EncryptMode {

    /** Symmetric cipher mode */
    public static final int MC_ALGMODE_CBC = 0x00000000;
    public static final int MC_ALGMODE_ECB = 0x00000001;
    public static final int MC_ALGMODE_OFB = 0x00000002;
    public static final int MC_ALGMODE_CFB = 0x00000003;
}
