/*
 * Puts two certificate back ends behind one singleton and picks one per call from mServiceVendor:
 * vendor 2 uses the SmartCertInstall and SmartCertAidl client, and vendor 1 uses Raon_Usim_Api
 * calls over a bound IRemoteInterface. A caller gets the instance from getInstance and resolves
 * membership with isMember or install, which set mServiceVendor and mUsimMember. It then calls
 * bindService and waits for onSmartCertBind or onServiceConnected, which set the bound flag and
 * notify SmartUsimListener. isPossibleService must then open the mPossibleService gate; until it
 * does, most certificate operations return early with the pair (1004, 1004). Most public methods
 * write their outcome into the one shared SmartUsimResultCode, which getLastError returns. On the
 * Raon path a caller's certificate index is translated through roomlist, a slot map parsed from
 * the cached GetCertList, and filters from setFilterCert can replace that list.
 */
package com.privinex.smartusim;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.soltato.usim.smartcert3rd.SmartCertFilterType;
import com.soltato.usim.smartcert3rd.SmartCertInfoType;
import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;
import com.soltato.usim.smartcert3rd.client.SmartCertActivity;
import com.soltato.usim.smartcert3rd.client.SmartCertAidl;
import com.soltato.usim.smartcert3rd.client.SmartCertInstall;
import com.soltato.usim.smartcert3rd.client.SmartCertListener;
import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSHex;
import com.dalleria.api.RaonException;
import com.dalleria.api.RaonLogger;
import com.dalleria.api.Raon_Usim_Api;
import com.dalleria.service.GetCertList;
import com.dalleria.service.IRemoteInterface;
import com.dalleria.service.KSCertificate;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SmartUsim 클래스를 통해 상호운용성 공인인증 개발자가오프라인용 앱을 설치하며,
 * 각종 인증서와 관련된 API를 사용할 수 있도록 인터페이스를 제공합니다.
 *
 */
public class SmartUsim implements SmartCertListener, ServiceConnection {

    /**
     * The single shared instance, created by the first valid getInstance call. Every later call
     * returns it, and the Raon service connection and the SmartCertAidl callbacks are registered
     * with it, so all state below is shared by every caller.
     */
    private static SmartUsim mThis;

    /**
     * Assigned only in the constructor, so the context from the first successful getInstance call
     * is used for every later system-service lookup, binding and library call.
     */
    private Context mContext = null;
    /**
     * Receives asynchronous outcomes. The event numbers sent in this class are 1 for binding, 2
     * after a Raon join, 3 for install and 4 for a refused join. Every valid getInstance call
     * replaces it.
     */
    private SmartUsimListener mSmartUsimListener = null;
    /**
     * Created once and never reassigned, so getLastError hands out this same object and each
     * operation overwrites it. setResultCode takes this class's code first and the underlying
     * back-end or marker code second.
     */
    private SmartUsimResultCode mResultCode = null;
    /**
     * Membership state as this class sets it: 11 before any lookup, 12 when isMember reports
     * success, 13 for the non-member case, 14 for a blocked or failed state, and 15 when the first
     * lookup hands off to the other back end.
     */
    private int mUsimMember = 11;

    /**
     * Gate for most certificate operations: while it holds 1004 they return early with the pair
     * (1004, 1004). isPossibleService sets it to 0, and nothing in this class sets it back to
     * 1004.
     */
    private int mPossibleService = 1004;
    /**
     * Set by setPossibleState on code 2002 and by isPossibleService when the Raon version check
     * returns non-zero. install() then skips its is-installed check and goes straight to
     * installing, so an outdated package is replaced.
     */
    private boolean mIsUpdateApp = false;

    /**
     * Maps a filter bit (1, 8, 32 or 64) to the specification string given with setFilterCert. A
     * second call with the same bit replaces the string.
     */
    private Map<Integer, String> mMapFilterCert = new HashMap<Integer, String>();

    // 0 : none, 1 : RAON, 2 : DREAM
    private int mServiceVendor = 0;

    /**
     * Bitwise OR of the filter bits added through setFilterCert, or 0 when no filter is active.
     * For example, setting 1 and then 8 leaves 9; setDream_Filter and getCertCount each test the
     * bits one by one.
     */
    private int mFlagFilterCert = 0;

    /**
     * Copied from getInstance and always 1 or 2 there. isMember asks Raon_Usim_Api.checkService
     * first when it is 1, and SmartCertInstall.isServiceState first otherwise.
     */
    private int mSelectVendor = 0;

    // DREAM
    private SmartCertInstall dream_Install = null;
    /**
     * Created lazily by bindService with the site ID and port of that call, and set to null by
     * unbindService, so the next bindService builds a new client.
     */
    public SmartCertAidl dream_Aidl = null;
    /**
     * Becomes true only when onSmartCertBind receives result code 0, and any RemoteException from
     * the client resets it. While it is false, the DREAM branches refuse with (1002, 9002).
     */
    private Boolean dream_bind = false;
    /**
     * Site ID from getInstance, sent to SmartCertInstall.isServiceState during the membership
     * lookup.
     */
    private String mSiteID = "";

    // LG
    private IRemoteInterface mRemoteInterface = null;
    /**
     * Set in onServiceConnected when the binder converts to an IRemoteInterface.
     * onServiceDisconnected, unbindService and a failed Raon join clear it.
     */
    private Boolean flag_mBound = false;
    private String mCpCode = "";
    /**
     * Certificate count that the Raon path last reported through getCertCount, or the size of the
     * last filtered list. Index-based operations compare it with fresh counts and cached list
     * sizes to decide whether roomlist must be rebuilt.
     */
    private int mcert_count = 0;
    /**
     * Maps a caller's certificate index to the numeric slot parsed from each GetCertList entry's
     * certpath. For entries with certpath "3" and "5" it holds {3, 5}, so index 1 addresses slot
     * 5.
     */
    private int[] roomlist = null;
    /**
     * The last certificate list fetched on the Raon path, either unfiltered or filtered.
     * getCertAttributes reads certificates from it by position.
     */
    private GetCertList mgetcertlist = null;
    /**
     * Set by isPossibleState when a status token reads "0061". In setMemberUseDreamAPI's "0001"
     * branch it sends the user to vendor 1 instead of 2. Nothing in this class sets it back to
     * false.
     */
    private boolean isNoMemberRaon = false;

    // 발급자 이름 -> 발급기관 표시 이름
    private final String[][] ISSUERTABLE = {{"CROSSCERT", "\ud55c\uad6d\uc804\uc790\uc778\uc99d"},
            {"KICA", "\ud55c\uad6d\uc815\ubcf4\uc778\uc99d"}, {"SIGNKOREA", "\ucf54\uc2a4\ucf64"},
            {"TRADESIGN", "KT-NET"}, {"YESSIGN", "\uae08\uc735\uacb0\uc81c\uc6d0"}, {"CertRSA01", "KISA"},
            {"KISA RootCA 1", "KISA"}, {"KISA RootCA 4", "KISA"},
            {"yessignCA Class 1", "\uae08\uc735\uacb0\uc81c\uc6d0"},
            {"yessignCA", "\uae08\uc735\uacb0\uc81c\uc6d0"}, {"SignKorea CA", "\ucf54\uc2a4\ucf64"},
            {"zenveTia CA", "\ud55c\uad6d\uc815\ubcf4\uc778\uc99d"},
            {"zenveTia CA2", "\ud55c\uad6d\uc815\ubcf4\uc778\uc99d"},
            {"zenveTia FTCA02", "\ud55c\uad6d\uc815\ubcf4\uc778\uc99d"},
            {"CrossCertCA", "\ud55c\uad6d\uc804\uc790\uc778\uc99d"}, {"TradeSignCA", "KT-NET"}};

    /**
     * Private so that instances come only from getInstance; the shared result object is allocated
     * here once.
     */
    private SmartUsim(Context context) {
        mContext = context;

        mResultCode = new SmartUsimResultCode();
    }

    /**
     * Returns null and leaves the singleton untouched when the listener is null, either ID is null
     * or empty, or selectVendor is not 1 or 2. Otherwise it creates the instance on first use and,
     * on every valid call, overwrites the site ID, CP code, vendor choice and listener. Being
     * synchronized, two simultaneous first calls cannot create two instances.
     */
    public static synchronized SmartUsim getInstance(Context context,
                                                     SmartUsimListener listener, String siteID, String cpCode,
                                                     int selectVendor) {

        if (listener == null)
            return null;

        if ((siteID == null) || (cpCode == null))
            return null;

        if ((siteID.length() <= 0) || (cpCode.length() <= 0))
            return null;

        if ((selectVendor <= 0) || (selectVendor > 2))
            return null;

        // The context is captured only here, so later calls that pass a different context keep the
        // first one.
        if (mThis == null) {
            mThis = new SmartUsim(context);
        }

        mThis.mSiteID = siteID;
        mThis.mCpCode = cpCode;
        mThis.mSelectVendor = selectVendor;
        mThis.setListener(listener);

        return mThis;
    }

    /**
     * Returns the value of the first lowercase "cn=" attribute, read up to the next comma or the
     * end of the string, or null when no "cn=" occurs. For "ou=x,cn=abc,o=y", i becomes 5+3=8, j
     * finds the comma at 11, and the result is "abc". The match is case-sensitive, so "CN=abc"
     * yields null.
     */
    private String CERT_GeCN(String cn) {
        String result = null;
        int i = cn.indexOf("cn=");

        if (i < 0) {
            return result;
        }

        i += 3;

        int j = cn.indexOf(",", i);

        if (j < 0) {
            result = cn.substring(i);
        }

        if (j < 0) {
            result = cn.substring(i);
        } else {
            result = cn.substring(i, j);
        }

        return result;
    }

    /**
     * Reformats date text from the SmartCertAidl client, expected as "MM/dd/yyyy HH:mm:ss", into
     * the year-month-day pattern below. If parsing fails, the stack trace is printed and the input
     * is returned unchanged. Both formats use the device's default locale.
     */
    private String changeDateDREAMAPI(String date) {
        try {
            SimpleDateFormat beforeFormat = new SimpleDateFormat(
                    "MM/dd/yyyy HH:mm:ss");
            Date initDate = beforeFormat.parse(date);

            SimpleDateFormat afterFormat = new SimpleDateFormat(
                    "yyyy년 MM월 dd일");
            date = afterFormat.format(initDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Logs in to the SmartCertAidl client with the PIN and returns true only for result code 0.
     * Failure codes are renumbered into mResultCode (5002→5001, 5003→5002, 5004→5003, 5001→5004,
     * anything else →7014). Every caller skips its operation and its logout when this returns
     * false, so this pair is then the last error.
     */
    private boolean getDream_LoginResult(byte[] pin) throws RemoteException {

        boolean result = false;
        SmartCertResult cert_result = dream_Aidl.login(pin);
        int res = cert_result.getResultCode();

        if (res == 0) {
            result = true;
        } else if (res == 5002) {
            mResultCode.setResultCode(5001, res);
        } else if (res == 5003) {
            mResultCode.setResultCode(5002, res);
        } else if (res == 5004) {
            mResultCode.setResultCode(5003, res);
        } else if (res == 5001) {
            mResultCode.setResultCode(5004, res);
        } else {
            mResultCode.setResultCode(7014, res);
        }

        return result;
    }

    /**
     * Called after each logged-in operation. It reads the client's result code after logout and,
     * if that code is non-zero, overwrites the operation's recorded outcome with 7015.
     */
    private void getDream_Logout() throws RemoteException {
        dream_Aidl.logout();

        int res = dream_Aidl.getResultCode().getResultCode();

        if (res != 0)
            mResultCode.setResultCode(7015, res);
    }

    /**
     * Translates the public sign-type number 1 to 4 into the client's enum. Any other number
     * yields null, which sign passes on to getSignedData unchanged.
     */
    private SmartCertSignType getDream_SignType(int signType) {
        SmartCertSignType dream_SignType = null;

        switch (signType) {
            case 1:
                dream_SignType = SmartCertSignType.SIGNEDDATA_CMS;
                break;
            case 2:
                dream_SignType = SmartCertSignType.SIGNEDDATA_PKCS7;
                break;
            case 3:
                dream_SignType = SmartCertSignType.SIGNEDDATA_KOSCOM;
                break;
            case 4:
                dream_SignType = SmartCertSignType.SIGNATURE;
                break;
            default:
                break;
        }

        return dream_SignType;
    }

    /**
     * Reads the line number from TelephonyManager and returns null when it is null or empty.
     * Otherwise every "+82" becomes "0", so "+82100000003" turns into "0100000003". isMember will
     * not look up membership without this number.
     */
    private String getPhoneNo() {

        String phone_no = null;

        TelephonyManager cellPhone = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        phone_no = cellPhone.getLine1Number();

        if (phone_no == null || phone_no.equals("")) {
            return null;
        }

        if (phone_no.contains("+82")) {
            phone_no = phone_no.replace("+82", "0");
        }

        return phone_no;
    }

    /**
     * Derives a vendor number from the parity of the last digit of the normalized line number: an
     * even digit gives 1 and an odd digit gives 2, and -1 means no number. With "0100000003" the
     * last character is "3", and 3 % 2 = 1, so the result is 2. A non-digit last character makes
     * parseInt throw NumberFormatException, which this method does not catch.
     */
    private int getPhoneUser() {

        int phone_user = -1;

        String phone_num = null;

        TelephonyManager cellPhone = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        phone_num = cellPhone.getLine1Number();

        if (phone_num == null || phone_num.equals("")) {
            return phone_user;
        }

        if (phone_num.contains("+82")) {
            phone_num = phone_num.replace("+82", "0");
        }

        String phone_user_last = phone_num.substring(phone_num.length() - 1);

        int phone_result = Integer.parseInt(phone_user_last) % 2;

        if (phone_result == 0) { // LG(1)--[0,2,4,6,8]
            phone_user = 1;
        } else {
            phone_user = 2; // SK(2)--[1,3,5,7,9]
        }

        return phone_user;
    }

    /**
     * Classifies the network operator name with case-insensitive substring tests and returns 2, 3
     * or 1 for the three matched names, tested in that order, so a name that passes both the first
     * and the second test yields 2. When no test matches, the last character of Build.MODEL
     * decides (S→2, K→3, L→1). -1 means unknown, and isMember then returns false.
     */
    private int getTelecom() {

        String carrierName = ((TelephonyManager) mContext
                .getApplicationContext().getSystemService(
                        Context.TELEPHONY_SERVICE)).getNetworkOperatorName();

        if (carrierName.toLowerCase().contains("SK".toLowerCase())) {
            return 2; // SK = 2
        } else if (carrierName.toLowerCase().contains("KT".toLowerCase())
                || carrierName.toLowerCase().contains("olleh".toLowerCase())) {
            return 3; // KT = 3
        } else if (carrierName.toLowerCase().contains("LG".toLowerCase())) {
            return 1; // LG = 1
        } else {
            String str = Build.MODEL;
            String agency = str.substring(str.length() - 1, str.length());

            if (agency.equalsIgnoreCase("S"))
                return 2; // SK = 2
            else if (agency.equalsIgnoreCase("K"))
                return 3; // KT = 3
            else if (agency.equalsIgnoreCase("L"))
                return 1; // LG = 1
            else
                return -1;
        }
    }

    /**
     * Creates the SmartCertInstall helper on first use with this instance as its listener, so
     * install results arrive in onSmartCertIntalled, and reports whether the client app is
     * installed.
     */
    private boolean isInstall_Dream() {

        if (dream_Install == null) {
            dream_Install = new SmartCertInstall(mContext, mThis);
        }

        return dream_Install.isSmartCertInstalled();
    }

    /**
     * Treats only code 1 as installed. A RaonException's code replaces the return value, so any
     * thrown error counts as not installed.
     */
    private boolean isInstall_Raon() {
        int result = 0;
        try {
            result = Raon_Usim_Api.Raon_Check_Package(mContext);
        } catch (RaonException e) {
            result = e.getCode();
        }

        if (result == 1)
            return true;
        else
            return false;
    }

    private boolean isMemberUseDreamAPI() {
        int result = 0;

        mResultCode.setResultCode(0, 0);

        if (dream_Install == null)
            dream_Install = new SmartCertInstall(mContext, mThis);

        if (getTelecom() == 1) {
            mServiceVendor = 1;
            mUsimMember = 15;
            return false;
        }

        SmartCertResult cert_result = dream_Install.isServiceVaild(mSiteID);
        int res = cert_result.getResultCode();

        if (res == 0) {
            mServiceVendor = 2;
            mUsimMember = 12;
            return true;
        } else if (setMemberState(res) == false) {
            mResultCode.setResultCode(2004, res);
            mUsimMember = 14;
            return false;
        } else if (res == 3001) { // 비회원
            result = getTelecom();

            switch (result) {
                case 1:

                    mServiceVendor = 1;

                    break;

                case 2:

                    int phone_user = getPhoneUser();

                    mServiceVendor = phone_user;

                    break;

                case 3:

                    mServiceVendor = 2;

                    break;

                default:
                    break;
            }
            mUsimMember = 13;

            return false;
        } else if (res == 3002) {
            mServiceVendor = 1;

            mUsimMember = 12;

            return true;
        }
        return false;
    }

    private boolean isMemberUseRaonAPI() {

        boolean return_result = false;

        try {
            return_result = Raon_Usim_Api.Raon_Check_User_NoneApp(mContext, " ");

            mResultCode.setResultCode(
                    Raon_Usim_Api.RaonHandleResultCode(1), 1);

        } catch (RaonException e) {
            mResultCode.setResultCode(
                    Raon_Usim_Api.RaonHandleResultCode(e.getCode()), e.getCode());
        }

        return return_result;
    }

    /**
     * Scans the status tokens in resultMessage. Each known token sets mUsimMember to 14 and a
     * result pair, and later tokens overwrite earlier ones. "0061" sets isNoMemberRaon and stops
     * the scan, returning whatever was found before it. For "0043&0061" the pair becomes (2005,
     * 3005), then the scan stops and returns true; for "0061|0041" it returns false before
     * reaching "0041".
     */
    private boolean isPossibleState(String resultMessage) {

        boolean return_result = false;

        // Turns "|" into "&" so both characters act as separators. Without this, a "|"-separated
        // message would stay one token and no status would match.
        resultMessage = resultMessage.replace("|", "&");
        String[] resut = resultMessage.split("&");

        for (int i = 0; i < resut.length; i++) {
            if (resut[i].equalsIgnoreCase("0061")) {
                isNoMemberRaon = true;
                return return_result;
            } else if (resut[i].equalsIgnoreCase("0041")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2010, 3010);
                return_result = true;

            } else if(resut[i].equalsIgnoreCase("0042")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2009, 3009);
                return_result = true;

            } else if(resut[i].equalsIgnoreCase("0043")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2005, 3005);
                return_result = true;

            } else if(resut[i].equalsIgnoreCase("0044")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2006, 3006);
                return_result = true;

            } else if(resut[i].equalsIgnoreCase("0045")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2007, 3007);
                return_result = true;

            } else if(resut[i].equalsIgnoreCase("0046")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2004, 38);
                return_result = true;

            } else if(resut[i].equalsIgnoreCase("0049")) {
                mUsimMember = 14;

                mResultCode.setResultCode(2004, 3004);
                return_result = true;

            }
        }
        return return_result;
    }

    /**
     * Matches the table's first column exactly but without regard to case, and returns the display
     * name from the second column. When no row matches, the input is returned unchanged. A null
     * issuer throws NullPointerException.
     */
    private String parseISSUER(String issuer) {
        for (int i = 0; i < ISSUERTABLE.length; i++) {
            if (ISSUERTABLE[i][0].toLowerCase().equals(issuer.toLowerCase())) {
                return ISSUERTABLE[i][1];
            }
        }

        return issuer;
    }

    /**
     * Pushes the active filters to the SmartCertAidl client without a login and returns the
     * client's result code, read once after all setFilter calls. With no bits set the filter is
     * switched off. Otherwise the bits are applied in the order 1 (OID), 64 (raw specification),
     * 32 ("subject=" prefix) and 8 ("serial=" prefix). With flags 9 the client gets the OID filter
     * and then a SPECIFIC filter of "serial=" plus the stored value.
     */
    private int setDream_Filter() throws RemoteException {

        SmartCertResult cert_result;
        int result = 0;

        if (mFlagFilterCert == 0) { // 필터해제
            dream_Aidl.setFilter(SmartCertFilterType.FILTER_OFF, null);
        } else {
            if ((mFlagFilterCert & 1) == 1) { // OID
                dream_Aidl.setFilter(SmartCertFilterType.OID,
                        mMapFilterCert.get(1));
            }

            if ((mFlagFilterCert & 64) == 64) {
                dream_Aidl.setFilter(SmartCertFilterType.SPECIFIC,
                        mMapFilterCert.get(64));
            }

            if ((mFlagFilterCert & 32) == 32) {
                StringBuffer buffer = new StringBuffer();

                buffer.append("subject=" + mMapFilterCert.get(32));
                if (buffer.length() != 0)
                    dream_Aidl.setFilter(SmartCertFilterType.SPECIFIC,
                            buffer.toString());
            }

            if ((mFlagFilterCert & 8) == 8) { // SERIALNUMBER
                StringBuffer buffer = new StringBuffer();

                buffer.append("serial=" + mMapFilterCert.get(8));
                if (buffer.length() != 0)
                    dream_Aidl.setFilter(SmartCertFilterType.SPECIFIC,
                            buffer.toString());
            }
        }

        cert_result = dream_Aidl.getResultCode();
        result = cert_result.getResultCode();

        return result;
    }

    private void setListener(SmartUsimListener listener) {
        mSmartUsimListener = listener;
    }

    /**
     * Maps membership codes from the SmartCertAidl client into result pairs and returns false for
     * any code it does not list, so the caller can try another mapping. Two codes also change
     * state: 3001 sets mUsimMember to 13, and 3002 sets it to 12 with vendor 1. Because
     * isPossibleService calls this before setPossibleState, the codes 1001, 1004 and 4002 get this
     * method's mapping there.
     */
    private boolean setMemberState(int return_code) {
        boolean return_result = true;

        switch (return_code) {

            case 1001:
            case 1004:

                mResultCode.setResultCode(3001, return_code);

                break;

            case 4002:

                mResultCode.setResultCode(4001, return_code);

                break;

            case 3001:

                mUsimMember = 13;

                mResultCode.setResultCode(2001, return_code);

                break;

            case 3002:

                mUsimMember = 12;

                mServiceVendor = 1;

                mResultCode.setResultCode(2002, return_code);

                break;

            case 3003:

                mResultCode.setResultCode(2003, return_code);

                break;

            case 3004:

                mResultCode.setResultCode(2004, return_code);

                break;

            case 3005:

                mResultCode.setResultCode(2005, return_code);

                break;

            case 3006:

                mResultCode.setResultCode(2006, return_code);

                break;

            case 3007:

                mResultCode.setResultCode(2007, return_code);

                break;

            case 3008:

                mResultCode.setResultCode(2008, return_code);

                break;

            case 3009:

                mResultCode.setResultCode(2009, return_code);

                break;

            default:
                return_result = false;
                break;
        }

        return return_result;

    }

    /**
     * Interprets the map from SmartCertInstall.isServiceState: its "resultCode" string chooses the
     * branch, and "resultMessage" supplies status tokens for isPossibleState. The pair is reset to
     * (0, 0) first, so branches that set no code leave a success pair. A null "resultCode" throws;
     * isMember's catch only prints the exception, and the (0, 0) reset stays in place.
     */
    private void setMemberUseDreamAPI(Map<String, Object> return_map)
            throws Exception {

        mResultCode.setResultCode(0, 0);

        String return_result = (String) return_map.get("resultCode");
        String return_code = (String) return_map.get("resultMessage");

        // "0000" means a member unless a status token marks the account as blocked. When
        // isPossibleState returns true, mServiceVendor is left as it was and mUsimMember stays at
        // 14.
        if (return_result.equalsIgnoreCase("0000")) {

            if (isPossibleState(return_code))
                return;

            mServiceVendor = 2;
            mUsimMember = 12;
            return;
        } else if (return_result.equalsIgnoreCase("0001")) {

            // In the "0001" case the non-member state 13 is set unless a status token applies.
            // isNoMemberRaon, set when a token read "0061", sends the user to vendor 1; otherwise
            // the user goes to vendor 2.
            if (isPossibleState(return_code))
                return;
            else {
                if (isNoMemberRaon) {
                    mServiceVendor = 1;
                    mUsimMember = 13;
                } else {
                    mServiceVendor = 2;
                    mUsimMember = 13;
                }
            }
            return;
        } else if (return_result.equalsIgnoreCase("0002")) {

            // These branches fix the vendor and the state outright. The branches that set state 11
            // with vendor 0 ("1001" to "1004", "9000") leave membership unresolved, so install and
            // isInstalled will call isMember again.
            mServiceVendor = 0;
            mUsimMember = 14;
            mResultCode.setResultCode(2004, 2004);
            return;
        } else if (return_result.equalsIgnoreCase("0003")) {

            mServiceVendor = 1;
            mUsimMember = 12;
            return;
        } else if (return_result.equalsIgnoreCase("1001")) {

            mServiceVendor = 0;
            mUsimMember = 11;
            mResultCode.setResultCode(3001, 1001);
            return;
        } else if (return_result.equalsIgnoreCase("1002") || return_result.equalsIgnoreCase("1003") || return_result.equalsIgnoreCase("1004")) {

            mServiceVendor = 0;
            mUsimMember = 11;

            mResultCode.setResultCode(9001, 9001);

            return;
        } else if (return_result.equalsIgnoreCase("1005")) {

            // 1005 라온 필요
            mServiceVendor = 1;

            // State 15 makes isMember repeat the lookup through the other back end.
            mUsimMember = 15;

            return;
        } else if (return_result.equalsIgnoreCase("9000")) {
            mServiceVendor = 0;
            mUsimMember = 11;
            mResultCode.setResultCode(2004, 9999);
            return;
        } else {
            // Any unrecognized status string is treated as blocked: state 14, vendor 0 and the
            // pair (2004, 3004).
            mResultCode.setResultCode(2004, 3004);
            mServiceVendor = 0;
            mUsimMember = 14;
            return;
        }

    }

    /**
     * Second-level mapping that isPossibleService uses after setMemberState declines a code. 2002
     * also sets mIsUpdateApp so the next install() reinstalls the client, and 6001 and 6002 map to
     * 9004. Returns false for codes it does not list.
     */
    private boolean setPossibleState(int return_code) {
        boolean return_result = true;

        switch (return_code) {
            case 2002:

                mIsUpdateApp = true;
                mResultCode.setResultCode(3002, return_code);

                break;

            case 1001:
            case 1004:

                mResultCode.setResultCode(3001, return_code);

                break;

            case 4002:

                mResultCode.setResultCode(4002, return_code);

                break;

            case 4003:

                mResultCode.setResultCode(4001, return_code);

                break;

            case 6001:
            case 6002:

                mResultCode.setResultCode(9004, return_code);

                break;

            case 1015:

                mResultCode.setResultCode(6004, return_code);

                break;

            default:
                return_result = false;
                break;
        }

        return return_result;

    }

    /**
     * Maps service-level codes from the SmartCertAidl client (1006, 1007, 1010, 1013, 9001, 6001,
     * 6002) to result pairs and returns false otherwise. The DREAM operations call it as "if this
     * returns false, record the operation's own error", so a listed code takes precedence over an
     * operation-specific code such as 7005 or 7008.
     */
    private boolean setServiceState(int return_code) {
        boolean return_result = true;

        switch (return_code) {

            // SERVICE 결과값
            case 1006:

                mResultCode.setResultCode(6001, return_code);

                break;

            case 1007:

                mResultCode.setResultCode(6002, return_code);

                break;

            case 1010:

                mResultCode.setResultCode(1004, return_code);

                break;

            case 1013:

                mResultCode.setResultCode(6003, return_code);

                break;

            case 9001:
                mResultCode.setResultCode(9001, return_code);
                break;

            case 6001:
            case 6002:
                mResultCode.setResultCode(9004, return_code);

                break;

            default:
                return_result = false;
                break;
        }

        return return_result;

    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 이미 생성 된 전자서명(signedData)에 추가속성 정보(tagName, data)를 추가하여
     * 전자서명(signedData)을 리턴하는 API.
     */
    public byte[] addUnSignedAttributeSignedData(byte[] signedData,
                                                 String tagName, byte[] data) {

        byte[] signedDataResult = null;

        // Refuses when neither back end is bound. This check comes before the mPossibleService
        // gate, so an unbound caller sees (1002, 9002) rather than (1004, 1004).
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return null;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return null;
        }

        // Branches on the back end chosen during the membership lookup. Vendor 0, or any other
        // value, falls to the default case and records (1001, 1001).
        switch (mServiceVendor) {
            case 2: // DREAM

                SmartCertResult cert_result;
                SmartCertResult cert_result_temp;

                // The DREAM path needs two client calls in order: the attribute is registered
                // first and only then merged into the signature. Each step's result code is
                // checked, so a failed registration returns null without attempting the merge.
                try {
                    // 서명에 추가할 속성(tagName, data)을 설정한다.
                    dream_Aidl.addUnSignedAttribute(tagName, data);

                    cert_result = dream_Aidl.getResultCode();
                    if (cert_result.getResultCode() != 0) {
                        mResultCode.setResultCode(7009,
                                cert_result.getResultCode());

                        return signedDataResult;
                    }

                    // 설정된 속성을 전자서명에 추가한다.
                    signedDataResult = dream_Aidl
                            .addUnSignedAttributeWithSignedData(signedData);

                    cert_result_temp = dream_Aidl.getResultCode();
                } catch (RemoteException e) {
                    e.printStackTrace();

                    // A RemoteException means the connection to the client is gone. Clearing
                    // dream_bind makes later calls refuse with (1002, 9002) until a new bind
                    // succeeds.
                    dream_bind = false;
                    mResultCode
                            .setResultCode(9003, 9002);

                    return signedDataResult;
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode
                            .setResultCode(7009, 9999);

                    return signedDataResult;
                }

                // Reached only when both calls returned without exceptions. A non-zero merge code
                // discards the output and returns null. Otherwise the code is 0, which
                // setServiceState does not list, so the pair recorded is (0, 0).
                if (cert_result_temp.getResultCode() != 0) {
                    mResultCode.setResultCode(7009,
                            cert_result_temp.getResultCode());

                    return null;
                } else {

                    // 서비스이용 판단
                    if (!setServiceState(cert_result_temp.getResultCode()))
                        mResultCode.setResultCode(0,
                                cert_result_temp.getResultCode());
                }

                break;

            case 1: // RAON

                // Both the try and the catch end with break, so control never falls into the
                // default case. RaonHandleResultCode turns the library's code (1 on success, or
                // the exception's code on failure) into this class's first value.
                try {

                    signedDataResult = Raon_Usim_Api.Raon_Sign_P7_AddUnAuthAttr(
                            mContext, mRemoteInterface, signedData.toString(),
                            tagName, data).getBytes();

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                    break;

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    break;
                }

            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return signedDataResult;
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 인증서 컨트롤 앱을 바인드 하기 위한 메소드
     *
     * @see SmartUsimListener#onSmartUsimResult(int, SmartUsimResultCode)
     * @param siteID 사이트 아이디
     */
    public void bindService(String siteID, int sitePort) {
        // Starts the asynchronous bind for the back end chosen by the membership lookup. The
        // outcome arrives later in onSmartCertBind or onServiceConnected, and each of them
        // notifies the listener with event 1. isMember or install must have set mServiceVendor
        // first; otherwise the default branch reports (1001, 1002) immediately.
        switch (mServiceVendor) {
            case 2: // DREAM

                // The client is built only once, so siteID and sitePort from later calls are
                // ignored until unbindService clears dream_Aidl.
                if (dream_Aidl == null) {

                    dream_Aidl = new SmartCertAidl(mContext, mThis, siteID, sitePort);

                }

                dream_Aidl.disableVaccine();

                dream_Aidl.bindSmartCert(true);

                break;

            case 1: // RAON

                // An existing Raon binding is kept, and no callback is sent for this call.
                if (flag_mBound == true)
                    break;

                // Binding through the application context ties the connection to the process
                // rather than to the caller's Activity. BIND_AUTO_CREATE starts the service if
                // needed, and this instance receives the connection callbacks.
                mContext.getApplicationContext().bindService(
                        new Intent("com.dalleria.Usim_Mobile.SERVICE"),
                        mThis, Context.BIND_AUTO_CREATE);

                break;

            default:

                mResultCode.setResultCode(1001, 1002);
                mSmartUsimListener.onSmartUsimResult(
                        1, mResultCode);

                break;
        }
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 인증서 암호 변경 인터페이스를 생성하기 위한 메소드
     *
     * @param usageType SmartCertActivity 사용 타입
     * @see SmartUsimResultCode
     */
    public SmartUsimResultCode changePIN(int usageType) {

        // This method checks the gate first and leaves the binding check to each branch, which
        // tests only its own bound flag.
        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return mResultCode;
        }

        switch (mServiceVendor) {
            case 2: // DREAM

                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    try {
                        // Starting the PIN-change screen counts as success. The outcome of the
                        // change itself is not reported here, and any exception, including a
                        // failure to start the screen, records (7016, 9999).
                        SmartCertActivity smartCertActivity = new SmartCertActivity(
                                mContext);

                        smartCertActivity.startChangePIN(usageType);

                        mResultCode.setResultCode(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                7016, 9999);
                    }
                }

                break;

            case 1: // RAON

                // The Raon branch calls Raon_Edit_PinNum, the same library call that initPIN makes
                // on this path.
                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    try {
                        Raon_Usim_Api.Raon_Edit_PinNum(mContext);

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(1),
                                1);

                    } catch (RaonException e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                e.getCode());
                    }
                }

                break;

            default:

                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return mResultCode;

    }

    /**
     * [인증서 관리 API] 인증서를 삭제하기 위한 메소드
     *
     * 선택된 인증서를 삭제하는 API
     *
     * @param certIndex
     *            : 인증서 index, pin : 해당 인증서의 암호값
     * @see SmartUsimResultCode
     */
    public SmartUsimResultCode deleteCertUsim(int certIndex, byte[] pin) {

        // Checks the gate before any binding check; each branch then tests its own bound flag.
        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return mResultCode;
        }

        byte[] _pin = null;
        SmartCertResult cert_result = null;

        switch (mServiceVendor) {
            case 2: // DREAM
                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    // Deletion needs a successful login. On a login failure nothing is deleted and
                    // the login's error pair is returned, and logout runs only after a successful
                    // login.
                    try {
                        /** 로그인 하기 */
                        boolean status_login = getDream_LoginResult(pin);

                        if (status_login == true) {
                            cert_result = dream_Aidl.deleteCertAndPriKey(certIndex);
                            int result = cert_result.getResultCode();

                            // A non-zero deletion code goes first to setServiceState and otherwise
                            // becomes (7013, code).
                            if (result != 0) {
                                // 서비스이용 판단
                                if (!setServiceState(result))
                                    mResultCode.setResultCode(
                                            7013,
                                            result);
                            } else {
                                mResultCode.setResultCode(0,
                                        result);
                            }

                            getDream_Logout();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();

                        dream_bind = false;
                        mResultCode.setResultCode(9003,
                                9002);
                    } catch (Exception e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                7013, 9999);
                    }
                }

                break;

            case 1: // RAON

                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {

                    // Before any Raon call that addresses a certificate by index, roomlist must
                    // match the current certificate list. Without a filter it is rebuilt when it
                    // is missing, when its length differs from mcert_count, or when the fresh
                    // count differs from mcert_count. mcert_count changes only in getCertCount, so
                    // if that was never called it is 0 and any non-zero count forces a rebuild.
                    if (mFlagFilterCert == 0) {

                        try {
                            int res = Raon_Usim_Api.Raon_GetCertcount(mContext,
                                    mRemoteInterface);

                            // Example: after getCertCount stored 2 and roomlist has length 2, a
                            // fresh count of 3 rebuilds the map, while a count of 2 reuses it.
                            if (roomlist == null
                                    || roomlist.length != mcert_count
                                    || res != mcert_count) {

                                try {
                                    GetCertList certlist = Raon_Usim_Api
                                            .Raon_GetCertlist(mContext,
                                                    mRemoteInterface);

                                    // The fetched list is kept so that getCertAttributes reads the
                                    // same entries by position.
                                    mgetcertlist = new GetCertList();
                                    mgetcertlist = certlist;

                                    if (certlist != null
                                            && certlist.certlist.size() > 0) {
                                        roomlist = new int[certlist.certlist
                                                .size()];
                                    }

                                    // Each certpath string is parsed as an integer slot. A
                                    // non-numeric certpath throws NumberFormatException, which the
                                    // RaonException handlers here do not catch.
                                    for (int i = 0; i < roomlist.length; i++) {
                                        roomlist[i] = Integer
                                                .parseInt(certlist.certlist
                                                        .get(i).certpath);
                                    }

                                } catch (RaonException e) {
                                    mResultCode.setResultCode(
                                            Raon_Usim_Api
                                                    .RaonHandleResultCode(e
                                                            .getCode()),
                                            e.getCode());

                                    return mResultCode;
                                }
                            }
                        } catch (RaonException e) {
                            mResultCode.setResultCode(
                                    Raon_Usim_Api.RaonHandleResultCode(e
                                            .getCode()), e.getCode());

                            return mResultCode;
                        }
                    } else {
                        // With a filter active, getCertCount refreshes mgetcertlist from the
                        // filtered query when the cache is missing or its size differs from
                        // mcert_count. roomlist is then rebuilt from that list, so indexes refer
                        // to positions in the filtered list.
                        if (mgetcertlist == null
                                || mcert_count != mgetcertlist.certlist.size()) {
                            getCertCount();
                        }

                        if (mgetcertlist != null
                                && mgetcertlist.certlist.size() > 0) {
                            roomlist = new int[mgetcertlist.certlist.size()];
                        }

                        for (int i = 0; i < roomlist.length; i++) {
                            roomlist[i] = Integer
                                    .parseInt(mgetcertlist.certlist.get(i).certpath);
                        }
                    }

                    // The Raon path accepts only an 8-byte PIN. A null PIN or one of another
                    // length records (5004, 5004) and returns before any PIN check, leaving the
                    // caller's array untouched.
                    int check_length = 8;

                    if (pin == null || pin.length != check_length) {

                        mResultCode.setResultCode(
                                5004, 5004);

                        return mResultCode;
                    }

                    // The PIN is verified on a copy before deletion, and the copy is zeroed
                    // whether the check passes or throws. A failed check returns before the
                    // deletion is attempted.
                    try {
                        _pin = pin.clone();

                        Raon_Usim_Api.Raon_CheckPin(mContext, mRemoteInterface,
                                _pin);

                        for (int i = 0; i < _pin.length; i++) {
                            _pin[i] = 0;
                        }

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(1),
                                1);

                    } catch (RaonException e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e
                                        .getCode()), e.getCode());

                        for (int i = 0; i < _pin.length; i++) {
                            _pin[i] = 0;
                        }

                        return mResultCode;
                    }

                    try {
                        _pin = pin.clone();

                        // The slot, not the caller's index, is passed to the library: index 1 with
                        // roomlist {3, 5} deletes slot 5. Afterwards the caller's pin array is
                        // overwritten with zeros on both success and failure.
                        Raon_Usim_Api.Raon_Delete_Cert(mContext, mRemoteInterface,
                                roomlist[certIndex], pin);

                        for (int i = 0; i < _pin.length; i++) {
                            _pin[i] = 0;
                        }

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(1),
                                1);

                        for (int i = 0; i < pin.length; i++) {
                            pin[i] = 0;
                        }

                    } catch (RaonException e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e
                                        .getCode()), e.getCode());

                        for (int i = 0; i < _pin.length; i++) {
                            _pin[i] = 0;
                        }

                        for (int i = 0; i < pin.length; i++) {
                            pin[i] = 0;
                        }
                    }
                }
                break;

            default:

                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return mResultCode;
    }

    /**
     * [인증서 관리 API] 어플리케이션이 설치되어 있는 환경에서 자신이 실행한 앱(CP)의 특정 인증서 정보를 가져오는 메소드
     *
     *
     * 어플리케이션이 설치되어 있는 환경에서 자신이 등록 시킨 앱(CP)가 보유 한 인증서 정보를 가져오는 API
     *
     * @param certIndex
     *            : 인증서 index, attrValue: 인증서 정보 값
     */
    public String getCertAttributes(int certIndex, int attrValue) {

        // Returns "" while the gate is closed. The DREAM branch can also return null when the
        // client returns null for the chosen attribute.
        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return "";
        }

        String certattr = "";
        SmartCertResult cert_result = null;

        switch (mServiceVendor) {
            case 2: // DREAM
                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    try {
                        // attrValue selects the field: 1 serial number, 2 issuer DN, 3 validity
                        // start, 4 expiry, 5 subject DN, 6 and 9 certificate policy with the
                        // client's flag true and false, 7 issuer display name, and 8 subject
                        // alternative name. Any other value records (9001, 9001) and returns "".
                        switch (attrValue) {
                            case 1:

                                certattr = dream_Aidl.getSerialNumber(certIndex);

                                break;

                            case 2:

                                certattr = dream_Aidl.getIssuerDN(certIndex);

                                break;

                            case 3:

                                String authDate = dream_Aidl.getValidStartDate(certIndex);

                                // A null date becomes ""; a non-null one is reformatted by
                                // changeDateDREAMAPI.
                                if (authDate != null)
                                    certattr = changeDateDREAMAPI(authDate);
                                else
                                    certattr = "";

                                break;

                            case 4:

                                String authTetDate = dream_Aidl.getExpiredDate(certIndex);

                                if (authTetDate != null)
                                    certattr = changeDateDREAMAPI(authTetDate);
                                else
                                    certattr = "";

                                break;

                            case 5:

                                certattr = dream_Aidl.getSubjectDN(certIndex);

                                break;

                            case 6:

                                certattr = dream_Aidl
                                        .getCertificatePolicy(certIndex, true);

                                break;

                            case 7:

                                // Takes the first comma-separated part of the issuer DN, drops its
                                // first three characters, and maps the rest through parseISSUER.
                                // For "cn=ABC CA,o=X" the part is "cn=ABC CA", substring(3) gives
                                // "ABC CA", and with no matching table row that text is returned
                                // as is.
                                String issuerDN = dream_Aidl.getIssuerDN(certIndex);

                                if (issuerDN != null) {
                                    String[] splitString = issuerDN.split(",");

                                    certattr = splitString[0].substring(3);

                                    certattr = parseISSUER(certattr);
                                } else
                                    certattr = "";

                                break;

                            case 8:

                                certattr = dream_Aidl.getSubjectAltName(certIndex);

                                // When the certificate has no subject alternative name, the CN
                                // value of the subject DN is used instead. CERT_GeCN returns null
                                // if the DN has no lowercase "cn=".
                                if (certattr == null) {
                                    String subjectDN = dream_Aidl
                                            .getSubjectDN(certIndex);

                                    certattr = CERT_GeCN(subjectDN);
                                }

                                break;

                            case 9:

                                certattr = dream_Aidl
                                        .getCertificatePolicy(certIndex, false);

                                break;

                            default:

                                mResultCode.setResultCode(
                                        9001, 9001);

                                break;
                        }

                        // The client's result code is read only for a non-empty value, so a null
                        // or empty value leaves the previous result pair in place. A non-zero code
                        // normally clears the value and records setServiceState's pair or (7007,
                        // code). Attribute 3 with code 9999 is the exception: the value is kept
                        // and recorded as success with that code.
                        if (certattr != null) {
                            if (!certattr.equalsIgnoreCase("")) {

                                cert_result = dream_Aidl.getResultCode();

                                if (cert_result.getResultCode() != 0) {

                                    if (attrValue == 3
                                            && cert_result.getResultCode() == 9999) {
                                        mResultCode.setResultCode(
                                                0,
                                                cert_result.getResultCode());
                                    } else {
                                        // 서비스이용 판단
                                        if (!setServiceState(cert_result
                                                .getResultCode()))
                                            mResultCode.setResultCode(
                                                    7007,
                                                    cert_result.getResultCode());

                                        certattr = "";
                                    }
                                } else {

                                    mResultCode.setResultCode(
                                            0,
                                            cert_result.getResultCode());
                                }

                                // This break leaves the outer vendor switch, the same exit as the
                                // break after the try.
                                break;
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();

                        dream_bind = false;

                        certattr = "";

                        mResultCode.setResultCode(9003, 9002);

                    } catch (Exception e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                7007, 9999);
                    }
                }

                break;

            case 1: // RAON
                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    // Uses the same roomlist refresh rule as the other Raon operations, but the
                    // attribute is then read from mgetcertlist at the caller's index rather than
                    // through roomlist.
                    if (mFlagFilterCert == 0) { // 필터적용이 없을때

                        try {
                            int res = Raon_Usim_Api.Raon_GetCertcount(mContext,
                                    mRemoteInterface);

                            if (roomlist == null
                                    || roomlist.length != mcert_count
                                    || res != mcert_count) {

                                try {
                                    GetCertList certlist = Raon_Usim_Api
                                            .Raon_GetCertlist(mContext,
                                                    mRemoteInterface);

                                    mgetcertlist = new GetCertList();
                                    mgetcertlist = certlist;

                                    if (certlist != null
                                            && certlist.certlist.size() > 0) {
                                        roomlist = new int[certlist.certlist
                                                .size()];
                                    }

                                    for (int i = 0; i < roomlist.length; i++) {
                                        roomlist[i] = Integer
                                                .parseInt(certlist.certlist
                                                        .get(i).certpath);
                                    }

                                } catch (RaonException e) {
                                    mResultCode.setResultCode(
                                            Raon_Usim_Api
                                                    .RaonHandleResultCode(e
                                                            .getCode()),
                                            e.getCode());

                                    return "";
                                }
                            }
                        } catch (RaonException e) {
                            mResultCode.setResultCode(
                                    Raon_Usim_Api.RaonHandleResultCode(e
                                            .getCode()), e.getCode());

                            return "";
                        }
                    } else {
                        if (mgetcertlist == null
                                || mcert_count != mgetcertlist.certlist.size()) {
                            getCertCount();
                        }
                    }

                    // Builds a KSCertificate from the cached entry's bytes and certpath. A missing
                    // list or an out-of-range index is caught here and reported with the pair from
                    // RaonHandleResultCode(7006) and -204.
                    KSCertificate cert = null;

                    try {
                        cert = new KSCertificate(
                                mgetcertlist.certlist.get(certIndex).cert,
                                mgetcertlist.certlist.get(certIndex).certpath
                                        + "");
                    } catch (Exception e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api
                                        .RaonHandleResultCode(7006),
                                -204);

                        return "";
                    }

                    // The same error pair is recorded before the switch, so it stands for any path
                    // that ends without a success code. Each listed attribute replaces it with the
                    // success pair, and an unknown attrValue records (9001, -231).
                    mResultCode.setResultCode(
                            Raon_Usim_Api
                                    .RaonHandleResultCode(7006),
                            -204);

                    try {

                        int temp = 1;

                        switch (attrValue) {

                            case 1:

                                certattr = cert.getSerialNumberInt();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 2:

                                certattr = cert.getIssuerDn();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 3:

                                certattr = cert.getNotBefore(temp);

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 4:

                                certattr = cert.getNotAfter(temp);

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 5:

                                certattr = cert.getSubjectDn();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 6:

                                certattr = cert.getPolicy();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 7:

                                certattr = cert.getIssuerName();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 8:

                                certattr = cert.getSubjectName();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            case 9:

                                certattr = cert.getPolicy();

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);

                                break;

                            default:

                                mResultCode.setResultCode(
                                        9001, -231);

                                break;
                        }
                    } catch (UnsupportedEncodingException ue) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api
                                        .RaonHandleResultCode(7006),
                                -204);
                    } catch (ParseException pe) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api
                                        .RaonHandleResultCode(7006),
                                -204);
                    }
                }

                break;

            default:

                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return certattr;
    }

    /**
     * [인증서 관리 API] 지정한 인증서 관리 정책에 대해서 필터링이 된 인증서 개수를 가져오는 메소드
     */
    public int getCertCount() {

        // Returns -1 while the gate is closed, while the chosen back end is not bound, or when the
        // DREAM count fails. A Raon filtered query that throws returns 0 instead.
        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return -1;
        }

        int counted = -1;
        SmartCertResult cert_result = null;

        switch (mServiceVendor) {
            case 2: // DREAM

                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    // Filters are reapplied on every count call, without a login, so changes made
                    // with setFilterCert take effect on the client here. A filter failure stops
                    // before counting and leaves counted at -1.
                    try {

                        /** 필터 설정 동안은 로그인 하지 않아도 된다. */
                        int filter_result = setDream_Filter();

                        if (filter_result != 0) {

                            // 서비스이용 판단
                            if (!setServiceState(filter_result))
                                mResultCode.setResultCode(
                                        7004,
                                        filter_result);

                            break;
                        }

                        counted = dream_Aidl.getCertCount();

                        cert_result = dream_Aidl.getResultCode();

                        // The client signals a failed count with -1, and only then is the result
                        // code consulted.
                        if (counted == -1) {

                            // 서비스이용 판단
                            if (!setServiceState(cert_result.getResultCode()))
                                mResultCode.setResultCode(
                                        7005,
                                        cert_result.getResultCode());
                        } else {

                            mResultCode.setResultCode(0,
                                    cert_result.getResultCode());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();

                        dream_bind = false;

                        counted = -1;

                        mResultCode.setResultCode(9003,
                                9002);
                    } catch (Exception e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                7005, 9999);
                    }
                }

                break;
            case 1: // RAON
                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {

                    // Without a filter, the plain count is stored in mcert_count, which the
                    // index-based Raon operations compare against to detect a stale roomlist.
                    if (mFlagFilterCert == 0) { // 필터적용이 없으면

                        try {
                            counted = Raon_Usim_Api.Raon_GetCertcount(mContext,
                                    mRemoteInterface);

                            mcert_count = counted;

                            mResultCode.setResultCode(
                                    Raon_Usim_Api.RaonHandleResultCode(1),
                                    1);

                            break;
                        } catch (RaonException e) {
                            mResultCode.setResultCode(
                                    Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                    e.getCode());

                            break;
                        }
                    } else {

                        // Each set filter bit runs its own filtered query in the order 8, 1, 32,
                        // and each success replaces mgetcertlist and mcert_count, so the last
                        // query to succeed decides the result. With flags 9 the serial query runs
                        // and then the OID query replaces it. Bit 64 has no Raon query, so with
                        // only 64 set, counted stays -1 and the result pair is unchanged.
                        if ((mFlagFilterCert & 8) == 8) { // SERIALNUMBER

                            try {
                                GetCertList certlist_temp = Raon_Usim_Api
                                        .Raon_GetCertlist_Filter_Serial(mContext,
                                                mRemoteInterface,
                                                mMapFilterCert.get(8));

                                counted = certlist_temp.certlist.size();

                                mgetcertlist = new GetCertList();
                                mgetcertlist = certlist_temp;
                                mcert_count = counted;

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);
                            } catch (RaonException e) {
                                // A failed filtered query reports 0 certificates but leaves the
                                // previous mgetcertlist in place.
                                counted = 0;
                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                        e.getCode());
                            }

                            // Clearing roomlist forces the next index-based operation to rebuild
                            // the slot map from the new list.
                            if (roomlist != null)
                                roomlist = null;
                        }

                        if ((mFlagFilterCert & 1) == 1) { // OID

                            try {
                                GetCertList certlist_temp = Raon_Usim_Api
                                        .Raon_GetCertlist_Filter_OID(mContext,
                                                mRemoteInterface,
                                                mMapFilterCert.get(1));

                                counted = certlist_temp.certlist.size();

                                mgetcertlist = new GetCertList();
                                mgetcertlist = certlist_temp;
                                mcert_count = counted;

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);
                            } catch (RaonException e) {
                                counted = 0;
                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                        e.getCode());
                            }

                            if (roomlist != null)
                                roomlist = null;
                        }

                        if ((mFlagFilterCert & 32) == 32) {

                            try {
                                GetCertList certlist_temp = null;

                                certlist_temp = Raon_Usim_Api.Raon_GetCertlist_Opt(
                                        mContext,
                                        mRemoteInterface,
                                        mMapFilterCert
                                                .get(32));

                                counted = certlist_temp.certlist.size();

                                mgetcertlist = new GetCertList();
                                mgetcertlist = certlist_temp;
                                mcert_count = counted;

                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(1),
                                        1);
                            } catch (RaonException e) {
                                counted = 0;
                                mResultCode.setResultCode(
                                        Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                        e.getCode());
                            }

                            if (roomlist != null)
                                roomlist = null;
                        }
                    }
                }

                break;

            default:
                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return counted;
    }

    /**
     * [인증서 관리 API] 인덱스 순서의 인증서를 가져오는 메소드
     *
     *
     * 원하는 인증서 인덱스 값을 통해 인증서를 가져오는 API
     *
     * @param certIndex
     *            : 인증서 index
     */
    public byte[] getCertificate(int certIndex) {

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return null;
        }

        byte[] certificate = null;
        SmartCertResult cert_result = null;

        switch (mServiceVendor) {
            case 2: // DREAM

                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);

                else {
                    try {
                        // Reading a certificate on the DREAM path needs no login. A null
                        // certificate is an error, and the client's code decides which pair is
                        // recorded.
                        certificate = dream_Aidl.getCertificate(certIndex);

                        cert_result = dream_Aidl.getResultCode();

                        if (certificate == null) {

                            // 서비스이용 판단
                            if (!setServiceState(cert_result.getResultCode()))
                                mResultCode.setResultCode(
                                        7006,
                                        cert_result.getResultCode());
                        } else {
                            mResultCode.setResultCode(0,
                                    cert_result.getResultCode());
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();

                        dream_bind = false;

                        certificate = null;

                        mResultCode.setResultCode(9003,
                                9002);

                    } catch (Exception e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                7006, 9999);
                    }
                }

                break;

            case 1: // RAON

                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);

                else {
                    try {
                        // On the Raon path the caller's index goes to Raon_GetCert as given, not
                        // through roomlist. The first entry of the returned list is cloned, so the
                        // caller does not share the library's array.
                        GetCertList getcertlist = Raon_Usim_Api.Raon_GetCert(
                                mContext, mRemoteInterface, certIndex);

                        if (getcertlist != null)
                            RaonLogger
                                    .printHex("SmartUsim getCertificate getcertlist : ",
                                            getcertlist.certlist.get(0).cert);

                        certificate = getcertlist.certlist.get(0).cert.clone();

                        RaonLogger.printHex(
                                "SmartUsim getCertificate certficate : ",
                                certificate);

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(1),
                                1);

                    } catch (RaonException e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                e.getCode());
                    }

                    // If the read failed, this overwrites the exception's pair with (7006, -213),
                    // so the library's own code is not kept for this call.
                    if (certificate == null) {
                        mResultCode.setResultCode(
                                7006,
                                -213);
                    }
                }

                break;

            default:

                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return certificate;
    }

    /**
     * [Interface Controller method]-> [Method Extracted For Interfacing] 각 통신사 인증서
     * Control 앱 인터페이스를 제어하기 위한 메소드
     */
    public String[] getErrorStatusContact() {
        // Returns a two-element array holding a back-end label and a contact string. Both stay
        // null while the gate is closed, when the chosen back end is not bound, or when no vendor
        // is set.
        String[] error_status_contact = new String[2];

        error_status_contact[0] = null;
        error_status_contact[1] = null;

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return error_status_contact;
        }

        switch (mServiceVendor) {
            case 2: // DREAM

                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    error_status_contact[0] = "DREAM";
                    error_status_contact[1] = "0000-0001";
                }

                break;
            case 1: // RAON

                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    error_status_contact[0] = "RAON";
                    error_status_contact[1] = "0000-0002";

                }

                break;

            default:
                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return error_status_contact;
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 사용자가 getErrorStatusContact() 이후 고객 센터에게 보여줄 에러 정보를 담기 위한
     * 메소드(마지막으로 발생된 핸들링된 에러정보를 전달)
     *
     * @return SmartUsimResultCode
     */
    public SmartUsimResultCode getLastError() {
        // The returned object is the shared instance that later calls overwrite, so read its
        // values before calling another method.
        return mResultCode;
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 토큰 아이디를 가져오기 위한 메소드
     */
    public String getTokenInfo() {
        String tokenID = "";

        // Refuses first when neither back end is bound, then while the gate is closed.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return tokenID;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return tokenID;
        }

        switch (mServiceVendor) {
            case 2: // DREAM

                try {
                    // Asks the client for the USIM ICCID as the token ID. A null reply is mapped
                    // through setServiceState or recorded as (7003, code).
                    tokenID = dream_Aidl
                            .getTokenInfo(SmartCertInfoType.INFO_USIM_ICCID);

                    SmartCertResult cert_result = dream_Aidl
                            .getResultCode();

                    if (tokenID == null) {
                        // 서비스이용 판단
                        if (!setServiceState(cert_result.getResultCode()))
                            mResultCode.setResultCode(
                                    7003,
                                    cert_result.getResultCode());
                    } else {
                        mResultCode.setResultCode(0,
                                cert_result.getResultCode());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    tokenID = "";
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(
                            7003, 9999);
                }

                break;

            case 1: // RAON

                try {
                    // The Raon branch has no bound check of its own: Raon_GetToken takes only the
                    // context, and the check at the top passes when either back end is bound.
                    tokenID = Raon_Usim_Api.Raon_GetToken(mContext);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());
                }

                break;

            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return tokenID;

    }

    /**
     * Returns a random value for the certificate at certIndex, with the PIN handed to the back
     * end. It refuses with (1002, 9002) when nothing is bound and with (1004, 1004) while the gate
     * is closed.
     */
    public byte[] getVIDRandom(int certIndex, byte[] pin) {

        byte[] randomVID = null;

        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return null;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return null;
        }

        switch (mServiceVendor) {
            case 2: // DREAM

                SmartCertResult rand_result = null;

                try {

                    /** 로그인 하기 */
                    boolean status_login = getDream_LoginResult(pin);

                    if (status_login == true) {
                        randomVID = dream_Aidl.getVIDRandom(certIndex);

                        rand_result = dream_Aidl.getResultCode();

                        // Only a null value together with a non-zero code counts as failure. Any
                        // other outcome records (0, 0), and logout then runs.
                        if (randomVID == null
                                && rand_result.getResultCode() != 0) {

                            if (!setServiceState(rand_result.getResultCode())) {
                                mResultCode.setResultCode(
                                        7010,
                                        rand_result.getResultCode());
                            }
                        } else {
                            mResultCode.setResultCode(
                                    0,
                                    0);

                        }

                        getDream_Logout();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(
                            7010, 9999);
                }

                break;
            case 1: // RAON

                // Refreshes roomlist by the same rule as the other index-based Raon operations.
                // This branch relies on the check at the top rather than testing flag_mBound
                // itself.
                if (mFlagFilterCert == 0) {
                    try {
                        int res = Raon_Usim_Api.Raon_GetCertcount(mContext,
                                mRemoteInterface);

                        if (roomlist == null
                                || roomlist.length != mcert_count
                                || res != mcert_count) {

                            GetCertList certlist = null;

                            try {
                                certlist = Raon_Usim_Api.Raon_GetCertlist(
                                        mContext, mRemoteInterface);

                                mgetcertlist = new GetCertList();
                                mgetcertlist = certlist;

                                if (certlist != null
                                        && certlist.certlist.size() > 0) {
                                    roomlist = new int[certlist.certlist
                                            .size()];
                                }

                                for (int i = 0; i < roomlist.length; i++) {
                                    roomlist[i] = Integer
                                            .parseInt(certlist.certlist
                                                    .get(i).certpath);
                                }

                            } catch (RaonException e) {
                                mResultCode.setResultCode(
                                        Raon_Usim_Api
                                                .RaonHandleResultCode(e
                                                        .getCode()),
                                        e.getCode());

                                return null;
                            }
                        }
                    } catch (RaonException e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e
                                        .getCode()), e.getCode());

                        return null;
                    }
                } else {
                    if (mgetcertlist == null
                            || mcert_count != mgetcertlist.certlist.size()) {
                        getCertCount();
                    }

                    if (mgetcertlist != null
                            && mgetcertlist.certlist.size() > 0) {
                        roomlist = new int[mgetcertlist.certlist.size()];
                    }

                    for (int i = 0; i < roomlist.length; i++) {
                        roomlist[i] = Integer
                                .parseInt(mgetcertlist.certlist.get(i).certpath);
                    }
                }

                // The PIN goes to the library together with the slot for certIndex, and the
                // caller's pin array is zeroed on success and on failure.
                try {
                    randomVID = Raon_Usim_Api.Raon_GetVidRandom(mContext,
                            mRemoteInterface, roomlist[certIndex], pin);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    return randomVID;
                }

                mResultCode.setResultCode(
                        Raon_Usim_Api.RaonHandleResultCode(1),
                        1);

                break;

            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return randomVID;
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * USIM 정보를 보여주기 위한 인터페이스 인스턴스를 생성하기 위한 메소드
     *
     * @see SmartCertActivity#startManageCert(int)
     */
    public SmartUsimResultCode initPIN() {

        // Refuses when neither back end is bound, then while the gate is closed.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return mResultCode;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return mResultCode;
        }

        switch (mServiceVendor) {
            // Opens the client's certificate management screen with the fixed usage value 72 and
            // records (0, 0) once the screen starts. Any exception records (7017, 9999).
            case 2: // DREAM

                try {
                    SmartCertActivity smartCertActivity = new SmartCertActivity(
                            mContext);

                    smartCertActivity.startManageCert(72);

                    mResultCode.setResultCode(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(7017,
                            9999);
                }
                break;

            case 1: // RAON

                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    try {
                        Raon_Usim_Api.Raon_Edit_PinNum(mContext);

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(1),
                                1);

                    } catch (RaonException e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                e.getCode());
                    }
                }

                break;

            default:

                mResultCode.setResultCode(1001, 1001);

                break;
        }

        return mResultCode;
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 사용자가 어플리케이션(CP)내에서 설치 Activity/Fragment 기능을 수행하기 위한 메소드
     *
     * @see SmartUsimListener#onSmartUsimResult(int, SmartUsimResultCode)
     */
    public void install() {

        // Resolves membership first when nothing has been looked up yet. A blocked result (vendor
        // 0, state 14) is reported to the listener as event 3 with the lookup's pair, and nothing
        // is installed.
        if (mServiceVendor == 0
                && mUsimMember == 11) {
            isMember();
        }

        if (mServiceVendor == 0
                && mUsimMember == 14) {

            mSmartUsimListener.onSmartUsimResult(3,
                    mResultCode);

            return;
        }

        // If mServiceVendor is still 0 at this point, for example because the lookup left state
        // 11, no branch runs and the listener receives nothing.
        switch (mServiceVendor) {
            case 1: // RAON

                try {
                    // Unless an update is pending, an installed Raon package is reported as event
                    // 3 with (0, 1) and nothing is installed. With mIsUpdateApp set, the install
                    // runs even when the package is present.
                    if (mIsUpdateApp == false) {
                        boolean status = isInstall_Raon();

                        if (status == true) {
                            mResultCode.setResultCode(0, 1);

                            mSmartUsimListener.onSmartUsimResult(
                                    3,
                                    mResultCode);

                            break;
                        }
                    }

                    // The Raon install's outcome is recorded but not sent to the listener from
                    // here.
                    Raon_Usim_Api.Raon_Install_Package(mContext);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);
                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());
                }

                break;

            case 2: // DREAM

                // Runs the same check for the SmartCertAidl client. When it is installed the
                // listener gets event 3 with (0, 0); otherwise installSmartCert starts, and its
                // result comes back through onSmartCertIntalled.
                if (mIsUpdateApp == false) {
                    boolean status = isInstall_Dream();

                    if (status == true) {
                        mResultCode.setResultCode(0, 0);

                        mSmartUsimListener.onSmartUsimResult(
                                3,
                                mResultCode);

                        break;
                    }
                }

                // Needed because the installed check above, which would create the helper, is
                // skipped when mIsUpdateApp is set.
                if (dream_Install == null) {
                    dream_Install = new SmartCertInstall(mContext, mThis);
                }

                dream_Install.installSmartCert();

                break;

            default:
                break;

        }
    }

    /**
     * [클라이언트 회원 여부 API] 상호 운영 USIM서비스 오프라인 사용 환경인지 확인하는 메소드
     *
     *
     * 상호 운영 USIM서비스 오프라인 사용 환경인지 확인하는 API
     */
    public boolean isInstalled() {

        // Both packages are checked whatever the vendor, and isInstall_Dream creates the
        // SmartCertInstall helper as a side effect.
        boolean raon_status = true;
        boolean dream_status = true;
        boolean result = false;

        raon_status = isInstall_Raon();

        dream_status = isInstall_Dream();

        // An unresolved state triggers a membership lookup first.
        if (mUsimMember == 11) {
            isMember();
        }

        // States 12 and 13 follow the same rule: the chosen vendor's own package decides, and with
        // vendor 0 both packages must be present. Any other state, including 11 after a failed
        // lookup, 14 and 15, returns false.
        switch (mUsimMember) {
            case 12:
                if (mServiceVendor == 1) {
                    result = raon_status ? true : false;
                } else if (mServiceVendor == 2) {
                    result = dream_status ? true : false;
                } else if (dream_status == true && raon_status == true) {

                    result = true;
                }

                break;
            case 13:
                if (mServiceVendor == 1) {
                    result = raon_status ? true : false;
                } else if (mServiceVendor == 2) {
                    result = dream_status ? true : false;
                } else if (dream_status == true && raon_status == true) {

                    result = true;
                }

                break;
            default:
                return false;
        }

        return result;
    }

    /**
     * [클라이언트 회원 여부 API] 상호 운영 USIM서비스 회원 여부를 확인하는 메소드
     *
     *
     * 상호 운영 USIM서비스 회원 여부를 확인하는 API
     */
    public boolean isMember() {

        // Both the carrier code and the line number are required. Without either, the method
        // returns false and changes neither the state nor the result pair.
        int vender = getTelecom();
        String phone_no = getPhoneNo();
        Map<String, Object> return_map;

        if (phone_no == null || vender == -1) {
            return false;
        }

        // A confirmed member (state 12) skips the first lookup, and only the final mapping below
        // runs.
        if (mUsimMember != 12) {

            return_map = new HashMap<>();

            // mSelectVendor picks the first source. With 1, Raon_Usim_Api.checkService is used and
            // its map supplies "usim_member" and "service_vender" directly. With any other value,
            // SmartCertInstall.isServiceState is asked and setMemberUseDreamAPI interprets its
            // status strings.
            if (mSelectVendor == 1) {
                try {
                    return_map = Raon_Usim_Api
                            .checkService(vender, phone_no);

                    mUsimMember = (Integer) return_map.get("usim_member");
                    mServiceVendor = (Integer) return_map.get("service_vender");

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());
                }
            } else {
                try {

                    if (dream_Install == null) {
                        dream_Install = new SmartCertInstall(mContext, mThis);
                    }

                    return_map = dream_Install.isServiceState(mSiteID);

                    setMemberUseDreamAPI(return_map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        boolean result = false;

        // State 15 means the first source handed the user to the other back end, so the lookup is
        // repeated with the opposite source. For example, with mSelectVendor 2 a "1005" status
        // gives vendor 1 and state 15, and this block then asks Raon_Usim_Api.checkService.
        if (mUsimMember == 15) {
            return_map = new HashMap<String, Object>();

            if (mSelectVendor == 1) {
                try {

                    if (dream_Install == null) {
                        dream_Install = new SmartCertInstall(mContext, mThis);
                    }

                    return_map = dream_Install.isServiceState(mSiteID);

                    setMemberUseDreamAPI(return_map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {

                    return_map = Raon_Usim_Api
                            .checkService(vender, phone_no);

                    mUsimMember = (Integer) return_map.get("usim_member");
                    mServiceVendor = (Integer) return_map.get("service_vender");

                } catch (RaonException e) {
                    // A failure of this second Raon lookup is only printed, leaving state 15 and
                    // recording no pair for it.
                    e.printStackTrace();
                }
            }
        }

        // Final mapping: 12 returns true with (0, 0), 13 records (2001, 2001), and 14 records 2004
        // with the state 14 as the second value. Any other state keeps the pair the lookup left
        // and returns false.
        switch (mUsimMember) {
            case 12:
                mResultCode.setResultCode(0, 0);
                result = true;
                break;

            case 13:
                mResultCode.setResultCode(2001, 2001);
                break;

            case 14:
                mResultCode.setResultCode(2004, mUsimMember);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * [서비스 가용 여부 판단 API] 상호 운영 USIM서비스 환경을 지원하는지 판단하는 메소드
     *
     * 상호 운영 USIM서비스 사용자 사용 상태에 대해 판단하고 활용 여부를 판단하는 API
     */
    public boolean isPossibleService() {
        // The chosen vendor's own connection must be up, and at least one connection must be up.
        // Each failure records (1002, 9002) and returns false without touching the gate.
        if (mServiceVendor == 1 && flag_mBound == false) {
            mResultCode.setResultCode(1002, 9002);

            return false;
        } else if (mServiceVendor == 2
                && dream_bind == false) {
            mResultCode.setResultCode(1002, 9002);

            return false;
        }

        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return false;
        }

        boolean result = false;

        switch (mServiceVendor) {
            case 2: // DREAM

                if (dream_bind == false) {
                    mResultCode.setResultCode(1002,
                            9002);

                    return false;
                }

                try {
                    // The client reports the service state. Both 0 and 5004 count as usable and
                    // mark the user as a member.
                    int result_dream = dream_Aidl.isServiceValid().getResultCode();

                    if (result_dream == 0 || result_dream == 5004) {
                        result = true;

                        SmartCertResult cert_result = dream_Aidl.getResultCode();

                        mUsimMember = 12;

                        mResultCode.setResultCode(0,
                                cert_result.getResultCode());

                    } else {

                        // Otherwise the code goes through setMemberState, then setPossibleState,
                        // and only codes that neither lists become (7001, code). For example, 3001
                        // is caught by setMemberState, which sets state 13 and records (2001,
                        // 3001).
                        if (!setMemberState(result_dream))
                            if (!setPossibleState(result_dream))
                                mResultCode.setResultCode(
                                        7001,
                                        result_dream);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(
                            7001, 9999);
                }

                break;
            case 1: // RAON

                if (flag_mBound == false) {

                    mResultCode.setResultCode(1002,
                            9002);

                    return false;
                }

                int check_result = 0;

                try {

                    // A version check that throws still opens the gate (mPossibleService becomes
                    // 0) but returns false with the library's error pair.
                    check_result = Raon_Usim_Api.Raon_Check_Version(
                            mContext, mRemoteInterface);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                } catch (RaonException e) {
                    result = false;

                    mPossibleService = 0;

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    return false;
                }

                // A non-member also opens the gate while returning false with (2001, 1).
                if (mUsimMember == 13) {
                    result = false;

                    mResultCode.setResultCode(2001,
                            1);

                    mPossibleService = 0;

                    return false;
                } else if (check_result != 0) {
                    // A non-zero version result asks for an update: mIsUpdateApp makes the next
                    // install() reinstall, and the gate stays closed.
                    result = false;

                    mIsUpdateApp = true;

                    mResultCode.setResultCode(
                            3002,
                            1);

                    return false;
                } else if (check_result == 0) {
                    result = true;

                    mResultCode.setResultCode(0,
                            1);
                }

                break;

            default:

                mResultCode.setResultCode(1001, 1001);

                break;
        }

        // The gate opens on success, or when getResultCode returns 2001 after a non-member result.
        if (result == true || mResultCode.getResultCode() == 2001) {
            mPossibleService = 0;
        }

        return result;
    }

    /**
     * [멤버쉽 관리 API] 사용자가 상호 운용성 USIM 서비스 오프라인용 InApp/CP 서비스에 가입하기 위한 메소드
     *
     * 사용자가 어플리케이션(CP)내에서 유심등록 기능을 수행하기 위한 API
     *
     * @return SmartUsimResultCode
     */
    public SmartUsimResultCode joinService(int requestStatus) {

        // Joining needs a vendor and an open gate. Refusals here are also pushed to the listener
        // as event 4, with 1003 as the second value.
        if (mServiceVendor == 0) {

            mResultCode.setResultCode(1001, 1003);
            mSmartUsimListener.onSmartUsimResult(
                    4, mResultCode);

            return mResultCode;
        }

        if (mPossibleService == 1004) {

            mResultCode.setResultCode(1004, 1003);
            mSmartUsimListener.onSmartUsimResult(
                    4, mResultCode);

            return mResultCode;
        }

        switch (mServiceVendor) {
            case 2: // DREAM

                if (dream_bind == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {

                    try {
                        // Starts the client's join flow with requestStatus and records (0, 0) once
                        // it starts; the join outcome itself is not reported here.
                        dream_Aidl.startJoinMember(requestStatus);

                        mResultCode.setResultCode(0, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();

                        dream_bind = false;
                        mResultCode.setResultCode(9003,
                                9002);
                    } catch (Exception e) {
                        e.printStackTrace();

                        mResultCode.setResultCode(
                                1003, 9999);
                    }
                }

                break;

            case 1: // RAON

                if (flag_mBound == false)
                    mResultCode.setResultCode(1002,
                            9002);
                else {
                    try {

                        // After the Raon join call returns, the service connection is released and
                        // the listener gets event 2, with (0, 1) replaced by (2, 1) before that
                        // call. A RaonException clears flag_mBound without unbinding.
                        Raon_Usim_Api.Raon_Service_Join(mContext, "com.example.signapp");

                        mResultCode.setResultCode(0, 1);

                        unbindService();

                        mResultCode.setResultCode(2, 1);

                        mSmartUsimListener
                                .onSmartUsimResult(
                                        2,
                                        mResultCode);

                    } catch (RaonException e) {
                        flag_mBound = false;

                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                e.getCode());
                    }
                }

                break;

            default:

                // Reached only for a vendor value other than 0, 1 and 2, which checkService's map
                // can supply.
                mResultCode.setResultCode(7002, 1003);
                mSmartUsimListener.onSmartUsimResult(
                        4, mResultCode);

        }

        return mResultCode;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // Used only for the Raon back end; the SmartCertAidl client reports through
        // onSmartCertBind instead. A binder that does not convert counts as not bound and is
        // reported as (1002, 1).
        if (mServiceVendor == 1) {
            mRemoteInterface = IRemoteInterface.Stub.asInterface(service);

            if (mRemoteInterface == null)
                flag_mBound = false;
            else
                flag_mBound = true;

            if (flag_mBound == true) {
                // Success
                mResultCode.setResultCode(0, 1);

                mSmartUsimListener.onSmartUsimResult(
                        1, mResultCode);
            } else {

                // Error
                mResultCode.setResultCode(1002, 1);

                mSmartUsimListener.onSmartUsimResult(
                        1, mResultCode);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // No listener call follows a disconnect. Raon operations that test flag_mBound then refuse
        // with (1002, 9002).
        if (mServiceVendor == 1)
            flag_mBound = false;
    }

    // Override listener
    public void onSmartCertBind(SmartCertResult result) {

        // dream_bind follows the bind result, and the listener receives event 1 either way, with
        // (0, code) or (1002, code).
        if (result.getResultCode() == 0) {
            dream_bind = true;

            mResultCode.setResultCode(0, result.getResultCode());
        } else {
            dream_bind = false;

            mResultCode.setResultCode(1002,
                    result.getResultCode());

        }

        mSmartUsimListener.onSmartUsimResult(
                1, mResultCode);
    }

    /**
     * Callback from SmartCertInstall after installSmartCert. The listener receives event 3 with
     * (0, 0) on success or (9002, code) otherwise.
     */
    public void onSmartCertIntalled(SmartCertResult result) {

        if (result.getResultCode() == 0) {
            mResultCode.setResultCode(0, result.getResultCode());
        } else {
            mResultCode.setResultCode(9002,
                    result.getResultCode());
        }

        mSmartUsimListener.onSmartUsimResult(
                3, mResultCode);
    }

    /**
     * [인증서 관리 API] 사용할 인증서의 필터를 설정하는 메소드
     *
     * @param filterCode
     *            : 필터 종류 (0: 필터 해제, 1, 8, 32, 64)
     * @param certSpecification
     *            : 인증서 지정 정보 값
     */
    public void setFilterCert(Integer filterCode, String certSpecification) {

        // Filters are recorded only when a back end is bound, a vendor is chosen and the gate is
        // open. Nothing is sent to a back end here; getCertCount applies the filters later, and
        // the Raon index-based operations call it when their cache is stale.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return;
        }

        if (mServiceVendor == 0) {

            mResultCode.setResultCode(1001, 1001);

            return;
        }

        if (mPossibleService == 1004) {

            mResultCode.setResultCode(1004, 1004);

            return;
        }

        // Code 0 removes all filters, while 1, 8, 32 and 64 add to the active set, so after (1,
        // "x") and (8, "y") the flags are 9 and both strings are kept. Filters accumulate until a
        // call with 0. Any other code records (9001, 9001) and changes nothing. A null filterCode
        // throws when it is unboxed.
        if (filterCode == 0x00) {
            mMapFilterCert.clear();

            mFlagFilterCert = 0x00;

            mResultCode.setResultCode(0, 0);
        } else if (filterCode == 1
                || filterCode == 8
                || filterCode == 32
                || filterCode == 64) {

            mMapFilterCert.put(filterCode, certSpecification);

            mFlagFilterCert |= filterCode;

            mResultCode.setResultCode(0, 0);

        } else {

            mResultCode.setResultCode(9001, 9001);
        }
    }

    /**
     * [인증서 관리 API] 선택 된 인증서 Index에 대하여 전자서명 값을 생성하기 위한 메소드
     *
     *
     * 선택 된 인증서 Index에 대하여 사용자 승인 정보를 제공하고, 이후 전자서명을 생성하여
     * 전자서명 값을 리턴하는 API.
     *
     * @param certIndex
     *            : 인증서 Index, pin : 인증서 암호값, signType: 전자서명 생성 타입, data : 전자서명
     *            대상 정보 값, signTime: 전자서명 시간 값
     */
    public byte[] sign(int certIndex, byte[] pin, int signType, byte[] data,
                       String signTime) {

        // Refuses when neither back end is bound, then while the gate is closed.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return null;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return null;
        }

        byte[] signed_data = null;
        byte[] _pin;
        String temp_result = "";

        SmartCertResult sign_result = null;

        switch (mServiceVendor) {
            case 2: // DREAM

                try {
                    /** 로그인 하기 */
                    boolean status_login = getDream_LoginResult(pin);

                    // Signs with OPTION_NONE and the type from getDream_SignType. A result counts
                    // only when data is returned and the code is 0; otherwise setServiceState's
                    // pair or (7008, code) is recorded. Logout follows in both cases.
                    if (status_login == true) {
                        SmartCertSignType dream_SignType = getDream_SignType(signType);

                        signed_data = dream_Aidl.getSignedData(certIndex,
                                dream_SignType, SmartCertSignOption.OPTION_NONE,
                                data, signTime);

                        sign_result = dream_Aidl.getResultCode();

                        if (signed_data != null
                                && sign_result.getResultCode() == 0) {
                            mResultCode.setResultCode(
                                    0,
                                    sign_result.getResultCode());
                        } else if (!setServiceState(sign_result.getResultCode())) {
                            mResultCode.setResultCode(
                                    7008,
                                    sign_result.getResultCode());
                        }
                        getDream_Logout();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(7008,
                            9999);
                }

                break;
            case 1: // RAON
                // Refreshes the slot map by the same rule as the other index-based Raon operations
                // before the PIN is used.
                if (mFlagFilterCert == 0) {

                    try {
                        int res = Raon_Usim_Api.Raon_GetCertcount(mContext,
                                mRemoteInterface);

                        if (roomlist == null
                                || roomlist.length != mcert_count
                                || res != mcert_count) {

                            GetCertList certlist_raon = null;

                            try {
                                certlist_raon = Raon_Usim_Api
                                        .Raon_GetCertlist(mContext,
                                                mRemoteInterface);

                                mgetcertlist = new GetCertList();
                                mgetcertlist = certlist_raon;

                                if (certlist_raon != null
                                        && certlist_raon.certlist.size() > 0) {
                                    roomlist = new int[certlist_raon.certlist
                                            .size()];
                                }

                                for (int i = 0; i < roomlist.length; i++) {
                                    roomlist[i] = Integer
                                            .parseInt(certlist_raon.certlist
                                                    .get(i).certpath);
                                }

                            } catch (RaonException e) {
                                mResultCode.setResultCode(
                                        Raon_Usim_Api
                                                .RaonHandleResultCode(e
                                                        .getCode()),
                                        e.getCode());

                                return null;
                            }
                        }
                    } catch (RaonException e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e
                                        .getCode()), e.getCode());

                        return null;
                    }
                } else {
                    if (mgetcertlist == null
                            || mcert_count != mgetcertlist.certlist.size()) {
                        getCertCount();
                    }

                    if (mgetcertlist != null
                            && mgetcertlist.certlist.size() > 0) {
                        roomlist = new int[mgetcertlist.certlist.size()];
                    }

                    for (int i = 0; i < roomlist.length; i++) {
                        roomlist[i] = Integer
                                .parseInt(mgetcertlist.certlist.get(i).certpath);
                    }
                }

                // The PIN is first checked on a copy, which is zeroed afterwards. A wrong PIN
                // records the library's pair, zeroes the caller's array and returns null without
                // signing.
                _pin = pin.clone();

                try {
                    Raon_Usim_Api.Raon_CheckPin(mContext, mRemoteInterface,
                            _pin);

                    for (int i = 0; i < _pin.length; i++) {
                        _pin[i] = 0;
                    }

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e
                                    .getCode()), e.getCode());

                    for (int i = 0; i < _pin.length; i++) {
                        _pin[i] = 0;
                    }

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    return null;
                }

                String nTime = signTime;

                // Without a signing time, the current time in milliseconds is written as decimal
                // digits and Base64-encoded, and that text is passed as the time argument; the
                // locale given to Calendar does not change the millisecond value.
                if (nTime == null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyMMddHHmmss");

                    String nSignTime = Long.toString(Calendar.getInstance(
                            Locale.KOREA).getTimeInMillis());

                    String nSignTime64 = new String(KSBase64.encode(nSignTime
                            .getBytes()));

                    // KSBase64 Process..
                    nTime = nSignTime64;
                }

                try {
                    _pin = pin.clone();

                    // The library returns the signed data as Base64 text, which is decoded into
                    // bytes below. The caller's pin is zeroed after success and after failure.
                    temp_result = Raon_Usim_Api.Raon_Sign_P7_AddTime(
                            mContext, mRemoteInterface, data,
                            roomlist[certIndex], _pin, nTime);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                    for (int i = 0; i < _pin.length; i++) {
                        _pin[i] = 0;
                    }

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    return null;
                }

                // KSBase64 Decode.
                signed_data = KSBase64.decode(temp_result);

                mResultCode.setResultCode(
                        Raon_Usim_Api.RaonHandleResultCode(1),
                        1);

                break;

            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return signed_data;
    }

    /**
     * [Interface Controller Method] 각 통신사 인증서 Control 앱 인터페이스를 제어하기 위한 메소드
     *
     * 인증서 컨트롤 앱을 unbind 하기 위한 메소드
     *
     * @see SmartUsimListener#onSmartUsimResult(int, SmartUsimResultCode)
     */
    public void unbindService() {
        // Unbinds the back end chosen by mServiceVendor. The DREAM branch drops the client so the
        // next bindService builds a new one, and the Raon branch clears flag_mBound before
        // unbinding. No listener call is made, and vendor 0 does nothing.
        switch (mServiceVendor) {
            case 2: // DREAM

                dream_Aidl.unbindSmartCert();

                dream_Aidl = null;

                break;

            case 1: // RAON

                flag_mBound = false;
                mContext.getApplicationContext().unbindService(mThis);

                break;

            default:
                break;
        }
    }

    /**
     * [인증서 관리 API] 선택 된 인증서 Index에 대하여 사용자 유무 값을 확인하기 위한 메소드
     *
     *
     * 선택 된 인증서 Index에 대하여 사용자 유무를 체크 한 후 값을 리턴하는 API.
     *
     * @param certIndex
     *            : 인증서 Index, pin: 인증서 암호값, vid: 사용자 유무 값
     * @see SmartUsim#getVIDRandom(int, byte[])
     */
    public boolean verifyVID(int certIndex, byte[] pin, byte[] vid) {

        // Refuses when nothing is bound, then while the gate is closed. The result is true only
        // when the back end confirms vid for the certificate.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return false;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return false;
        }

        boolean result = false;

        switch (mServiceVendor) {
            case 2: // DREAM

                SmartCertResult verify_result = null;

                try {
                    boolean status_login = getDream_LoginResult(pin);

                    if (status_login == true) {
                        result = dream_Aidl.verifyID(certIndex, vid);

                        verify_result = dream_Aidl.getResultCode();

                        // A false result with code 0 is not treated as an error and records (0,
                        // 0), so a mismatch is told apart from a failure by the pair, not by the
                        // return value.
                        if (result == false && verify_result.getResultCode() != 0) {

                            if (!setServiceState(verify_result.getResultCode())) {
                                mResultCode.setResultCode(
                                        7011,
                                        verify_result.getResultCode());

                            }
                        } else {
                            mResultCode.setResultCode(
                                    0,
                                    0);

                        }

                        getDream_Logout();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(
                            7011, 9999);
                }

                break;
            case 1: // RAON

                // The vid bytes become a String in the platform's default charset before the Raon
                // call.
                String strvid = new String(vid, 0, vid.length);

                if (mFlagFilterCert == 0) {

                    try {
                        int res = Raon_Usim_Api.Raon_GetCertcount(mContext,
                                mRemoteInterface);

                        if (roomlist == null || roomlist.length != mcert_count
                                || res != mcert_count) {

                            GetCertList certlist = null;

                            try {
                                certlist = Raon_Usim_Api.Raon_GetCertlist(
                                        mContext, mRemoteInterface);

                                mgetcertlist = new GetCertList();
                                mgetcertlist = certlist;

                                if (certlist != null
                                        && certlist.certlist.size() > 0) {
                                    roomlist = new int[certlist.certlist.size()];
                                }

                                for (int i = 0; i < roomlist.length; i++) {
                                    roomlist[i] = Integer
                                            .parseInt(certlist.certlist.get(i).certpath);
                                }

                            } catch (RaonException e) {
                                mResultCode.setResultCode(
                                        Raon_Usim_Api
                                                .RaonHandleResultCode(e.getCode()),
                                        e.getCode());

                                return false;
                            }
                        }
                    } catch (RaonException e) {
                        mResultCode.setResultCode(
                                Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                                e.getCode());

                        return false;
                    }
                } else {
                    if (mgetcertlist == null
                            || mcert_count != mgetcertlist.certlist.size()) {
                        getCertCount();
                    }

                    if (mgetcertlist != null
                            && mgetcertlist.certlist.size() > 0) {
                        roomlist = new int[mgetcertlist.certlist.size()];
                    }

                    for (int i = 0; i < roomlist.length; i++) {
                        roomlist[i] = Integer
                                .parseInt(mgetcertlist.certlist.get(i).certpath);
                    }
                }

                // The slot for certIndex goes to Raon_VerifyVID with the PIN, and the caller's pin
                // array is zeroed on success and on failure.
                try {
                    result = Raon_Usim_Api.Raon_VerifyVID(mContext,
                            mRemoteInterface, roomlist[certIndex], pin, strvid);

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    return result;
                }

                break;
            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return result;
    }

    /**
     * [인증서 관리 API] 사용자의 인증서를 USIM에 저장하는 메서드
     *
     *
     * 사용자 인증서를 USIM에 저장하는 API
     *
     * @param pin
     *            : 인증서 암호 값, certificate : 등록 할 인증서 값, privateKey : 등록 할 개인키 값,
     *            userConfirmationToken : 등록 할 인증 토큰 값
     */
    public SmartUsimResultCode writeCertUsim(byte[] pin, byte[] certificate,
                                             byte[] privateKey, byte[] userConfirmationToken) {

        // Refuses when nothing is bound, then while the gate is closed.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return mResultCode;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return mResultCode;
        }

        SmartCertResult cert_result = null;

        switch (mServiceVendor) {
            case 2: // DREAM

                try {

                    /** 로그인 하기 */
                    boolean status_login = getDream_LoginResult(pin);

                    if (status_login == true) {

                        // The client takes its arguments in the order certificate, token, private
                        // key, which differs from this method's parameter order.
                        cert_result = dream_Aidl.writeCertAndPriKey(certificate,
                                userConfirmationToken, privateKey);
                        int result = cert_result.getResultCode();

                        if (result != 0) {

                            // 6001 is checked before setServiceState, which would otherwise map it
                            // to 9004; here it becomes (5005, 6001).
                            if (cert_result.getResultCode() == 6001) {
                                mResultCode.setResultCode(
                                        5005,
                                        cert_result.getResultCode());
                            } else if (!setServiceState(cert_result
                                    .getResultCode())) {
                                mResultCode
                                        .setResultCode(
                                                7012,
                                                cert_result.getResultCode());
                            }
                        } else {
                            mResultCode.setResultCode(0,
                                    0);
                        }

                        getDream_Logout();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(
                            7012, 9999);
                }

                break;
            case 1: // RAON

                // Raon takes the certificate and the private key as uppercase hex strings. The PIN
                // and token arrays are zeroed only when Raon_PutCert succeeds.
                String certificate_str = KSHex.encodeUpper(certificate);
                String privateKey_str = KSHex.encodeUpper(privateKey);

                try {
                    Raon_Usim_Api.Raon_PutCert(mContext, mRemoteInterface,
                            certificate_str, privateKey_str,
                            userConfirmationToken, pin);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    for (int i = 0; i < userConfirmationToken.length; i++) {
                        userConfirmationToken[i] = 0;
                    }

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());
                }

                break;

            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return mResultCode;

    }

    /**
     * [인증서 관리 API] 선택 된 인증서 Index에 대하여 전자서명 값을 생성하기 위한 메소드
     *
     *
     * 선택 된 인증서 Index에 대하여 사용자 승인 정보를 제공하고, 이후 전자서명을 생성하여
     * 전자서명 값을 리턴하는 API.
     *
     * @param certIndex
     *            : 인증서 Index, pin: 인증서 암호값, signType: 전자서명 생성 타입, data
     *            : 전자서명 대상 정보 값, signTime : 전자서명 시간 값
     * @see SmartUsim#getVIDRandom(int, byte[])
     */
    public byte[] sign(int certIndex, byte[] pin, int signType, byte[] data,
                       String signTime, int cloud_send_result) {

        // Same entry checks as the five-argument sign.
        if (dream_bind == false && flag_mBound == false) {

            mResultCode.setResultCode(1002, 9002);

            return null;
        }

        if (mPossibleService == 1004) {
            mResultCode.setResultCode(1004, 1004);

            return null;
        }

        byte[] signed_data = null;

        SmartCertResult sign_result = null;

        // This local roomlist hides the field, so this overload builds its own slot map on each
        // call and leaves the cached one untouched.
        int[] roomlist = null;

        switch (mServiceVendor) {
            case 2: // DREAM

                // The DREAM path is the same as in the five-argument overload: login, sign with
                // OPTION_NONE, record the result, then log out.
                try {
                    /** 로그인 하기 */
                    boolean status_login = getDream_LoginResult(pin);

                    if (status_login == true) {
                        SmartCertSignType dream_SignType = getDream_SignType(signType);

                        signed_data = dream_Aidl.getSignedData(certIndex,
                                dream_SignType, SmartCertSignOption.OPTION_NONE,
                                data, signTime);

                        sign_result = dream_Aidl.getResultCode();

                        if (signed_data != null
                                && sign_result.getResultCode() == 0) {
                            mResultCode.setResultCode(
                                    0,
                                    sign_result.getResultCode());
                        } else if (!setServiceState(sign_result.getResultCode())) {
                            mResultCode.setResultCode(
                                    7008,
                                    sign_result.getResultCode());
                        }
                        getDream_Logout();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();

                    dream_bind = false;
                    mResultCode.setResultCode(9003,
                            9002);
                } catch (Exception e) {
                    e.printStackTrace();

                    mResultCode.setResultCode(7008,
                            9999);
                }

                break;
            case 1: // RAON
                GetCertList certlist = null;

                try {
                    // With a filter active, the cached filtered list is used, refreshed through
                    // getCertCount when stale. Without one, the full list is fetched again on
                    // every call.
                    if (mFlagFilterCert != 0) {
                        if (mgetcertlist == null
                                || mcert_count != mgetcertlist.certlist.size()) {
                            getCertCount();
                        }
                        certlist = mgetcertlist;
                    } else {
                        certlist = Raon_Usim_Api.Raon_GetCertlist(mContext,
                                mRemoteInterface);
                    }

                    if (certlist != null && certlist.certlist.size() > 0) {
                        roomlist = new int[certlist.certlist.size()];
                    }

                    for (int i = 0; i < roomlist.length; i++) {
                        roomlist[i] = Integer
                                .parseInt(certlist.certlist.get(i).certpath);
                    }
                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    return null;
                }

                try {
                    // The PIN is checked as given, without a copy. A failure zeroes it and returns
                    // null.
                    Raon_Usim_Api.Raon_CheckPin(mContext, mRemoteInterface, pin);

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    return null;
                }

                String temp_result;
                String nTime = signTime;

                if (nTime == null) {

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyMMddHHmmss");

                    String nSignTime = Long.toString(Calendar.getInstance(
                            Locale.KOREA).getTimeInMillis());

                    String nSignTime64 = new String(KSBase64.encode(nSignTime
                            .getBytes()));

                    // KSBase64 Process..
                    nTime = nSignTime64;

                }

                try {
                    // Makes the same signing call as the other overload with an extra trailing 0.
                    // The caller's pin is zeroed after success and after failure, and the Base64
                    // result is decoded below.
                    temp_result = Raon_Usim_Api.Raon_Sign_P7_AddTime(mContext,
                            mRemoteInterface, data, roomlist[certIndex], pin,
                            nTime, 0);

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(1),
                            1);

                } catch (RaonException e) {
                    mResultCode.setResultCode(
                            Raon_Usim_Api.RaonHandleResultCode(e.getCode()),
                            e.getCode());

                    for (int i = 0; i < pin.length; i++) {
                        pin[i] = 0;
                    }

                    return null;
                }

                // KSBase64 Decode.
                signed_data = KSBase64.decode(temp_result);

                mResultCode.setResultCode(
                        Raon_Usim_Api.RaonHandleResultCode(1),
                        1);

                break;

            default:

                mResultCode
                        .setResultCode(1001, 1001);

                break;
        }

        return signed_data;
    }
}
