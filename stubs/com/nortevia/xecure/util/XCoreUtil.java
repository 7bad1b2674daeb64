// Stand-in for the certificate SDK's session core (native library not available): session keys per gateway address, attributes, last error.
package com.nortevia.xecure.util;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class XCoreUtil {

    private static XCoreUtil instance;

    private final Map<String, SecretKey> mSessionKeys = new HashMap<>();
    private final Map<Long, Map<String, String>> mAttributes = new HashMap<>();
    private int mLastErrCode = 0;
    private String mLastErrMsg = "";

    public static synchronized XCoreUtil getInstance() {
        if (instance == null) instance = new XCoreUtil();
        return instance;
    }

    /** The block key shared with the gateway at the address; made when the session starts. */
    public synchronized SecretKey sessionKey(String aXaddr, boolean aCreate) {
        SecretKey key = mSessionKeys.get(aXaddr);
        if (key == null && aCreate) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            key = new SecretKeySpec(raw, "SEED");
            mSessionKeys.put(aXaddr, key);
        }
        return key;
    }

    public synchronized int endSession(String aXaddr) {
        if (mSessionKeys.remove(aXaddr) == null) {
            setLastError(-1, "no session for " + aXaddr);
            return -1;
        }
        return 0;
    }

    public synchronized String getAttribute(long aSessionID, String aName) {
        Map<String, String> attrs = mAttributes.get(aSessionID);
        String value = attrs == null ? null : attrs.get(aName);
        return value == null ? "" : value;
    }

    public synchronized void setAttribute(long aSessionID, String aName, String aValue) {
        Map<String, String> attrs = mAttributes.get(aSessionID);
        if (attrs == null) {
            attrs = new HashMap<>();
            mAttributes.put(aSessionID, attrs);
        }
        attrs.put(aName, aValue);
    }

    public synchronized void setLastError(int aCode, String aMsg) {
        mLastErrCode = aCode;
        mLastErrMsg = aMsg;
    }

    public synchronized int lastErrCode() {
        return mLastErrCode;
    }

    public synchronized String lastErrMsg() {
        return mLastErrMsg;
    }
}
