/*
 * Fixed operation names: the two root message types that RootRequest and RootResponse take as
 * their default operation, plus four lowercase operation verbs.
 */
package kr.re.etri.did.message;

public class MessageConstants {

  public static final String ROOT_REQUEST = "RootRequest";
  public static final String ROOT_RESPONSE = "RootResponse";

  public static final String CREATE = "create";
  public static final String READ = "read";
  public static final String UPDATE = "update";
  public static final String DEACTIVATE = "deactivate";

}
