/*
 * Handles authenticator sign requests: each public method decodes the request bytes with
 * AuthRequest, loads the selected authenticator record from AuthDBHelper and recovers its wrap
 * key, through AndroidKeyStore where the device supports it. processSignRequest stops there and
 * returns the wrap key and KCert command in a Bundle. buildSignResponse goes on to unwrap the key
 * handles whose access token matches and signs an assertion when one matches, or lists the entries
 * when several match. It can add CMS signed-data extensions through createSignedData and
 * CmsHelper. The static cachedSignedData is written by buildAssertionResponse and read right
 * afterwards by buildSignResponse. Instance fields carry the certificate, password and RP results
 * between steps.
 */
package com.ellazo.android.kfido.asm;

import android.content.Context;
import android.os.Bundle;

import com.ellazo.android.fido.uaf.auth.assertion.AuthAssertion;
import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.auth.common.Tags;
import com.ellazo.android.fido.uaf.auth.crypto.CryptoHelper;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.ByteHelper;
import com.ellazo.android.kfido.asm.util.AsmAuthenticatorUtil;
import com.ellazo.android.kfido.asm.db.AsmConfigCodec;
import com.ellazo.android.kfido.authenticator.crypto.AndroidKeyStore;
import com.ellazo.android.kfido.authenticator.db.AuthAuthenticatorRecord;
import com.ellazo.android.kfido.authenticator.db.AuthConfig;
import com.ellazo.android.kfido.authenticator.db.AuthDBHelper;
import com.ellazo.android.kfido.authenticator.db.KeyInfo;
import com.ellazo.android.kfido.authenticator.kfido.CmsHelper;
import com.sg.welleza.api.exception.SGCryptoException;
import com.sg.welleza.api.exception.SGPkcs7Exception;
import com.sg.welleza.api.key.impl.NPKICertificate;
import com.sg.welleza.api.key.impl.NPKIPrivateKey;

import java.nio.charset.Charset;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.SecretKey;
import com.ellazo.android.kfido.asm.util.AsmLogger;

/**
 * Instances hold state from one request, the decoded certificate, its password and the RP
 * signed-data list, so a fresh instance per request keeps values from an earlier call out of a
 * later one.
 */
public final class AuthSignHandler {

    /**
     * 인증자 서명 요청 메시지(Auth_Sign)에서 서명키 정보를 추출하여 Bundle로 반환하는 메소드
     */
    public final Bundle processSignRequest(Context context, byte[] messageBin) throws Exception {
        // 요청 메시지에는 인증서 비밀번호가 포함될 수 있으므로 길이만 기록한다.
        AsmLogger.debug("KICA_AUTH", "Auth_Sign 요청 메시지 길이: " + (messageBin == null ? 0 : messageBin.length));

        // Each entry is put only when its value is non-null, so callers must check for the keys
        // "signKey_baWrapKey" and "regKey_KCertCMD" before using them.
        Bundle signKeyBundle =new Bundle();

        // 인증자 서명 명령어 요청 메시지를 디코딩한다.
        AuthRequest authReq;
        try {
            // Decoding happens before any DB access, so a malformed request never touches the
            // authenticator database.
            authReq = AuthRequest.decode(messageBin);
        } catch (AuthException e) {
            // 디코딩에 실패한 경우 (에러) 응답 메시지를 생성한다.
            byte[] errReply = buildErrorResponse((short) 1);

            AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(명령어 디코딩에 실패함): " + ByteHelper.byteArrayToHexString(errReply));

            // The encoded error reply is only logged here and the caller gets null, unlike
            // buildSignResponse, which returns the error bytes.
            return null;
        }

        // - 인증자 데이타베이스를 읽어들인다
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        // Stays null when the keystore is supported but the isAndroid6 branch is not taken, in
        // which case the Bundle gets no wrap key entry.
        byte[] newWrapKey = null;
        // 선택된 인증자에 대한 AAID 값을 가져온다.
        AuthAuthenticatorRecord authAuthenticatorRecord = authDBHelper.getAuthenticator(authReq.getAuthenticatorIndex().byteValue());

        // On keystore devices the stored wrap key is encrypted and must be decrypted; otherwise
        // the record already holds the usable wrap key.
        if (AndroidKeyStore.isHWSupported()) { // KeyStore 가 사용가능한 단말인 경우
            String crntAAID = new String(authAuthenticatorRecord.getAAID());
            if(AndroidKeyStore.isAndroid6()) {
                //  Decrypt wrapKey for Android version 6.0 Or Later
                try {
                    // A decryption failure deletes the authenticator through
                    // AsmAuthenticatorUtil.removeAuthenticator before rethrowing, so after this
                    // error the registration is gone and the caller sees an AuthException carrying
                    // the original message.
                    newWrapKey = decryptWrapKey(context, crntAAID, authAuthenticatorRecord);
                } catch (Exception e) {
                    e.printStackTrace();
                    AsmLogger.debug("KICA_AUTH", "========Catch 1) 삭제");
                    AsmAuthenticatorUtil.removeAuthenticator(context);
                    throw new AuthException(e.getMessage());
                }
            }
        } else { // KeyStore 가 지원되지 않는 단말인 경우
            newWrapKey = authAuthenticatorRecord.getWrapKey();
        }

        if (newWrapKey != null) {
            signKeyBundle.putByteArray("signKey_baWrapKey",newWrapKey);
        }

        // The KCert command is passed through as decoded, with no checks on it.
        byte[] kCertCmd = authReq.getKCertCmd();
        if (kCertCmd != null) {
            signKeyBundle.putByteArray("regKey_KCertCMD",kCertCmd);
        }


        return signKeyBundle;
    }


    /**
     * 주어진 Raw Key Handle에 대한 복호화를 수행하고 AccessToken 값이 매칭되는지 확인하여 반환하는 메소드
     * @param wrapKey (입력) Wrap Key 값
     * @param rawHandles (입력) 복호화할 Raw Key Handle 값 (바이트 배열의 배열)
     * @param accessToken (입력) Access Token 값
     * @return 복호화된 Raw Key Handle 정보
     */
    private RawKeyHandleMatch findRawKeyHandles(byte[] wrapKey, byte[][] rawHandles, byte[] accessToken) {
        // Counts the matches so the result arrays can be sized exactly; count always equals the
        // sizes of both temporary lists.
        int count = 0;
        int n = rawHandles.length;

        ArrayList<RawKeyHandle> tempKeyList = new ArrayList<RawKeyHandle>();
        ArrayList<KeyHandleEntry> tempEntryList = new ArrayList<KeyHandleEntry>();

        for (int i = 0; i < n; i++) {
            // Raw Key Handle 값을 풀어서 RawKeyHandle 구조체를 확보한다.
            RawKeyHandle rawKeyHandle = null;
            try {
                // Any handle that fails to unwrap aborts the whole search with null, even if
                // earlier handles matched; the caller turns null into status 1, while an empty
                // match becomes status 2.
                rawKeyHandle = RawKeyHandle.unwrap(rawHandles[i], wrapKey);
            } catch (AuthException e) {
                // 복원 작업에 실패한 경우 Null을 반환한다.
                return null;
            }
            // 복호화된 RawKeyHandle의 Access Token 값을 확인하여 매칭되는 경우
            // List에 추가한다.
            byte[] accTok = rawKeyHandle.getKHAccessToken();
            // Only handles whose decrypted access token equals the request token are kept.
            // Example: with three handles where handles 0 and 2 carry the request token, count
            // becomes 2 and both result arrays hold those two in input order.
            if (Arrays.equals(accTok, accessToken)) {
                // RawKeyHandle 정보를 추가한다.
                tempKeyList.add(rawKeyHandle);
                // The entry keeps the original wrapped bytes together with the user name read from
                // the unwrapped copy, so a multi-match response can send the handles back
                // unchanged for the client to choose from.
                tempEntryList.add(new KeyHandleEntry(rawKeyHandle.getUserName(), rawHandles[i]));
                count = count + 1;
            }
        }

        // Because the arrays are sized to count, toArray fills these exact arrays instead of
        // allocating new ones.
        RawKeyHandle[] rawKeyHandles = new RawKeyHandle[count];
        tempKeyList.toArray(rawKeyHandles);

        KeyHandleEntry[] keyHandleEntries = new KeyHandleEntry[count];
        tempEntryList.toArray(keyHandleEntries);

        RawKeyHandleMatch match = new RawKeyHandleMatch();
        match.setRawKeyHandles(rawKeyHandles);
        match.setKeyHandleEntries(keyHandleEntries);

        return match;
    }

    /**
     * 인증자 비공개키를 이용하여 인증자 서명 응답 데이타(Assertion) 생성하는 메소드
     */
    private static AuthResponse buildAssertionResponse(AuthRequest auth_Req,
                                                       AuthDBHelper authDBHelper,
                                                       AuthAuthenticatorRecord authenticator,
                                                       RawKeyHandle rawHandle,
                                                       byte[] privKey) {
        AuthAssertion authAssertion = null;
        AuthResponse authResponse = new AuthResponse();
        // Cleared at the start of every call so a failed call cannot leave a value from an earlier
        // request; on success it holds either the transaction content hash or the encoded signed
        // data.
        cachedSignedData = null;

        // 1. DB에서 키정보를 읽어들임
        String msg = "";
        // The key record is looked up by AAID and the handle's key id; without it no assertion is
        // built and status 1 is returned.
        KeyInfo keyInfo = authDBHelper.getKeyInfo(authenticator.getAAID(), rawHandle.getKeyId());
        if (keyInfo != null) {
            // 2. Assertion 데이타를 생성한다.
            authAssertion = new AuthAssertion();
            authAssertion.setAAID(authenticator.getAAID());
            authAssertion.setAuthenticatorVersion(authenticator.getAuthenticatorVersion());

            // 3. 인증 모드와 Transaction 해시를 설정한다.
            byte trContentHash[] = auth_Req.getTransactionContent();
            // With no transaction content the mode stays explicit user verification; with content
            // the mode switches to transaction confirmation and the assertion carries the SHA-256
            // hash of that content.
            byte authMode = Tags.Value_User_Explicitly_Verified;
            if (trContentHash == null) {
                authMode = Tags.Value_User_Explicitly_Verified;
                authAssertion.setTrContentHash(null);
            } else {
                authMode = Tags.Value_User_Explicitly_Confirm_Tranaction_Content;
                try {
                    byte[] trContentHashValue = CryptoHelper.hashWithSHA256(trContentHash);
                    authAssertion.setTrContentHash(trContentHashValue);

                    // Caching the hash here means the later check at the signing step keeps it, so
                    // the CMS signed data covers the transaction hash rather than the full
                    // assertion bytes.
                    cachedSignedData = trContentHashValue;
                } catch (AuthException e) {
                    msg = "트랜잭션 해시에 실패함";

                    AsmLogger.error("KICA_AUTH", msg);

                    authResponse.setStatusCode((short) 1);
                    return authResponse;
                }
            }
            authAssertion.setAuthenticationMode(authMode);
            // 4. 인증자 서명 알고리즘을 설정한다.
            authAssertion.setSignatureAlgAndEncoding(authenticator.getAuthenticationAlg());
            // 5. Nonce 값을 생성한다.
            byte nonce[] = new byte[20];
            try {
                // The 20-byte nonce comes from CryptoHelper's random generator; if it fails,
                // status 1 is returned with no assertion.
                CryptoHelper.generateRandom(nonce);
            } catch (AuthException e) {
                msg = "Nonce 생성에 실패함";

                AsmLogger.error("KICA_AUTH", msg);

                authResponse.setStatusCode((short) 1);
                return authResponse;
            }
            authAssertion.setAuthnrNonce(nonce);

            // 6. FinalChallenge를 설정한다.
            authAssertion.setFinalChallenge(auth_Req.getFinalChallenge());
            // 7. KeyHandle을 설정한다.
            authAssertion.setKeyId(rawHandle.getKeyId());
            // 8. 카운터를 설정한다.
            int counter = keyInfo.getSignCounter();
            // The assertion carries the stored counter and the DB is then advanced by one.
            // Example: a stored counter of 5 is sent as 5 and saved as 6.
            authAssertion.setSignCounter(counter);

            // 9. 서명을 만들어낸다.
            byte signature[] = null;
            try {
                byte[] toBeSignedData = authAssertion.encode_SignedData();
                // Without transaction content, the CMS signed data later covers exactly the bytes
                // signed here.
                if (cachedSignedData == null) cachedSignedData = toBeSignedData;

                short signKeyAlg = authenticator.getAuthenticationAlg();
                // The same authenticator algorithm value selects both the private key decoding and
                // the signature scheme, so privKey must be encoded for that algorithm.
                PrivateKey privateKey = CryptoHelper.getPrivateKeyfromBytes(privKey, signKeyAlg);
                signature = CryptoHelper.sign(privateKey, toBeSignedData,  signKeyAlg);
            } catch (Exception e) {
                msg = "서명 생성에 실패함";
                AsmLogger.error("KICA_AUTH", msg);

                authResponse.setStatusCode((short) 1);
                return authResponse;
            }
            authAssertion.setSignature(signature);

            // 10. 인증자 응답 데이타를 구성한다.
            authResponse.setStatusCode((short) 0);
            authResponse.setAssertion(authAssertion);

            //******************************************
            // 11. 서명 카운터 정보를 업데이트한다.
            //******************************************
            keyInfo.setSignCounter(counter + 1);
            // The counter is saved only after signing succeeds, so a failed signature does not use
            // up a counter value.
            if (authDBHelper.updateKeyInfo(keyInfo) == true) {
                // Response 데이타를 반환한다
                return authResponse;
            } else {
                msg = "서명 카운터 정보를 DB에 갱신하는데 실패함 : " + keyInfo.toString();

                AsmLogger.error("KICA_AUTH", msg);

                authResponse.setStatusCode((short) 1);
                return authResponse;
            }
        } else {
            msg = "KeyInfo가 조회되지 않음";
            AsmLogger.error("KICA_AUTH", msg);

            authResponse.setStatusCode((short) 1);
            return authResponse;
        }
    }

    /**
     * Set by buildSignResponse when the request carries a user certificate; createSignedData adds
     * its unsigned attributes only when both this and keyPassword are non-null. Both keep their
     * values on the instance across calls.
     */
    private X509Certificate userCertificate = null;
    private String keyPassword = null;
    /**
     * Static, so all instances share it; buildSignResponse reads it right after its own call to
     * buildAssertionResponse.
     */
    private static byte[] cachedSignedData;
    /**
     * Null until the first RP JSON result is produced, and set back to null if building any JSON
     * entry throws.
     */
    private ArrayList<String> rpSignedDataList = null;
    public final ArrayList<String> getRpSignedDataList() { return rpSignedDataList; }


    //  Decrypt wrapKey for Android version 6.0 Or Later
    private static byte[] decryptWrapKey(Context context, String crntAAID, AuthAuthenticatorRecord authAuthenticatorRecord) throws Exception {
        byte[] wrapKey = null;

        AndroidKeyStore androidKeyStore = new AndroidKeyStore(context);

        AsmLogger.debug("KICA_AUTH", "====================="+"[PRE_REG_UPPER]"+"복호화 시작"+"==========================");

        // The keystore key is looked up by the authenticator's AAID string, so the AAID must match
        // the one used when the wrap key was encrypted.
        SecretKey key= androidKeyStore.getHWAuthKey_M(crntAAID);
        // Exceptions from the keystore are not caught here; each caller decides how to handle
        // them.
        wrapKey = androidKeyStore.decryptEncryptedKeyData_M(key, authAuthenticatorRecord.getWrapKey(), crntAAID);

        AsmLogger.debug("KICA_AUTH", "====================="+"[PRE_REG_UPPER]"+"복호화 끝"+"==========================");

        AsmLogger.debug("KICA_AUTH", "[PreProcess] 6.0 Android Key Store를 이용하여 복호");

        return wrapKey;
    }
    /**
     * 클라이어트로부터 전달된 인증자 서명 요청 메시지(Auth_Sign)를 처리하고 응답 메시지를 생성하는 메소드
     */
    public final byte[] buildSignResponse(Context context, byte[] messageBin,
                             boolean isComplexAuth, byte[] password,
                             boolean isBioVerify,
                             NPKICertificate oUserCert) throws Exception {
        // 요청 메시지에는 인증서 비밀번호가 포함될 수 있으므로 길이만 기록한다.
        AsmLogger.debug("KICA_AUTH", "Auth_Sign 요청 메시지 길이: " + (messageBin == null ? 0 : messageBin.length));

        // 1. 인증자 서명 명령어 요청 메시지를 디코딩한다.
        AuthRequest authReq = null;
        try {
            authReq = AuthRequest.decode(messageBin);

            // The certificate and password are kept on the instance for createSignedData; a
            // certificate that fails to parse is only printed and leaves both fields as they were.
            boolean bVerify = authReq.hasUserCert();
            if( bVerify ) {
                byte[] userCert = authReq.getUserCert();
                String certPassword = authReq.getCertPassword();//공동인증서 비밀번호.

                //결과값 'null' 에 대한 예외처리
                if( userCert != null ) {
                    try {
                        NPKICertificate npkiCert = new NPKICertificate( userCert );
                        userCertificate = npkiCert.getX509Cert();
                        keyPassword = certPassword;
                    } catch( Exception e ) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (AuthException e) {
            // 디코딩에 실패한 경우 (에러) 응답 메시지를 생성한다.
            byte[] errReply = buildErrorResponse((short) 1);

            AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(명령어 디코딩에 실패함): " + ByteHelper.byteArrayToHexString(errReply));

            // Here the encoded error bytes are returned to the caller, not null.
            return errReply;
        }

        // 2. 인증자 서명 명령어 응답 메시지를 생성한다
        AuthResponse authResponse = new AuthResponse();
        // 2.1. 인증자 데이타베이스를 읽어들인다
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);

        // 2.2. Raw Key Handle 데이터를 복호화하여 해시값을 비교한다.

        // 선택된 인증자에 대한 AAID 값을 가져온다.
        AuthAuthenticatorRecord authAuthenticatorRecord = authDBHelper.getAuthenticator(authReq.getAuthenticatorIndex().byteValue());

        try { // KeyStore 가 사용가능한 단말인 경우
            // After this block the record's wrap key in memory holds the decrypted value, which
            // the key-handle search below reads; without keystore support the request ends with
            // status 1.
            if(AndroidKeyStore.isHWSupported()) {
                String crntAAID = new String(authAuthenticatorRecord.getAAID());
                byte[] newWrapKey = decryptWrapKey(context, crntAAID, authAuthenticatorRecord);

                authAuthenticatorRecord.setWrapKey(newWrapKey);      // Decrypted wrap Key
            }
            else { // KeyStore 가 지원되지 않는 단말인 경우
                byte[] errReply = buildErrorResponse((short) 1);
                AsmLogger.error("KICA_AUTH", "AndroidKeystore 를 지원하지 않는 단말.");
                return errReply;
            }
        } catch (Exception e) {
            // Any keystore or decryption exception is replaced by a generic Exception with the
            // message "ErrorKeyStore"; the original cause is not kept.
            throw new Exception("ErrorKeyStore");
        }



        // 2.3. 사용자 확인정보가 포함되어 있는 경우 처리를 수행한다.
        AuthConfig authConfig = authDBHelper.getAuthConfig();
        // A missing config gives status 1, a token that fails verification gives status 2, and a
        // request with no token skips verification.
        if (authConfig != null) {
            byte[] userVerifyToken = authReq.getUserVerificationToken();
            if (userVerifyToken != null) {
                boolean isSuccess = UserVerificationCheck.verify(authConfig, userVerifyToken);
                if (!isSuccess) {
                    byte[] errReply = buildErrorResponse((short) 2);

                    AsmLogger.error("KICA_AUTH", "SignCmd 응답 메시지(UserVerificationToken 검증에 실패함): " + ByteHelper.byteArrayToHexString(errReply));

                    return errReply;
                }
            }
        } else {
            // Error 응답을 구성한다.
            byte[] errReply = buildErrorResponse((short) 1);

            AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(authConfig를 조회하지 못 함): " + ByteHelper.byteArrayToHexString(errReply));

            return errReply;
        }

        // 2.4. AccessToken이 매칭되는 Raw Key Handle값을 찾는다.
        byte[][] rawHandles = authReq.getKeyHandles();
        byte[] wrapKey = authAuthenticatorRecord.getWrapKey();
        // Must run after the wrap key was replaced with its decrypted form above, or unwrapping
        // would use the stored encrypted key.
        RawKeyHandleMatch keyHandleMatch = findRawKeyHandles(wrapKey, rawHandles, authReq.getKHAccessToken());
        if (keyHandleMatch == null) {
            // Error 응답을 구성한다.
            byte[] errReply = buildErrorResponse((short) 1);

            AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(Raw Key Handle 복원에 실패함): " + ByteHelper.byteArrayToHexString(errReply));

            return errReply;
        }

        // 2.5. Assertion 데이타 생성을 위한 비공개키를 복호화한다.
        RawKeyHandle[] rawKeyHandles = keyHandleMatch.getRawKeyHandles();
        int numKeys = rawKeyHandles.length;
        // No matching access token gives status 2; a handle that could not be unwrapped was
        // already reported as status 1.
        if (numKeys == 0) {
            // Error 응답을 구성한다.
            byte[] errReply = buildErrorResponse((short) 2);

            AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(조건에 맞는 Raw Key Handle이 없음): " + ByteHelper.byteArrayToHexString(errReply));

            return errReply;
        } else if (numKeys == 1) {      //Only one raw key
            // With complex authentication and a single key, the method returns the raw two bytes
            // {16, 4} rather than an encoded AuthResponse, and no assertion is signed.
            if( isComplexAuth) {
                AsmLogger.debug("KICA_AUTH", "Multiple Rawkey 가 존재하지 않음. 인증 후 진행 할 것");
                return new byte[] { 16, 4 };
            } else {
                byte[] privKey = null;
                NPKIPrivateKey oUserNPKeyPair = null;

                if( oUserCert != null ) {
                    try {
                        RawKeyHandle oRawKey = rawKeyHandles[0];
                        // Biometric verification decrypts the key stored as uPrivKey; password
                        // verification uses the second key; both use the given password decoded as
                        // UTF-8.
                        byte[] baEnKey = isBioVerify ? oRawKey.getUPrivKey() : oRawKey.getSecondKey();

                        String strPassword = new String( password, Charset.forName("UTF-8") );
                        oUserNPKeyPair = new NPKIPrivateKey( baEnKey, 0, strPassword );

                        privKey = oUserNPKeyPair.getPrivateKey().getEncoded();
                    }
                    catch( Exception e ) {
                        e.printStackTrace();
                        // Only failures before the key pair is built become INVALID_BIO_VERIFY or
                        // INVALID_PW_VERIFY; a failure after that is only printed and privKey
                        // stays null.
                        if( oUserNPKeyPair == null ) {
                            if( isBioVerify ) {
                                throw new Exception("INVALID_BIO_VERIFY");
                            } else {
                                throw new Exception("INVALID_PW_VERIFY");
                            }

                        }
                    }
                } else {
                    // Without a user certificate, the private key bytes come straight from the
                    // unwrapped handle and no password is used.
                    privKey = rawKeyHandles[0].getUPrivKey();
                }

                // 2.6. 인증자 비공개키를 이용하여 인증자 서명 응답 데이타(Assertion) 생성한다.
                authResponse = buildAssertionResponse(authReq, authDBHelper, authAuthenticatorRecord, rawKeyHandles[0], privKey);
                // Extensions collected here are attached only if at least one is added.
                ArrayList<ExtensionData> extList = new ArrayList<ExtensionData>();

                // ----------------------------------------------------------------
                // 2.7 사용자 인증서가 정상 등록되었으면 SignedData를 생성한다.
                // ----------------------------------------------------------------
                if( oUserCert != null ) {
                    AsmLogger.debug("KICA_AUTH", ">> Generate SignedData Ext for sending to server");
                    // Uses the static value set by the buildAssertionResponse call just above, so
                    // this must stay after that call.
                    byte[] b64SignedData = createSignedData( oUserCert, oUserNPKeyPair, cachedSignedData );

                    if (b64SignedData != null) {
                        // 생성된 데이타가 있으면 응답메시지에 포함한다.
                        ExtensionData extData = new ExtensionData();
                        extData.setTag(ExtensionData.TAG_EXTENSION);
                        extData.setId("ID_KFIDO_SIGNED_DATA".getBytes());
                        extData.setData(b64SignedData);
                        extList.add(extData);
                    } else {
                        AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(SignedData 생성에 실패함)");
                        // A failed server signed data discards the assertion built above and
                        // returns status 1 instead.
                        return buildErrorResponse((short) 1);
                    }// End SignedData FIDO Ext if
                }

                // ----------------------------------------------------------------
                // 2.8 추가정보가 포함되어 있으면 서명 확장필드를 추가한다
                // ----------------------------------------------------------------
                ArrayList<byte[]> rpAttachedDataList = authReq.getAttachedDataList();

                // ----------------------------------------------------------------
                // 2.8.1 사업자측에서 추가정보 생성하도록 전달
                // ----------------------------------------------------------------
                if( rpAttachedDataList != null && oUserCert != null ) {
                    AsmLogger.debug("KICA_AUTH", ">> Generate SignedData Ext for sending to RPClient");
                    CmsHelper cmsHelper = new CmsHelper();
                    try {
                        // 서명 확장필드 데이타를 생성한다.
                        for( int i = 0; i < rpAttachedDataList.size(); i++) {
                            // Each attached data item is signed separately under the same
                            // certificate and key; null results are skipped, and a PKCS7 or crypto
                            // exception drops every extension and returns status 1.
                            byte[] b64SignedData = cmsHelper.signData( oUserCert, oUserNPKeyPair, rpAttachedDataList.get(i) );
                            if (b64SignedData != null) {
                                // 생성된 데이타가 있으면 응답메시지에 포함한다.
                                ExtensionData extData = new ExtensionData();
                                extData.setTag(ExtensionData.TAG_EXTENSION);
                                extData.setId("ID_KFIDO_RP_SIGNED_DATA".getBytes());
                                extData.setData(b64SignedData);
                                extList.add(extData);
                            }
                        }
                    }catch (SGPkcs7Exception | SGCryptoException e) {
                        e.printStackTrace();
                        AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(RP SignedData 생성에 실패함)");
                        return buildErrorResponse((short) 1);
                    }
                }

                // 2.8.2 단말측에서 처리하기 위해서 Base64 URLSafe 로 변환함
                String strResult = null;
                AsmAuthenticatorUtil util = new AsmAuthenticatorUtil();
                try {
                    // The null check sits in the loop condition, so a request with no attached
                    // data leaves rpSignedDataList untouched.
                    for( int i = 0; rpAttachedDataList != null && i < rpAttachedDataList.size(); i++) {
                        strResult = util.buildSignedDataJson( oUserCert, oUserNPKeyPair, rpAttachedDataList.get(i) );
                        if( strResult != null ) {
                            //결과가 없을 수 있음.
                            if( rpSignedDataList == null ) {
                                rpSignedDataList = new ArrayList<String>();
                            }

                            //결과값을 'UTF-8'로 설정함.(+ Base64 Encode)
                            byte[] signedData = strResult.getBytes("UTF-8");
                            String b64SignedData = Base64URLHelper.encodeToString(signedData);

                            rpSignedDataList.add(b64SignedData);
                        }
                    }
                }
                catch(Exception e) {
                    // A JSON failure clears the whole list but does not stop the response from
                    // being built.
                    e.printStackTrace();
                    AsmLogger.error("KICA_AUTH", "RP SignedData JSON 생성 실패");
                    rpSignedDataList = null;
                }

                // The list is copied into an array because the response takes ExtensionData[].
                if( extList.size() > 0) {
                    ExtensionData[] extArray = new ExtensionData[extList.size()];
                    for( int i = 0; i < extList.size(); i++) extArray[i] = extList.get(i);
                    authResponse.setExtensions(extArray);
                }
            }
        } else if (numKeys >= 2) {
            // 2.6. Assertion 데이타가 포함되어 있지 않은 응답메시지를 생성한다.
            KeyHandleEntry[] keyHandleEntries = keyHandleMatch.getKeyHandleEntries();
            // With several matches no key is decrypted and nothing is signed; status 0 and the key
            // handle entries let the client choose one.
            authResponse.setStatusCode((short) 0);
            authResponse.setKeyHandleEntries(keyHandleEntries);
        }

        // 3. 응답메시지 바이너리를 생성한다
        byte[] authResponseBin = new byte[0];
        try {
            // Encoding happens only here, so any status or extension set above ends up in these
            // bytes unless encoding fails.
            authResponseBin = authResponse.encode();
        } catch (AuthException e) {
            // 인코딩에 실패한 경우 에러 응답메시지를 생성한다.
            byte[] errReply = buildErrorResponse((short) 1);

            AsmLogger.error("KICA_AUTH", "Auth_Sign 응답 메시지(Auth_Sign_Response TLV 생성에 실패함): " + ByteHelper.byteArrayToHexString(errReply));

            return errReply;
        }

        // The status is read after encoding only to pick the log message; the same bytes are
        // returned either way.
        if (authResponse.getStatusCode() == 0) {
            AsmLogger.debug("KICA_AUTH", "Auth_Sign 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(authResponseBin));
        } else {
            AsmLogger.debug("KICA_AUTH", "Auth_Sign 응답 메시지(실패): " + ByteHelper.byteArrayToHexString(authResponseBin));
        }

        return authResponseBin;

    }




    private byte[] createSignedData( NPKICertificate oUserCert, NPKIPrivateKey oUserNPKeyPair, byte[] toBeSignedData ) {
        byte[] b64SignedData = null;

        CmsHelper cmsHelper = new CmsHelper();

        try {
            AsmLogger.debug("KICA_AUTH", ">>Create Signed Data for sending to Server");
            // The CMS signature covers whatever cachedSignedData held, the transaction hash or the
            // assertion's signed bytes; on failure null is returned and the caller answers with
            // status 1.
            b64SignedData = cmsHelper.signData( oUserCert, oUserNPKeyPair, toBeSignedData );
        } catch( SGPkcs7Exception | SGCryptoException e ) {
            e.printStackTrace();
            return null;
        }

        // 암호화된 인증코드와 키를 UnsignedAttribute로 SignedData에 추가한다.
        if( keyPassword != null && userCertificate != null ) {
            try {
                AsmLogger.debug("KICA_AUTH", ">>Add a unsignedData in SignedData");
                byte[] salt = oUserNPKeyPair.getRandom();
                SecretKey sKey = CmsHelper.createRandomKey( null );
                byte[] encAuthCode = CmsHelper.encryptWithSeed( sKey, salt );
                byte[] encAesKey = CmsHelper.encryptWithRsa( userCertificate, sKey );

                ArrayList<AsmConfigCodec> attrEncoder = new ArrayList<AsmConfigCodec>();
                attrEncoder.add( new AsmConfigCodec( "1.2.410.2004.5.2.10.1", encAuthCode ) );
                attrEncoder.add( new AsmConfigCodec( "1.2.410.2004.5.2.10.2", encAesKey ) );
                byte[] items = CmsHelper.concatRecords( attrEncoder );
                // If building the attributes fails, the signed data without them from the first
                // step is still returned.
                b64SignedData =cmsHelper.buildSignedData( b64SignedData, items );
            } catch( Exception e ) {
                e.printStackTrace();
                AsmLogger.error("KICA_AUTH","UnsigendAttribute 생성 실패");
            }
        }

        return b64SignedData;
    }


    /**
     * 에러 응답 메시지를 생성하는 메소드
     */
    private static byte[] buildErrorResponse(short status) {
        // Only the status code is set, so the reply carries no assertion or extensions.
        AuthResponse errReplyData = new AuthResponse();
        errReplyData.setStatusCode(status);
        try {
            return errReplyData.encode();
        } catch (AuthException e1) {
        }

        // Returned only when encoding fails, so callers that pass this value on may return null.
        return null;
    }

}
