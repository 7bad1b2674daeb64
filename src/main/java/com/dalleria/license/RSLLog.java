package com.dalleria.license;

/** Log switch of the licence module. */
public class RSLLog {
    private static boolean FLAG;

    public static void setFLAG(boolean flag) {
        FLAG = flag;
    }

    public static boolean isFLAG() {
        return FLAG;
    }
}
