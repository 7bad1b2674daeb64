/*
 * Data an ASM Authenticate call returns: the assertion text and its scheme, both plain strings
 * that stay null until set.
 */
package com.ellazo.android.kfido.client.asmobj;

/**
 * ASM Authenticate 응답 데이터
 */
public class AuthenticateOut {
	private String assertion;
	private String assertionScheme;

	public String getAssertion() { return assertion; }
	public void setAssertion(String assertion) { this.assertion = assertion; }
	public String getAssertionScheme() { return assertionScheme; }
	public void setAssertionScheme(String assertionScheme) { this.assertionScheme = assertionScheme; }
}
