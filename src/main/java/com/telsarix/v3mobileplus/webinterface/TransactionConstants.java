/*
 * Shared result codes and a session key, with the same values as ResultConstants.
 */
package com.telsarix.v3mobileplus.webinterface;

public class TransactionConstants {

    public static final String FAILURE_CODE = "-1";

    public static final String ERROR_CODE = "-2";

    public static final String SESSION_KEY = "SzJ4YVJTbUQvOzJFRW03RQ";

}
