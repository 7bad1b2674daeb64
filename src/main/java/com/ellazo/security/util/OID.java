package com.ellazo.security.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Algorithm names of the toolkit and their object identifiers.
 */
public class OID {

	private static final Map<String, String> nameToOid = new HashMap<String, String>();
	private static final Map<String, String> oidToName = new HashMap<String, String>();

	private static void add(String name, String oid) {
		nameToOid.put(name.toUpperCase(), oid);
		if (!oidToName.containsKey(oid))
			oidToName.put(oid, name);
	}

	static {
		add("SHA1", "1.3.14.3.2.26");
		add("SHA-256", "2.16.840.1.101.3.4.2.1");
		add("SHA-384", "2.16.840.1.101.3.4.2.2");
		add("SHA-512", "2.16.840.1.101.3.4.2.3");
		add("SHA-224", "2.16.840.1.101.3.4.2.4");
		add("MD5", "1.2.840.113549.2.5");
		add("HAS-160", "1.2.410.200004.1.2");
		add("RSA", "1.2.840.113549.1.1.1");
		add("KCDSA", "1.2.410.200004.1.21");
		add("SHA1withRSA", "1.2.840.113549.1.1.5");
		add("SHA256withRSA", "1.2.840.113549.1.1.11");
		add("SHA384withRSA", "1.2.840.113549.1.1.12");
		add("SHA512withRSA", "1.2.840.113549.1.1.13");
		add("MD5withRSA", "1.2.840.113549.1.1.4");
		// content encryption: cipher/mode
		add("SEED/CBC", "1.2.410.200004.1.4");
		add("ARIA/CBC", "1.2.410.200046.1.1.2");
		add("DESede/CBC", "1.2.840.113549.3.7");
		add("AES/CBC", "2.16.840.1.101.3.4.1.2");
		add("data", "1.2.840.113549.1.7.1");
		add("signedData", "1.2.840.113549.1.7.2");
		add("envelopedData", "1.2.840.113549.1.7.3");
		add("signedAndEnvelopedData", "1.2.840.113549.1.7.4");
		// other spellings of the same digests
		nameToOid.put("SHA-1", "1.3.14.3.2.26");
		nameToOid.put("SHA256", "2.16.840.1.101.3.4.2.1");
		nameToOid.put("SHA384", "2.16.840.1.101.3.4.2.2");
		nameToOid.put("SHA512", "2.16.840.1.101.3.4.2.3");
		nameToOid.put("HAS160", "1.2.410.200004.1.2");
	}

	/**
	 * @return the name of the algorithm, or the oid itself when it is not known
	 */
	public static String getAlgName(String oid) {
		String name = oidToName.get(oid);
		return name != null ? name : oid;
	}

	/**
	 * @return the oid of the algorithm, or the name itself when it is not known
	 */
	public static String getAlgOid(String name) {
		String oid = nameToOid.get(name.toUpperCase());
		return oid != null ? oid : name;
	}
}
