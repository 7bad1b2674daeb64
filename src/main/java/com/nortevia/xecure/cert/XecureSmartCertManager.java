/*
 * A singleton front end over CertMgr and SignEnvelopMgr that lists certificates on a storage
 * medium, checks and changes certificate passwords, deletes and verifies certificates, checks a
 * certificate's owner against an ID number, and assembles signing results. Most methods return
 * JSON strings built from the codes the library calls return. State is shared across calls: the
 * static mMediaID is rewritten by getUserCertList, aXCertDataList is cleared and refilled on each
 * listing, and the Context kept from the first getInstance call supplies the hashCode that both
 * signing paths pass to SignEnvelopMgr. Listing runs in this order: pick a medium from config
 * flags, expand it into medium ids, fetch a certificate tree per id, parse it into XDetailData,
 * and map fields into JSON.
 */
package com.nortevia.xecure.cert;

import android.content.Context;
import android.util.Log;

import com.privinex.smartusim.SmartUsim;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecure.crypto.SignEnvelopMgr;
import com.nortevia.xecure.util.Base64;
import com.nortevia.xecure.util.EnvironmentConfig;
import com.nortevia.xecure.util.XDetailData;
import com.nortevia.xecure.util.XDetailDataParser;
import com.nortevia.xecure.util.XUtil;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.StringTokenizer;

import kr.or.valsatec.wbm.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XecureSmartCertManager {

  /**
   * 루트 인증서
   */
  public static final int CERT_TYPE_ROOT = 0;

  /**
   * CA인증서
   */
  public static final int CERT_TYPE_CA = 1;

  /**
   * 사용자 인증서
   */
  public static final int CERT_TYPE_USER = 2;

  /**
   * 모든 인증서 (트리 구조)
   */
  public static final int CERT_TYPE_ALL = 3;


  /**
   * 인증서 상세 정보 전체
   */
  public static final int CERT_CONTENT_LEVEL_FULL = 0;

  /**
   * 간단 인증서 리스트
   */
  public static final int CERT_CONTENT_LEVEL_SIMPLE_LIST = 5;


  /**
   * 인증서 조회에서 특정 조회 조건이 따로없는 경우 CERT_SEARCH_TYPE_ANY 을 사용
   */
  public static final int CERT_SEARCH_TYPE_ANY = 0x00;


  /**
   * 조회하는 인증서 중 issuerRDN 중 CN에 아래 문자열이 포함된 인증서만 조회
   */
  public static final int CERT_SEARCH_TYPE_ISSUERRDN_CN = 0x14;

  /**
   * 조회하는 인증서 중 SubjectRDN내용 전체 조회
   */
  public static final int CERT_SEARCH_TYPE_SUBJECTRDN_FULL = 0x0E;

  /**
   * 유효기간이 지난 인증서 조회하지 않음
   */
  public static final int CERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE = 0x19;

  /**
   * 인증기관 인증서만 조회
   */
  public static final int CERT_SEARCH_TYPE_OFFICAIL_ANY = 0x1E;

  /**
   * 사설 인증서만 조회
   */
  public static final int CERT_SEARCH_TYPE_PRIVATE_ANY = 0x32;


  /**
   * NPKI (for PC,Laptop)
   */
  public static final int CERT_LOCATION_PKCS11 = 0x191;

  /**
   * Android HDD
   */
  public static final int CERT_LOCATION_HDD = 0x1;

  /**
   * Android SD Card
   */
  public static final int CERT_LOCATION_SDCARD = 0x65;

  /**
   * Android App Data
   */
  public static final int CERT_LOCATION_APPDATA = 0x0579;

  /**
   * 드림시큐어USIM
   */
  public static final int CERT_DREAMSECURE_USIM = 0x0385;

  /**
   * 라온시큐어 USIM
   */
  public static final int CERT_DALLERIA_USIM = 0x0386;

  /**
   * Consecutive codes 0 through 11, each distinct, so a caller can switch on a single int to tell
   * these outcomes apart.
   */
  public static final int ResultForVerifyOwner = 0;
  public static final int ResultForChangePassword = 1;
  public static final int ResultForInputVID = 2;
  public static final int ResultForMoveCertificateAppData = 3;
  public static final int ResultPwPinLock = 4;
  public static final int ResultPwPinInitState = 5;
  public static final int ResultCopyCertToUsim = 6;
  public static final int ResultCopyCertToUsimFail = 7;
  public static final int ResultDeleteUsimCertSuccess = 8;
  public static final int ResultDeleteUsimCertFail = 9;
  public static final int ResultVerifyCertOwnerSuccess = 10;
  public static final int ResultVerifyCertOwnerFail = 11;

  /**
   * 인스턴스 변수 선언
   */
  private static XecureSmartCertManager _instance = null;

  /**
   * SmartUsim2 Service 변수
   */
  private SmartUsim mSmartUsim = null;

  /**
   * Set once by the constructor, so it is the Context from the first getInstance call; its
   * hashCode becomes the first argument of the signing calls in signDataWithVID and
   * signDataWithVID2.
   */
  private Context context = null;

  /**
   * 인증서 기능 사용 시 선택한 저장매체 값 저장 ('1401' : 내부저장장치 '101': SD카드 '401' :
   * NPKI)
   */
  private static int mMediaID = CERT_LOCATION_APPDATA;

  /**
   * 조회된 인증서 상세 정보 목록
   */
  private ArrayList<XDetailData> aXCertDataList = new ArrayList<XDetailData>();

  /**
   * Class 생성자
   *
   * @param _context Context
   */
  private XecureSmartCertManager(Context _context) {

    this.context = _context;

  }

  /**
   * Creation is double-checked under the class lock so only one instance is built; every later
   * call returns that instance and its argument has no effect, so the stored context never
   * changes.
   */
  public static XecureSmartCertManager getInstance(Context _context){

    if (_instance == null) {
      synchronized (XecureSmartCertManager.class) {
        if (_instance == null) {
          _instance = new XecureSmartCertManager(_context);
        }
      }
    }

    return _instance;
  }


  /**
   * The bind switch is set to true before unbinding, so getUserCertList, which only calls this
   * while the switch is false, does not unbind again; when mSmartUsim is already null the
   * NullPointerException is caught and the switch still ends up true.
   */
  private void endUnBind() {
    try {
      UsimUtil.mSamrtUsimBindSwitch = true;
      mSmartUsim.unbindService();
      mSmartUsim = null;
    } catch(NullPointerException e) {
      System.out.println("Exception");
    }
  }


  /**
   * 인증서 비밀번호 변경
   *
   * @param aMediaID           - 내부 저장매체 / DREAMSECURE USIM / DALLERIA
   *                           USIM / PKCS11
   * @param aSubjectRDN        - specific SubjectRDN
   * @param aOldEncyptPassword - 기존 비밀번호
   * @param aNewEncyptPassword - 변경할 비밀번호
   * @return {"CHANGE_RESULT":false,"CHANGE_MSG":"' \" \\ | 는 인증서 암호로
   * 쓰실수 없습니다. "}
   */
  public String changePassword(int aMediaID, final String aSubjectRDN,
      byte[] aPasswordKey, final String aOldEncyptPassword,
      final String aNewEncyptPassword) {
    JSONObject jsonObject = new JSONObject();

    // 새 비밀번호 유효성 체크
    boolean isSuccess = true;
    // A return of 0 means the new password is acceptable; codes 1 to 5 pick the messages below,
    // and any other nonzero code leaves an empty message but still fails, because only 0 goes on
    // to CertMgr.
    int checkPasswordResult = XUtil.checkPassword(aNewEncyptPassword,
        aPasswordKey, 2);

    String resultMsg;
    switch (checkPasswordResult) {
      case 1 :
        resultMsg = "인증서 암호는 최소 8자 이상입니다.";
        break;

      case 2 :
        // 영문+숫자
        resultMsg = "인증서 암호는 문자와 숫자를 조합하여야 합니다.";
        break;

      case 3 :
        resultMsg = "인증서 암호는 최소 10자 이상입니다.";
        break;

      case 4 :
        // 영문+숫자+특수문자
        resultMsg = "인증서 암호는 숫자, 문자, 특수문자를 조합하여야 합니다.";
        break;

      case 5 :
        resultMsg = "' \" \\ | 는 인증서 암호로 쓰실수 없습니다. ";
        break;

      default :
        resultMsg = "";
        break;
    }

    // The old password is checked before any change is tried, so CertMgr.changePassword runs only
    // after verifyPassword has returned 0.
    if (checkPasswordResult == 0) {

      // 구 비밀번호 검증
      int result = CertMgr.getInstance().verifyPassword(aMediaID, // aMediaID
          aSubjectRDN, // aSubjectRDN
          aPasswordKey, // aPasswordKey
          aOldEncyptPassword); // aPassword

      if (result != 0) {
        // 구 비밀번호 검증 실패
        resultMsg = "인증서 비밀번호가 틀립니다.";
        isSuccess = false;
      } else {
        // 구 비밀번호 검증 성공, 비밀번호 변경
        result = CertMgr.getInstance().changePassword(aMediaID, // aMediaID
            aSubjectRDN, // aSubjectRDN
            aPasswordKey, // aPasswordKey
            aOldEncyptPassword, // aOldPassword
            aNewEncyptPassword); // aNewPassword

        if (result == 0) {
          // 비밀번호 변경 결과 성공 메시지
          resultMsg = "비밀번호가 변경되었습니다.";
        } else {
          // 비밀번호 변경 결과 실패 메시지
          resultMsg = "비밀번호가 변경에 실패하였습니다.";
          isSuccess = false;
        }
      }
    } else {
      isSuccess = false;
    }

    // The result always has two keys; for example, if checkPassword returns 1 for a short
    // password, CertMgr is never called and the output is {"CHANGE_RESULT":false,"CHANGE_MSG":"인증서
    // 암호는 최소 8자 이상입니다."}.
    try {

      jsonObject.put("CHANGE_RESULT", isSuccess);
      jsonObject.put("CHANGE_MSG", resultMsg);

    } catch(JSONException e) {
      System.out.println("Exception");
    }

    return jsonObject.toString();
  }


  /**
   * 인증서 PW 검증 함수
   *
   * @param aMediaTypeValue    - 저장매체 키값
   * @param aSubjectRDN        - 검증할 대상의 SubjectRDN
   * @param aPasswordKey       - 입력받은 PW값
   *
   * @return true - 검증 성공 / false - 검증 실패
   */
  public boolean verifyPassword(int aMediaTypeValue, String aSubjectRDN, byte[] aPasswordKey, String sPassword) {
    // An empty key array returns false without calling CertMgr; otherwise a CertMgr result of 0
    // means the password matched and any other code is false.
    if (aPasswordKey.length > 0) {

      Log.v("CHECK", "aEncryptedPassword=****");

      int result = CertMgr.getInstance().verifyPassword(
          aMediaTypeValue, // aMediaID
          aSubjectRDN, // aSubjectRDN
          aPasswordKey, // aPasswordKey
          sPassword);  // aPassword

      return result == 0;
    } else return false;
  }



  /**
   * 저장매체 별 인증서 리스트 조회
   *
   * @param nMediaID   - 저장매체 ID 값
   * @param isSimple   - (true:간단 정보, false:상세 정보)
   *
   * @return JSONObject type 리스트 '{"certInfo":[{"SUBJECT_RDN": "
   * 인증서의 RDN(사용자 고유값)", "RDN_SUMMARY": "인증서를 구분할 수 있는 값" ...... }, { ...... },{
   * ...... }]}'
   */
  public String getUserCertList(int nMediaID, boolean isSimple) {

    JSONArray jsonArray = new JSONArray();
    JSONObject certInfoList = new JSONObject();

    // The config flags take priority over the argument: SD-card-only wins over app-data-only, and
    // nMediaID is used only when neither flag is set. The choice goes into the static mMediaID,
    // which later calls also see.
    if(EnvironmentConfig.mSDCardOnlyUse){
      mMediaID = CERT_LOCATION_SDCARD;
    }else if(EnvironmentConfig.mAppDataOnlyUse) {
      mMediaID = CERT_LOCATION_APPDATA;
    }else{

      mMediaID = nMediaID;
    }

    Log.d("CHECK", "getUserCertList aMediaID :: " + mMediaID);

    // for SDCard, AppData
    if (mMediaID == CERT_LOCATION_SDCARD || mMediaID == CERT_LOCATION_APPDATA) {

      // SmartUSIM 서비스 바인딩 해제
      if (!UsimUtil.mSamrtUsimBindSwitch) {
        // Runs only while the bind switch is false, and endUnBind sets it true, so the USIM
        // service is unbound at most once until something clears the switch.
        endUnBind();
      }

      // With mExcludeExpiredCert set, the filter becomes CERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE for
      // every medium in the loop; otherwise no filter is applied.
      int mCertFilterValue = CERT_SEARCH_TYPE_ANY;
      if (EnvironmentConfig.mExcludeExpiredCert) {
        // 유효한 인증서만 표시 하는 경우, 만료된 인증서 필터링
        mCertFilterValue = CERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE;
      }


      String aCertList;
      String aMediaList;

      CertMgr aCertMgr = CertMgr.getInstance();

      Log.d("CHECK", "mMediaID : " + mMediaID);
      // The medium id minus one is passed with two literal 1 arguments; the result is split on
      // tabs and newlines, and each token must parse as an int or NumberFormatException leaves the
      // method.
      aMediaList = aCertMgr.getMediaList(mMediaID - 1, 1, 1);
      Log.d("CHECK", "getUserCertList aMediaList.length() : " + aMediaList.length());
      StringTokenizer aMediaListTokenizer = new StringTokenizer(aMediaList,"\t\n");
      Log.d("CHECK", "getUserCertList aMediaListTokenizer.countTokens() :: " + aMediaListTokenizer.countTokens());
      Log.d("CHECK", "getUserCertList aMediaList :: " + aMediaList);

      // Clearing first keeps entries from an earlier listing out of this result, because the list
      // is an instance field reused by every call.
      aXCertDataList.clear();
      while(aMediaListTokenizer.hasMoreTokens()) {
        // Each token overwrites the static mMediaID, so after the loop it holds the last listed id
        // rather than the medium chosen above; each parsed certificate is tagged with the id it
        // came from.
        mMediaID = Integer.parseInt(aMediaListTokenizer.nextToken());

        // Simple mode asks for content level 5, the value of CERT_CONTENT_LEVEL_SIMPLE_LIST, and
        // passes 3 to the parser; full mode uses CERT_CONTENT_LEVEL_FULL for both. The field
        // indexes read below depend on this choice.
        if (isSimple) {
          aCertList = aCertMgr.getCertTree(mMediaID, 2, mCertFilterValue, 5, "",
              null);
          if(!AppConfig.suppressDebugLog){
            Log.d("CHECK", "getUserCertList isSimple aCertList :: " + aCertList);
          }
          Log.d("CHECK", "mMediaID :: " + mMediaID);

          aXCertDataList.addAll(XDetailDataParser.parse(aCertList,
              3,
              mMediaID));

          Log.d("CHECK", "aXCertDataList :: " + aXCertDataList.size());
        } else {
          aCertList = aCertMgr.getCertTree(mMediaID, 3, mCertFilterValue,
              XecureSmartCertManager.CERT_CONTENT_LEVEL_FULL, "", null);
          Log.d("CHECK", "getUserCertList aCertList :: " + aCertList);
          aXCertDataList.addAll(XDetailDataParser.parse(aCertList,
              XecureSmartCertManager.CERT_CONTENT_LEVEL_FULL,
              mMediaID));

          Log.d("CHECK", "aXCertDataList :: " + aXCertDataList.size());
        }
      } // end of while loop...

      // Json형식으로 변경해주는 부분
      for (int i = 0; i < aXCertDataList.size(); i++) {

        JSONObject dataJsonObj = new JSONObject();
        XDetailData certData = aXCertDataList.get(i);

        try {
          if (isSimple) {
            dataJsonObj.put("RDN_SUMMARY",
                XUtil.getCNFromRDN(certData.getValue(2)));
            dataJsonObj.put("SUBJECT_RDN", certData.getValue(2));
            dataJsonObj.put("ISSUER_RDN", certData.getValue(3));
            dataJsonObj.put("EXPIRATION_DATE", certData.getValue(4));
            dataJsonObj.put("STATE", certData.getValue(0));
          } else {
            dataJsonObj.put("RDN_SUMMARY",
                XUtil.getCNFromRDN(certData.getValue(7)));
            dataJsonObj.put("VERSION", certData.getValue(1));
            dataJsonObj.put("SERIAL", certData.getValue(2));
            dataJsonObj.put("SIGNATURE_ALG_DESC", certData.getValue(3));
            dataJsonObj.put("ISSUER_RDN", certData.getValue(4));
            dataJsonObj.put("ISSUE_DATE", certData.getValue(5));
            dataJsonObj.put("EXPIRATION_DATE", certData.getValue(6));
            dataJsonObj.put("SUBJECT_RDN", certData.getValue(7));
            dataJsonObj.put("POLICY_ID", certData.getValue(12));
            dataJsonObj.put("STATE", certData.getValue(0));
          }
          jsonArray.put(dataJsonObj);

        } catch(JSONException e) {
          System.out.println("Exception");
        }

      }

      // certInfo is set even when nothing was found, so an empty listing of a supported medium
      // returns {"certInfo":[]} rather than "{}".
      try {
        certInfoList.put("certInfo", jsonArray);
      } catch(JSONException e) {
        System.out.println("Exception");
      }

    }

    // The full JSON is logged only when suppressDebugLog is false, since it holds the subject and
    // issuer RDNs of every listed certificate.
    if(!AppConfig.suppressDebugLog){
      Log.d("CHECK", "certInfoList.toString() : " + certInfoList.toString());
    }

    return certInfoList.toString();

  }


  /**
   * The medium comes only from AppConfig.useAppDataStorage; each expanded id's simple tree is
   * fetched and logged, and the returned string is always empty.
   */
  public String getUserCertList2(int nMediaID, boolean isSimple) {

    int aMediaID;
    if(AppConfig.useAppDataStorage){
      aMediaID = CERT_LOCATION_APPDATA;
    }else{
      aMediaID = CERT_LOCATION_SDCARD;
    }

    int mCertFilterValue = CERT_SEARCH_TYPE_ANY;
    if (EnvironmentConfig.mExcludeExpiredCert) {
      // 유효한 인증서만 표시 하는 경우, 만료된 인증서 필터링
      mCertFilterValue = CERT_SEARCH_TYPE_ANY_EXCLUDE_EXPIRE;
    }

    String aCertList;
    String aMediaList;

    CertMgr aCertMgr = CertMgr.getInstance();

    aMediaList = aCertMgr.getMediaList(aMediaID - 1, 1, 1);
    StringTokenizer aMediaListTokenizer = new StringTokenizer(aMediaList, "\t\n");
    while(aMediaListTokenizer.hasMoreTokens()){
      aCertList = aCertMgr.getCertTree(Integer.parseInt(aMediaListTokenizer.nextToken()), 2, mCertFilterValue, 5, "", null);
      Log.d("CHECK", "####getUserCertList aCertList :: "+aCertList);
    }

    return "";

  }

  /**
   * KFIDO 인증 결과로 서명 응답 JSON 생성
   */
  public String signDataKfido(String rtnCd, String rtnDesc, String str_pem, String str_signed, String str_idN, String cCert, String appIronSessionId, String appIronToken, String str_subjectDN, String str_serialNumber, String authSessionId){

    // Holds cCert only on the OK path, and is used solely for the log lines near the end.
    String aSignData = "";

    JSONObject jsonObject = new JSONObject();
    SignEnvelopMgr kSignEnvelopMgr = new SignEnvelopMgr();

    int aResult = 0;

    try {

      // Any code other than "OK" skips enveloping. RTN_CD is "02" only when rtnDesc equals the
      // cancel message exactly and "01" otherwise, and every other key is an empty string, so both
      // paths return the same key set.
      if(!rtnCd.equals("OK")){
        // 사용자가 취소한 경우
        if(rtnDesc.equals("취소하였습니다")){
          jsonObject.put("RTN_CD", "02");
        }else{
          jsonObject.put("RTN_CD", "01");
        }

        jsonObject.put("RTN_MSG", rtnDesc);
        jsonObject.put("SIGN_DATA", "");
        jsonObject.put("VID_INFO", "");
        jsonObject.put("appIronSessionId", "");
        jsonObject.put("appIronToken", "");
        jsonObject.put("MEMBER_ON", "");
        jsonObject.put("SERIAL_NO", "");
        jsonObject.put("AUTH_SESSION", "");
        jsonObject.put("SESSION_CD", "");

      }else{

        // 주민번호 셋팅
        kSignEnvelopMgr.setIdNum(str_idN);

        // The ID number must be set on the manager before envelopIdNum, which gets the PEM string
        // and the Base64-decoded signed bytes. A return of 0 gives RTN_CD "00" and any other value
        // "01", while SIGN_DATA is always cCert and SESSION_CD is fixed at "20".
        aResult = kSignEnvelopMgr.envelopIdNum(str_pem, Base64.decode(str_signed));
        aSignData = cCert;

        jsonObject.put("RTN_CD", aResult == 0 ? "00" : "01");
        jsonObject.put("RTN_MSG", rtnDesc);

        jsonObject.put("SIGN_DATA", cCert);
        jsonObject.put("VID_INFO", kSignEnvelopMgr.getVidInfo());

        jsonObject.put("appIronSessionId", appIronSessionId);
        jsonObject.put("appIronToken", appIronToken);

        jsonObject.put("MEMBER_ON", str_subjectDN);
        jsonObject.put("SERIAL_NO", str_serialNumber);
        jsonObject.put("AUTH_SESSION", authSessionId);
        jsonObject.put("SESSION_CD", "20");

      }

    } catch(JSONException e) {
      // On a JSONException the keys put so far are still returned, so a caller can get a partial
      // object.
      android.util.Log.d("CHECK", e.toString());
    }

    Log.d("CHECK", "SignDataWithVID aResult : " + aResult);
    Log.d("CHECK", "SignDataWithVID aStrResult : " + aSignData);
    Log.d("CHECK", "jsonObj String : " + jsonObject.toString());

    return jsonObject.toString();


  }

  public String signDataWithVID(String aXaddr, int aMediaID, String aSubjectDN, String sPassword, String aVid, String aCert) {

    long aXaddrHashCode = 0;
    // The context hash is widened to long and passed as the first argument of both signDataCMS and
    // envelopIdNum below.
    aXaddrHashCode = context.hashCode();

    SignEnvelopMgr aSignEnvelopMgr = new SignEnvelopMgr();

    // The plain password is turned into UTF-8 bytes, the form the signing calls on this path take.
    byte[] aPassword = sPassword.getBytes(Charset.forName("UTF-8"));

    String aRet = "";
    int aResult = 0;

    JSONObject jsonObject = new JSONObject();

    Log.d("CHECK", "SignDataWithVID aXaddr : " + aXaddr);
    Log.d("CHECK", "SignDataWithVID aMediaID : " + aMediaID);
    Log.d("CHECK", "SignDataWithVID aSubjectDN : " + aSubjectDN);
    Log.d("CHECK", "SignDataWithVID sPassword : ****");
    Log.d("CHECK", "SignDataWithVID aVid : ****");
    Log.d("CHECK", "SignDataWithVID aCert : " + aCert);

    // With mMTransKeyEncryptionUsage on, neither signing nor enveloping runs, so SIGN_DATA is ""
    // and VID_INFO is whatever a fresh SignEnvelopMgr reports. With it off, the ID number is set
    // first, then the fixed message is signed with literals 14 and 20, then enveloped with 14.
    if(!EnvironmentConfig.mMTransKeyEncryptionUsage) {
      aSignEnvelopMgr.setIdNum(aVid);
    }

    if(EnvironmentConfig.mMTransKeyEncryptionUsage){
      aRet = "";
    } else {
      aRet = aSignEnvelopMgr.signDataCMS(aXaddrHashCode, aXaddr, aMediaID, aSubjectDN, aPassword, "전자서명합니다.", 14, 20);
    }
    if(EnvironmentConfig.mMTransKeyEncryptionUsage){
      aResult = 0;
    } else {
      aResult = aSignEnvelopMgr.envelopIdNum(aXaddrHashCode, aXaddr, aMediaID, aSubjectDN, aPassword, 14, aCert);
    }

    // aResult is only logged; the JSON has no field for the enveloping result, so the caller sees
    // just SIGN_DATA and VID_INFO.
    try {

      jsonObject.put("SIGN_DATA", aRet);

      jsonObject.put("VID_INFO", aSignEnvelopMgr.getVidInfo());

    } catch(JSONException e) {
      android.util.Log.d("CHECK", e.toString());
    }

    Log.d("CHECK", "SignDataWithVID mSignEnvelopMgr.getVidInfo() : " + aSignEnvelopMgr.getVidInfo());
    Log.d("CHECK", "SignDataWithVID aResult : " + aResult);
    Log.d("CHECK", "SignDataWithVID aStrResult : " + aRet);

    return jsonObject.toString();
  }

  public String signDataWithVID2(String aXaddr, int aMediaID, String aSubjectDN, byte[] aPasswordKey, String aVid, String aCert,
                                 String aEncryptedPassword) {

    long aXaddrHashCode = 0;
    aXaddrHashCode = context.hashCode();

    SignEnvelopMgr aSignEnvelopMgr = new SignEnvelopMgr();

    JSONObject jsonObject = new JSONObject();

    Log.v("CHECK", "signDataWithVID2 진입");


    Log.d("CHECK", "SignDataWithVID2 aXaddr : " + aXaddr);
    Log.d("CHECK", "SignDataWithVID2 aMediaID : " + aMediaID);
    if(!AppConfig.suppressDebugLog){
      Log.d("CHECK", "SignDataWithVID2 aSubjectDN : " + aSubjectDN);
    }
    if(!AppConfig.suppressDebugLog){
      Log.d("CHECK", "SignDataWithVID2 sPassword : ****");
    }
    Log.d("CHECK", "SignDataWithVID2 aVid : ****");
    Log.d("CHECK", "SignDataWithVID2 aCert : " + aCert);

    String aRet = "";
    int aResult = 0;

    // The flag works the opposite way to signDataWithVID: signing and enveloping run only when
    // mMTransKeyEncryptionUsage is on, using the key bytes plus the encrypted password, and aVid
    // goes straight to signDataCMS instead of through setIdNum.
    if(EnvironmentConfig.mMTransKeyEncryptionUsage){
      aRet = aSignEnvelopMgr.signDataCMS(aXaddrHashCode, aXaddr, aMediaID, aSubjectDN, aPasswordKey, aEncryptedPassword, aVid, 20);
    }else{
      aRet = "";
    }

    if(EnvironmentConfig.mMTransKeyEncryptionUsage){
      aResult = aSignEnvelopMgr.envelopIdNum(aXaddrHashCode, aXaddr, aMediaID, aSubjectDN, aPasswordKey, aEncryptedPassword, aCert);
    } else {
      aResult = 0;
    }

    try {
      jsonObject.put("SIGN_DATA", aRet);
      jsonObject.put("VID_INFO", aSignEnvelopMgr.getVidInfo());
    } catch(JSONException e) {
      android.util.Log.d("CHECK", e.toString());
    }

    Log.d("CHECK", "SignDataWithVID2 mSignEnvelopMgr.getVidInfo() : " + aSignEnvelopMgr.getVidInfo());
    Log.d("CHECK", "SignDataWithVID2 aResult : " + aResult);
    Log.d("CHECK", "SignDataWithVID2 aStrResult : " + aRet);

    return jsonObject.toString();

  }


  /**
   * 인증서 삭제
   *
   * @param aMediaID
   * @param aSubJectRDN
   *
   * @return true, false
   */
  public boolean deleteCert(int aMediaID, String aSubJectRDN) {

    // The literal 2 is passed through; a CertMgr result of 0 means deleted, and any other code
    // gives false.
    int deleteCertResult = CertMgr.getInstance().deleteCertificateWithSubjectDN(
        aMediaID, 2, aSubJectRDN);


    Log.d("CHECK", "DeleteCert result : " + deleteCertResult);

    boolean isSuccess = false;

    if (deleteCertResult == 0) {
      Log.d("CHECK", "DeleteCert result = true");
      isSuccess = true;
    } else {
      Log.d("CHECK", "DeleteCert result = false");

    }

    return isSuccess;
  }

  /**
   * 인증서 검증
   *
   * @param aMediaID
   * @param aSubJectRDN
   *
   * @return 검증 결과 값
   */
  public int verifyCert(int aMediaID, String aSubJectRDN) {

    // The raw CertMgr code is returned unchanged, with literals 3 and 1 passed through, so callers
    // must read its meaning themselves.
    int verifyCertResult = CertMgr.getInstance().verifyCert(aMediaID, 3,
        aSubJectRDN, 1);

    Log.d("CHECK", "verifyCert() aVerifyCertResult : " + verifyCertResult);

    return verifyCertResult;
  }

  /**
   * 주민번호와 인증서 소유자 비교 (VID 생성전처리)
   *
   * @param aMediaID
   * @param aSubJectRDN
   * @param mVid 주민번호
   *
   * @return {"VERIFY_RESULT":0,"VERIFY_MSG":"주민번호와 인증서의 소유주가 일치합니다."}
   */
  public String verifyCertWithVID(int aMediaID, String aSubjectRDN, String sPassword, String mVid) {

    CertMgr aCertMgr = CertMgr.getInstance();

    JSONObject jsonObject = new JSONObject();

    String resultMsg = "";

    Log.d("CHECK", "verifyCertWithVID() mPassword : ****");
    Log.d("CHECK", "verifyCertWithVID() mMediaID : " + aMediaID);
    Log.d("CHECK", "verifyCertWithVID() mVid : ****");

    // The codes are: -1 for no check failed yet, 2 for a wrong password, 3 for an empty password,
    // 4 for an empty ID number, 0 for an owner match and 1 for a mismatch. The ID check runs after
    // the password check, so 4 overrides 2 or 3.
    int errorNum = -1;

    // For PKCS11 both the password and owner checks are skipped, so the result stays -1 with an
    // empty message unless the ID number is empty, which gives 4.
    if(aMediaID != CERT_LOCATION_PKCS11) {	// NPKI 인 경우 패스
      if(sPassword.length() > 0) {
        if(aCertMgr.verifyPassword(aMediaID, 14, aSubjectRDN, sPassword) != 0) {
          resultMsg = "인증서 암호가 올바르지 않습니다.";
          errorNum = 2;
        }
      } else {
        //비밀번호 길이 체크
        resultMsg = "입력하신 내용이 없습니다.";
        errorNum = 3;
      }
    }

    if(mVid.length() == 0) {
      resultMsg = "유효한 주민/사업자 등록번호가 아닙니다.";
      errorNum = 4;
    }

    // The owner check runs only when every earlier check passed. Any nonzero code from
    // verifyCertOwner becomes 1; for example, a correct password with mVid "" stops at 4 and never
    // reaches this call.
    if(aMediaID != CERT_LOCATION_PKCS11 && errorNum == -1) {

      // 본인임을 증명하는 과정
      errorNum = aCertMgr.verifyCertOwner(aMediaID, 14, aSubjectRDN, sPassword, mVid);
      Log.d("CHECK", "verifyCertWithVID() error : " + errorNum);
      if(errorNum == 0){
        resultMsg = "주민번호와 인증서의 소유주가 일치합니다.";
        errorNum = 0;
      }else{
        resultMsg = "주민번호와 인증서의 소유주가 일치하지 않습니다.";
        errorNum = 1;
      }
    }

    // VERIFY_RESULT carries the final errorNum and VERIFY_MSG the last message set; a
    // JSONException is swallowed and the object is returned as far as it got.
    try {

      jsonObject.put("VERIFY_RESULT", errorNum);
      jsonObject.put("VERIFY_MSG", resultMsg);

    } catch(JSONException e) {
      System.out.println("Exception");
    }

    return jsonObject.toString();

  }

}
