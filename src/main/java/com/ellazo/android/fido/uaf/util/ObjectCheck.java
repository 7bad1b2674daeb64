/*
 * Runs field checks on one object at a time and reports each failure as an InvalidException. Each
 * check has its own code, from -1 for null to -7 for Base64URL, tagged with the class name given
 * at construction. The size checks share length(), so strings, collections and arrays are all
 * measured by their size.
 */
package com.ellazo.android.fido.uaf.util;

import com.ellazo.android.fido.uaf.exception.InvalidException;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * UAF 객체의 필드 검증 클래스. setObject로 대상을 정한 뒤 각 검사를 호출한다.
 */
public class ObjectCheck {
	private final String className;
	/**
	 * Each setObject call replaces this value, and every check reads whatever was set last.
	 */
	private Object object;

	public ObjectCheck(String className) {
		this.className = className;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void nullCheck() throws InvalidException {
		if (object == null)
			throw new InvalidException(-1, className);
	}

	public void emptyCheck() throws InvalidException {
		// A null object counts as length 0, so it fails here with -2 rather than -1.
		if (length() == 0)
			throw new InvalidException(-2, className);
	}

	public void bufferMaxCheck(int max) throws InvalidException {
		if (length() > max)
			throw new InvalidException(-3, className);
	}

	public void bufferMinCheck(int min) throws InvalidException {
		if (length() < min)
			throw new InvalidException(-4, className);
	}

	public void strMatchCheck(String expected) throws InvalidException {
		if (object == null || !object.toString().equals(expected))
			throw new InvalidException(-5, className);
	}

	/** AAID 형식: 4자리 16진수 vendor ID # 4자리 16진수 authenticator ID */
	public void aaidCheck(String aaid) throws InvalidException {
		// Checks the argument, not the stored object. Example: "ABCD#0001" passes, while
		// "ABC#0001" fails with -6.
		if (aaid == null || !aaid.matches("[0-9A-Fa-f]{4}#[0-9A-Fa-f]{4}"))
			throw new InvalidException(-6, className);
	}

	public void checkBase64URL() throws InvalidException {
		// Accepts the empty string and allows at most two trailing '='.
		if (object == null || !object.toString().matches("[A-Za-z0-9_-]*={0,2}"))
			throw new InvalidException(-7, className);
	}

	private int length() {
		if (object == null)
			return 0;
		if (object instanceof CharSequence)
			return ((CharSequence) object).length();
		if (object instanceof Collection)
			return ((Collection<?>) object).size();
		if (object.getClass().isArray())
			return Array.getLength(object);
		// Any other non-null object counts as one, so the size checks treat it as a single item.
		return 1;
	}
}
