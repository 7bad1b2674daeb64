/*
 * String constants naming the DID operations and the two root message types; the operation values
 * match those the request and response constructors set.
 */
package com.soltato.dsdid.message;

/**
 * Name : ProtocolType
 * Description : 프로토콜 타입 상수
 *
 */
public class ProtocolType {
    public static final String Create = "create";
    public static final String Read = "read";
    public static final String Update = "update";
    public static final String Deactivate = "deactivate";
    public static final String RootRequest = "DidRootRequest";
    public static final String RootResponse = "DidRootResponse";
}
