/*
 * Holds named integer constants, where each name carries the decimal form of its hex value:
 * CODE_171 is 0xAB, that is 10×16+11 = 171. The class declares constants only, with no methods or
 * state.
 */
package com.calrovia.plugin.ble.data.tracker;

/**
 * The constants are in no numeric order. Before adding one, search by value as well as by name,
 * because several values already appear under more than one name.
 */
public class CommandCodes {
    public static final int CODE_171 = 0xAB;
    public static final int CODE_201 = 0xC9;
    public static final int CODE_172 = 0xAC;
    public static final int CODE_206 = 0xCE;
    public static final int CODE_170 = 0xAA;
    public static final int CODE_204 = 0xCC;
    public static final int CODE_173 = 0xAD;
    /**
     * CODE_195_A here and CODE_195_B further down both equal 0xC3. The letter suffix only keeps
     * the two names distinct, so both compare equal to the same number.
     */
    public static final int CODE_195_A = 0xC3;
    public static final int CODE_112 = 0x70;
    public static final int CODE_152 = 0x98;
    public static final int CODE_113 = 0x71;
    public static final int CODE_153 = 0x99;
    public static final int CODE_116 = 0x74;
    public static final int CODE_128 = 0x80;
    public static final int CODE_102 = 0x66;
    public static final int CODE_130 = 0x82;
    public static final int CODE_176 = 0xB0;
    public static final int CODE_139 = 0x8B;
    public static final int CODE_177 = 0xB1;
    public static final int CODE_131 = 0x83;
    public static final int CODE_175 = 0xAF;
    public static final int CODE_140 = 0x8C;
    public static final int CODE_178 = 0xB2;
    /**
     * CODE_65533_A and CODE_65533_B both equal 0xfffd. These two, CODE_65534 and CODE_65535 need
     * 16 bits. Every other constant fits in one unsigned byte (0 to 255), so a single unsigned
     * byte can never equal these four.
     */
    public static final int CODE_65533_A = 0xfffd;
    public static final int CODE_180 = 0xB4;
    public static final int CODE_242 = 0xF2;
    public static final int CODE_124 = 0x7C;
    public static final int CODE_249 = 0xF9;
    public static final int CODE_160 = 0xA0;
    public static final int CODE_65535 = 0xffff;
    public static final int CODE_179 = 0xB3;
    public static final int CODE_65534 = 0xfffe;
    public static final int CODE_181 = 0xB5;
    public static final int CODE_65533_B = 0xfffd;
    public static final int CODE_182 = 0xB6;
    public static final int CODE_183 = 0xB7;
    public static final int CODE_184 = 0xB8;
    public static final int CODE_80 = 0x50;
    public static final int CODE_81 = 0x51;
    public static final int CODE_87 = 0x57;
    public static final int CODE_88 = 0x58;
    public static final int CODE_89 = 0x59;
    public static final int CODE_90 = 0x5A;
    /**
     * CODE_255 is 0xFF, the largest value one unsigned byte can hold. It is a different value from
     * CODE_65535, which is 0xffff.
     */
    public static final int CODE_255 = 0xFF;
    public static final int CODE_82 = 0x52;
    /**
     * CODE_0 through CODE_3 are the smallest values. CODE_0 also equals the default of any int
     * field that was never assigned.
     */
    public static final int CODE_0 = 0x0;
    public static final int CODE_83 = 0x53;
    public static final int CODE_1 = 0x1;
    public static final int CODE_100 = 0x64;
    public static final int CODE_2 = 0x2;
    public static final int CODE_117 = 0x75;
    public static final int CODE_3 = 0x3;
    public static final int CODE_101 = 0x65;
    public static final int CODE_104 = 0x68;
    public static final int CODE_114 = 0x72;
    public static final int CODE_105 = 0x69;
    public static final int CODE_115 = 0x73;
    public static final int CODE_106 = 0x6A;
    public static final int CODE_127 = 0x7F;
    public static final int CODE_109 = 0x6D;
    public static final int CODE_103 = 0x67;
    public static final int CODE_110 = 0x6E;
    public static final int CODE_225 = 0xE1;
    public static final int CODE_111 = 0x6F;
    public static final int CODE_226 = 0xE2;
    public static final int CODE_118 = 0x76;
    public static final int CODE_228 = 0xE4;
    public static final int CODE_119 = 0x77;
    public static final int CODE_229 = 0xE5;
    public static final int CODE_122 = 0x7A;
    public static final int CODE_230 = 0xE6;
    public static final int CODE_125 = 0x7D;
    public static final int CODE_234 = 0xEA;
    public static final int CODE_126 = 0x7E;
    public static final int CODE_232 = 0xE8;
    public static final int CODE_161 = 0xA1;
    public static final int CODE_233 = 0xE9;
    public static final int CODE_162 = 0xA2;
    public static final int CODE_193 = 0xC1;
    public static final int CODE_163 = 0xA3;
    public static final int CODE_194 = 0xC2;
    public static final int CODE_165 = 0xA5;
    public static final int CODE_195_B = 0xC3;
    public static final int CODE_166 = 0xA6;
    public static final int CODE_123 = 0x7B;
    public static final int CODE_120 = 0x78;
    public static final int CODE_227 = 0xE3;
    public static final int CODE_121 = 0x79;
    public static final int CODE_192 = 0xC0;
    public static final int CODE_168 = 0xA8;
    public static final int CODE_235 = 0xEB;
    public static final int CODE_167 = 0xA7;
    public static final int CODE_199 = 0xC7;
    public static final int CODE_169 = 0xA9;
    public static final int CODE_202 = 0xCA;
}
