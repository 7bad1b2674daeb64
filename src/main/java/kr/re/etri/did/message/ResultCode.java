/*
 * Result markers: integer codes and ok/failed strings, all non-final and so reassignable.
 */
package kr.re.etri.did.message;

public class ResultCode {

  public static int INITIAL = 0;
  public static int SUCCESS_CODE = 1;
  public static String OK = "ok";
  public static String FAILED = "failed";

}
