package com.sg.welleza.api.pkcs7;

import com.sg.welleza.api.exception.SGPkcs7Exception;

/**
 * Reads a PKCS#7 structure whose content (detached or attached) is given in parts.
 */
public interface DataParser
{
	void setDetachedData(byte[] data) throws SGPkcs7Exception;

	byte[] update(byte[] in) throws SGPkcs7Exception;

	byte[] update(byte[] in, int offset, int length) throws SGPkcs7Exception;

	byte[] doFinal() throws SGPkcs7Exception;

	byte[] doFinal(byte[] in) throws SGPkcs7Exception;

	byte[] doFinal(byte[] in, int offset, int length) throws SGPkcs7Exception;

	byte[] getEncoded() throws SGPkcs7Exception;
}
