package com.ellazo.android.kfido.authenticator.kernel;

import android.content.Context;

/**
 * 인증장치 커널(네이티브 라이브러리): 증명용 인증서의 개인키를 꺼내 준다.
 */
public class KernelUtil {
	static {
		System.loadLibrary("kfidokernel");
	}

	private final Context context;

	public KernelUtil(Context context) {
		this.context = context;
	}

	/**
	 * @param attestCert 증명용 인증서(DER)
	 * @param aaid 인증장치 AAID
	 * @return 증명용 개인키(PKCS#8)
	 */
	public byte[] decryptAttestPrivKey(byte[] attestCert, byte[] aaid) throws Exception {
		byte[] key = nativeDecryptAttestPrivKey(context.getPackageName(), attestCert, aaid);
		if (key == null)
			throw new Exception("Attestation 개인키를 얻지 못함");
		return key;
	}

	private native byte[] nativeDecryptAttestPrivKey(String packageName, byte[] attestCert, byte[] aaid);
}
