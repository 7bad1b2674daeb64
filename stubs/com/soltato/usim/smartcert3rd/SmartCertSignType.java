// Stand-in for the USIM certificate app's client SDK (device service not available here).
package com.soltato.usim.smartcert3rd;

public enum SmartCertSignType {
    SIGNATURE, SIGNEDDATA_CMS, SIGNEDDATA_KOSCOM, SIGNEDDATA_PKCS7
}
