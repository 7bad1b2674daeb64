/*
 * Pairs a public integer code with a text message, both mutable.
 */
package kr.or.valsatec.wbm.activity;

public class CodeMessage {
	public int code;
	public String text;
	public CodeMessage(int code, String text) {
		this.code = code;
		this.text = text;
	}
}
