/*
 * Talks to V3 Mobile Plus through its content provider. Requests are ContentResolver inserts on
 * the provider URI, built from a map of a marker key plus arguments; answers come back as the last
 * path segment of the returned URI or as the 0-or-ERR_NOT_CONNECTABLE result of insertValues. A
 * scan command registers scanReceiver, and when SCAN_DONE arrives the provider path for that scan
 * type is queried and the rows go to the BridgeCallback. License, intro type and options are kept
 * in fields and read when a scan command is sent, so setIntroType and setOptionsElements must come
 * before requestCommand.
 */
package com.telsarix.v3mobileplus.bridge;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.telsarix.v3mobileplus.interfaces.DetectedMalwareInfo;
import com.telsarix.v3mobileplus.interfaces.OptionsElement;
import com.telsarix.v3mobileplus.interfaces.SecureViewController;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class manages ContentProvider.<p>
 */
public class ContentProviderBridge extends Bridge {
  @SuppressWarnings("unused")
  private final String tag = "ContentProviderManager";
  private Context context = null;

  private BridgeCallback callback = null;

  /**
   * Holds the INTRO_TYPE int from setIntroType; requestCommand reads it with a default of 0 when
   * it was never set.
   */
  private final Bundle extras = new Bundle();

  private OptionsElement options = null;

  /**
   * Last license passed to requestCommand; closeConnection and isBridgeAlive send it again, and it
   * stays empty until a first command arrives.
   */
  private String license = "";
  public ContentProviderBridge(Context context) {
    this.context = context;
  }

  /**
   * Scan type 4 is a status report: after the optional secure-view removal, every registered
   * result listener gets the status (-1 when the extra is absent) with an empty message, and no
   * provider query follows. Other types go to dispatchScanType, where a missing scan extra (0)
   * matches no case.
   */
  private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }

      String action = intent.getAction();
      if (action != null && action.equals("com.telsarix.v3mobileplus.SCAN_DONE")) {
        int type = intent.getIntExtra("scan", 0);
        if (type == 4 ) {
          int status = intent.getIntExtra("status", -1);
          String param = intent.getStringExtra("param");
          if (param != null && !param.isEmpty()) {
            // A param that is not JSON or lacks RA throws here and only skips the secure-view
            // removal; listeners are still notified.
            try {
              JSONObject jsonObj = new JSONObject(param);
              String ra = jsonObj.getString("RA");
              if (ra.equals("N")) {
                V3MobilePlusCtl.getInstance(ContentProviderBridge.this.context).removeSecureViewOnMainThread();
              }
            } catch (Exception e) { }
          }

          ArrayList<V3MobilePlusResultListener> wiListeners =
              V3MobilePlusCtl.getInstance(ContentProviderBridge.this.context).getV3MobilePlusResultListener();
          if (wiListeners != null && wiListeners.size() > 0) {
            for (V3MobilePlusResultListener wiListener : wiListeners) {
              wiListener.OnV3MobilePlusStatus(status, "");
            }
          }
          return;
        }

        dispatchScanType(type);
      }
    }
  };

  public void activateV3MobilePlus() {

  }

  /**
   * The answer is the last path segment of the returned URI, so a segment of "0" gives 0. A null
   * URI or empty segment leaves -1, and a non-numeric segment makes Integer.parseInt throw out of
   * this method.
   */
  public int checkRootCheckerPermission(String packageName) {
    int permission = -1;
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.CHECK_ROOT_PERMISSION_KEY, "");
    hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);

    Uri uri = context.getContentResolver().insert(Uri.parse(BridgeConstants.PROVIDER_URI), toContentValues(hashMap));

    if (uri != null && uri.getLastPathSegment() != null && !uri.getLastPathSegment().isEmpty())
      permission = Integer.parseInt(uri.getLastPathSegment());

    return permission;
  }

  /**
   * Same request and parsing as the root check under the threat-app key;
   * requestThreatAppScanPermission and startThreatAppScanWithInfo branch on its answer.
   */
  public int checkThreatAppScanPermission(String packageName) {
    int permission = -1;
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.CHECK_THREAT_PERMISSION_KEY, "");
    hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);

    Uri uri = context.getContentResolver().insert(Uri.parse(BridgeConstants.PROVIDER_URI), toContentValues(hashMap));

    if (uri != null && uri.getLastPathSegment() != null && !uri.getLastPathSegment().isEmpty())
      permission = Integer.parseInt(uri.getLastPathSegment());

    return permission;
  }

  /**
   * Unregistering first stops later SCAN_DONE broadcasts from reaching this bridge; the exception
   * Android throws for a receiver that was never registered is swallowed before COMMAND_CLOSE goes
   * out with the saved license.
   */
  public void closeConnection() {
    try {
      context.unregisterReceiver(scanReceiver);
      scanReceiver = null;
    } catch (Exception e) {}
    requestCommand(context, BridgeConstants.COMMAND_CLOSE, license, context.getPackageName(), 0);
  }

  /**
   * Starting from {"ret":-1} means a null cursor or empty result still returns JSON; with several
   * rows the deviceInfo column of the last one wins.
   */
  public String getDeviceInfo(String param) {
    JSONObject jsonObj = new JSONObject();
    try { jsonObj.put("ret", -1); } catch (JSONException e) { }
    String deviceInfo = jsonObj.toString();
    String resultUri = Uri.withAppendedPath(Uri.parse(BridgeConstants.PROVIDER_URI), "deviceinfo").toString();
    Uri uri = Uri.parse(resultUri);
    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        deviceInfo = cursor.getString(cursor.getColumnIndex("deviceInfo"));
      }
      cursor.close();
    }
    return deviceInfo;
  }

  public boolean isBridgeAlive() {
    requestCommand(context, 3,
        license, context.getPackageName(), 0);
    return true;
  }

  /**
   * The license is saved before the switch. COMMAND_CLOSE sets the secure-view device id to -999
   * both in the provider and in SecureViewController before inserting the close command; both scan
   * commands require a non-null license and send package, license, intro type and any options.
   */
  public void requestCommand(Context context, int command, String param, String encId, int activityResultCode) {
    license = param;

    switch (command) {
      case BridgeConstants.COMMAND_CLOSE:
        HashMap<String, Object> tempHash = new HashMap<String, Object>();

        setSecureViewDeviceId(-999);
        SecureViewController.getInstance(context).setDeviceId(-999);
        tempHash.put(BridgeConstants.COMMAND_KEY, command);
        tempHash.put(BridgeConstants.PKG_NAME_KEY, context.getPackageName());
        tempHash.put(BridgeConstants.LICENSE_KEY, param);

        insertValues(toContentValues(tempHash));
        return;
      case BridgeConstants.COMMAND_SCAN_WITH_OPTIONS:
      case BridgeConstants.COMMAND_SCAN:
        if (param != null) {
          HashMap<String, Object> tempHash_ = new HashMap<String, Object>();

          tempHash_.put(BridgeConstants.COMMAND_KEY, command);
          tempHash_.put(BridgeConstants.PKG_NAME_KEY, context.getPackageName());
          tempHash_.put(BridgeConstants.LICENSE_KEY, param);
          tempHash_.put(BridgeConstants.INTRO_TYPE_KEY, extras.getInt("INTRO_TYPE", 0));

          if (options != null) {
            // The stored options object is never altered; a copy keeps its exclusions and timeout,
            // and XOR clears the bit only because it is known to be set, so scope 0x401 becomes
            // 0x001.
            int rootCheckScope = options.getRootCheckScope();
            OptionsElement copyOptions = options;
            // the 0x400 scope bit is cleared before the options are handed to the provider
            if ((rootCheckScope & 0x400) > 0) {
              copyOptions = new OptionsElement.Builder(context)
                  .setExcludeDeletedApps(options.isExcludeDeletedApps())
                  .setExcludeExceptionApps(options.isExcludeExceptionsApps())
                  .setTimeOut(options.getTimeout())
                  .setRootCheckScope(rootCheckScope ^ 0x400)
                  .build();
            }

            // Parsing and reprinting fails on text that is not a JSON object, in which case
            // optionElement is simply left out of the request.
            try {
              JSONObject optionElement = new JSONObject(copyOptions.toString());
              String content = optionElement.toString();
              tempHash_.put(BridgeConstants.OPTION_ELEMENT_KEY, content);
            } catch (JSONException e) { }
          }

          // For any result other than 103 the receiver is registered and the callback, if set,
          // gets status 0 with an empty message.
          int code = insertValues(toContentValues(tempHash_));
          if (code != 103) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.telsarix.v3mobileplus.SCAN_DONE");
            // sent by the V3 app, so exported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              context.registerReceiver(scanReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
              context.registerReceiver(scanReceiver, filter);
            }

            if (callback != null) {
              callback.bridgeCallbackPlusStatus(0, "");
            }
          }
        }
        return;
    }
  }

  /**
   * Unlike the threat variant, the request is sent without a prior check; the returned URI is
   * parsed as in the check methods, so -1 means no usable answer.
   */
  public int requestRootCheckerPermission(String packageName) {
    int permission = -1;
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.REQUEST_ROOT_PERMISSION_KEY, "");
    hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);
    Uri uri = context.getContentResolver().insert(Uri.parse(BridgeConstants.PROVIDER_URI), toContentValues(hashMap));

    if (uri != null && uri.getLastPathSegment() != null && !uri.getLastPathSegment().isEmpty())
      permission = Integer.parseInt(uri.getLastPathSegment());

    return permission;
  }

  /**
   * Asks for permission only when the check returns ERR_V3M_PERMISSION and then returns the insert
   * outcome; any other check result, such as 0 or -1, is returned as is.
   */
  public int requestThreatAppScanPermission(String packageName) {
    int permission = checkThreatAppScanPermission(packageName);
    if (permission == V3MobilePlusCtl.ERR_V3M_PERMISSION) {
      try {
        HashMap hashMap = new HashMap();
        hashMap.put(BridgeConstants.REQUEST_THREAT_PERMISSION_KEY, "");
        hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);
        return insertValues(toContentValues(hashMap));
      } catch (Exception e) { }
      return -1;
    }
    return permission;
  }

  public void setBridgeCallbackInterface(BridgeCallback bc) {
    callback = bc;
  }

  public void setIntroType(int type) {
    extras.putInt("INTRO_TYPE", type);
  }

  /**
   * Only stores the reference, which takes effect on the next scan command; null leaves options
   * out of later requests.
   */
  public int setOptionsElements(OptionsElement param) {
    options = param;
    return 0;
  }

  /**
   * Returns 0 whatever the insert outcome.
   */
  public int setSecureViewDeviceId(int devId) {
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.SET_SECURE_VIEW_DEVICE_ID_KEY, "");
    hashMap.put(BridgeConstants.DEVICE_ID_KEY, devId);
    insertValues(toContentValues(hashMap));
    return 0;
  }

  /**
   * The option uses the same "option" key as the threat scans; the startRoot marker tells the
   * requests apart.
   */
  public int startRootCheck(int option, String packageName) {
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.START_ROOT_KEY, "");
    hashMap.put(BridgeConstants.ROOT_OPTION_KEY, option);
    hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);
    return insertValues(toContentValues(hashMap));
  }

  /**
   * startThreat 1 marks a plain scan, while startThreatAppScanWithInfo sends 2 under the same key.
   */
  public int startThreatAppScan(int option, String packageName) {
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.START_THREAT_KEY, 1);
    hashMap.put(BridgeConstants.OPTION_KEY, option);
    hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);

    return insertValues(toContentValues(hashMap));
  }

  public int startThreatAppScanWithInfo(int option, String packageName) {
    HashMap hashMap = new HashMap();
    hashMap.put(BridgeConstants.START_THREAT_KEY, 2);
    hashMap.put(BridgeConstants.OPTION_KEY, option);
    hashMap.put(BridgeConstants.PKG_NAME_KEY, packageName);

    // The request is sent only when the check returns exactly 0; any other answer returns
    // ERR_NOT_CONNECTABLE without an insert.
    int permission = checkThreatAppScanPermission(packageName);

    if (permission == 0) {
      return insertValues(toContentValues(hashMap));
    } else {
      return V3MobilePlusCtl.ERR_NOT_CONNECTABLE;
    }
  }

  /**
   * Copies only Integer, String and Boolean values; an entry of any other type or a null value is
   * dropped without notice.
   */
  private ContentValues toContentValues(HashMap<String, Object> hashMap) {
    ContentValues contentValues = new ContentValues();
    for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
      Object object = entry.getValue();

      if (object instanceof Integer) {
        contentValues.put(entry.getKey(), (Integer) entry.getValue());
      } else if (object instanceof String) {
        contentValues.put(entry.getKey(), (String) entry.getValue());
      } else if (object instanceof Boolean) {
        contentValues.put(entry.getKey(), (Boolean) entry.getValue());
      }
    }
    return contentValues;
  }

  /**
   * Any non-null URI counts as success (0); a null URI or any exception thrown by the resolver
   * gives ERR_NOT_CONNECTABLE.
   */
  private int insertValues(ContentValues contentValues) {
    try {
      Uri uri = context.getContentResolver().insert(Uri.parse(BridgeConstants.PROVIDER_URI), contentValues);
      if (uri != null) {
        return 0;
      }
    } catch (Exception e) {
    }
    return V3MobilePlusCtl.ERR_NOT_CONNECTABLE;
  }

  /**
   * Called from the receiver after a finished scan; it reads the provider path for that scan type
   * and passes the result to the callback, and a type with no case does nothing.
   */
  private void dispatchScanType(int type) {
    switch (type) {
      case BridgeConstants.SCAN_TYPE_MALWARE:
        String base = BridgeConstants.SCAN_URI;
        String resultUri = Uri.parse(base).toString() + Uri.encode("");
        Uri uri = Uri.parse(resultUri);
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
          try {
            // Numeric columns arrive as strings and are parsed here, so a parse failure throws
            // inside the try and the callback is skipped for that broadcast; an empty cursor still
            // delivers an empty list.
            ArrayList<DetectedMalwareInfo> list = new ArrayList<DetectedMalwareInfo>();
            while (cursor.moveToNext()) {
              DetectedMalwareInfo malwareInfo = new DetectedMalwareInfo();

              malwareInfo.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
              malwareInfo.setDetectTime(Long.parseLong(cursor.getString(cursor.getColumnIndex("detectTime"))));
              malwareInfo.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
              malwareInfo.setMalwareType(Integer.parseInt(cursor.getString(cursor.getColumnIndex("malwareType"))));
              malwareInfo.setMalwareStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex("malwareStatus"))));
              list.add(malwareInfo);
            }
            if (callback != null) {
              callback.bridgeCallbackMalwareDetection(list);
            }

            cursor.close();
          } catch(Exception e) {}
        }
        break;
      case BridgeConstants.SCAN_TYPE_ROOT:
        String path = BridgeConstants.ROOT_URI;
        String resultRootUri = Uri.parse(path).toString();
        Uri rootUri = Uri.parse(resultRootUri);
        cursor = context.getContentResolver().query(rootUri, null, null, null, null);

        if (cursor != null) {
          String packageName = "";
          String auth = "";
          int result = -1;
          String info = "";
          int realtime = -1;

          // Only the last row survives the loop; with no rows packageName stays empty, so the
          // check below returns unless this app is the V3 package.
          while (cursor.moveToNext()) {
            packageName = cursor.getString(cursor.getColumnIndex("packageName"));
            auth = cursor.getString(cursor.getColumnIndex("authToken"));
            result = cursor.getInt(cursor.getColumnIndex("result"));
            info = cursor.getString(cursor.getColumnIndex("info"));
            realtime = cursor.getInt(cursor.getColumnIndex("realtime"));
          }
          cursor.close();

          // Results for another package are dropped, except when this code runs inside the V3
          // package itself.
          if (!context.getPackageName().equals(packageName) && !context.getPackageName().equals("com.telsarix.v3mobileplus"))
            return;

          // The callback's info is JSON whose auth and root keys hold the row's authToken and info
          // columns.
          JSONObject jsonObject = new JSONObject();
          try {
            jsonObject.put("auth", auth);
            jsonObject.put("root", info);
          } catch (JSONException e) { }
          String data = jsonObject.toString();

          if (callback != null)
            callback.brideCallbackRootCheckScanData(packageName, result, realtime, data);
        }
        break;
      case BridgeConstants.SCAN_TYPE_THREAT:
        String threatUri = BridgeConstants.THREAT_URI;
        String resultPath = Uri.parse(threatUri).toString();
        Uri uriScheme = Uri.parse(resultPath);
        cursor = context.getContentResolver().query(uriScheme, null, null, null, null);

        if (cursor != null) {
          String info = "";

          // The threat column of the last row wins; with no rows the callback receives an empty
          // string.
          while (cursor.moveToNext()) {
            info = cursor.getString(cursor.getColumnIndex("threat"));
          }

          if (callback != null) {
            callback.bridgeCallbackThreatAppData(info);
          }

          cursor.close();
        }
        break;
    }
  }
}
