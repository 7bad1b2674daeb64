// Stand-in for the carrier USIM service's AIDL types (device service not available here).
package com.dalleria.service;

import com.dalleria.crypto.KSX509Util;
import com.dalleria.ksw.RSKSWException;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

/** A certificate read from the USIM, parsed by the tree's X.509 reader. */
public class KSCertificate {
    private final KSX509Util mCert;
    private final String mPath;

    public KSCertificate(byte[] certificate, String path) throws RSKSWException {
        mCert = new KSX509Util(certificate);
        mPath = path;
    }

    public String getSerialNumberInt() {
        return mCert.getSerialNumberInt();
    }

    public String getIssuerDn() {
        return mCert.getIssuerDn();
    }

    public String getSubjectDn() {
        return mCert.getSubjectDn();
    }

    /** The policy name, or null when the certificate has none the reader knows. */
    public String getPolicy() {
        try {
            return mCert.getPolicy();
        } catch (RSKSWException e) {
            return null;
        }
    }

    public String getNotBefore(int dateType) throws ParseException {
        return mCert.getDateBefore(dateType);
    }

    public String getNotAfter(int dateType) throws ParseException {
        return mCert.getDateAfter(dateType);
    }

    public String getIssuerName() throws UnsupportedEncodingException {
        return mCert.getIssuerNameOnly();
    }

    public String getSubjectName() throws UnsupportedEncodingException {
        return mCert.getSubjectNameOnly();
    }
}
