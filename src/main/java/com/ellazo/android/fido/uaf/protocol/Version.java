/*
 * Holds a UAF protocol version as a major/minor pair. It converts to and from JSON through the
 * shared Gson instance and checks that both parts are in range. equals and hashCode compare both
 * parts, so versions can be matched or used as keys.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;

/**
 * UAF 프로토콜 버전 (upv)
 */
public class Version implements UAFObject {
	private int major;
	private int minor;

	public Version() {
	}

	public Version(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public void setMajor(int major) {
		this.major = major;
	}

	public void setMinor(int minor) {
		this.minor = minor;
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		// Gson builds a new object, so the parsed values are copied from it into this instance.
		Version v = GJson.gson.fromJson(json, Version.class);
		this.major = v.major;
		this.minor = v.minor;
	}

	@Override
	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	@Override
	public void validate() throws InvalidException {
		// Each part must fit an unsigned 16-bit value, 0 to 65535; anything else is rejected with
		// error code -9.
		if (major < 0 || major > 0xffff || minor < 0 || minor > 0xffff)
			throw new InvalidException(-9, getClass().getName());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Version && ((Version) o).major == major && ((Version) o).minor == minor;
	}

	@Override
	public int hashCode() {
		// Example: version 1.0 hashes to 31 and version 1.1 hashes to 32.
		return major * 31 + minor;
	}
}
