/*
 * Holds two public static, non-final URL strings that other code reads.
 */
package com.soltato.dsdid.data;

public class Context {
    public static String BlockId_Data = "https://www.vendor.example";
    public static String BlockId_Message = "https://www.vendor.example/messsage";

}
