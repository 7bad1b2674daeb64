/*
 * Validates one certificate or a chain by picking a CertValidatorSPI on each call, handing it the
 * parameter stored by init, and delegating the check to it. The SPI depends on the validation type
 * chosen at construction and on the type string of the (first) certificate. Raw byte input is
 * first parsed into an SGCertificate through SGCertificateFactory. Under the CRL type, NPKI
 * certificates go to NPKICertValidator and GPKI ones to a validator loaded by class name; under
 * the OCSP type, OCSPCertValidator is used for any certificate.
 */
package com.sg.welleza.api.crypto;

import com.sg.welleza.api.crypto.impl.NPKICertValidator;
import com.sg.welleza.api.crypto.impl.OCSPCertValidator;
import com.sg.welleza.api.exception.CertValidatorException;
import com.sg.welleza.api.exception.SGException;
import com.sg.welleza.api.key.SGCertificate;
import com.sg.welleza.api.key.SGCertificateFactory;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.util.Arrays;
import java.util.List;

public class SGCertValidator {

    public SGCertValidator() {
        validationType = TYPE_CRL;
    }

    /**
     * Any failure, from an unknown class name to a missing constructor, yields null instead of an
     * exception, so callers must check the result.
     */
    static CertValidatorSPI getInstance(String className, SGCertificate cert) {
        try {
            Class spiClass = Class.forName(className);
            return getInstance(spiClass, cert);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * A fresh SPI is built on every call, so no validator state carries over between validate
     * calls. Example: with TYPE_CRL and a certificate whose getType() is "GPKI", the GPKI
     * validator is loaded by name, and an IllegalStateException is thrown if that fails. TYPE_IVS
     * (2), or any value other than 0 and 1, reaches the default branch and throws.
     */
    private CertValidatorSPI getSPI(SGCertificate cert) {
        switch (validationType) {
            case TYPE_CRL :
                if (cert.getType().equals("NPKI")) {
                    NPKICertificate tmpCert = (NPKICertificate) cert;
                    return new NPKICertValidator();
                } else if (cert.getType().equals("GPKI")) {
                    CertValidatorSPI gpkiSpi = SGCertValidator.getInstance("com.sg.welleza.api.crypto.impl.GPKICertValidator", cert);
                    if (gpkiSpi == null) {
                        throw new IllegalStateException("GPKI validator could not be loaded");
                    }
                    return gpkiSpi;
                } else {
                    throw new IllegalStateException("not supported key type: " + cert.getType());
                }
            case TYPE_OCSP :
                return new OCSPCertValidator();
            default :
                throw new IllegalStateException("Illegal validation type. [code: " + validationType + "]");
        }
    }

    /**
     * Stored by init and passed to each new SPI's init before validation; stays null if init is
     * never called.
     */
    private ValidateParameter param = null;

    private short validationType;

	/**
	 * 인증서 검증파라메리터 설정
	 * @param param
	 * @throws CertValidatorException
	 */
	public void init(ValidateParameter param) throws CertValidatorException {
		this.param = param;
	}

    static CertValidatorSPI getInstance(Class spiClass, SGCertificate cert) {
        try {
            // The SPI class needs a public constructor taking a single SGCertificate, and the
            // given certificate becomes its argument.
            return (CertValidatorSPI) spiClass.getConstructor(new Class[] {SGCertificate.class}).newInstance(new Object[] {cert});
        } catch (Exception e) {
        }
        return null;
    }

	/**
	 * 인증서 체인을 검증하는 메소드
	 * @param List<SGCertificate> certs 인증서리스트
	 */
    public void validate(List certs) throws CertValidatorException {
        // Only the first certificate decides which SPI validates the whole list.
        if (certs.size() < 1) {
            throw new CertValidatorException("there is no certificate!");
        } else {
            CertValidatorSPI spi = getSPI((SGCertificate)certs.get(0));
            spi.init(param);
            spi.validate(certs);
        }
    }

    /**
	 * 해당 인증서 한개만 검증하는 메소드
     * @param cert 인증서
     */
    public void validate(SGCertificate cert) throws CertValidatorException {
        CertValidatorSPI spi = getSPI(cert);
        spi.init(param);
        spi.validate(cert);
    }

    /**
	 * 인증서 체인을 검증하는 메소드
     * @param certs
     */
    public void validate(SGCertificate[] certs) throws CertValidatorException {
        if (certs == null || certs.length < 1) {
            throw new CertValidatorException("there is no certificate!");
        } else {
            CertValidatorSPI spi = getSPI(certs[0]);
            spi.init(param);
            // The array is wrapped as a fixed-size List view, so arrays and lists reach the same
            // SPI entry point.
            spi.validate(Arrays.asList(certs));
        }
    }

	/**
	 * 바이트 배열로된 인증서를 검증하는 메소드
	 * @param _cert 인증서
	 * @throws CertValidatorException
	 */
	public void validate(byte[] _cert) throws CertValidatorException {
        try {
            SGCertificateFactory factory = SGCertificateFactory.getInstance();

            // Uses the factory's default certificate type. Parse errors arrive as SGException and
            // are rewrapped as CertValidatorException.
            SGCertificate cert = factory.generateCertificate(_cert);
            validate(cert);
        } catch (SGException e) {
			throw new CertValidatorException(e);
        }
	}

	/**
	 * 바이트 배열로된 인증서를 검증하는 메소드
	 * @param _cert 인증서
	 * @param type 인증서타입 ex)NPKI
	 * @throws CertValidatorException
	 */
	public void validate(byte[] _cert, String type) throws CertValidatorException {
		try {
			// The factory is chosen by the given type name, such as NPKI, instead of the default.
			SGCertificateFactory factory = SGCertificateFactory.getInstance(type);

			SGCertificate cert = factory.generateCertificate(_cert);
			validate(cert);
		} catch (SGException e) {
			throw new CertValidatorException(e);
		}
	}

    /**
     * Codes for the validationType field; getSPI builds a validator only for 0 and 1.
     */
    public final static short TYPE_CRL = 0;
    public final static short TYPE_OCSP = 1;
    public final static short TYPE_IVS = 2;

    public SGCertValidator(short validationType) {
        this.validationType = validationType;
    }

}
