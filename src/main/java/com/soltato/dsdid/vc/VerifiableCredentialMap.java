/*
 * Static registry from a credential's type list to the class instantiated for it.
 */
package com.soltato.dsdid.vc;

import java.util.HashMap;

public class VerifiableCredentialMap {

	private static HashMap<String, Class> credentialClasses = new HashMap<String, Class>();

	/**
	 * Appends each type plus ";" in order, e.g. [VerifiableCredential, EmploymentCredential]
	 * becomes "VerifiableCredential;EmploymentCredential;", so order matters.
	 */
	private static String buildTypeKey(VcTypes types) {

		String temp = "";
		for (int i = 0; i < types.size(); i++) {
			temp += types.get(i);
			temp += ";";
		}

		return temp;
	}

	public static <T> void addVerifiableCredential(VcTypes Types, Class credentialClass) {
		credentialClasses.put(buildTypeKey(Types), credentialClass);
	}

	/**
	 * An unregistered type list yields null from get, hence NullPointerException.
	 */
	public static VerifiableCredential newInstance(VcTypes types) throws InstantiationException, IllegalAccessException {
		return (VerifiableCredential) credentialClasses.get(buildTypeKey(types)).newInstance();
	}
}
