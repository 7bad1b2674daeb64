/*
 * Declares the operations every bridge to V3 Mobile Plus must supply, whatever carries them:
 * root-check and threat-app permission checks and requests, starting those scans, secure-view
 * device id, options, intro type, device info, command dispatch, a result callback and teardown.
 * BridgeConnector returns either an AIDLBridge or a ContentProviderBridge through this type, so
 * callers switch transport without changing calls.
 */
package com.telsarix.v3mobileplus.bridge;

import android.content.Context;

import com.telsarix.v3mobileplus.interfaces.OptionsElement;

/**
 * Common operations of the bridges to V3 Mobile Plus.<p>
 */
public abstract class Bridge {
  public abstract int checkRootCheckerPermission(String packageName);
  public abstract int checkThreatAppScanPermission(String packageName);
  public abstract int setSecureViewDeviceId(int deviceId);
  public abstract void closeConnection();
  public abstract String getDeviceInfo(String param);
  public abstract boolean isBridgeAlive();
  public abstract int requestRootCheckerPermission(String packageName);
  public abstract int requestThreatAppScanPermission(String packageName);
  public abstract void setIntroType(int introType);
  public abstract int setOptionsElements(OptionsElement options);
  public abstract int startRootCheck(int type, String param);
  public abstract int startThreatAppScan(int type, String param);
  public abstract int startThreatAppScanWithInfo(int type, String param);
  public abstract void setBridgeCallbackInterface(BridgeCallback callback);
  public abstract void requestCommand(Context context ,int taskId, String licence, String requester, int parm);
  public abstract void activateV3MobilePlus();
}
