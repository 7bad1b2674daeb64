/*
 * Wraps android.util.Log behind one static enabled flag, so nearly all of this library's debug
 * output appears only after setFLAG turns it on; setFLAG also forwards the flag to the license
 * module's logger. Besides the level wrappers, it can log an exception frame by frame and print a
 * byte array as a hex dump. Each row of the dump covers 16 bytes: hex pairs, padding, then a
 * printable-character column.
 */
package com.dalleria.ksw;

import android.util.Log;

import com.dalleria.crypto.KSBigInt;
import com.dalleria.license.RSLLog;

public final class RSKSWLog {
    private static RSKSWLog instance = new RSKSWLog();
    /**
     * Off by default; every method checks it before logging except the null-array branch of
     * printHex.
     */
    private static boolean enabled = false;
    private static final String logTag = "kswlib";

    private RSKSWLog() {
    }

    /**
     * Maps digits below 10 to '0'-'9' (48 is '0') and larger ones to lowercase letters (10 + 87 is
     * 'a'); an out-of-range digit or radix yields '\0'. Example: 11 gives 98, 'b'.
     */
    private static char toDigit(int digit, int radix) {
        if (digit < radix && digit >= 0 && radix >= 2 && radix <= 36) {
            return (char) (digit < 10 ? digit + 48 : digit + 87);
        }
        return '\0';
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static RSKSWLog getInstance() {
        return instance;
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static boolean isFLAG() {
        return enabled;
    }

    /**
     * A null array is logged even when logging is off; otherwise output needs both the flag and a
     * non-null msg, and a header with the length precedes the dump.
     */
    public static void printHex(String msg, byte[] bytes) {
        if (bytes == null) {
            Log.i(RSKSWSidManager.decode(""), new StringBuilder().insert(0, KSBigInt.decode("")).append(msg).append(RSKSWSidManager.decode("")).toString());
            return;
        }

        if (enabled) {
            if (msg != null) {
                Log.i(logTag, new StringBuilder().insert(0, KSBigInt.decode("")).append(msg).append(RSKSWSidManager.decode("")).append(bytes.length).append(KSBigInt.decode("")).toString());
                printHexDump(bytes);
            }
        }
    }

    public static void printStackTrace(Exception e) {
        printStackTrace(null, e);
    }

    public static void setFLAG(boolean flag) {
        enabled = flag;
        RSLLog.setFLAG(flag);
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    /**
     * C0 controls up to U+001F and DEL through the C1 range up to U+009F count as unprintable.
     */
    private static boolean isUnprintable(char c) {
        return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
    }

    /**
     * Logs one header line with the exception and its message, then one line per stack frame, each
     * starting with msg when one is given.
     */
    public static void printStackTrace(String msg, Exception e) {
        if (!enabled) return;

        String prefix = msg == null ? "" : new StringBuilder().insert(0, RSKSWSidManager.decode("")).append(msg).append(KSBigInt.decode("")).toString();

        Log.i(logTag, new StringBuilder().insert(0, prefix).append(RSKSWSidManager.decode(""))
                .append(e.toString()).append(KSBigInt.decode("")).append(e.getMessage()).toString());

        StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            Log.i(logTag, new StringBuilder().insert(0, prefix).append(RSKSWSidManager.decode("")).append(element.getClassName()).append(KSBigInt.decode("")).append(element.getMethodName()).append(RSKSWSidManager.decode("")).append(element.getFileName()).append(KSBigInt.decode("")).append(element.getLineNumber()).append(RSKSWSidManager.decode("")).toString());
        }
    }

    private static void printHexDump(byte[] array) {
        if (isFLAG()) {
            int length = array.length;
            int currentRow = 0;

            // Counts full rows only; the loop runs through rows inclusive so a partial last row
            // prints. Example: 20 bytes gives rows 1, printing 16 then 4 bytes; 32 bytes ends with
            // a pass of zero bytes that logs only padding.
            int rows = length / 16;

            Log.i(logTag, KSBigInt.decode(""));
            Log.i(logTag, RSKSWSidManager.decode(""));

            while (currentRow <= rows) {
                StringBuffer temp = new StringBuffer(83);
                int rowOffset = currentRow * 16;

                int numBytesThisRow = Math.min(16, length - rowOffset);

                for (int index = 0; index < numBytesThisRow; index++) {
                    // Masking with 15 after the shift keeps only the high nibble even for negative
                    // bytes. Example: 0xAB gives 'a' and 'b', uppercased to AB.
                    char val = toDigit(array[rowOffset + index] >> 4 & 15, 16);
                    char val2 = toDigit(array[rowOffset + index] & 15, 16);

                    temp.append(Character.toUpperCase(val));
                    temp.append(Character.toUpperCase(val2));
                    temp.append(':');
                }

                // Appends 17 - numBytesThisRow pads so the character column lines up on partial
                // rows.
                for (int space = 16; space >= numBytesThisRow; space--)
                    temp.append(KSBigInt.decode(""));

                int index = 0;
                while (index < numBytesThisRow) {
                    // Control characters print as '.' so each row stays on one log line.
                    if (isUnprintable((char) array[rowOffset + index]))
                        temp.append('.');
                    else
                        temp.append((char) array[rowOffset + index]);

                    index++;
                }
                Log.i(logTag, new StringBuilder().insert(0, RSKSWSidManager.decode("")).append(temp).toString());

                currentRow++;
            }
        }
    }

    /**
     * Uses the library's own tag.
     */
    public static void v(String msg) {
        v(logTag, msg);
    }

}
