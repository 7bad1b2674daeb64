package com.soltato.dsdid.flags;

/**
 * Global switches for debug and trace output.
 */
public final class DidFlags {
    public static boolean debugEnabled = false;
    public static boolean traceEnabled = false;
}
