/*
 * Static wrappers over android.util.Log that prefix every tag with "TransportRuntime." before
 * logging at debug, info, warn or error level.
 */
package app.log;

import android.util.Log;

public final class TransportLogger {
    private TransportLogger() {
    }

    /**
     * For example, tag "Uploader" becomes "TransportRuntime.Uploader".
     */
    private static String tagFor(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void debug(String tag, String message) {
        Log.d(tagFor(tag), message);
    }

    /**
     * The throwable is handed to Log.e so its stack trace is logged with the message.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tagFor(tag), message, throwable);
    }

    /**
     * The formatted variants build the message with String.format first, so a malformed pattern
     * throws before anything is logged.
     */
    public static void debugFormatted(String tag, String fm, Object arg) {
        Log.d(tagFor(tag), String.format(fm, arg));
    }

    public static void warnFormatted(String tag, String fm, Object arg) {
        Log.w(tagFor(tag), String.format(fm, arg));
    }

    public static void debugFormattedVarargs(String tag, String fm, Object... args) {
        Log.d(tagFor(tag), String.format(fm, args));
    }

    public static void debugFormattedPair(String tag, String fm, Object arg, Object arg2) {
        Log.d(tagFor(tag), String.format(fm, arg, arg2));
    }

    public static void info(String tag, String message) {
        Log.i(tagFor(tag), message);
    }
}
