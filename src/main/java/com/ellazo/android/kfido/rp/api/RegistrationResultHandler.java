/*
 * Receives client callbacks for a key-issuance step on behalf of a FIDORegistration. It stores any
 * certificate infos it receives on that registration. When a result arrives, it resumes the
 * registration with the request options, certificate and signed data captured at construction. The
 * context and signed-data-list callbacks are ignored.
 */
package com.ellazo.android.kfido.rp.api;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.kfido.client.ResultCallback;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 키발급 결과 처리 클래스
 */
final class RegistrationResultHandler implements ResultCallback {

	private FIDORegistration registration;
	private Hashtable requestOptions;
	private KCertificate certificate;
	private ArrayList signedData;

	/**
	 * Keeps all four references unchanged until onResult passes three of them back to the
	 * registration.
	 */
	RegistrationResultHandler(final FIDORegistration registration, final Hashtable requestOptions,
							  final KCertificate certificate, final ArrayList signedData) {
		this.registration = registration;
		this.requestOptions = requestOptions;
		this.certificate = certificate;
		this.signedData = signedData;
	}

	@Override
	public final void setContext(final String context) {
	}

	@Override
	public final void setCertificateInfos(final KCertificateInfo[] certInoList) {
		// Assigns the array reference straight to the registration's certificateInfos field, with
		// no copy and no null check.
		this.registration.certificateInfos = certInoList;
	}

	@Override
	public final void setKicaSignedDataList(final ArrayList<KICASignedData> kicaSignedDataList) {
	}

	@Override
	public final void setRpSignedDataList(final ArrayList<byte[]> rpSignedDataList) {
	}

	@Override
	public final void onResult(final boolean isSuccess, final FIDOResult result) {
		// Neither isSuccess nor result is read, so success and failure both resume registration
		// with the same three captured values.
		this.registration.continueRegistration(this.requestOptions, this.certificate, this.signedData);
	}
}
