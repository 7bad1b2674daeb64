// Stand-in for the carrier USIM service's client API (device service not available here): no service is found.
package com.dalleria.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dalleria.service.GetCertList;
import com.dalleria.service.IRemoteInterface;

import java.util.HashMap;
import java.util.Map;

/** Calls to the USIM service app; with the app absent (or not bound) each call fails with NOT_INSTALLED. */
public class Raon_Usim_Api {
    public static final String PACKAGE = "com.dalleria.usim.service";
    public static final int SUCCESS = 1;
    public static final int NOT_INSTALLED = 9002;

    /** The SmartUsim result code of a service code: 1 is success (0), others pass on. */
    public static int RaonHandleResultCode(int code) {
        return code == SUCCESS ? 0 : code;
    }

    /** 1 when the service app is installed. */
    public static int Raon_Check_Package(Context context) throws RaonException {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void service(Context context, IRemoteInterface remote) throws RaonException {
        if (Raon_Check_Package(context) != SUCCESS || remote == null)
            throw new RaonException(NOT_INSTALLED, "USIM service not installed");
    }

    public static boolean Raon_Check_User_NoneApp(Context context, String phoneNo) throws RaonException {
        service(context, null);
        return false;
    }

    public static Map<String, Object> checkService(int vendor, String phoneNo) throws RaonException {
        Map<String, Object> map = new HashMap<>();
        map.put("usim_member", 11);
        map.put("service_vender", 0);
        return map;
    }

    public static int Raon_Check_Version(Context context, IRemoteInterface remote) throws RaonException {
        service(context, remote);
        return 0;
    }

    public static void Raon_Install_Package(Context context) throws RaonException {
        service(context, null);
    }

    public static void Raon_Service_Join(Context context, String packageName) throws RaonException {
        service(context, null);
    }

    public static void Raon_Edit_PinNum(Context context) throws RaonException {
        service(context, null);
    }

    public static String Raon_GetToken(Context context) throws RaonException {
        service(context, null);
        return "";
    }

    public static int Raon_GetCertcount(Context context, IRemoteInterface remote) throws RaonException {
        service(context, remote);
        return 0;
    }

    public static GetCertList Raon_GetCertlist(Context context, IRemoteInterface remote) throws RaonException {
        service(context, remote);
        return new GetCertList();
    }

    public static GetCertList Raon_GetCertlist_Filter_Serial(Context context, IRemoteInterface remote, String serial)
            throws RaonException {
        return Raon_GetCertlist(context, remote);
    }

    public static GetCertList Raon_GetCertlist_Filter_OID(Context context, IRemoteInterface remote, String oid)
            throws RaonException {
        return Raon_GetCertlist(context, remote);
    }

    public static GetCertList Raon_GetCertlist_Opt(Context context, IRemoteInterface remote, String option)
            throws RaonException {
        return Raon_GetCertlist(context, remote);
    }

    public static GetCertList Raon_GetCert(Context context, IRemoteInterface remote, int index) throws RaonException {
        service(context, remote);
        return null;
    }

    public static void Raon_CheckPin(Context context, IRemoteInterface remote, byte[] pin) throws RaonException {
        service(context, remote);
    }

    public static void Raon_Delete_Cert(Context context, IRemoteInterface remote, int room, byte[] pin)
            throws RaonException {
        service(context, remote);
    }

    public static byte[] Raon_GetVidRandom(Context context, IRemoteInterface remote, int room, byte[] pin)
            throws RaonException {
        service(context, remote);
        return null;
    }

    public static boolean Raon_VerifyVID(Context context, IRemoteInterface remote, int room, byte[] pin, String vid)
            throws RaonException {
        service(context, remote);
        return false;
    }

    public static void Raon_PutCert(Context context, IRemoteInterface remote, String cert, String key, byte[] token,
                                    byte[] pin) throws RaonException {
        service(context, remote);
    }

    public static String Raon_Sign_P7_AddTime(Context context, IRemoteInterface remote, byte[] data, int room,
                                              byte[] pin, String time) throws RaonException {
        service(context, remote);
        return "";
    }

    public static String Raon_Sign_P7_AddTime(Context context, IRemoteInterface remote, byte[] data, int room,
                                              byte[] pin, String time, int option) throws RaonException {
        return Raon_Sign_P7_AddTime(context, remote, data, room, pin, time);
    }

    public static String Raon_Sign_P7_AddUnAuthAttr(Context context, IRemoteInterface remote, String signedData,
                                                    String tagName, byte[] data) throws RaonException {
        service(context, remote);
        return "";
    }
}
