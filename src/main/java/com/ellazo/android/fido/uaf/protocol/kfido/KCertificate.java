/*
 * Carries the certificate to register, given either as a storage path or as encoded certificate
 * and private key. It converts to and from JSON with the shared Gson instance, and validCheckData
 * confirms that the fields needed by the chosen delivery type are present.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;

/**
 * 등록할 공동인증서. deliveryType 1은 저장 경로(certPath), 그 밖은 Base64URL 인증서/개인키를 직접 담는다.
 */
public class KCertificate {
	private short deliveryType;
	private String certPath;
	private String signCert;
	private String signPri;
	/**
	 * These default to empty strings. Gson runs the no-arg constructor, so they stay empty when
	 * the JSON omits them.
	 */
	private String kmCert = "";
	private String kmPri = "";

	public KCertificate() {
	}

	public static KCertificate fromJSON(String json) throws InvalidException {
		try {
			// Any parse failure, malformed JSON included, is reported as error code -13.
			return GJson.gson.fromJson(json, KCertificate.class);
		} catch (Exception e) {
			throw new InvalidException(-13, KCertificate.class.getName());
		}
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	/** 전달 방식에 필요한 값이 모두 있는지 확인한다. */
	public void validCheckData() throws InvalidException {
		// Example: deliveryType 1 with certPath "" fails with -1. deliveryType 0 ignores certPath
		// and needs both signCert and signPri to be non-empty.
		if (deliveryType == 1) {
			if (certPath == null || certPath.length() == 0)
				throw new InvalidException(-1, getClass().getName());
		} else if (signCert == null || signCert.length() == 0 || signPri == null || signPri.length() == 0) {
			throw new InvalidException(-1, getClass().getName());
		}
	}

	public short getDeliveryType() { return deliveryType; }
	public void setDeliveryType(short deliveryType) { this.deliveryType = deliveryType; }
	public String getCertPath() { return certPath; }
	public void setCertPath(String certPath) { this.certPath = certPath; }
	public String getSignCert() { return signCert; }
	public void setSignCert(String signCert) { this.signCert = signCert; }
	public String getSignPri() { return signPri; }
	public void setSignPri(String signPri) { this.signPri = signPri; }
	public String getKmCert() { return kmCert; }
	public void setKmCert(String kmCert) { this.kmCert = kmCert; }
	public String getKmPri() { return kmPri; }
	public void setKmPri(String kmPri) { this.kmPri = kmPri; }
}
