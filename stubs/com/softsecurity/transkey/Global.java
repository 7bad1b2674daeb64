// Stand-in for the TransKey secure keypad SDK's settings (only the debug switch its callers read).
package com.softsecurity.transkey;

public class Global {
    public static boolean debug = false;
}
