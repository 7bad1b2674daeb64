/*
 * Declares an empty final class with no members.
 */
package kr.or.valsatec.wbm.activity;

public final class EmptySlot {
}
