/*
 * Names integer result codes as constants. Each name spells its own value, with NEG standing for a
 * minus sign; for example, CODE_NEG3015 is -3015. No two constants share a value, so a returned
 * int matches at most one name. OverlayManager.syncDeviceId compares the return of setMPLDeviceId
 * with CODE_0 and records the device id only on that match.
 */
package com.telsarix.v3mobileplus.secureview;

/**
 * SecureView 에서 사용하는 결과 코드를 정의해 놓은 클래스입니다.
 */
public class SecureViewCodes {
    /**
     * Hundreds range in gapped runs: -100 to -102, -230 to -232, -250 to -253, -270 to -275, then
     * -300, -301, -400 and -401.
     */
    public static final int CODE_NEG100 = -100;
    public static final int CODE_NEG101 = -101;
    public static final int CODE_NEG102 = -102;
    public static final int CODE_NEG230 = -230;
    public static final int CODE_NEG231 = -231;
    public static final int CODE_NEG232 = -232;
    public static final int CODE_NEG250 = -250;
    public static final int CODE_NEG251 = -251;
    public static final int CODE_NEG252 = -252;
    public static final int CODE_NEG253 = -253;
    public static final int CODE_NEG270 = -270;
    public static final int CODE_NEG271 = -271;
    public static final int CODE_NEG272 = -272;
    public static final int CODE_NEG273 = -273;
    public static final int CODE_NEG274 = -274;
    public static final int CODE_NEG275 = -275;
    public static final int CODE_NEG300 = -300;
    public static final int CODE_NEG301 = -301;
    public static final int CODE_NEG400 = -400;
    public static final int CODE_NEG401 = -401;
    /**
     * Runs from -1000 to -1002, then -1011 and -1012; -1003 to -1010 are not defined.
     */
    public static final int CODE_NEG1000 = -1000;
    public static final int CODE_NEG1001 = -1001;
    public static final int CODE_NEG1002 = -1002;
    public static final int CODE_NEG1011 = -1011;
    public static final int CODE_NEG1012 = -1012;

    /**
     * Runs from -3000 to -3018 with -3012 skipped, so code that walks this range must not expect
     * every value.
     */
    public static final int CODE_NEG3000 = -3000;
    public static final int CODE_NEG3001 = -3001;
    public static final int CODE_NEG3002 = -3002;
    public static final int CODE_NEG3003 = -3003;
    public static final int CODE_NEG3004 = -3004;
    public static final int CODE_NEG3005 = -3005;
    public static final int CODE_NEG3006 = -3006;
    public static final int CODE_NEG3007 = -3007;
    public static final int CODE_NEG3008 = -3008;
    public static final int CODE_NEG3009 = -3009;
    public static final int CODE_NEG3010 = -3010;
    public static final int CODE_NEG3011 = -3011;
    public static final int CODE_NEG3013 = -3013;
    public static final int CODE_NEG3014 = -3014;
    public static final int CODE_NEG3015 = -3015;
    public static final int CODE_NEG3016 = -3016;
    public static final int CODE_NEG3017 = -3017;
    public static final int CODE_NEG3018 = -3018;

    /**
     * Runs from -19 to -26, split into two groups after -24.
     */
    public static final int CODE_NEG19 = -19;
    public static final int CODE_NEG20 = -20;
    public static final int CODE_NEG21 = -21;
    public static final int CODE_NEG22 = -22;
    public static final int CODE_NEG23 = -23;
    public static final int CODE_NEG24 = -24;

    public static final int CODE_NEG25 = -25;
    public static final int CODE_NEG26 = -26;

    /**
     * Small codes from -4 up to 4, declared in ascending order.
     */
    public static final int CODE_NEG4 = -4;
    public static final int CODE_NEG3 = -3;
    public static final int CODE_NEG2 = -2;
    public static final int CODE_NEG1 = -1;
    /**
     * The value that syncDeviceId in OverlayManager waits for before it marks a device id as
     * reported; any other return leaves the id pending.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;

    /**
     * Runs from -1031 to -1036 without gaps.
     */
    public static final int CODE_NEG1031 = -1031;
    public static final int CODE_NEG1032 = -1032;
    public static final int CODE_NEG1033 = -1033;
    public static final int CODE_NEG1034 = -1034;
    public static final int CODE_NEG1035 = -1035;
    public static final int CODE_NEG1036 = -1036;

    /**
     * Runs from -2001 to -2012 without gaps.
     */
    public static final int CODE_NEG2001 = -2001;
    public static final int CODE_NEG2002 = -2002;
    public static final int CODE_NEG2003 = -2003;
    public static final int CODE_NEG2004 = -2004;
    public static final int CODE_NEG2005 = -2005;
    public static final int CODE_NEG2006 = -2006;
    public static final int CODE_NEG2007 = -2007;
    public static final int CODE_NEG2008 = -2008;
    public static final int CODE_NEG2009 = -2009;
    public static final int CODE_NEG2010 = -2010;
    public static final int CODE_NEG2011 = -2011;
    public static final int CODE_NEG2012 = -2012;

    /**
     * Runs from -10 to -18 without gaps; together with the -19 to -26 run above, every value from
     * -10 through -26 is defined.
     */
    public static final int CODE_NEG10 = -10;
    public static final int CODE_NEG11 = -11;
    public static final int CODE_NEG12 = -12;
    public static final int CODE_NEG13 = -13;
    public static final int CODE_NEG14 = -14;
    public static final int CODE_NEG15 = -15;
    public static final int CODE_NEG16 = -16;
    public static final int CODE_NEG17 = -17;
    public static final int CODE_NEG18 = -18;

    /**
     * -1051 and -1052, then -1101 to -1114 without gaps.
     */
    public static final int CODE_NEG1051 = -1051;
    public static final int CODE_NEG1052 = -1052;
    public static final int CODE_NEG1101 = -1101;
    public static final int CODE_NEG1102 = -1102;
    public static final int CODE_NEG1103 = -1103;
    public static final int CODE_NEG1104 = -1104;
    public static final int CODE_NEG1105 = -1105;
    public static final int CODE_NEG1106 = -1106;
    public static final int CODE_NEG1107 = -1107;
    public static final int CODE_NEG1108 = -1108;
    public static final int CODE_NEG1109 = -1109;
    public static final int CODE_NEG1110 = -1110;
    public static final int CODE_NEG1111 = -1111;
    public static final int CODE_NEG1112 = -1112;
    public static final int CODE_NEG1113 = -1113;
    public static final int CODE_NEG1114 = -1114;
    /**
     * -1042 and -1043 sit after -1114, out of numeric order; their place in the class has no
     * effect on their values.
     */
    public static final int CODE_NEG1042 = -1042;
    public static final int CODE_NEG1043 = -1043;
}
