/*
 * Wraps DER bytes as PEM text: a header line, line-broken Base64, then a footer line.
 */
package com.sg.welleza.api.util;

import com.sg.welleza.common.util.Base64;

/**
 * PEM text of DER bytes.
 */
public class PEMUtil
{
	public static String toPEM(byte[] der, String header, String footer)
	{
		return header + "\n" + Base64.encode(der, true) + "\n" + footer + "\n";
	}
}
