/*
 * Streaming builder: content goes in through repeated update calls and ends with one doFinal. Each
 * call may return output bytes, and getEncoded gives the encoded structure.
 */
package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.exception.SGPkcs7Exception;

/**
 * Makes a PKCS#7 structure from content given in parts.
 */
public interface DataGenerator
{
	byte[] update(byte[] in) throws SGPkcs7Exception;

	byte[] update(byte[] in, int offset, int length) throws SGPkcs7Exception;

	byte[] doFinal() throws SGPkcs7Exception;

	byte[] doFinal(byte[] in) throws SGPkcs7Exception;

	byte[] doFinal(byte[] in, int offset, int length) throws SGPkcs7Exception;

	byte[] getEncoded() throws SGPkcs7Exception;
}
