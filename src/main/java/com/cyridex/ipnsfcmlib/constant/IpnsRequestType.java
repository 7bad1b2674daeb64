/*
 * Maps the request kind to a one-letter code: NEW is "N" and OLD is "O".
 */
package com.cyridex.ipnsfcmlib.constant;

public enum  IpnsRequestType {
    NEW("N"), OLD("O");

    private String  type;

    IpnsRequestType(String type) { this.type = type;}

    public  String  getType() { return  type; }
}
