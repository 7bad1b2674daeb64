package com.soltato.jcaos.x509;

public class CRLReasonFlags {
    public static final int UNUSED                      = 0x80;
    public static final int KEY_COMPROMISE               = 0x40;
    public static final int CA_COMPROMISE                = 0x20;
    public static final int AFFILIATION_CHANGED          = 0x10;
    public static final int SUPERSEDED                   = 0x08;
    public static final int CESSATION_OF_OPERATION       = 0x04;
    public static final int CERTIFICATE_HOLD            = 0x02;
    public static final int PRIVILEGE_WITHDRAWN         = 0x01;
    public static final int AA_COMPROMISE               = 0x8000;

    int valueOfBit;

    /**
     * Constructor from integer
     *
     * @param bit  value of bit
     * @see           #getBits()
     * @see           #hasBit(int)
     */
    public CRLReasonFlags(int bit) {
        this.valueOfBit = bit;
    }

    /**
     * Gets value of bit as integer
     * @return   integer corresponding to bits
     *
     * @see                     #hasBit(int)
     */
    public int getBits() {
        return valueOfBit;
    }

    /**
     * Gets text expression of bits
     * This method returns the meaning of flags as textual expression.
     *
     * @return  expression of each bits.</br>
     *          For example:</br>
     *         <code>cessationOfOperation, certificateHold</code></br>
     */
    @Override
    public String toString() {
        StringBuffer reasonFlags = new StringBuffer();

        if(hasBit(UNUSED)) reasonFlags.append("unused, ");
        if(hasBit(KEY_COMPROMISE)) reasonFlags.append("keyCompromise, ");
        if(hasBit(CA_COMPROMISE)) reasonFlags.append("cACompromise, ");
        if(hasBit(AFFILIATION_CHANGED)) reasonFlags.append("affiliationChanged, ");
        if(hasBit(SUPERSEDED)) reasonFlags.append("superseded, ");
        if(hasBit(CESSATION_OF_OPERATION)) reasonFlags.append("cessationOfOperation, ");
        if(hasBit(CERTIFICATE_HOLD)) reasonFlags.append("certificateHold, ");
        if(hasBit(PRIVILEGE_WITHDRAWN)) reasonFlags.append("privilegeWithdrawn, ");
        if(hasBit(AA_COMPROMISE)) reasonFlags.append("aACompromise, ");

        if(reasonFlags.length() == 0) return "";

        return reasonFlags.substring(0,reasonFlags.length() - 2);
    }

    /**
     * Inspects specific bit is set
     * @param    bitmask  to inspect
     *                    <code> 0x01 </code> - PRIVILEGE_WITHDRAWN
     * @return <code>true</code> if the bit is set, <code>false</code> otherwise.
     */
    public boolean hasBit(int bitmask){
        return (bitmask & valueOfBit) != 0;
    }
}
