/*
 * Holds the state shared by the certificate info stages and the registration delete stages; each
 * executeTask call creates a new GetCertStepTask over this object, so the JSON input and the
 * results in the package-private fields persist between stages.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.sg.welleza.api.key.impl.NPKICertificate;

/**
 * K-FIDO 인증서 정보 조회(단계 1-3)와 인증서 등록 삭제(단계 10-12)의 상태. 단계는 GetCertStepTask가 수행한다.
 */
public class GetCertContextTask implements ASMTask {
	public GetCertContextTask(ASMActivity activity, String jsonKCert, ASMDBHelper asmDBHelper, AuthDBHelper authDBHelper) {
		m_activity = activity;
		m_jsonKCert = jsonKCert;
		m_asmDbHelper = asmDBHelper;
		m_authDbHelper = authDBHelper;
	}

	int m_currentStage = -1;

	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;
	String m_jsonKCert;

	NPKICertificate m_SignCert;
	String m_jsonKCertInfo;
	String m_targetBa64SignCert;
	String m_errorData;
	short m_statusCode;

	@Override
	public void executeTask(int stage, Bundle args) {
		GetCertStepTask stepTask = new GetCertStepTask(this, (byte) 0);
		stepTask.execute(stage, args);
	}

	/** 삭제할 등록이 있는 인증장치의 AAID (첫 번째 인증장치) */
	final String getDeleteAuthInfo() {
		AuthenticatorRecord[] records = m_asmDbHelper.getAllAuthenticators();
		// Records come ordered by authindex, so this is the AAID with the lowest index; with no
		// authenticators it returns null.
		return records == null || records.length == 0 ? null : records[0].getAaid();
	}
}
