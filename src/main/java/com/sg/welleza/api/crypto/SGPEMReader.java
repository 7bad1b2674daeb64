package com.sg.welleza.api.crypto;

import com.sg.welleza.common.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the Base64 body of a PEM block ("-----BEGIN ...-----" to "-----END ...-----").
 */
public class SGPEMReader extends BufferedReader
{
	public SGPEMReader(Reader in)
	{
		super(in);
	}

	/** The decoded bytes of the next PEM block, or null at the end of the input. */
	public byte[] readBytes() throws IOException
	{
		String line;
		while ((line = readLine()) != null && !line.startsWith("-----BEGIN"))
			;
		if (line == null)
			return null;
		StringBuilder body = new StringBuilder();
		while ((line = readLine()) != null && !line.startsWith("-----END")) {
			if (line.indexOf(':') < 0)
				body.append(line.trim());
		}
		return Base64.decode(body.toString());
	}
}
