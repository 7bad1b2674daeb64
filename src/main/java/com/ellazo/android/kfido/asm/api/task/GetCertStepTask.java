/*
 * Runs one numbered step of either a certificate-info lookup or a certificate deletion for a
 * GetCertContextTask, then hands control to the next step through that task's executeTask.
 * doInBackground only records the stage and Bundle, so all work happens in onPostExecute on the
 * main thread. Steps pass results to each other through fields of the owning task: the parsed
 * signing certificate, status code, error text, result JSON and encoded certificate. Each step
 * therefore relies on the steps before it having filled those fields. Stages 1 to 3 return
 * certificate details to the activity. Stages 10 to 12 remove a stored key and its registration
 * inside two database transactions and return a status.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KFIDOType;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.ellazo.android.kfido.authenticator.kfido.KCertInfo;

final class GetCertStepTask extends AsyncTask<Object, Void, Void> {
	@Override
	protected final void onPreExecute() {

		super.onPreExecute();

	}

	@Override
	protected final Void doInBackground(Object... param) {

		// Only the stage number and Bundle are stored here, so every database and activity call
		// below runs in onPostExecute on the main thread.
		stage = (int) param[0];
		params = (Bundle) param[1];
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {

		super.onPostExecute(result);

		Intent intent;
		KCertInfo kCertInfo;

		// Stages 1-3 build the certificate info, stages 10-12 delete a registered certificate
		switch (stage) {

			case 1 :
				// Parses the stored certificate JSON into a signing certificate. Any exception is
				// logged and leaves m_SignCert null, which sends control to stage 3 with status 1
				// instead of stage 2.
				certTask.m_currentStage = 1;
				
				
				try {
					final KCertificate kCert = KCertificate.fromJSON(certTask.m_jsonKCert);
					kCertInfo = new KCertInfo(certTask.m_activity);
					certTask.m_SignCert = kCertInfo.getKCertSignCert(kCert);
				} catch(Exception e) {
					AsmLogger.debug("KICA_ASM", "Parse Error Exception : " + e.getMessage());
					certTask.m_SignCert = null;
				}
				
				if(certTask.m_SignCert == null) {
					certTask.m_errorData = "Convert Error to SignCert";
					certTask.m_statusCode = 1;
					certTask.executeTask(3, params);
				}
				else certTask.executeTask(2, params);
				break;
				
			case 2 :
				certTask.m_currentStage = 2;
				
				// Copies fields from the signing certificate into a KCertificateInfo. Only the
				// first policy identifier is kept, and it is set only when non-null.
				String subjectDN = certTask.m_SignCert.getSubjectDN();
				String issuerDN = certTask.m_SignCert.getIssuerDN();
				String beforeDate = certTask.m_SignCert.getStartDate();
				String afterDate = certTask.m_SignCert.getEndDate();
				String policy = certTask.m_SignCert.getPolicyOid();
				String policyIdentifier = certTask.m_SignCert.getPolicyIdentifier()[0];
				String serialNumber = certTask.m_SignCert.getSerialNumber();
				
				KCertificateInfo certInfo = new KCertificateInfo();
				
				certInfo.setSubjectDN(subjectDN);
				certInfo.setIssuer(issuerDN);
				certInfo.setValidityNotBefore(beforeDate);
				certInfo.setValidityNotAfter(afterDate);
				certInfo.setPolicy(policy);
				if (policyIdentifier != null) {
					certInfo.setPolicyID(policyIdentifier);
				}
				
				certInfo.setSubjectCN(GetInfoTask.getCNName(subjectDN));
				certInfo.setSubjectIssuer(GetInfoTask.getIssuerName(subjectDN));
				
				certInfo.setSignCert(certTask.m_SignCert.getEncoded());
				
				// Serial number, VID and virtual ID are optional: an exception from a getter or
				// setter is swallowed and that field is simply left unset.
				if (serialNumber != null)
					try {certInfo.setSerialNumber(serialNumber);} catch (Exception e) {}
				
				try {certInfo.setVid(certTask.m_SignCert.getCertVID());}
				catch (Exception e) {}
				
				try {certInfo.setVirtualIDinVID(certTask.m_SignCert.getCertVirtualID());}
				catch (Exception e) {}
				
				// CA Public List
				try {certInfo.setCaPubs( null );}
				catch (Exception e) {}
				
				// If JSON conversion fails, the status becomes 1 and stage 3 sends the error text
				// instead of m_jsonKCertInfo. Control goes to stage 3 either way.
				try {
					AsmLogger.debug("KICA_ASM", "[KContext] KCertInfo : " + certInfo.toString());
					certTask.m_jsonKCertInfo = certInfo.toJSON();
				} catch ( Exception e ) {
					e.printStackTrace();
					AsmLogger.debug("KICA_ASM", "Parse Error Exception : " + e.getMessage());
					
					certTask.m_statusCode = 1;
					certTask.m_errorData = "CertificateInfo Json Error"; 
				}
				certTask.executeTask(3, params);				
				break;
			
				
			case 3 :
				certTask.m_currentStage = 3;
				
				// The activity result code is always RESULT_OK. Success or failure is carried only
				// in the ResStatus extra, and ResMessage holds either the info JSON (status 0) or
				// the error text.
				intent = new Intent();
				intent.putExtra(KFIDOType.ResStatus, certTask.m_statusCode);
				if ( certTask.m_statusCode == 0 )
					intent.putExtra(KFIDOType.ResMessage, certTask.m_jsonKCertInfo);
				else
					intent.putExtra(KFIDOType.ResMessage, certTask.m_errorData);
				
				certTask.m_activity.setResult(Activity.RESULT_OK, intent);
				certTask.m_activity.finish();
				// Passing 0 for both animations closes the activity without a transition.
				certTask.m_activity.overridePendingTransition(0, 0);
				
				break;
				
				
			case 10 :
				certTask.m_currentStage = 10;

				try {
					final KCertificate kCert = KCertificate.fromJSON(certTask.m_jsonKCert);
					kCertInfo = new KCertInfo(certTask.m_activity);
					
					// The raw signing certificate is Base64URL-encoded so that stage 11 can pass
					// it to getKFIDODelCert as a string.
					final byte[] ba = kCertInfo.getSignCert(kCert);					
					certTask.m_targetBa64SignCert = Base64URLHelper.encodeToString(ba);
				} catch(Exception e) {
					AsmLogger.debug("KICA_ASM", "Parse Error Exception : " + e.getMessage());
					certTask.m_targetBa64SignCert = null;
				}
				
				if(certTask.m_targetBa64SignCert == null) {
					certTask.m_errorData = "Convert Error to SignCert";
					certTask.m_statusCode = 1;
					certTask.executeTask(12, params);
				}
				else {
					// Both transactions begin only on this path, before stage 11 touches either
					// database. Stage 12 then ends them.
					certTask.m_authDbHelper.beginTransaction();
					certTask.m_asmDbHelper.beginTransaction();
					certTask.executeTask(11, params);
				}
				break;
				
				
			case 11 :
				certTask.m_currentStage = 11;
				
				String deleteAAID = certTask.getDeleteAuthInfo();
				
				// A return of -1 is treated as success with status 0, and nothing is deleted.
				final long retValue = certTask.m_asmDbHelper.getKFIDODelCert(deleteAAID, certTask.m_targetBa64SignCert);
				
				if (retValue == -1) {
					certTask.m_statusCode = 0;
					certTask.executeTask(12, params);
					break;
				}
				
				// The AAID and key ID are read from the ASM helper only after getKFIDODelCert has
				// returned something other than -1. The key ID is held Base64URL-encoded and is
				// decoded to bytes for the authenticator database.
				final String aaid = certTask.m_asmDbHelper.getdeleteAAID();
				final String keyID = certTask.m_asmDbHelper.getdeleteKeyID();
				final byte[] baKey = Base64URLHelper.decode(keyID);
				
				// The key info is deleted before the ASM registration record. A failure at either
				// step sets status 1 and jumps to stage 12, where the transactions are ended
				// without being marked successful.
				if ( !certTask.m_authDbHelper.deleteKeyInfo(aaid.getBytes(), baKey) ) {
					AsmLogger.error("KICA_ASM","K-FIDO의 KeyInfo 삭제에 실패함");
					certTask.m_errorData = "Delete KeyInfo Error";
					certTask.m_statusCode = 1;
					certTask.executeTask(12, params);
					break;
				}
				
				if ( !certTask.m_asmDbHelper.kFIDODelASMRegisterInfo(aaid, keyID) ) {
					certTask.m_errorData = "Delete RegisterInfo Error";
					certTask.m_statusCode = 1;
					certTask.executeTask(12, params);
					break;
				}
				
				certTask.m_statusCode = 0;
				certTask.executeTask(12, params);
				break;
				
				
			case 12:
				certTask.m_currentStage = 12;
				
				intent = new Intent();
				intent.putExtra(KFIDOType.ResStatus, certTask.m_statusCode);
				
				// Only status 0 marks both transactions successful. endTransaction below runs for
				// every outcome, so a failed stage ends the transactions without that mark.
				if ( certTask.m_statusCode == 0) {
					intent.putExtra(KFIDOType.ResMessage, "SUCCESS");
					
					// Transaction CMD 성공 
					certTask.m_authDbHelper.setTransactionSuccessful();
					certTask.m_asmDbHelper.setTransactionSuccessful();
				}
				else
					intent.putExtra(KFIDOType.ResMessage, certTask.m_errorData);
				
				// Transaction 종료.
				certTask.m_authDbHelper.endTransaction();
				certTask.m_asmDbHelper.endTransaction();
				
				certTask.m_activity.setResult(Activity.RESULT_OK, intent);
				certTask.m_activity.finish();
				certTask.m_activity.overridePendingTransition(0, 0);
				break;
		}
	}
	
	private GetCertStepTask(GetCertContextTask task) {
		certTask = task;
	}

	GetCertStepTask(GetCertContextTask task, byte b) {
		this(task);
	}
	
	private int		stage  = -1;
	private Bundle	params = null;
	
	private GetCertContextTask certTask;
}
