package com.sg.welleza.api.crypto;

import com.sg.welleza.api.exception.CertValidatorException;
import com.sg.welleza.api.key.SGCertificate;

import java.util.List;

/**
 * Certificate validation behind SGCertValidator (CRL or OCSP).
 */
public interface CertValidatorSPI
{
	void init(ValidateParameter param) throws CertValidatorException;

	/** Validates a path, the end-entity certificate first. */
	void validate(List certs) throws CertValidatorException;

	/** Validates a certificate with the path collected for it. */
	void validate(SGCertificate cert) throws CertValidatorException;
}
