// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd.client;

import android.content.Context;
import android.os.RemoteException;

import com.soltato.usim.smartcert3rd.SmartCertFilterType;
import com.soltato.usim.smartcert3rd.SmartCertInfoType;
import com.soltato.usim.smartcert3rd.SmartCertResult;
import com.soltato.usim.smartcert3rd.SmartCertSignOption;
import com.soltato.usim.smartcert3rd.SmartCertSignType;

/** Binding to the USIM app's service; without the app it never binds and every call answers "not installed". */
public class SmartCertAidl {
    private final Context mContext;
    private final SmartCertListener mListener;
    private SmartCertResult mResult = new SmartCertResult(SmartCertInstall.NOT_INSTALLED);

    public SmartCertAidl(Context context, SmartCertListener listener, String siteID, int sitePort) {
        mContext = context;
        mListener = listener;
    }

    private <T> T fail(T value) {
        mResult = new SmartCertResult(SmartCertInstall.NOT_INSTALLED);
        return value;
    }

    public void disableVaccine() {
    }

    public void bindSmartCert(boolean autoInstall) {
        mListener.onSmartCertBind(new SmartCertResult(
                new SmartCertInstall(mContext, mListener).isSmartCertInstalled() ? 0 : SmartCertInstall.NOT_INSTALLED));
    }

    public void unbindSmartCert() {
    }

    public SmartCertResult getResultCode() {
        return mResult;
    }

    public SmartCertResult isServiceValid() throws RemoteException {
        return fail(mResult);
    }

    public SmartCertResult login(byte[] pin) throws RemoteException {
        return fail(mResult);
    }

    public void logout() throws RemoteException {
        fail(null);
    }

    public void setFilter(SmartCertFilterType type, String value) throws RemoteException {
        fail(null);
    }

    public int getCertCount() throws RemoteException {
        return fail(0);
    }

    public byte[] getCertificate(int index) throws RemoteException {
        return fail(null);
    }

    public String getSerialNumber(int index) throws RemoteException {
        return fail("");
    }

    public String getIssuerDN(int index) throws RemoteException {
        return fail("");
    }

    public String getSubjectDN(int index) throws RemoteException {
        return fail("");
    }

    public String getSubjectAltName(int index) throws RemoteException {
        return fail("");
    }

    public String getValidStartDate(int index) throws RemoteException {
        return fail("");
    }

    public String getExpiredDate(int index) throws RemoteException {
        return fail("");
    }

    public String getTokenInfo(SmartCertInfoType type) throws RemoteException {
        return fail("");
    }

    public String getCertificatePolicy(int index, boolean oid) throws RemoteException {
        return fail("");
    }

    public byte[] getVIDRandom(int index) throws RemoteException {
        return fail(null);
    }

    public boolean verifyID(int index, byte[] vid) throws RemoteException {
        return fail(false);
    }

    public SmartCertResult deleteCertAndPriKey(int index) throws RemoteException {
        return fail(mResult);
    }

    public SmartCertResult writeCertAndPriKey(byte[] certificate, byte[] token, byte[] privateKey) throws RemoteException {
        return fail(mResult);
    }

    public byte[] getSignedData(int index, SmartCertSignType type, SmartCertSignOption option, byte[] data,
                                String signTime) throws RemoteException {
        return fail(null);
    }

    public void addUnSignedAttribute(String tagName, byte[] data) throws RemoteException {
        fail(null);
    }

    public byte[] addUnSignedAttributeWithSignedData(byte[] signedData) throws RemoteException {
        return fail(null);
    }

    public void startJoinMember(int requestStatus) throws RemoteException {
        fail(null);
    }
}
