package com.soltato.jcaos;

import com.soltato.jcaos.asn1.ASN1Encodable;

/** 
 * The Version class provides JCAOS CMP version informations.
 * Cannot be instantiated.
 */

public class CmpVersion {

	static final String versionNumber = "1.1.1.0";
	static final String lastUpdate = " 2014.12.05";

	private CmpVersion() { }

	/**
	 * Returns JCAOS CMP version information.
	 * @return a String that contains JCAOS CMP copyright notice, version number and release date
	 */
	public static String getBanner() {
		int mode = Environment.mode;
		String msg = "";
		msg += "\n\t<JCAOS CMP>\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tVersion\t\t: "+versionNumber+"\n";
		msg += "\tLast update\t: " + lastUpdate+"\n";
		msg += "\tAuthor\t\t: Jane Doe, John Roe\n";
		msg += "\tContact us\t: 00-0-0000-0000\n";
		msg += "\t--------------------------------------------------------------\n";
		msg += "\tCopyright (C) 2007-2014 Sample Corp. All rights reserved.\n";
		if(ASN1Encodable.c) {
			mode++;
			Environment.mode = mode;
		}
		return msg;
	}
	
	public static void printBanner(String args[]) throws Exception {
		System.out.println(getBanner());
	}
}
