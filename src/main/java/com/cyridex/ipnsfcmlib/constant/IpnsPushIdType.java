/*
 * Maps each push ID kind to a two-digit code: USER_ID is "01" and DEVICE_ID is "02".
 */
package com.cyridex.ipnsfcmlib.constant;

public enum  IpnsPushIdType {
    USER_ID("01"), DEVICE_ID("02");

    private String  type;

    IpnsPushIdType(String type) { this.type = type;}

    public  String  getType() { return  type; }
}
