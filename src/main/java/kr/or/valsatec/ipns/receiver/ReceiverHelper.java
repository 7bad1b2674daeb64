/*
 * A final class with no members, so it cannot be extended and holds nothing.
 */
package kr.or.valsatec.ipns.receiver;

public final class ReceiverHelper {

}
