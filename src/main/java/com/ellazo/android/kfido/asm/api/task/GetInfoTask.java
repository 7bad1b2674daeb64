/*
 * Builds the answer to an ASM GetInfo request. executeTask passes the stage and bundle to a new
 * GetInfoStepTask. The helpers here parse the JSON request, turn the stored authenticator records
 * into AuthenticatorInfo objects, read the sign-certificate selection extension and copy an
 * NPKICertificate into a KCertificateInfo. Per-run state is kept in package-private fields,
 * visible to classes in this package such as the step task. That state includes the parsed
 * request, the command and response TLVs, the selected certificates, the status code and
 * mGetInfoType.
 */
package com.ellazo.android.kfido.asm.api.task;

import android.os.Bundle;

import com.google.gson.Gson;
import com.ellazo.android.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.kfido.asm.ASMActivity;
import com.ellazo.android.kfido.asm.GetInfoCmdRespDecoder;
import com.ellazo.android.fido.uaf.protocol.Extension;
import com.ellazo.android.fido.uaf.protocol.Version;
import com.ellazo.android.fido.uaf.protocol.AuthenticatorInfo;
import com.ellazo.android.kfido.client.asmobj.GetInfoOut;
import com.ellazo.android.kfido.asm.api.obj.GetInfoRequest;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.db.AuthenticatorRecord;
import com.ellazo.android.kfido.asm.util.AsmLogger;
import com.sg.welleza.api.key.impl.NPKICertificate;

public class GetInfoTask implements ASMTask
{
	private static final String CLASS_TAG = "GetInfoTask";
	
	public GetInfoTask(ASMActivity activity, String getInfoRequest, ASMDBHelper asmDBHelper)
	{
		m_activity = activity;
		m_strRequest = getInfoRequest;
		m_asmDbHelper = asmDBHelper;
	}
	
	/**
	 * Stage numbers from one to nine, handed through executeTask to the step task.
	 */
	public static final int Stage1_Start = 1;
	public static final int Stage2_GetInfoCmd = 2;
	public static final int Stage3_CheckGetInfoCmdResp = 3;
	public static final int Stage4_GenerateGetInfoOut= 4;
	public static final int Stage5_SearchKSignCert = 5;
	public static final int Stage6_SelectKSignCert = 6;
	public static final int Stage7_GetKSignCert = 7;
	public static final int Stage8_GenerateKCertificateInfo = 8;
	public static final int Stage9_ReturnGetInfoResponse = 9;
	
	int m_currentStage;
	
	ASMActivity m_activity;
	ASMDBHelper m_asmDbHelper;
	private String m_strRequest;
	GetInfoRequest m_request;
	AuthenticatorRecord m_authenticator;
	
	String[] m_signCertList = null;
	String[] m_selectedB64URLCert = null;
	KCertificateInfo[] m_kCertInfo = null;
	
	byte[] m_getInfoCmdTLV;
	GetInfoCmdRespDecoder m_getInfoResp;	
	byte[] m_getInfoRespTLV;
	
	GetInfoOut m_getInfoOut;
	short m_statusCode;
	/**
	 * Defaults to 2, and setIsSelectSignCert only ever replaces it with 2 or 3.
	 */
	int mGetInfoType = 2;
	
	@Override
	public void executeTask(int stage, Bundle userVerificationResult)
	{
		// A new step task is built on every call and is not kept here; it gets this object so that
		// it can use the shared fields.
		GetInfoStepTask stepTask = new GetInfoStepTask(this, (byte) 0);
		stepTask.execute(stage, userVerificationResult);
	}
	
	final GetInfoRequest createGetInfoRequest()
	{
		GetInfoRequest getInfoRequest = null;
		
		// Any parse failure is logged and turned into null, so callers must check for null before
		// using the result.
		try {
			getInfoRequest = GetInfoRequest.fromJSON(m_strRequest);
		} catch(Exception e) {
			AsmLogger.error("KICA_ASM","GetInfoRequest.fromJSON error: " + e.getMessage());
			return null;
		}
		
		return getInfoRequest;
	}
		
	/**
	 * Returns 1 for every status code; the argument is not read.
	 */
	final short getASMErrorCode(Short statusCode) 
	{
		return 1;
	}
	
	final AuthenticatorInfo[] getAuthenticatorInfos() {
		AuthenticatorRecord[] authenticatorRecords = m_asmDbHelper.getAllAuthenticators();
		// A null from the database helper gives null, not an empty array; otherwise there is one
		// AuthenticatorInfo per record, in the same order.
		if(authenticatorRecords == null) {
			return null;
		}
		
		final int COUNT = authenticatorRecords.length;
		AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[COUNT];

		Gson gson = new Gson();
		
		for(int i=0; i<COUNT; i++) {
			authenticatorInfos[i] = new AuthenticatorInfo();
			authenticatorInfos[i].setAAID(authenticatorRecords[i].getAaid());
			
			// Several record columns hold JSON text, and Gson turns each one into the matching
			// array type; here it is the list of ASM versions.
			Version[] asmVersions = gson.fromJson(authenticatorRecords[i].getAsmVersions(), Version[].class);
			authenticatorInfos[i].setASMVersions(asmVersions);
			
			authenticatorInfos[i].setAssertionScheme(authenticatorRecords[i].getAssertionScheme());
			authenticatorInfos[i].setAttachmentHint(authenticatorRecords[i].getAttachmentHint());
			// The authenticator-types JSON is decoded as Short values and stored as the
			// attestation types.
			Short[] authenticatorTypes = gson.fromJson(authenticatorRecords[i].getAuthenticatorTypes(), Short[].class);
			authenticatorInfos[i].setAttestationTypes(authenticatorTypes);
			authenticatorInfos[i].setAuthenticationAlgorithm(authenticatorRecords[i].getAuthenticationAlgorithm());			
			authenticatorInfos[i].setAuthenticatorIndex(authenticatorRecords[i].getAuthenticatorIndex());
			authenticatorInfos[i].setDescription(authenticatorRecords[i].getDescription());
			authenticatorInfos[i].setHasSettings(authenticatorRecords[i].hasSettings());
			authenticatorInfos[i].setIcon(authenticatorRecords[i].getIcon());
			authenticatorInfos[i].setKeyProtection(authenticatorRecords[i].getKeyProtection());
			authenticatorInfos[i].setMatcherProtection(authenticatorRecords[i].getMatcherProtection());
			authenticatorInfos[i].setRoamingAuthenticator(authenticatorRecords[i].isRoamingAuthenticator());
			authenticatorInfos[i].setSecondFactorOnly(authenticatorRecords[i].isSecondFactorOnly());
			 
			String[] extIds = gson.fromJson(authenticatorRecords[i].getSupportedExtensionIds(), String[].class);
			authenticatorInfos[i].setSupportedExtensionIDs(extIds);
			
			authenticatorInfos[i].setTcDisplay(authenticatorRecords[i].getTcDisplay());
			authenticatorInfos[i].setTcDisplayContentType(authenticatorRecords[i].getContentType());
			
			DisplayPNGCharacteristicsDescriptor[] tcPngCharDescs = gson.fromJson(authenticatorRecords[i].getTcPngs(), DisplayPNGCharacteristicsDescriptor[].class);
			authenticatorInfos[i].setTcDisplayPNGCharacteristics(tcPngCharDescs);
			
			authenticatorInfos[i].setTitle(authenticatorRecords[i].getTitle());
			
			authenticatorInfos[i].setUserEnrolled(authenticatorRecords[i].isUserEnrolled());
			authenticatorInfos[i].setUserVerification(authenticatorRecords[i].getUserVerification());
		}
		
		return authenticatorInfos;
	}
	
	
	/**
	 * Returns the text after CN= up to the next comma, or an empty string on any failure. An
	 * upper-case CN= is used only when it starts the string; otherwise the lower-case cn= is
	 * searched for. Example: CN=abc,O=xyz gives start 3 and a comma at 6, so the result is abc.
	 * When CN is the last attribute, indexOf returns -1 and substring throws, so the catch returns
	 * an empty string.
	 */
	protected static String getCNName(String subjectdn) {
		String commonName = "";
		
		try {
			int dnIdx;
			if (subjectdn.startsWith("CN=")) {
				dnIdx = subjectdn.indexOf("CN=");
				dnIdx += "CN=".length();
			} else {
				dnIdx = subjectdn.indexOf("cn=");
				dnIdx += "cn=".length();
			}

			int endDnIdx = subjectdn.indexOf(",",  dnIdx);
			commonName = subjectdn.substring(dnIdx, endDnIdx);
		} catch(Exception e) {
			commonName = "";
		}

		return commonName;
	}

	/**
	 * Returns the text after the first O= (or after o= if there is no upper-case one) up to the
	 * next comma. Example: CN=abc,O=xyz,C=KR finds O= at 7, starts at 9 and meets the comma at 12,
	 * giving xyz. Exceptions from substring are not caught here, so an O value with no comma after
	 * it throws to the caller.
	 */
	protected static String getIssuerName(String subjectdn) {
		String issuerName = "";
		
		int dnIdx;
		if (subjectdn.contains("O=")) {
			dnIdx = subjectdn.indexOf("O=");
		} else {
			dnIdx = subjectdn.indexOf("o=");
		}
		// Both spellings are two characters long, so one length serves either case.
		dnIdx += "o=".length();

		int endDnIdx = subjectdn.indexOf(",",  dnIdx);
		issuerName = subjectdn.substring(dnIdx, endDnIdx);

		return issuerName;
	}
	
	/**
	 * Checks every extension, and for each ID_KFIDO_SELECT_SIGNCERT entry decodes the Base64URL
	 * data and reads it as text. Only the value 2 or 3 is taken into mGetInfoType. Entries that
	 * fail to decode or hold other values are skipped, and a later matching entry overwrites an
	 * earlier one. exts must not be null, because the enhanced for loop dereferences it.
	 */
	final void setIsSelectSignCert(Extension[] exts) {
		String binaryKCIdStr;
		for (Extension ext:exts) {
			if (ext.getId().equalsIgnoreCase("ID_KFIDO_SELECT_SIGNCERT"))
			{
				byte[] decodedData = Base64URLHelper.decode(ext.getData());
				if (decodedData == null) {
					continue;
				}
				binaryKCIdStr = new String(decodedData);

				AsmLogger.debug("KICA_ASM", "The value of SelectSignCert : " + binaryKCIdStr );
				
				if(binaryKCIdStr.equalsIgnoreCase(Integer.toString(2)) ||
						binaryKCIdStr.equalsIgnoreCase(Integer.toString(3))) {
					mGetInfoType = Integer.parseInt(binaryKCIdStr);
				}
			}
		}
	}
	
	/**
	 * Copies the certificate's DNs, validity dates, policy data, serial number, encoding and VID
	 * data, together with the CN and O values parsed from the subject DN, into a new
	 * KCertificateInfo.
	 */
	final KCertificateInfo setKCertInfo(NPKICertificate certificate) {
		String subjectdn = certificate.getSubjectDN();

		String issuer = certificate.getIssuerDN();
		String validityNotBefore = certificate.getStartDate();
		String validityNotAfter = certificate.getEndDate();

		String updatedPolicyString = certificate.getPolicyOid(); 

		// Only the first policy identifier is kept; an empty array would throw here.
		String certificatePolicyId = (certificate.getPolicyIdentifier())[0];

		String serialNumber = certificate.getSerialNumber();

		String commonName = getCNName(subjectdn);

		String subjectIssuer = getIssuerName(subjectdn);
	
		KCertificateInfo certInfo = new KCertificateInfo();

		certInfo.setSubjectDN(subjectdn);
		certInfo.setIssuer(issuer);
		certInfo.setValidityNotBefore(validityNotBefore);
		certInfo.setValidityNotAfter(validityNotAfter);
		certInfo.setPolicy(updatedPolicyString);
		if (certificatePolicyId != null) {
			certInfo.setPolicyID(certificatePolicyId);
		}
		certInfo.setSubjectCN(commonName);
		certInfo.setSubjectIssuer(subjectIssuer);

		certInfo.setSignCert(certificate.getEncoded());

		// The serial number, VID and virtual ID are each set in their own try block, so a failure
		// in one leaves that field unset without stopping the others.
		if (serialNumber != null) {
			try {
				certInfo.setSerialNumber(serialNumber);
			} catch(Exception e) {
				//DO NOTHING
			}
		}

		try {
			certInfo.setVid(certificate.getCertVID());
		} catch(Exception e) {
			//DO NOTHING
		}

		try {
			certInfo.setVirtualIDinVID(certificate.getCertVirtualID());
		} catch(Exception e) {
			//DO NOTHING
		}

		try {
			// The CA certificates are always left null.
			certInfo.setCaPubs(null);
		} catch(Exception e) {
			//DO NOTHING
		}

		return certInfo;
	}
}
