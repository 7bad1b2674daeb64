/*
 * Maps each push request scope to a two-digit code: SINGLE is "00" and WHOLE_DEVICE is "01".
 */
package com.cyridex.ipnsfcmlib.constant;

public enum  IpnsPushRequestType {
    SINGLE("00"), WHOLE_DEVICE("01");

    private String  type;

    IpnsPushRequestType(String type) { this.type = type;}

    public  String  getType() { return  type; }
}
