/*
 * Wraps a FIDO client library so a hosting MainActivity can register, authenticate and deregister
 * a user by biometric or by PIN, and can ask whether a user is already registered. One
 * registration, one authentication and one deregistration object share the three anonymous
 * callback objects declared below. Each public entry point fills a request table, sets
 * mRetrieveType and starts a library call. The library answers through a callback, and the branch
 * taken depends on mRetrieveType, so that value must be set before each call and must stay put
 * until the answer arrives. Some flows chain calls: a login goes user check, then authentication,
 * then certificate info, and a registration goes registration, then certificate info, before
 * MainActivity gets a result.
 */
package com.zenvetia.kfido;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.kfido.rp.api.FIDOAuthentication;
import com.ellazo.android.kfido.rp.api.FIDOCallbackResult;
import com.ellazo.android.kfido.rp.api.FIDODeregistration;
import com.ellazo.android.kfido.rp.api.FIDORegistration;
import com.ellazo.android.kfido.rp.api.FIDOResult;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.CommonUtils;
import kr.or.valsatec.wbm.util.PreferenceHelper;

public class KfidoNhis {
    /**
     * Stores the same object as mMainActivity, typed as a plain Context; the library objects and
     * the device UUID lookups use it.
     */
    public Context mContext;
    /**
     * Every result is reported back through this activity, through the login, registration and
     * deregistration callbacks and through KFidoMsg.
     */
    public MainActivity mMainActivity;

    private FIDORegistration mFidoReg = null;
    private FIDOAuthentication mFidoAuth = null;
    private FIDODeregistration mFidoUnReg = null;

    String txt_Result = null;
    /**
     * Records which flow is in progress, and the callbacks branch on it: 0 and 10 are login, 1 and
     * 11 registration or registration checks, 2 and 12 user-info checks, 3 and 13 a registration
     * that has succeeded, 4 and 14 deregistration. The PIN flows add 10 to the biometric value.
     * Only one flow at a time is tracked, so starting a second flow before the first answers
     * changes how the first one's callback is handled.
     */
    private int mRetrieveType;

    /**
     * Values for mUseKfidoPhone. checkKFidoPhone turns them into the "ON", "X1" and "X0"
     * preference values, and the callbacks turn them into the "X1" and "X0" state strings.
     */
    public static final int FINGER_PRINT_ON = 0;
    public static final int FINGER_PRINT_OFF = 1;
    public static final int FINGER_PRINT_NOTUSE = 2;
    /**
     * Set once, when the object is built, by checkKFidoPhone. The user-info callbacks read it to
     * pick between "X1", "X0" and "NA".
     */
    private int mUseKfidoPhone;

    /**
     * Filled by the certificate-info callback from the last entry of the signed-data list. Each
     * entry overwrites them, so after a list of two only the second entry's values remain.
     */
    private byte[] mSignCert;
    private byte[] mVidR;

    /**
     * The Context must be a MainActivity, or the cast below throws ClassCastException. Java runs
     * the field initializers for the three callback objects before this body, so they exist by the
     * time initKFido passes them to the library constructors.
     */
    public KfidoNhis(Context c) {
        this.mContext = c;

        this.mMainActivity = (MainActivity) c;

        initKFido();
    }

    /**
     * Builds the three library objects with the shared request and response URLs. Each one gets
     * the same pair of network timeouts, and each reports to its own callback field.
     * Deregistration receives only the request URL.
     */
    private void initKFido() {
        // 1. 등록 객체
        this.mFidoReg = new FIDORegistration(this.mContext, this.mRegFidoResult, FIDOProperties.reqURL, FIDOProperties.resURL);
        this.mFidoReg.setNetworkTimeout(30000, 30000);
        this.mFidoReg.setVerifyFullScreenMode(true);

        // 2. 인증 객체
        this.mFidoAuth = new FIDOAuthentication(this.mContext, this.mAuthFidoResult, FIDOProperties.reqURL, FIDOProperties.resURL);
        this.mFidoAuth.setNetworkTimeout(30000, 30000);


        // 3. 등록해제 객체
        this.mFidoUnReg = new FIDODeregistration(this.mContext, this.mUnRegFidoRequest, FIDOProperties.reqURL);
        this.mFidoUnReg.setNetworkTimeout(30000, 30000);

        // Must run last, because it queries both mFidoReg and mFidoUnReg, and they are built just
        // above.
        checkKFidoPhone();
    }

    /**
     * Works out whether biometrics can be used on this device, then keeps the "kfidoUse"
     * preference in step with that answer. An exception from isAvailableFIDO is caught, so
     * building the object carries on, and the local verify state below then sets mUseKfidoPhone in
     * every case.
     */
    private void checkKFidoPhone() {
        try {
            if (!this.mFidoReg.isAvailableFIDO()) {
                if (!this.mFidoUnReg.isAvailableFIDO()) {
                    this.mUseKfidoPhone = FINGER_PRINT_NOTUSE;
                }
            }
        } catch (Exception e) {
            this.mUseKfidoPhone = FINGER_PRINT_NOTUSE;
        }

        // The error code of the local verify state picks the final value: 3005 gives NOTUSE, 3006
        // gives OFF, and any other code, 0 included, gives ON.
        FIDOResult tmpResult = this.mFidoReg.getLocalVerifyState();
        Log.d("CHECK", "tmpResult code : " + tmpResult.getErrorCode());
        Log.d("CHECK", "tmpResult msg : " + tmpResult.getDescription());

        // 대상폰 아닐시 지문실행 안한다
        if (tmpResult.getErrorCode() == 3005) {
            this.mUseKfidoPhone = FINGER_PRINT_NOTUSE;
        } else if (tmpResult.getErrorCode() == 3006) {
            // 지문이 해제 되어 있음
            this.mUseKfidoPhone = FINGER_PRINT_OFF;
        } else {
            // 지문이 사용 가능함
            this.mUseKfidoPhone = FINGER_PRINT_ON;
        }

        // If nothing is stored the value defaults to "ON". The device state then overrides it: OFF
        // stores "X1" and NOTUSE stores "X0".
        String tmpKfidoUse = PreferenceHelper.getInstance(mContext).getString("kfidoUse", "ON");
        if (mUseKfidoPhone == FINGER_PRINT_OFF) {
            tmpKfidoUse = "X1";
        } else if (mUseKfidoPhone == FINGER_PRINT_NOTUSE) {
            tmpKfidoUse = "X0";
        } else if ("X1".equals(tmpKfidoUse) || "X0".equals(tmpKfidoUse)) {
            tmpKfidoUse = "ON";
        }
        PreferenceHelper.getInstance(mContext).putString("kfidoUse", tmpKfidoUse);
    }

    /**
     * Sends a login result with empty signed data and nonce. Type 10 goes to the PIN login
     * handler, and every other type goes to the biometric one.
     */
    private void sendLoginResult(String code, String msg) {
        if (mRetrieveType == 10) {
            mMainActivity.loginKfidoWebPin(code, msg, "", "");
        } else {
            mMainActivity.loginKfidoWeb(code, msg, "", "");
        }
    }

    /**
     * Handles answers for mFidoReg. For a registration answer, each error code is turned into a
     * message for regKfidoWeb (type 1) or regKfidoWebPin (type 11). Any other type is only logged.
     */
    private FIDOCallbackResult mRegFidoResult = new FIDOCallbackResult() {
        @Override
        public void onFIDOResult(int resultCode, boolean isCallback, FIDOResult fidoResult) {
            Log.d("CHECK", "requestCode : " + resultCode);
            switch (resultCode) {
                // 등록
                case FIDORegistration.REQUEST_CODE_REGISTRATION:
                    Log.d("CHECK", "fidoResult.getErrorCode() : " + fidoResult.getErrorCode());

                    switch (fidoResult.getErrorCode()) {
                        case 0: {
                            // On success the type moves from 1 to 3, or from 11 to 13. The
                            // certificate-info callback that follows then reports "OK" to the
                            // registration page, not a registration-check result.
                            if (mRetrieveType == 1) {
                                mRetrieveType = 3;
                            } else if (mRetrieveType == 11) {
                                mRetrieveType = 13;
                            }

                            this.rp_ChallengeCompleted();
                            break;
                        }

                        // 999 is handled as a cancel, so the caller gets the same cancel text for
                        // either method.
                        case 999: {
                            if (mRetrieveType == 1) {
                                mMainActivity.regKfidoWeb("취소하였습니다.");
                            } else if (mRetrieveType == 11) {
                                mMainActivity.regKfidoWebPin("취소하였습니다.");
                            }
                            break;
                        }

                        case 3006: {
                            if (mRetrieveType == 1) {
                                mMainActivity.regKfidoWeb("등록된 생체정보가 없습니다.(" + fidoResult.getErrorCode() + ") 단말기 설정에서 지문을 등록해 주십시요.");
                            } else if (mRetrieveType == 11) {
                                mMainActivity.regKfidoWebPin("등록된 생체정보가 없습니다.(" + fidoResult.getErrorCode() + ")");
                            }
                            break;
                        }

                        case 4001: {
                            if (mRetrieveType == 1) {
                                mMainActivity.regKfidoWeb("네트워크 오류 발생(" + fidoResult.getErrorCode() + ")");
                            } else if (mRetrieveType == 11) {
                                mMainActivity.regKfidoWebPin("네트워크 오류 발생(" + fidoResult.getErrorCode() + ")");
                            }
                            break;
                        }

                        case 5000: {
                            if (mRetrieveType == 1) {
                                mMainActivity.regKfidoWeb("생체인증에 실패하였습니다.<br>30초 후에 다시 시도 할 수 있습니다.");
                            } else if (mRetrieveType == 11) {
                                mMainActivity.regKfidoWebPin("생체인증에 실패하였습니다.<br>30초 후에 다시 시도 할 수 있습니다.");
                            }
                            break;
                        }

                        // The PIN-rule message only goes out on the PIN path (type 11). With type
                        // 1, this code produces no callback to the activity.
                        case 8005: {
                            if (mRetrieveType == 11) {
                                mMainActivity.regKfidoWebPin("PIN은 3자이상 같거나 연속된 숫자는 사용 수 없습니다");
                            }
                            break;
                        }

                        default: {
                            if (mRetrieveType == 1) {
                                mMainActivity.regKfidoWeb("오류 발생 (" + fidoResult.getDescription() + ")");
                            } else if (mRetrieveType == 11) {
                                mMainActivity.regKfidoWebPin("오류 발생 (" + fidoResult.getDescription() + ")");
                            }
                            break;
                        }
                    }

                    break;

                // 인증서 정보 조회
                case FIDORegistration.REQUEST_CODE_GETINFO:
                    // A certificate-info answer here is graded by mFidoReg's certificate count.
                    // Type 1 gives KFidoMsg 1 or 2, and type 11 gives 11 or 12, depending on
                    // whether any certificate exists. A failure is only logged.
                    Log.d("CHECK", "fidoResult.getErrorCode() : " + fidoResult.getErrorCode());

                    if (fidoResult.getErrorCode() != 0) {
                        Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                    } else {
                        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
                        if (mRetrieveType == 1) {
                            if (mFidoReg.getCertCount() > 0) {
                                mMainActivity.KFidoMsg(1, "", fidoResult.getErrorCode());
                            } else {
                                mMainActivity.KFidoMsg(2, "", fidoResult.getErrorCode());
                            }
                        } else if (mRetrieveType == 11) {
                            if (mFidoReg.getCertCount() > 0) {
                                mMainActivity.KFidoMsg(11, "", fidoResult.getErrorCode());
                            } else {
                                mMainActivity.KFidoMsg(12, "", fidoResult.getErrorCode());
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        // 등록 성공 후 세션을 넘기고 인증서 정보를 조회한다
        private void rp_ChallengeCompleted() {
            Log.d("CHECK", "(등록)mFidoAuth.getPostData() : " + mFidoReg.getPostData());

            // The session is handed over from the registration object before the info request
            // starts. The info answer arrives in mAuthFidoResult, which reports "OK" for types 3
            // and 13.
            mMainActivity.setServerAuthSession(mFidoReg.getPostData());

            mFidoAuth.doCertificateInfo();
        }
    };

    /**
     * Handles answers for mFidoAuth: the login authentication result, the certificate-info result
     * that ends both login and registration, and the registration checks for biometric and PIN.
     * mRetrieveType picks what MainActivity is told.
     */
    public FIDOCallbackResult mAuthFidoResult = new FIDOCallbackResult() {
        @Override
        public void onFIDOResult(int resultCode, boolean isCallback, FIDOResult fidoResult) {
            switch (resultCode) {
                // 로그인 인증
                case FIDOAuthentication.REQUEST_CODE_AUTHENTICATION: {
                    Log.i("CHECK", "<<mFidoAuth 로그인>> : " + fidoResult.getErrorCode());
                    KCertificateInfo[] infos = mFidoAuth.getCertificateInfo();
                    if (mFidoAuth.getCertCount() > 0) {
                        for (KCertificateInfo info : infos) {
                            String subjectDN = info.getSubjectDN();
                            String serialNumber = info.getSerialNumber();
                        }
                    }

                    // Success goes on to fetch certificate info. Cancel (999), a changed
                    // fingerprint (5003), a lockout (5000) and the two PIN failures (8001, 8003)
                    // are sent as login results. The remaining listed codes go to KFidoMsg with
                    // code 4 or code 0.
                    switch (fidoResult.getErrorCode()) {
                        case 0: {
                            Log.d("CHECK", "SUCCESS : authenticated Success: SessionKey - " + mFidoAuth.getPostData());
                            // Certificate info is requested only when signed data exists. Without
                            // it the caller gets KFidoMsg 0 with a message, and the login stops
                            // here.
                            if (mFidoAuth.getKICASignedListData() != null) {
                                mFidoAuth.doCertificateInfo();
                            } else {
                                mMainActivity.KFidoMsg(0, "인증서 정보가 없습니다.", fidoResult.getErrorCode());
                            }

                            break;
                        }

                        // Here "ERR" is the result code, while the failure cases below send "01".
                        // sendLoginResult chooses the PIN or biometric page from mRetrieveType.
                        case 999: {
                            sendLoginResult("ERR","취소하였습니다.");
                            break;
                        }

                        // 3006 and 3001 get the same KFidoMsg 4 text as 2001 and 1404 further
                        // down.
                        case 3006:
                        case 3001: {
                            mMainActivity.KFidoMsg(4, "ERROR : ("+fidoResult.getErrorCode()+") 등록된 생체정보가 없습니다. 단말기 설정에서 지문을 등록해 주십시요.", fidoResult.getErrorCode());
                            break;
                        }

                        case 4001: {
                            mMainActivity.KFidoMsg(4, "ERROR : ("+fidoResult.getErrorCode()+") 네트워크 오류 발생", fidoResult.getErrorCode());
                            break;
                        }

                        case 2002: {
                            mMainActivity.KFidoMsg(0, "데이터 초기화로 인하여 FIDO 등록 후 이용해 주시기 바랍니다.("+fidoResult.getErrorCode()+")", fidoResult.getErrorCode());
                            break;
                        }

                        case 5003: {
                            sendLoginResult("01","스마트폰의 지문 정보가 변경(추가) 되었습니다.<br>지문을 재등록 후 사용이 가능합니다.");
                            break;
                        }
                        case 5000: {
                            sendLoginResult("01","생체인증에 실패하였습니다.<br>30초 후에 다시 시도 할 수 있습니다.");
                            break;
                        }

                        case 2001:
                        case 1404: {
                            mMainActivity.KFidoMsg(4, "ERROR : ("+fidoResult.getErrorCode()+") 등록된 생체정보가 없습니다. 단말기 설정에서 지문을 등록해 주십시요.", fidoResult.getErrorCode());
                            break;
                        }

                        case 8001: {
                            sendLoginResult("01","간편비밀번호 인증에 실패하였습니다.<br>30초 후에 다시 시도 할 수 있습니다.");
                            break;
                        }

                        case 8003: {
                            sendLoginResult("01","간편비밀번호 인증에 실패하였습니다.<br>간편비밀번호를 다시 확인해 주십시오.");
                            break;
                        }

                        // An unlisted code is only logged, so MainActivity receives no answer for
                        // this login attempt.
                        default: {
                            Log.d("CHECK", "FAIL : fidoResult.getDescription() (" + fidoResult.getErrorCode() + ")");
                            break;
                        }
                    }

                    break;
                }

                // 인증서 정보를 보여줌 사례(인증서 주체DN, 일련번호)
                case FIDOAuthentication.REQUEST_CODE_GETINFO: {
                    // Runs last in both the login flow and the registration flow. It gathers the
                    // signed data and the certificates, then reports according to mRetrieveType.
                    // signedData and vidRNonce stay empty strings when the lookup fails or no
                    // signed data is returned.
                    Log.d("CHECK", "<<mFidoAuth 정보가져오기>> FIDORequestCode.REQUEST_CODE_GETINFO");

                    Boolean mCertState = false;
                    String signedData = "";
                    String vidRNonce = "";

                    if (fidoResult.getErrorCode() != 0) {
                        Log.d("CHECK", "REG Success: SessionKey - " + mFidoAuth.getPostData());
                        Log.d("CHECK", "FAIL : fidoResult.getDescription() + (" + fidoResult.getErrorCode() + ")");
                        // Kept as the message that is sent when a login lookup fails (types 0 and
                        // 10).
                        txt_Result = "" + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")";
                    } else {
                        // With more than one entry, each pass overwrites the four values, so only
                        // the last entry's signed data and random value reach the login result.
                        ArrayList<KICASignedData> list = mFidoAuth.getKICASignedListData();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                // Base64.DEFAULT wraps lines, so the strings sent to the web page
                                // can contain newline characters.
                                signedData = Base64.encodeToString(list.get(i).getP7SignedDataWithSha2(), Base64.DEFAULT);
                                vidRNonce = Base64.encodeToString(list.get(i).getVidRandom(), Base64.DEFAULT);

                                mSignCert = list.get(i).getSignCert();
                                mVidR = list.get(i).getVidRandom();

                                Log.d("CHECK", "mSignCert : "+mSignCert);
                                Log.d("CHECK", "mVidR : "+mVidR);
                            }
                        }

                        KCertificateInfo[] infos = mFidoAuth.getCertificateInfo();

                        // mCertState becomes true only if at least one certificate is listed. Type
                        // 2 uses it below to choose "HAVE".
                        if (mFidoAuth.getCertCount() > 0) {
                            txt_Result = "======getKFIDOCertCount: " + mFidoAuth.getCertCount() + "======\n";
                            Log.d("CHECK", "======getKFIDOCertCount: " + mFidoAuth.getCertCount() + "======");

                            for (KCertificateInfo info : infos) {
                                if(!AppConfig.hideCertLog){
                                    Log.d("CHECK", "subjectDN : " + info.getSubjectDN());
                                }
                                Log.d("CHECK", "serialNumber : " + info.getSerialNumber());

                                String subjectDN = info.getSubjectDN();
                                String serialNumber = info.getSerialNumber();

                                mCertState = true;

                                // Called once for each certificate, in list order, with that
                                // certificate's subject DN and serial number.
                                mMainActivity.setServerKey(subjectDN, serialNumber);
                            }

                        }
                    }

                    Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
                    Log.d("CHECK", "cert : " + signedData);
                    Log.d("CHECK", "rData : " + vidRNonce);

                    // A failed lookup is reported as a login error only for types 0 and 10. The
                    // branches below are chosen by type alone, without checking the error code.
                    if ((mRetrieveType == 0 || mRetrieveType == 10) && fidoResult.getErrorCode() != 0) {
                        sendLoginResult("ERR", txt_Result);
                    } else if (mRetrieveType == 0) {
                        // The login session comes from the authentication object's post data.
                        // Registration took it from mFidoReg instead.
                        mMainActivity.setServerAuthSession(mFidoAuth.getPostData());
                        Log.d("CHECK", "(로그인)mFidoAuth.getPostData() : " + mFidoAuth.getPostData());

                        mMainActivity.loginKfidoWeb("OK", "로그인하였습니다.", signedData, vidRNonce);

                    } else if (mRetrieveType == 10) {
                        mMainActivity.setServerAuthSession(mFidoAuth.getPostData());
                        Log.d("CHECK", "(로그인)mFidoAuth.getPostData() : " + mFidoAuth.getPostData());

                        mMainActivity.loginKfidoWebPin("OK", "로그인하였습니다.", signedData, vidRNonce);

                    } else if (mRetrieveType == 2) {
                        // Result for type 2: an OFF device gives "X1" and a NOTUSE device gives
                        // "X0", whatever certificates exist. Otherwise the answer is "HAVE" when a
                        // certificate was listed and "NA" when none was.
                        if (mUseKfidoPhone == FINGER_PRINT_OFF) {
                            mCertState = true;
                        } else if (mUseKfidoPhone == FINGER_PRINT_NOTUSE) {
                            mCertState = true;
                        }

                        String kfidoState;
                        if (mCertState) {
                            kfidoState = "HAVE";
                        } else {
                            kfidoState = "NA";
                        }
                        if (mUseKfidoPhone == FINGER_PRINT_OFF) {
                            kfidoState = "X1";
                        } else if (mUseKfidoPhone == FINGER_PRINT_NOTUSE) {
                            kfidoState = "X0";
                        }
                        Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO_PIN : " + kfidoState);
                        mMainActivity.KFidoMsg(3, kfidoState, fidoResult.getErrorCode());


                    } else if (mRetrieveType == 1) {

                        // Type 1 reaches this point only through a certificate lookup, and it
                        // always reports code 2, whatever the lookup found.
                        mMainActivity.KFidoMsg(2, "", fidoResult.getErrorCode());

                    } else if (mRetrieveType == 3) {
                        // Types 3 and 13 are set by the registration callback after a successful
                        // registration, so the page is told "OK" once certificate info has
                        // arrived.
                        mMainActivity.regKfidoWeb("OK");

                    } else if (mRetrieveType == 13) {
                        mMainActivity.regKfidoWebPin("OK");
                    }

                    break;
                }
                // 사용자 등록 여부 확인
                case FIDOAuthentication.REQUEST_CODE_CHECK_USER_ID: {
                    // A biometric registration check for type 2 reports KFidoMsg 3 with a state
                    // string that starts as "X0". A 3001 error, or an unregistered user, gives
                    // "X1" for OFF, "NA" for ON, and keeps "X0" for NOTUSE.
                    if (mRetrieveType == 2) {
                        String kfidoState = "X0";
                        if (fidoResult.getErrorCode() != 0) {
                            Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                            if (fidoResult.getErrorCode() == 3001) {
                                if (mUseKfidoPhone == FINGER_PRINT_OFF) {
                                    kfidoState = "X1";
                                } else if (mUseKfidoPhone != FINGER_PRINT_NOTUSE) {
                                    kfidoState = "NA";
                                }
                                Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO : " + kfidoState);
                                mMainActivity.KFidoMsg(3, kfidoState, fidoResult.getErrorCode());
                            } else if (fidoResult.getErrorCode() != 9999) {
                                mMainActivity.KFidoMsg(0, fidoResult.getDescription(), fidoResult.getErrorCode());
                            } else {
                                Log.d("CHECK", "알수없는 에러 메세지");
                            }
                        } else if (mFidoAuth.isRegistedUserID()) {
                            Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO : HAVE");
                            mMainActivity.KFidoMsg(3, "HAVE", fidoResult.getErrorCode());
                        } else {
                            if (mUseKfidoPhone == FINGER_PRINT_OFF) {
                                kfidoState = "X1";
                            } else if (mUseKfidoPhone != FINGER_PRINT_NOTUSE) {
                                kfidoState = "NA";
                            }
                            Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO : " + kfidoState);
                            mMainActivity.KFidoMsg(3, kfidoState, fidoResult.getErrorCode());
                        }
                    } else if (mRetrieveType == 1) {
                        if (fidoResult.getErrorCode() != 0) {
                            Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                            if (fidoResult.getErrorCode() == 3001) {
                                mMainActivity.KFidoMsg(2, "", fidoResult.getErrorCode());
                            } else {
                                mMainActivity.KFidoMsg(0, fidoResult.getDescription(), fidoResult.getErrorCode());
                            }
                        } else if (mFidoAuth.isRegistedUserID()) {
                            mMainActivity.KFidoMsg(1, "", fidoResult.getErrorCode());
                        } else {
                            mMainActivity.KFidoMsg(2, "", fidoResult.getErrorCode());
                        }
                    } else {
                        // Any other type, in practice 0 from checkRegUserID, is the first step of
                        // a login. A registered user goes straight on to authentication, and the
                        // answer comes back under REQUEST_CODE_AUTHENTICATION.
                        Log.d("CHECK", "<<mFidoAuth FIDO 사용자인지 확인>> FIDORequestCode.REQUEST_CODE_CHECK_USER_ID");
                        if (fidoResult.getErrorCode() != 0) {
                            Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                            mMainActivity.KFidoMsg(0, fidoResult.getDescription(), fidoResult.getErrorCode());
                        } else {
                            if (!mFidoAuth.isRegistedUserID()) {
                                mMainActivity.KFidoMsg(0, "등록 되지 않은 아이디 입니니다.", fidoResult.getErrorCode());
                            } else {
                                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                                String deviceUuid = CommonUtils.getDeviceUuid(mContext);
                                Hashtable<String, String> rInfo = new Hashtable<String, String>();
                                // Same company, service and device fields as the check request,
                                // but authType "20" instead of "99".
                                rInfo.put("companyCode", "NHIS");
                                rInfo.put("serviceCode", "AP");
                                rInfo.put("authType", "20");
                                rInfo.put("deviceId", deviceUuid);
                                ArrayList<byte[]> nonce = new ArrayList<byte[]>();
                                nonce.add("zenvetia1234".getBytes());
                                nonce.add("KICA1234".getBytes());

                                // Both PIN login and biometric login send the same two nonce byte
                                // arrays.
                                mFidoAuth.doAuthentication(rInfo, nonce);

                            }
                        }
                    }
                    break;
                }
                // 사용자 등록 여부 확인 (PIN)
                case FIDOAuthentication.REQUEST_CODE_CHECK_USER_ID_PIN:
                    // Same as the biometric check, with PIN-specific results. Type 12 reports
                    // KFidoMsg 13 with "HAVE" or "NA", and a 3001 error counts as "NA". The device
                    // biometric state is not consulted here.
                    if (mRetrieveType == 12) {
                        if (fidoResult.getErrorCode() != 0) {
                            Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                            if (fidoResult.getErrorCode() == 3001) {
                                Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO_PIN : NA");
                                mMainActivity.KFidoMsg(13, "NA", fidoResult.getErrorCode());
                            } else if (fidoResult.getErrorCode() != 9999) {
                                mMainActivity.KFidoMsg(0, fidoResult.getDescription(), fidoResult.getErrorCode());
                            } else {
                                Log.v("CHECK", "알수없는 에러 메세지");
                            }
                        } else if (mFidoAuth.isRegistedUserIDWithPin()) {
                            Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO_PIN : HAVE");
                            mMainActivity.KFidoMsg(13, "HAVE", fidoResult.getErrorCode());
                        } else {
                            Log.d("CHECK", "KFIDO_CRET_ONLY_USERINFO_PIN : NA");
                            mMainActivity.KFidoMsg(13, "NA", fidoResult.getErrorCode());
                        }
                    } else if (mRetrieveType == 11) {
                        if (fidoResult.getErrorCode() != 0) {
                            Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                            if (fidoResult.getErrorCode() == 3001) {
                                mMainActivity.KFidoMsg(12, "", fidoResult.getErrorCode());
                            } else {
                                mMainActivity.KFidoMsg(0, fidoResult.getDescription(), fidoResult.getErrorCode());
                            }
                        } else if (mFidoAuth.isRegistedUserIDWithPin()) {
                            mMainActivity.KFidoMsg(11, "", fidoResult.getErrorCode());
                        } else {
                            mMainActivity.KFidoMsg(12, "", fidoResult.getErrorCode());
                        }
                    } else {
                        // Any other type, in practice 10 from checkRegUserIDWithPin, starts a PIN
                        // login with authType "20".
                        Log.d("CHECK", "<<mFidoAuth FIDO 사용자인지 확인>> FIDORequestCode.REQUEST_CODE_CHECK_USER_ID_PIN");
                        if (fidoResult.getErrorCode() != 0) {
                            Log.d("CHECK", "FAIL : " + fidoResult.getDescription() + "(" + fidoResult.getErrorCode() + ")");
                            mMainActivity.KFidoMsg(0, fidoResult.getDescription(), fidoResult.getErrorCode());
                        } else {
                            if (!mFidoAuth.isRegistedUserIDWithPin()) {
                                mMainActivity.KFidoMsg(0, "등록 되지 않은 아이디 입니니다.", fidoResult.getErrorCode());
                            } else {
                                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

                                String deviceUuid = CommonUtils.getDeviceUuid(mContext);
                                Hashtable<String, String> rInfo = new Hashtable<String, String>();
                                rInfo.put("companyCode", "NHIS");
                                rInfo.put("serviceCode", "AP");
                                rInfo.put("authType", "20");
                                rInfo.put("deviceId", deviceUuid);
                                ArrayList<byte[]> nonce = new ArrayList<byte[]>();
                                nonce.add("zenvetia1234".getBytes());
                                nonce.add("KICA1234".getBytes());

                                mFidoAuth.doAuthenticationWithPin(rInfo, nonce);

                            }
                        }
                    }
                    break;

                default:
                    break;
            }

        }
    };


    /**
     * Handles deregistration answers only; other request codes are ignored. Type 4 reports to the
     * biometric page and type 14 to the PIN page. Any other type gets no report.
     */
    private FIDOCallbackResult mUnRegFidoRequest = new FIDOCallbackResult() {
        @Override
        public void onFIDOResult(int resultCode, boolean isCallback, FIDOResult fidoResult) {
            switch (resultCode) {
                // 등록 해제
                case FIDODeregistration.REQUEST_CODE_DEREGISTRATION:
                    // On failure the library's description is sent as the message. On success the
                    // page gets the literal "OK".
                    if (fidoResult.getErrorCode() != 0) {
                        if (mRetrieveType == 4) {
                            mMainActivity.unregKfidoWeb(fidoResult.getDescription());
                        }

                        if (mRetrieveType == 14) {
                            mMainActivity.unregKfidoWebPin(fidoResult.getDescription());
                        }
                    } else {
                        // The session from the deregistration response is stored before the page
                        // is told "OK".
                        mMainActivity.setServerAuthSession(mFidoUnReg.getPostData());

                        if (mRetrieveType == 4) {
                            mMainActivity.unregKfidoWeb("OK");
                        }

                        if (mRetrieveType == 14) {
                            mMainActivity.unregKfidoWebPin("OK");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Starts a biometric login. Type 0 sends the CHECK_USER_ID answer down the default branch,
     * which continues with doAuthentication when the user is registered.
     */
    public void checkRegUserID() {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        // authType "99" is used by every registration-check call in this class.
        rInfo.put("authType", "99");
        rInfo.put("deviceId", deviceUuid);

        this.mRetrieveType = 0;

        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
        Log.d("CHECK", "checkRegUserID Called");
        this.mFidoAuth.checkRegUserID(rInfo);
    }

    /**
     * The PIN form of checkRegUserID. Type 10 sends the answer on to doAuthenticationWithPin, and
     * later makes sendLoginResult target the PIN page.
     */
    public void checkRegUserIDWithPin() {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "99");
        rInfo.put("deviceId", deviceUuid);

        this.mRetrieveType = 10;

        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
        Log.d("CHECK", "checkRegUserIDWithPin Called");
        this.mFidoAuth.checkRegUserIDWithPin(rInfo);
    }

    /**
     * Builds a KCertificate from the "KCertificate" bundle in the intent and starts biometric
     * registration. The intent must carry that bundle, or args is null and the next calls throw.
     */
    public void doRegistration(Intent data) {
        Bundle args = data.getBundleExtra("KCertificate");
        KCertificate cert = new KCertificate();

        // Bundle.getShort returns 0 when the key is missing, so a missing type takes the
        // key-string branch below.
        short deliType = args.getShort("KCertType_Key");
        cert.setDeliveryType(deliType);

        Log.d("CHECK", "deliType : " + deliType);
        if (!AppConfig.hideCertLog) {
            Log.d("CHECK", "setCertPath : " + args.getString("KCertPath_Key"));
        }

        // Type 1 registers from a certificate path. Any other type passes the signing certificate
        // and key as strings.
        if (deliType == 1) {
            cert.setCertPath(args.getString("KCertPath_Key"));
        } else {
            String signCert = args.getString("KSignCert_Key");
            String signPri = args.getString("KSignPri_Key");

            cert.setSignCert(signCert);
            cert.setSignPri(signPri);

            String kmCert = args.getString("KKmCert_Key");
            String kmPri = args.getString("KKmPri_Key");

            // The key-management pair is set only when both parts are present. If either is
            // missing, neither is set.
            if (kmCert != null && kmPri != null) {
                cert.setKmCert(kmCert);
                cert.setKmPri(kmPri);
            }
        }

        Log.d("CHECK", "getKmCert : " + cert.getKmCert());
        // Private keys are logged only as "****" or null, never as their value.
        Log.d("CHECK", "getKmPri : " + (cert.getKmPri() != null ? "****" : null));
        Log.d("CHECK", "getSignCert : " + cert.getSignCert());
        Log.d("CHECK", "getSignPri : " + (cert.getSignPri() != null ? "****" : null));
        
        ArrayList<byte[]> nonce = new ArrayList<byte[]>();
        nonce.add("zenvetia1234".getBytes());
        nonce.add("KICA1234".getBytes());

        // 등록 플러그인 호출 정보
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        // Registration requests use authType "10".
        rInfo.put("authType", "10");
        rInfo.put("deviceId", deviceUuid);

        Log.d("CHECK", "companyCode : NHIS");
        Log.d("CHECK", "serviceCode : AP");
        Log.d("CHECK", "authType : 10");
        Log.d("CHECK", "deviceId : " + deviceUuid);

        // Set before the library call, because the registration callback reads it to move to type
        // 3 and to pick the regKfidoWeb page.
        mRetrieveType = 1;

        Log.d("CHECK", "doRegistration Called");
        this.mFidoReg.doRegistration(rInfo, cert, nonce);
    }

    /**
     * Matches doRegistration, but registers with a PIN: type 11 is set, and the nonce list and PIN
     * options are configured before the call.
     */
    public void doRegistrationPin(Intent data) {
        Bundle args = data.getBundleExtra("KCertificate");
        KCertificate cert = new KCertificate();

        short deliType = args.getShort("KCertType_Key");
        cert.setDeliveryType(deliType);

        Log.d("CHECK", "deliType : " + deliType);
        if (!AppConfig.hideCertLog) {
            Log.d("CHECK", "setCertPath : " + args.getString("KCertPath_Key"));
        }

        if (deliType == 1) {
            cert.setCertPath(args.getString("KCertPath_Key"));
        } else {
            String signCert = args.getString("KSignCert_Key");
            String signPri = args.getString("KSignPri_Key");

            cert.setSignCert(signCert);
            cert.setSignPri(signPri);

            String kmCert = args.getString("KKmCert_Key");
            String kmPri = args.getString("KKmPri_Key");

            if (kmCert != null && kmPri != null) {
                cert.setKmCert(kmCert);
                cert.setKmPri(kmPri);
            }
        }

        Log.d("CHECK", "getKmCert : " + cert.getKmCert());
        Log.d("CHECK", "getKmPri : " + (cert.getKmPri() != null ? "****" : null));
        Log.d("CHECK", "getSignCert : " + cert.getSignCert());
        Log.d("CHECK", "getSignPri : " + (cert.getSignPri() != null ? "****" : null));

        // The PIN registration sends three nonce entries, while the other registration and
        // authentication calls send two.
        ArrayList<byte[]> nonce = new ArrayList<byte[]>();
        nonce.add("zenvetia1234".getBytes());
        nonce.add("KICA1234".getBytes());
        nonce.add("KICA1234".getBytes());

        // 등록 플러그인 호출 정보
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "10");
        rInfo.put("deviceId", deviceUuid);

        Log.d("CHECK", "companyCode : NHIS");
        Log.d("CHECK", "serviceCode : AP");
        Log.d("CHECK", "authType : 10");
        Log.d("CHECK", "deviceId : " + deviceUuid);

        // These PIN pad and PIN-check settings are made on mFidoReg, so they stay in place for
        // later registrations made with the same object.
        mFidoReg.setLoopNumPad(false);
        ArrayList<String> pinCheck = new ArrayList<String>();
        pinCheck.add("1357");
        pinCheck.add("2468");
        mFidoReg.setPinCheckList(pinCheck);

        // Type 11 sends the result to regKfidoWebPin, and success turns it into 13, which ends in
        // regKfidoWebPin("OK").
        mRetrieveType = 11;

        Log.d("CHECK", "doRegistrationWithPin Called");
        this.mFidoReg.doRegistrationWithPin(rInfo, cert, nonce);
    }

    /**
     * Starts biometric deregistration with authType "30". mUnRegFidoRequest reports the result to
     * unregKfidoWeb because the type is 4.
     */
    public void doUnRegistration() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "30");
        rInfo.put("deviceId", deviceUuid);

        mRetrieveType = 4;

        Log.d("CHECK", "doUnRegistration!!!");
        // Goes through mFidoUnReg, so the answer arrives in mUnRegFidoRequest and not in the
        // authentication callback.
        mFidoUnReg.doDeregistrationWithBio(rInfo);
    }

    /**
     * The PIN form of doUnRegistration. Type 14 sends the result to unregKfidoWebPin.
     */
    public void doUnRegistrationPin() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "30");
        rInfo.put("deviceId", deviceUuid);

        mRetrieveType = 14;

        Log.d("CHECK", "doUnRegistrationPin!!!");
        mFidoUnReg.doDeregistrationWithPin(rInfo);
    }

    /**
     * Asks whether a biometric registration exists. Type 2 makes the CHECK_USER_ID callback report
     * KFidoMsg 3 with "HAVE", "NA", "X1" or "X0", and no authentication follows.
     */
    public void getUserInfo() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "99");
        rInfo.put("deviceId", deviceUuid);

        mRetrieveType = 2;

        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
        this.mFidoAuth.checkRegUserID(rInfo);
    }

    /**
     * The PIN form of getUserInfo. Type 12 makes the callback report KFidoMsg 13 with "HAVE" or
     * "NA".
     */
    public void getUserInfoWithPin() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "99");
        rInfo.put("deviceId", deviceUuid);

        mRetrieveType = 12;

        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
        Log.d("CHECK", "checkRegUserIDWithPin Called");
        this.mFidoAuth.checkRegUserIDWithPin(rInfo);
    }
    

    /**
     * Checks for an existing biometric registration before registering. Type 1 makes the callback
     * report KFidoMsg 1 (registered) or 2 (not registered).
     */
    public void setkFidoCert() {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "99");
        rInfo.put("deviceId", deviceUuid);

        // This reuses type 1, the same value doRegistration sets, so the two calls must not
        // overlap or their answers will be mixed up.
        this.mRetrieveType = 1;

        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
        Log.d("CHECK", "setkFidoCert checkRegUserID Called");
        this.mFidoAuth.checkRegUserID(rInfo);
    }

    /**
     * The PIN form of setkFidoCert. Type 11 makes the PIN check callback report KFidoMsg 11 or 12.
     */
    public void setkFidoCertPin() {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        String deviceUuid = CommonUtils.getDeviceUuid(mContext);

        Hashtable<String, String> rInfo = new Hashtable<String, String>();
        rInfo.put("companyCode", "NHIS");
        rInfo.put("serviceCode", "AP");
        rInfo.put("authType", "99");
        rInfo.put("deviceId", deviceUuid);

        // Shares type 11 with doRegistrationPin, so this check must finish before a PIN
        // registration starts.
        mRetrieveType = 11;

        Log.d("CHECK", "mRetrieveType : " + mRetrieveType);
        Log.d("CHECK", "setkFidoCertPin checkRegUserIDWithPin Called");
        this.mFidoAuth.checkRegUserIDWithPin(rInfo);
    }

}
