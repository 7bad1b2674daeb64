/*
 * Contract for UAF protocol objects: fill from JSON, produce JSON, and validate fields.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.exception.InvalidException;

/**
 * UAF 프로토콜 객체 공통 인터페이스
 */
public interface UAFObject {
	void fromJSON(String json) throws InvalidException;

	String toJSON();

	void validate() throws InvalidException;
}
