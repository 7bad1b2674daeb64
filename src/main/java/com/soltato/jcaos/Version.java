package com.soltato.jcaos;

import com.soltato.jcaos.asn1.ASN1Encodable;

/** 
 * The Version class provides JCAOS version informations.
 * Cannot be instantiated.
 */

public class Version {
	static final String versionNumber = "1.4.11.1";
	static final String lastUpdate = "2019.08.20";

	private Version() { }
	
	public static void main(String args[]) throws Exception {
		System.out.println(LicenseHeader.getLicenseHeader());
		System.out.println(confirm());
	}

	/**
	 * Returns JCAOS version information.
	 * @return a String that contains JCAOS copyright notice, version number and release date
	 */
	public static String confirm() {
		int mode = Environment.mode;
		String msg = "";
		msg += "\n\t<JCAOS>\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tVersion\t\t: "+versionNumber+"\n";
		msg += "\tLast update\t: "+lastUpdate+"\n";
		msg += "\tAuthor\t\t: Jane Doe, John Roe\n";
		msg += "\tContact us\t: 00-0-0000-0000\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tCopyright (C) 2007-2019 Sample Corp. All rights reserved.\n";
		if(mode != 0)
			ASN1Encodable.c = !ASN1Encodable.c;
		return msg;
	}
}
