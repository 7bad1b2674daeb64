/*
 * Callback contract for certificate operations: command-name constants, one success method per
 * operation with no data, and one fail method. fail takes RSKSWException, so an RSKSWFinCertError
 * can also be passed to it.
 */
package com.dalleria.ksw;

public abstract interface RSKSWFinCertListener
{
  public static final String CMD_INIT = "INIT";
  public static final String CMD_ISSUE = "ISSUE";
  public static final String CMD_SIGN = "SIGN";
  public static final String CMD_SIGN_WITHOUTUI = "SIGN_WITHOUTUI";
  public static final String CMD_GET_CERT_INFO = "SET_CERT_INFO";
  public static final String CMD_GET_CERT_FROM_SIGN = "GET_CERT_FROM_SIGN";
  public static final String CMD_REG_SIMPLE_KEY = "REG_SIMPLE_KEY";

  public abstract void successInit();

  public abstract void successSign();

  public abstract void successGetCertFromSign();

  public abstract void successGetCertInfo();

  public abstract void successRegSimpleKeyToken();

  public abstract void fail(RSKSWException exception);
}
