package com.soltato.dsdid.json.defaults;

/**
 * Defaults every JSON member and object starts with: null members are left out, output is compact.
 */
public class JsonDefaults {
    private static boolean deleteIfNull = true;
    private static boolean errorIfNull = false;
    private static boolean prettyPrint = false;
    private static boolean compact = true;

    public static boolean defaultDeleteIfNull() {
        return deleteIfNull;
    }

    public static boolean defaultErrorIfNull() {
        return errorIfNull;
    }

    public static boolean defaultPrettyPrint() {
        return prettyPrint;
    }

    public static boolean isCompactDefault() {
        return compact;
    }
}
