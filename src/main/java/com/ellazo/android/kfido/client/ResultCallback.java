/*
 * Declares the callback through which a caller receives a FIDOResult, along with the context
 * string, certificate infos and signed data lists gathered during an operation.
 */
package com.ellazo.android.kfido.client;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.ArrayList;

public interface ResultCallback {
	public void onResult(boolean useReturnUAFRequest, FIDOResult result);
	public void setContext(String context);
	public void setCertificateInfos(KCertificateInfo[] kcertificateInfo);
	public void setRpSignedDataList(ArrayList<byte[]> rpSignedDataList);
	public void setKicaSignedDataList(ArrayList<KICASignedData> kicaSignedDataList);
}
