package com.soltato.dsdid.message;

/**
 * Name : Constans
 * Description : 상수 클래스
 *
 */
public class Constans {
    /**
     * Create and Read match ProtocolType. Revoke has no ProtocolType counterpart.
     */
    public static final String Create = "create";
    public static final String Read = "read";
    public static final String Revoke = "revoke";
}
