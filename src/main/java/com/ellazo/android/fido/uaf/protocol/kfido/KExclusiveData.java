package com.ellazo.android.fido.uaf.protocol.kfido;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import java.util.ArrayList;

/**
 * UAF 메시지와 함께 오가는 K-FIDO 전용 데이터 (등록 인증서, 서명 대상, 인증서 정보)
 */
public class KExclusiveData {
	private Version version;
	private KCertificate kCertificate;
	private String[] tobeSignData;
	private String reqAuthExt;
	private KCertificateInfo[] kCertificateInfo;

	/** The ASM hands its certificate information on as Base64URL of the JSON; both forms are read. */
	public void fromJSON(String json) {
		if (!json.trim().startsWith("{"))
			json = new String(Base64URLHelper.decode(json.trim()), java.nio.charset.StandardCharsets.UTF_8);
		KExclusiveData d = GJson.gson.fromJson(json, KExclusiveData.class);
		this.version = d.version;
		this.kCertificate = d.kCertificate;
		this.tobeSignData = d.tobeSignData;
		this.reqAuthExt = d.reqAuthExt;
		this.kCertificateInfo = d.kCertificateInfo;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	public Version getVersion() { return version; }
	public void setVersion(Version version) { this.version = version; }
	public KCertificate getKCertificate() { return kCertificate; }
	public void setKCertificate(KCertificate kCertificate) { this.kCertificate = kCertificate; }
	public KCertificateInfo[] getKCertificateInfo() { return kCertificateInfo; }
	public void setKCertificateInfo(KCertificateInfo[] infos) { this.kCertificateInfo = infos; }

	/** 서명 대상 목록 (Base64URL) */
	public String[] getTobeSignData() { return tobeSignData; }

	public void setTobeSignData(ArrayList<byte[]> list) {
		tobeSignData = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			tobeSignData[i] = Base64URLHelper.encodeToString(list.get(i));
	}

	/** 인증 추가 정보 (Base64URL) */
	public String getReqAuthExt() { return reqAuthExt; }

	public void setReqAuthExt(byte[] data) {
		this.reqAuthExt = Base64URLHelper.encodeToString(data);
	}
}
