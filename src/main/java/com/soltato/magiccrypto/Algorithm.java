/*
 * Int constants, one per supported algorithm, grouped only by comments; the class has no methods
 * or state. Every value is distinct, so they can all serve together as case labels in one switch.
 * As compile-time constants they are copied into the classes that use them, which must be
 * recompiled if a value changes.
 */
package com.soltato.magiccrypto;

/** Supported algorithm identifiers */
public class Algorithm {

    private static final int MC_KCMV = 0x1000000;

    /** Symmetric Block Cipher */
    public static final int MC_ALG_DES = 0x20030001;
    /**
     * Variants of one cipher are separate identifiers, so a caller picks a key size by picking the
     * constant; nothing here derives one from another.
     */
    public static final int MC_ALG_3DES_3KEY = 0x20030003;
    public static final int MC_ALG_SEED = 0x21040000;
    public static final int MC_ALG_ARIA_128BITKEY = 0x210B0002;
    public static final int MC_ALG_ARIA_192BITKEY = 0x210B0003;
    public static final int MC_ALG_ARIA_256BITKEY = 0x210B0004;
    public static final int MC_ALG_AES_128BITKEY = 0x200C0002;
    public static final int MC_ALG_AES_192BITKEY = 0x200C0003;
    public static final int MC_ALG_AES_256BITKEY = 0x200C0004;
    public static final int MC_ALG_LEA_128BITKEY = 0x210D0002;
    public static final int MC_ALG_LEA_192BITKEY = 0x210D0003;
    public static final int MC_ALG_LEA_256BITKEY = 0x210D0004;

    /** RC2 and RC4 Ciphers **/
    public static final int MC_ALG_RC2_40BITKEY = 0x20070001;
    public static final int MC_ALG_RC2_128BITKEY = 0x20070002;
    public static final int MC_ALG_RC2_192BITKEY = 0x20070003;
    public static final int MC_ALG_RC2_256BITKEY = 0x20070004;
    public static final int MC_ALG_RC4 = 0x20080000;

    /** Cipher */
    public static final int MC_ALG_RSA = 0x200E0000;

    /** Public Key Generation */
    public static final int MC_ALG_DH = 0x81010000;
    /**
     * Hex literals above 0x7FFFFFFF are legal in an int but come out negative: MC_ALG_DH,
     * 0x81010000, equals -2130640896, and this value is negative too. Widening to long
     * sign-extends them, and ordered comparisons put them below all the positive identifiers.
     */
    public static final int MC_ALG_ECDH224P12 = 0x810203F4;

    public static final int MC_ALG_DH1024 = 0x60070002;
    public static final int MC_ALG_DH2048 = 0x61070004;
    public static final int MC_ALG_DHWithParam = 0x61070000;

    public static final int MC_ALG_ECC224P12 = 0x6106000C;
    public static final int MC_ALG_ECC163B3 = 0x60060003;
    public static final int MC_ALG_ECC163B5 = 0x60060005;

    public static final int MC_ALG_KCDSA1024 = 0x60050002;
    public static final int MC_ALG_KCDSA2048 = 0x61050004;
    public static final int MC_ALG_KCDSAWithParam = 0x61050000;

    public static final int MC_ALG_RSA512 = 0x60010001;
    public static final int MC_ALG_RSA1024 = 0x60010002;
    public static final int MC_ALG_RSA2048 = 0x61010004;

    public static final int MC_ALG_RSA1024P2V2 = 0x60020002;
    public static final int MC_ALG_RSA2048P2V2 = 0x61020004;

    /** Message Digest */
    public static final int MC_ALG_MD5 = 0x00000100;
    public static final int MC_ALG_SHA1 = 0x00000200;
    public static final int MC_ALG_SHA224 = 0x01000400;
    public static final int MC_ALG_SHA256 = 0x01000500;
    public static final int MC_ALG_SHA256DRBG = 0x51030500;
    public static final int MC_ALG_SHA384 = 0x01000600;
    public static final int MC_ALG_SHA512 = 0x01000700;
    /**
     * The MAC identifiers sit under the digest heading; the headings are plain comments and affect
     * no value.
     */
    public static final int MC_ALG_MD5_HMAC = 0x30030100;
    public static final int MC_ALG_SHA1_HMAC = 0x30030200;
    public static final int MC_ALG_DESCBC_MAC = 0x30030003;
    public static final int MC_ALG_SHA256_HMAC = 0x31030500;
    public static final int MC_ALG_SHA512_HMAC = 0x31030700;
    public static final int MC_ALG_HAS160 = 0x00000300;

    /** Signature */
    public static final int MC_ALG_MD5WithRSA = 0x10010100;
    public static final int MC_ALG_SHA1WithRSA = 0x10010200;
    public static final int MC_ALG_SHA1WithKCDSA = 0x10030200;

    public static final int MC_ALG_SHA256WithRSA = 0x10010500;
    public static final int MC_ALG_SHA256WithKCDSA = 0x11030500;

    public static final int MC_ALG_HAS160WithKCDSA = 0x10030300;
    public static final int MC_ALG_SHA1WithECDSA = 0x10040200;
    public static final int MC_ALG_SHA256WithECDSA224P12 = 0x1104050C;
    public static final int MC_ALG_SHA1WithECDSA163B3 = 0x10040203;
    public static final int MC_ALG_SHA1WithECDSA163B5 = 0x10040205;

    public static final int MC_ALG_SHA1WithSEED = 0x70040200;
    public static final int MC_ALG_SHA1WithRSAPSS = 0x10020200;
    public static final int MC_ALG_SHA1WithRSAOAEP = 0x200F0200;
    public static final int MC_ALG_SHA256WithRSAPSS = 0x11020500;
    public static final int MC_ALG_SHA256WithRSAOAEP = 0x210F0500;

    public static final int MC_ALG_SHA256WithARIA128 = 0x710B0502;

    /** Key Derivation and Random Number Generation */
    public static final int MC_ALG_PBKDF2 = 0x90010302;
    /**
     * MC_ALG_PBKDF2 above, 0x90010302, is also negative as an int; this value is positive.
     */
    public static final int MC_ALG_FIPS186PRNG  = 0x50030200;
}
