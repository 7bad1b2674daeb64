package com.ellazo.android.kfido.asm;

import android.content.Context;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.assertion.RegAssertion;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.kfido.asm.db.ASMDBHelper;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.authenticator.crypto.AndroidKeyStore;
import com.ellazo.android.kfido.authenticator.db.AuthAuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthConfig;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.authenticator.db.KeyInfo;
import com.ellazo.android.kfido.authenticator.kernel.KernelUtil;
import com.ellazo.android.kfido.authenticator.kfido.CmsHelper;
import com.ellazo.android.kfido.authenticator.kfido.KCertInfo;
import com.ellazo.android.kfido.authenticator.kfido.RegistrationRecord;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.impl.NPKICertificate;

import java.security.KeyPair;
import java.util.ArrayList;
import com.ellazo.android.kfido.asm.util.AsmLogger;

/**
 *
  * 디바이스 인증(등록) 처리 클래스
  * 디바이스 등록에 대한 처리는 PreRegister와 Register 두개의 처리로 구분되며,
  * 각각의 처리에 따른 UAF 스펙을 준수한다.
 *
 */
public class RegisterProcessor {
	/**
	 * Stays null until a register call produces at least one RP text signature, so
	 * getSignedDataList can return null.
	 */
	private ArrayList<String> signedDataList = null;

	/**
	 * <pre>
	 * KeyStore 보호하에서 WrapKey 복호화하는 처리(Pre-Process)
	 * 복호화된 WrapKey와 RegisterCmd extension의 K-FIDO 인증서 정보를 Bundle로 리턴
	 * KeyPair 생성을 위한 별도 프로세스로 분리
	 * </pre>
	 * @param aContext	안드로이드 Context 객체
	 * @param encodedAuthCmd	인코딩된 RegisterCmd
	 * @return WrapKey와 인증서 정보를 담은 Bundle, RegisterCmd 해석 실패 시 null
	 * @throws Exception
	 */
	public final Bundle buildRegKeyBundle (Context aContext, byte[] encodedAuthCmd) throws Exception {
		Bundle kBundle = new Bundle();
		byte[] wrapKey = null;

        /// 0. AuthCmd 해석
		RegisterCmd authRegCmd = null;
		try{
			authRegCmd = RegisterCmd.decode(encodedAuthCmd);
		}catch(AuthException e){
			buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "RegisterCmd.decode error: "+e.getMessage());
			return null;
		}
		/// 1. 사용자가 선택한 인증장치 정보를 가져옴
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance (aContext);
		// The authenticator index from the command picks the record. The index is narrowed to a
		// byte.
		AuthAuthenticatorRecord authRecord = authDBHelper.getAuthenticator(authRegCmd.getAuthenticatorIndex().byteValue());
		if(authRecord == null){
			buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "buildRegKeyBundle: "+authRegCmd.getAuthenticatorIndex()+" 인증장치가 존재하지 않음");
			return null;
		}

		if( AndroidKeyStore.isHWSupported() == true ) {			/// HW 지원 하는 경우
			String strAAID = new String( authRecord.getAAID() );

			// On HW-capable devices where isAndroid6 is false, wrapKey stays null and the bundle
			// carries no regKey_WrapKey.
			if(AndroidKeyStore.isAndroid6()) {
				try {
					wrapKey = decryptWrapKey (aContext, strAAID, authRecord);

				}catch(Exception e){	/// decryptWrapkey내부에서나, Wrapkey 복호화 넘어 왔을 때 에러(키스토어에러)가 발생 시 Exception 이됨.
					e.printStackTrace();
					AsmLogger.debug ("KICA_AUTH", "========Catch 1) 삭제");
					// A keystore failure removes the authenticator before rethrowing. A later
					// registration then has to start from a fresh authenticator.
					AsmAuthenticatorUtil.removeAuthenticator (aContext);
					throw new AuthException(e.getMessage());
				}
			}
		}else{		/// Hw 지원 하지 않는 경우
			// Without HW keystore support, the stored wrap key is passed on as is, with no
			// decryption here.
			wrapKey = authRecord.getWrapKey();	/// encode wrap key를 전달한다.
			AsmLogger.debug ("KICA_AUTH", "General Decryption");
		}

		if(wrapKey != null){		/// Normal Mode
			kBundle.putByteArray("regKey_WrapKey", wrapKey);
		}

		byte[] kfidoCertificate = extractKFidoCertificate (authRegCmd);
		// The K-FIDO certificate command is added only when the RegisterCmd carries the
		// ID_KFIDO_CERTIFICATE extension.
		if (kfidoCertificate != null )		/// 인증서 발급
			kBundle.putByteArray ("regKey_KCertCMD", kfidoCertificate);

		return kBundle;
	}

	/**
	 * RP 요청 데이터에 대한 서명값(Base64URL 인코딩) 목록을 반환한다.
	 * @return ArrayList<String>
	 */
	public final ArrayList<String> getSignedDataList (){
		return signedDataList;
	}

	/**
	 * 등록 assertion(reg.Assertion)을 생성한다.(UAF 요구사항)
	 * 하위에 등록 데이터(KeyRegistrationData)와 등록에 이용된 Authenticator의 서명값(Signature)을 포함한다.
	 *
	 * @param aDB
	 * @param regCMD
	 * @param authRecord
	 * @param keyPair
	 * @return
	 * @throws AuthException
	 */
	private static RegAssertion generateRegAssertion(AuthDBHelper aDB, RegisterCmd regCMD,
                                                     AuthAuthenticatorRecord authRecord, KeyPair keyPair) throws AuthException {
		AsmLogger.info("KICA_ASM", "Generate regAssertion [Start]");

		RegAssertion regAssertion = new RegAssertion();
		// 1.1. AAID: AuthDBHelper -> Authenticator -> aaid
		regAssertion.setAAID(authRecord.getAAID());
		// 1.2. AuthenticatorVersion: 0x0001
		regAssertion.setAuthenticatorVersion((short)0x01);
		// 1.3. AuthenticationMode: Explicitly Verified
		regAssertion.setAuthenticationMode(Tags.Value_User_Explicitly_Verified);
		// 1.4. PublicKeyAlgAndEncoding
		regAssertion.setPublicKeyAlgAndEncoding(authRecord.getPublicKeyAlgandEncoding());
		// 1.5. SignatureAlgAndEncoding
		regAssertion.setSignatureAlgAndEncoding(authRecord.getAuthenticationAlg());
		// 1.6. FinalChallenge
		regAssertion.setFinalChallenge(regCMD.getFinalChallenge());

		// The key id is 32 random bytes. It is redrawn until no KeyInfo for this AAID has the same
		// id, so two registrations under one AAID never share a key id.
		byte[] newKeyId = new byte[32];
		try {
			CryptoHelper.generateRandom(newKeyId);
		} catch (AuthException e) {
			AsmLogger.error ("KICA_AUTH", "Failed to generate KeyId: " + e.getMessage());
			throw new AuthException("Failed to generate KeyId: " + e.getMessage());
		}

		// DB 에해당 AAID, KeyID가 이미 존재하는지 확인
		while(aDB.isKeyIdAlreadlyExist(authRecord.getAAID(), newKeyId) == true){
			try {
				CryptoHelper.generateRandom(newKeyId);
			} catch (AuthException e) {
				AsmLogger.error ("KICA_AUTH", "Failed to generate KeyId (KeyIdAlreadlyExist): " + e.getMessage());
				throw new AuthException("Failed to generate KeyId: " + e.getMessage());
			}
		}
		// 1.7. KeyID 2^256개 중에서 중복 안되게 Random하게 설정
		regAssertion.setKeyId(newKeyId);

		// 1.8. regCounter
		regAssertion.setRegCounter(authRecord.getRegCounter());
		// 1.9. signCounter
		regAssertion.setSignCounter(0);
		// 1.10. PublicKey
		byte[] publicKey = null;
		try {
			publicKey = CryptoHelper.getPublicKeyBytesfromPublicKey(keyPair.getPublic(), authRecord.getPublicKeyAlgandEncoding(), authRecord.getAuthenticationAlg());
		} catch (AuthException e) {
			AsmLogger.error ("KICA_AUTH", "Failed to generate public key: " + e.getMessage());
			throw new AuthException("Failed to generate public key: " + e.getMessage());
		}

		regAssertion.setPublicKey(publicKey);

		byte[] sign = null;
		try {
			// The KRD is encoded only after every field above, the public key included, has been
			// set. The signature covers exactly these bytes, so no field may be set after this
			// point.
			byte[] krd = regAssertion.encode_KRD();
			short algo = authRecord.getAuthenticationAlg();

			// This is the type the code logs as Tag_Attestation_Basic_Full: it signs with the
			// attestation private key and attaches the attestation certificates. Any other type
			// signs with the new key pair's own private key.
			if (regCMD.getAttestationType() == 15879) {
				AsmLogger.debug ("KICA_ASM", "Generate Tag_Attestation_Basic_Full");
				regAssertion.setAttestationBasicFull(true);
				// Attestation 개인키로 서명하고 Attestation 인증서를 포함한다.
				sign = CryptoHelper.sign(
						CryptoHelper.getPrivateKeyfromBytes(
								authRecord.getAttestPrivKey(), algo),  krd, algo);
				regAssertion.setCertificates(aDB.getAttestationCerts(authRecord.getAAID()));
			} else {
				regAssertion.setAttestationBasicFull(false);
				sign = CryptoHelper.sign((keyPair.getPrivate()), krd, algo);
			}
		} catch (AuthException e) {
			AsmLogger.error ("KICA_AUTH", "Failed to generate signatrue value: " + e.getMessage());
			throw new AuthException("Failed to generate signatrue value: " + e.getMessage());
		}
		regAssertion.setSignature(sign);

		AsmLogger.info("KICA_AUTH", "Generate regAssertion [End]");

		return regAssertion;
	}


	/**
	 * 발급시 K-Fido 동일 Subject로 이미 발급된 인증서가 있다면
	 * 기존 인증서를 삭제한다.(K-Fido Spec)
	 * 1) ASMDBHelper의 서명용 인증서 목록에서 동일 SubjectDN을 찾음
	 * 2) 기존의 등록 정보 삭제(1에서 찾은것과 동일한 CertInfo)
	 * @param aContext
	 * @param aAaid
	 * @param newCert
	 */
	private static void checkOverwriteCert(Context aContext, String aAaid , NPKICertificate newCert){
		try{
			AuthDBHelper dbHelper = AuthDBHelper.getInstance (aContext);
			ASMDBHelper asmDbHelper = ASMDBHelper.getInstance (aContext);

			String[] pageSignCertList = asmDbHelper.getSignCertList(aAaid);
			if(pageSignCertList == null)
				return ;

			int pos;

			for(pos = 0 ; pos < pageSignCertList.length ; ++pos){
				byte[] sign =  Base64URLHelper.decode(pageSignCertList[pos]);
				NPKICertificate dbCert =  new NPKICertificate(sign);

				// Subject DNs are compared without regard to case, and only the first match is
				// handled.
				if(dbCert.getSubjectDN().equalsIgnoreCase(newCert.getSubjectDN()))
					break;
			}
			/// 동일 SubjectDN의 인증서가 없으면 삭제할 것이 없음
			if(pos == pageSignCertList.length)
				return ;
			// The AAID and KeyID to delete are read only after this call has returned a positive
			// count.
			int trDBRemoveCount = asmDbHelper.getKFIDODelCert(aAaid , pageSignCertList[pos]);
			if(trDBRemoveCount  > 0){
				AsmLogger.debug ("KICA_AUTH", ">>> OverWrite 실행");
				String delAAID = asmDbHelper.getdeleteAAID();
				String delKeyID = asmDbHelper.getdeleteKeyID();

				/// AuthDBHelper 의 KeyInfo 삭제에 성공해야 ASMDBHelper 등록정보 삭제가 가능
				/// 1. AuthDBHelper에서 삭제한다.(K-FIDO KeyInfo 에서 삭제)
				if(dbHelper.deleteKeyInfo(delAAID.getBytes(), Base64URLHelper.decode(delKeyID)) == false){
					AsmLogger.error ("KICA_AUTH", "AuthDBHelper K-FIDO의 KeyInfo 삭제에 실패함");

				} else {
					/// 2. ASMDBHelper 에서 삭제한다.(K-FIDO 등록정보 삭제)
					if(asmDbHelper.kFIDODelASMRegisterInfo(delAAID, delKeyID) == false){
						AsmLogger.error ("KICA_AUTH", "AsmDBHelper K-FIDO의 KeyInfo 삭제에 실패함");
					}
				}
			}
		}catch(Exception e){
			// Every failure is logged and swallowed, so registration goes on whether or not the
			// old registration was removed.
			AsmLogger.error ("KICA_AUTH", "checkOverWriteCert error: "+e.getMessage());
		}
	}

    /**
     * 해당 Wrap Key를 복호화한다.
     * @param aContext	안드로이드 Context 객체
     * @param aAaid		Broker로 부터 받은 AAID
     * @param authAuthenticatorRecord		Broker로 부터 받은 AAID로 DB에서 상세 정보를 알게된 정보
     * @return 복호화된 Wrap Key
     */
    private static byte[] decryptWrapKey(Context aContext ,String aAaid, AuthAuthenticatorRecord authAuthenticatorRecord) throws Exception{
        /// 3. AndroidKeyStore 설정 (Wrap Key 가져오기 위함)
        AndroidKeyStore androidKeyStore = new AndroidKeyStore (aContext);

        /// 4. 가져온 wrap key 를 hw wrap key로 decrypting하기
        AsmLogger.debug ("KICA_AUTH", "=====================[PRE_REG_UPPER]복호화 시작==========================");
        // The HW key is looked up by AAID, and any keystore failure reaches the caller as an
        // exception.
        byte[] result = androidKeyStore.decryptEncryptedKeyData_M(androidKeyStore.getHWAuthKey_M(aAaid), authAuthenticatorRecord.getWrapKey(), aAaid);
        AsmLogger.debug ("KICA_AUTH", "=====================[PRE_REG_UPPER]복호화 끝==========================");

        AsmLogger.debug ("KICA_AUTH", "[PreProcess] 6.0 Android Key Store를 이용하여 복호");

        return result;
    }

    /**
	 * <pre>
	 * 등록 요청(RegisterCmd)을 처리하여 등록 응답 TLV를 생성한다.
	 * K-FIDO 인증서 정보로 등록 assertion, KeyHandle, extension을 만들고 DB 등록정보를 갱신한다.
	 * </pre>
	 * @param aContext	안드로이드 Context 객체
	 * @param encodedAuthCmd	인코딩된 RegisterCmd
	 * @param kcertInfo	K-FIDO 인증서 정보
	 * @param encWrap
	 * @param encKCertCmd
	 * @return 인코딩된 등록 응답 또는 오류 응답
	 * @throws Exception
	 */
	public final byte[] register(Context aContext, byte[] encodedAuthCmd, KCertInfo kcertInfo, byte[] encWrap, byte[] encKCertCmd) throws Exception {
		AsmLogger.info ("KICA_AUTH", "Registration [Start]" );
		/// 0. AuthCmd 해석
		RegisterCmd authRegCmd = null;
		try{
			authRegCmd = RegisterCmd.decode(encodedAuthCmd);
			AsmLogger.debug ("KICA_AUTH", "Generate RegisterCMD: " + authRegCmd.toString());
		}catch(AuthException e){
			AsmLogger.error ("KICA_AUTH", "Generate RegisterCMD error: "+e.getMessage() );
			return buildErrorResponse((short) 1);
		}

		/// 1. AuthResponse 객체 생성
		RegisterResponse2 regResponse2 = new RegisterResponse2();

		/// 2. DB 오브젝트 생성
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance(aContext);
		/// 3. 사용자가 선택한 인증장치 정보를 가져옴
		AuthAuthenticatorRecord authRecord = authDBHelper.getAuthenticator(authRegCmd.getAuthenticatorIndex().byteValue());

		// An unknown authenticator index returns status 1 before any keystore work.
		if(authRecord == null){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지("+authRegCmd.getAuthenticatorIndex()+" 인증장치가 존재하지 않음)"+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		try{
			if( AndroidKeyStore.isHWSupported() == false ) {		/// HW 지원 하지 않는 경우
				byte[] errorData = buildErrorResponse((short) 1);
				AsmLogger.error ("KICA_AUTH", "AndroidKeystore 를 지원하지 않는 단말.");
				return errorData;
			}

			String strAAID = new String( authRecord.getAAID() );

			byte[] wrapKey = decryptWrapKey (aContext, strAAID, authRecord);
			// The decrypted wrap key replaces the stored one only in this in-memory record. The
			// KeyHandle wrap further down reads it from here, so this step must stay before that
			// wrap.
			authRecord.setWrapKey(wrapKey); 			//Decryption 된 키값으로 대입함..(아래적용할려면 같은 데이터로 덧씌운다.)
		} catch(Exception e) {	/// decryptWrapkey내부에서나, Wrapkey 복호화 넘어 왔을 때 에러(키스토어에러)가 발생 시 Exception 이됨.
			// Every wrap-key failure, including a missing HW key, reaches the caller as the same
			// "ErrorKeyStore" message, and the cause is dropped.
			throw new Exception("ErrorKeyStore");
		}

		try {
			byte[][] attsetCerts = authDBHelper.getAttestationCerts(authRecord.getAAID());

			KernelUtil util = new KernelUtil(aContext);
			// Only the first attestation certificate is used. An empty array throws, which the
			// catch below turns into status 1.
			byte[] prvData = util.decryptAttestPrivKey(attsetCerts[0], authRecord.getAAID()); /// Attestation 개인키 복호화

			// generateRegAssertion signs with this decrypted attestation key when the type is
			// basic full. It must therefore be set before the assertion is built.
			authRecord.setAttestPrivKey(prvData);
			AsmLogger.debug ("KICA_AUTH", "Decryption by KeyStore");
		}catch(Exception e) {
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(Attestation Private Key를 복호화하는데 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		AuthConfig authConfig = authDBHelper.getAuthConfig();
		if(authConfig == null){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(authConfig를 조회하지 못 함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		byte[] userVerify = authRegCmd.getUserVerifyToken();
		// A missing token fails just as a failed check does. Both return status 2, not the generic
		// status 1.
		if(userVerify == null || UserVerificationCheck.verify(authConfig, userVerify) == false){
			byte[] errorData = buildErrorResponse((short) 2);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(UserVerificationToken 검증에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		short attType = authRegCmd.getAttestationType();
		boolean checkAttType = false;
		// Only the two attestation types below are accepted, and each only if the record supports
		// it. Every other value returns status 7.
		if(attType == 15879){
			if(authRecord.isAttestationFull()){
				checkAttType = true;
			}
		}
		else if(attType == 15880){
			if(authRecord.isAttestationSurrogate())
				checkAttType = true;
		}
		if(checkAttType != true){
			byte[] errorData = buildErrorResponse((short) 7);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(AttestationType이 지원되지 않음): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		RegistrationRecord kRegCert;
		KeyPair keyPair;
		byte[] attestPriKey;

		try{

			kRegCert = kcertInfo.getKRegCert();

			if(kRegCert == null){
				byte[] errorData = buildErrorResponse((short) 1);
				AsmLogger.error("KICA_AUTH", "Auth_Register KFIDO 인증서 null..");
				return errorData;
			}else{
				// 발급된 인증서 정보
				NPKICertificate cert = kRegCert.getCertificate();
				byte[] aAaid = authRecord.getAAID();
				////////////////////////////////////////////////////////////////////////
				//////////////// 기 발급된 인증서 삭제 처리 - K-FIDO 로 생성된 키값도 삭제한다.
				////////////////////////////////////////////////////////////////////////
				checkOverwriteCert(aContext , new String(aAaid) , cert);
				/// 다음 함수 진행에서 실패해도 ASMDBHelper, AuthDBHelper에 있는 데이터를 제거한다.
			}

			/////////////////////////////////////////
			//////////// 4. 새로운 키페어 생성
			/////////////////////////////////////////
			keyPair = kRegCert.buildKeyPair();
			// The value from the certificate's private key is kept for setEncPriKey below.
			attestPriKey = kRegCert.getPrivateKey().getRandom();

		}catch(Exception e){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(키 쌍 생성에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		RegAssertion reqRegAssn = null;
		try{
			/////////////////////////////////////////
			//////////// 5. 등록 요청메시지 처리
			/////////////////////////////////////////
			reqRegAssn = generateRegAssertion(authDBHelper, authRegCmd, authRecord, keyPair);
		}catch(AuthException e){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(등록 assertion 생성에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		/// 6. 개인키를 암호화하여 KCertInfo에 설정한다
		try {

			kcertInfo.setEncPriKey(encWrap, encKCertCmd, keyPair.getPrivate(), attestPriKey);

		} catch(Exception e) {
			e.printStackTrace();
			// 99. 에러케이스
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "인증서 암호화 하는 도중에 오류 발생: "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		/////////////////////////////////////////
		//////////// 7. KeyHandle 생성
		/////////////////////////////////////////
		AsmLogger.info ("KICA_AUTH", "Generate RawKeyHandle");
		RawKeyHandle rawKeyHandle = new RawKeyHandle();
		rawKeyHandle.setKHAccessToken(authRegCmd.getKHAccessToken());
		rawKeyHandle.setUPrivKey(kRegCert.getChallenge());

		// The second key is set only when a K-FIDO certificate command was passed in.
		if(encKCertCmd != null)		// 인증서가 존재 하면,
			rawKeyHandle.setSecondKey(kRegCert.getSignedData());
		rawKeyHandle.setUserName(authRegCmd.getUsername());
		rawKeyHandle.setKeyId(reqRegAssn.getKeyId());

		byte[] keyHandle = null;
		try{
			AsmLogger.info ("KICA_AUTH", "Generate KeyHandle(Encrypted RawKeyHandle)");
			// The KeyHandle is wrapped with the decrypted wrap key set into the record above.
			keyHandle = rawKeyHandle.wrap(authRecord.getWrapKey());
		}catch(AuthException e){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(KeyHandle 생성에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		/// 7. 응답 데이터 생성(Response 객체에 저장)
		regResponse2.setStatusCode (Short.valueOf((short) 0));
		regResponse2.setAssertion (reqRegAssn);
		regResponse2.setKeyHandle ( keyHandle );

		/////////////////////////////////////////////////////////////////////////////////
		////////// 8. extension을 사용해서 클라이언트로부터 요청받은 정보에 대한 서명값을 준다.
		/////////////////////////////////////////////////////////////////////////////////
		ArrayList<ExtensionData> extensions = new ArrayList<ExtensionData>();

		AsmLogger.info("KICA_AUTH", "KFIDO: Extension set");

		//////////////////////////
		// 기본적인 ID_KFIDO_SIGNED_DATA 넣기
		//////////////////////////
		byte[] signedData = null;
		try {
			// If CMS signing fails, signedData is null and status 1 is returned.
			signedData = getSignedData(kRegCert, reqRegAssn.encode_KRD());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		if(signedData == null){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(KRD 서명에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}
		ExtensionData extData = new ExtensionData();
		extData.setTag(ExtensionData.TAG_EXTENSION);
		extData.setId("ID_KFIDO_SIGNED_DATA".getBytes());
		extData.setData(signedData);

		extensions.add(extData);

		/////////////////////////////////////////////////////////////////////////////////
		////////// 커스터마이징 된 사항 - 클라이언트로부터 요청받은 정보에 대한 서명값을 준다.
		/////////////////////////////////////////////////////////////////////////////////
		ArrayList<byte[]> rpSignedDataList = authRegCmd.getRpSignedDataList();
		if(rpSignedDataList != null){
			AsmLogger.debug ("KICA_AUTH", ">> Generate SignedData Ext for sending to RPClient");

			int numOfRpSignedData = rpSignedDataList.size();

			CmsHelper cmsHelper = new CmsHelper();
			try {
				// The first signing exception ends the loop. Extensions already added for earlier
				// items are kept, and registration goes on.
				for(int i=0;i<numOfRpSignedData;i++){
					byte[] rpSignedData = cmsHelper.signData(kRegCert.getCertificate(),
							kRegCert.getPrivateKey(),
							rpSignedDataList.get(i));
					if(rpSignedData != null){
						ExtensionData rpExtData = new ExtensionData();
						rpExtData.setTag(ExtensionData.TAG_EXTENSION);
						rpExtData.setId("ID_KFIDO_RP_SIGNED_DATA".getBytes());
						rpExtData.setData(rpSignedData);

						extensions.add(rpExtData);
					}
				}
			} catch (SGPkcs7Exception e) {
				e.printStackTrace();
			} catch (SGCryptoException e) {
				e.printStackTrace();
			}

			AsmAuthenticatorUtil asmAuthUtil = new AsmAuthenticatorUtil();
			try {
				// The encoded text signatures are appended to an instance field that is never
				// cleared. Repeated register calls on the same instance keep adding to one list.
				for(int i=0;i<numOfRpSignedData;i++){
					String rpSignedData = asmAuthUtil.buildSignedDataJson(kRegCert.getCertificate(),
							kRegCert.getPrivateKey(),
							rpSignedDataList.get(i));
					if(rpSignedData != null){
						if(signedDataList == null)
							signedDataList = new ArrayList<String>();
						byte[] signed = rpSignedData.getBytes("UTF-8");
						String mSignedData = Base64URLHelper.encodeToString(signed);
						signedDataList.add(mSignedData);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		//////////////////////////
		// 서명용 인증서 넣기
		//////////////////////////
		byte[] derCert = kRegCert.getCertificate().getEncoded();
		ExtensionData derCertExtData = new ExtensionData();
		derCertExtData.setTag(ExtensionData.TAG_EXTENSION);
		derCertExtData.setId("ID_KFIDO_SIGNCERT".getBytes());
		derCertExtData.setData(derCert);

		extensions.add(derCertExtData);

		//////////////////////////
		// KM 인증서 넣기
		//////////////////////////
		NPKICertificate kmCert = kRegCert.getCaCertificate();
		if(kmCert != null){
			byte[] derKMCert = kmCert.getEncoded();

			ExtensionData kmCertExtData = new ExtensionData();
			kmCertExtData.setTag(ExtensionData.TAG_EXTENSION);
			kmCertExtData.setId("ID_KFIDO_KMCERT".getBytes());
			kmCertExtData.setData(derKMCert);

			extensions.add(kmCertExtData);
		}

		///// Extension 을 설정
		if(extensions.size() > 0){
			ExtensionData[] extensionArray = new ExtensionData[extensions.size()];
			for(int i=0;i< extensions.size(); i++){
				extensionArray[i] = extensions.get(i);
			}

			regResponse2.setExtensions (extensionArray);
		}

		byte[] response = null;
		try{
			// The response is encoded before the DB update. If the update fails, this encoded
			// response is dropped and status 1 is returned instead.
			response = regResponse2.encode();
		}catch(AuthException e){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(응답 TLV 생성에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		/// 9. DB 등록정보 갱신
		byte[] accessToken = authRegCmd.getKHAccessToken();
		byte[] keyId = reqRegAssn.getKeyId();

		boolean result = false;
		// The counter is raised in the DB only after the response is encoded, so the assertion
		// carries the value from before the increment. If insertKeyInfo then fails, the counter
		// stays raised even though an error response is returned.
		if(authDBHelper.updateRegCounter(authRecord.getAAID(), authRecord.getRegCounter()+1) == false){
			AsmLogger.error ("KICA_AUTH", "Failed to count(regcount 1): " + authRecord.getRegCounter());
		}
		else{
			KeyInfo keyInfo = new KeyInfo();
			keyInfo.setAAID(authRecord.getAAID());
			keyInfo.setKHAccessToken(accessToken);
			keyInfo.setKeyId(keyId);
			keyInfo.setCounter(0);

			if(authDBHelper.insertKeyInfo(keyInfo) == false){
				AsmLogger.error ("KICA_AUTH", "Failed to insert keyinfo: "+ keyInfo.toString());
			}
			else{
				result = true;
			}
		}

		if(result != true){
			byte[] errorData = buildErrorResponse((short) 1);
			AsmLogger.error ("KICA_AUTH", "Auth_Register 응답 메시지(DB 정보 갱신에 실패함): "+ByteHelper.byteArrayToHexString(errorData));
			return errorData;
		}

		AsmLogger.info ("KICA_AUTH", "Auth Register response [end]");

		return response;
	}

	/**
	 * extnetion에 있는 KFIDO 인증서 정보를 가져온다.
	 * @param regCmd
	 * @return
	 */
	private static byte[] extractKFidoCertificate(RegisterCmd regCmd) {
		byte[] kfidoCertificate = null;

		int i;
		ExtensionData[] extDataList = regCmd.getExtensions();
		if(extDataList != null){
			// Returns the data of the first extension whose id matches ID_KFIDO_CERTIFICATE,
			// ignoring case. It is null when there are no extensions or none matches. The id bytes
			// are turned into text with the platform default charset.
			for(i=0; i< extDataList.length; i++){
				String id = new String(extDataList[i].getId());
				if(id.equalsIgnoreCase("ID_KFIDO_CERTIFICATE")){
					kfidoCertificate = extDataList[i].getData();
					break;
				}
			}

		}
		return kfidoCertificate;
	}

	/**
	 * 서명용인증서의 대상 전자서명 구함.
	 * @param record
	 * @param data
	 * @return
	 */
	private static byte[] getSignedData(RegistrationRecord record, byte[] data) {
		// CMS signing errors are logged and give null instead of being thrown.
		CmsHelper cmsHelper = new CmsHelper();
		try {
			return cmsHelper.signData(record.getCertificate(),
					record.getPrivateKey(),
					data);
		} catch (SGPkcs7Exception e) {
			e.printStackTrace();
			AsmLogger.error ("KICA_AUTH", "getSignedData error: "+e.getMessage());
		} catch (SGCryptoException e) {
			e.printStackTrace();
			AsmLogger.error ("KICA_AUTH", "getSignedData error: "+e.getMessage());
		}

		return null;
	}

	/**
	 * 인증 요청에 대한 응답메시지 생성
	 * 요청을 거부하고, 오류메시지를 포함하여 응답을 직접 생성한다.
	 * @param errorCode
	 * @return
	 */
	private static byte[] buildErrorResponse(short errorCode){
		// The response carries only the status code. It is null if encoding fails.
		RegisterResponse2 regResponse2 = new RegisterResponse2();
		regResponse2.setStatusCode(errorCode);
		byte[] result = null;

		try{
			result = regResponse2.encode();
		}catch(AuthException e){
			;
		}

		return result;
	}

}
