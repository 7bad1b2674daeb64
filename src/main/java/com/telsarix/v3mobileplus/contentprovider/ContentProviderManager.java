/*
 * Connects this app to an external content provider. It sends commands as ContentValues inserts on
 * the base URI, and the returned URI carries the reply, either through being null or through its
 * last path segment. Scan results arrive asynchronously: requestTryContentProvider registers
 * scanDoneReceiver, which forwards status codes to result listeners or calls dispatchScanEvent.
 * dispatchScanEvent queries the matching result URI and passes the rows to listeners held by
 * V3MobilePlusCtl. Root results also go through a TDSConnectionMgr request whose callback stores a
 * code in rootResult before notifying again. getInstance must run first, because it sets the
 * static appContext that every other method uses.
 */
package com.telsarix.v3mobileplus.contentprovider;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.telsarix.v3mobileplus.interfaces.DebuggerManager;
import com.telsarix.v3mobileplus.interfaces.DetectedMalwareInfo;
import com.telsarix.v3mobileplus.interfaces.OptionsElement;
import com.telsarix.v3mobileplus.interfaces.SecureViewController;
import com.telsarix.v3mobileplus.interfaces.Utils;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusCtl;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusMalwareDetectListener;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusResultListener;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusRootCheckResultListener;
import com.telsarix.v3mobileplus.interfaces.V3MobilePlusThreatAppListener;
import com.telsarix.v3mobileplus.interfaces.http.TDSConnectionMgr;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ContentProviderManager {
    private final String logTag = "ContentProviderManager";
    private static ContentProviderManager instance = null;
    /**
     * This is set only by the first getInstance call. A later call with another Context keeps this
     * one, and every provider call, receiver registration and listener lookup goes through it.
     */
    private static Context appContext;
    /**
     * This holds the code last stored by the TDS callback and starts at 0. It is the first
     * argument of every root onScanResult, so real-time and tokenless reports carry whatever the
     * previous callback left here.
     */
    private int rootResult = 0;
    /**
     * In this class it is only ever set to true, when requestTryContentProvider accepts a request.
     * Nothing here sets it back to false.
     */
    private boolean running = false;
    /**
     * This is non-null between an accepted requestTryContentProvider and
     * requestTryFinishContentProvider. The finish call checks it so it only unregisters a receiver
     * that was actually registered.
     */
    private BroadcastReceiver registeredReceiver = null;
    private Utils utils = new Utils();

    /**
     * Only the SCAN_DONE action is handled. Scan type 4 is a status report and returns early. Any
     * other value, including the default 0 when the extra is missing, goes to dispatchScanEvent,
     * which has no case for values other than 1, 2 and 3.
     */
    private BroadcastReceiver scanDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent == null) {
                return;
            }

            String action = intent.getAction();
            if(action != null && action.equals("com.telsarix.v3mobileplus.SCAN_DONE")) {
                int scan = intent.getIntExtra("scan", 0);

                // 엔진 자체 상태 코드
                if(scan == ContentProviderConstants.SCAN_TYPE_STATUS) {
                    Log.d(logTag, "DETECTED_STATUS");
                    // A missing status extra is still forwarded to listeners, as -1.
                    int status = intent.getIntExtra("status", -1);
                    String param = intent.getStringExtra("param");
                    // param is optional JSON. When its "RA" field equals "N", detection is
                    // switched back on in the provider and the secure view is removed on the main
                    // thread. A missing key or malformed JSON throws and is caught, so the status
                    // below is still delivered.
                    if(param != null && !param.isEmpty()){
                        try {
                            JSONObject profile = new JSONObject(param);
                            String ra = profile.getString("RA");
                            Log.d(logTag, "profile = " + profile + " ra = " + ra);
                            if (ra.equals("N")) {
                                setSecureViewDetection(true);
                                V3MobilePlusCtl.getInstance(appContext).removeSecureViewOnMainThread();
                            }
                        } catch (Exception e) {}
                    }

                    ArrayList<V3MobilePlusResultListener> listeners =
                            V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusResultListener();
                    if(listeners != null && listeners.size() > 0){
                        for(V3MobilePlusResultListener listener : listeners){
                            // The message argument is always empty; listeners receive only the
                            // numeric status.
                            listener.OnV3MobilePlusStatus(status, "");
                        }
                    }
                    return;
                }

                dispatchScanEvent(scan);
            }
        }
    };

    private ContentProviderManager() {
    }

    // ============================================ Manage Content Provider ============================================

    // data setting
    private ContentValues toContentValues(HashMap<String, Object> map) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                values.put(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof String) {
                values.put(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                values.put(entry.getKey(), (Boolean) entry.getValue());
            }
        }
        return values;
    }

    /**
     * Lazy creation with a second check inside the class lock. Once the instance exists, the
     * context argument is ignored.
     */
    static public ContentProviderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ContentProviderManager.class) {
                if (instance == null) {
                    instance = new ContentProviderManager();
                    appContext = context;
                }
            }
        }
        return instance;
    }

    /**
     * Every command targets the bare base URI. The URI that insert returns, or null, is the only
     * reply the provider gives.
     */
    private Uri insertValues(ContentValues values){
        return appContext.getContentResolver()
                .insert(Uri.parse(ContentProviderConstants.CONTENT_URI_BASE), values);
    }

    /**
     * Reduces the reply to 0 for any non-null URI and ERR_NOT_CONNECTABLE for null. Any path in
     * the returned URI is ignored.
     */
    private int insertValuesResult(ContentValues values){
        Uri uri = insertValues(values);
        return uri != null ? 0 : V3MobilePlusCtl.ERR_NOT_CONNECTABLE;
    }

    /**
     * Queries all columns with no selection or sort order. It can return null, and each caller
     * checks for that before reading.
     */
    private Cursor queryCursor(Uri uri) {
        return appContext.getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Reads the result set for one scan type and notifies that type's listeners. The listener
     * lists are fetched from V3MobilePlusCtl at notification time, so listeners registered later
     * still get later events.
     */
    private void dispatchScanEvent(int event){
        switch (event) {
            case ContentProviderConstants.SCAN_TYPE_MALWARE:
                Log.d(logTag, "DETECTED_MARWARE");
                Cursor malwareCursor = queryCursor(Uri.parse(ContentProviderConstants.SCAN_URI));
                if (malwareCursor != null) {
                    try {
                        ArrayList<DetectedMalwareInfo> malwareInfos = new ArrayList<>();

                        // Each row becomes one DetectedMalwareInfo. detectTime, malwareType and
                        // malwareStatus are read as strings and parsed. A non-numeric value throws
                        // into the catch below, the whole batch is discarded and no listener is
                        // called.
                        while (malwareCursor.moveToNext()) {
                            DetectedMalwareInfo info = new DetectedMalwareInfo();
                            info.setPackageName(malwareCursor.getString(malwareCursor.getColumnIndex("packageName")));
                            info.setDetectTime(Long.parseLong(malwareCursor.getString(malwareCursor.getColumnIndex("detectTime"))));
                            info.setFilePath(malwareCursor.getString(malwareCursor.getColumnIndex("filePath")));
                            info.setMalwareType(Integer.parseInt(malwareCursor.getString(malwareCursor.getColumnIndex("malwareType"))));
                            info.setMalwareStatus(Integer.parseInt(malwareCursor.getString(malwareCursor.getColumnIndex("malwareStatus"))));

                            malwareInfos.add(info);
                        }

                        ArrayList<V3MobilePlusMalwareDetectListener> listeners = V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusMalwareDetectListener();
                        if(listeners != null && listeners.size() > 0){
                            for(V3MobilePlusMalwareDetectListener listener : listeners){
                                listener.OnMalwareDetected(malwareInfos);
                            }
                        }
                    } catch (Exception e) {
                    } finally {
                        // Runs in finally, so the cursor is closed after both normal delivery and
                        // a parse error.
                        malwareCursor.close();
                    }
                }
                break;
            case ContentProviderConstants.SCAN_TYPE_ROOT:
                Log.d(logTag, "DETECTED_ROOT");
                Cursor rootCursor = queryCursor(Uri.parse(ContentProviderConstants.ROOT_URI));
                if(rootCursor != null){
                    String result = "";
                    String packageName = "";
                    String authToken = "";
                    int scanResult = -1;
                    int realTime = -1;
                    // Each iteration overwrites the five locals, so only the last row is kept.
                    // With no rows, packageName stays empty, authToken stays empty, and scanResult
                    // and realTime stay -1.
                    while (rootCursor.moveToNext()) {
                        packageName = rootCursor.getString(rootCursor.getColumnIndex("packageName"));
                        authToken = rootCursor.getString(rootCursor.getColumnIndex("authToken"));
                        scanResult = rootCursor.getInt(rootCursor.getColumnIndex("result"));
                        result = rootCursor.getString(rootCursor.getColumnIndex("info"));
                        realTime = rootCursor.getInt(rootCursor.getColumnIndex("realtime"));
                    }
                    rootCursor.close();

                    // The report is dropped unless it names this app's package. The one exception
                    // is when this app's own package is the hard-coded one, which accepts reports
                    // for any package.
                    if(!appContext.getPackageName().equals(packageName) && !appContext.getPackageName().equals("com.telsarix.v3mobileplus")){
                        return;
                    }

                    // A positive realtime value goes straight to listeners with the current
                    // rootResult and the realtime flag. This path makes no integrity request and
                    // no TDS request.
                    if(realTime > 0){
                        ArrayList<V3MobilePlusRootCheckResultListener> listeners =
                                V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusRootCheckResultListener();
                        if(listeners != null && listeners.size() > 0){
                            for(V3MobilePlusRootCheckResultListener listener : listeners){
                                listener.onScanResult(rootResult, scanResult, result, realTime);
                            }
                        }
                    } else {
                        try {
                            V3MobilePlusCtl.getInstance(appContext).getTeamViewerHostExclude();
                            // With a null or empty token, an integrity check is requested and
                            // listeners are notified at once with the stored rootResult. The TDS
                            // request below is still made with that token, so listeners get a
                            // second report if its callback runs.
                            if(authToken == null || authToken.isEmpty()){
                                V3MobilePlusCtl.getInstance(appContext).requestIntegrityCheck();
                                ArrayList<V3MobilePlusRootCheckResultListener> listeners =
                                        V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusRootCheckResultListener();
                                if (listeners != null && listeners.size() > 0) {
                                    for (V3MobilePlusRootCheckResultListener listener : listeners) {
                                        // When bit 0x10 of the root check scope is set,
                                        // detectedType in the info JSON picks the payload. A value
                                        // of 1 passes the raw string on. Any other value passes on
                                        // DebuggerManager.checkDebugger(result) instead. For
                                        // example, {"detectedType":2} sends the checked string,
                                        // while {"detectedType":1} sends the original.
                                        if ((V3MobilePlusCtl.getInstance(appContext).getRootcheckScope() & 0x10) > 0) {
                                            int detectedType;
                                            try {
                                                detectedType = (int) new JSONObject(result).get("detectedType");
                                            } catch (JSONException e) {
                                                detectedType = 1; // unreadable result: passed on as is
                                            }
                                            if (detectedType != 1) {
                                                String debugger = DebuggerManager.getInstance().checkDebugger(result);
                                                listener.onScanResult(rootResult, scanResult, debugger, 0);
                                            } else {
                                                listener.onScanResult(rootResult, scanResult, result, 0);
                                            }
                                        } else {
                                            listener.onScanResult(rootResult, scanResult, result, 0);
                                        }
                                    }
                                }
                            }

                            TDSConnectionMgr tdsConnectionMgr = new TDSConnectionMgr();
                            // These are effectively-final copies so the anonymous callback can
                            // capture them. rootResult is a field, so it is read when the callback
                            // runs instead.
                            String finalResult = result;
                            int finalScanResult = scanResult;
                            tdsConnectionMgr.reuqestTdsAuth(authToken, new TDSConnectionMgr.TDSConnectionCallback() {
                                @Override
                                public void onTDSResult(String codeString) {
                                    // Maps the reply string to a code. "-2004", "-2008", "-2009"
                                    // and "-2011" become 1. "-2" and "-4" keep their value.
                                    // Anything else becomes 0. For example, "-2009" gives 1 and
                                    // "-3" gives 0.
                                    int codeValue = 0;
                                    if(codeString.equals("-2004") || codeString.equals("-2008") || codeString.equals("-2009") || codeString.equals("-2011")){
                                        codeValue = 1;
                                    } else if(codeString.equals("-2")){
                                        codeValue = -2;
                                    } else if(codeString.equals("-4")){
                                        codeValue = -4;
                                    }

                                    // The code is kept in the field, so later real-time and
                                    // tokenless reports also carry it until the next callback
                                    // replaces it.
                                    rootResult = codeValue;
                                    ArrayList<V3MobilePlusRootCheckResultListener> listeners =
                                            V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusRootCheckResultListener();
                                    if (listeners != null && listeners.size() > 0) {
                                        for (V3MobilePlusRootCheckResultListener listener : listeners) {
                                            // This is the same payload choice as the tokenless
                                            // path above, applied to the captured result copies.
                                            if ((V3MobilePlusCtl.getInstance(appContext).getRootcheckScope() & 0x10) > 0) {
                                                int detectedType;
                                                try {
                                                    detectedType = (int) new JSONObject(finalResult).get("detectedType");
                                                } catch (JSONException e) {
                                                    detectedType = 1; // unreadable result: passed on as is
                                                }
                                                if (detectedType != 1) {
                                                    String debugger = DebuggerManager.getInstance().checkDebugger(finalResult);
                                                    listener.onScanResult(rootResult, finalScanResult, debugger, 0);
                                                } else {
                                                    listener.onScanResult(rootResult, finalScanResult, finalResult, 0);
                                                }
                                            } else {
                                                listener.onScanResult(rootResult, finalScanResult, finalResult, 0);
                                            }
                                        }
                                    }
                                }
                            });

                        }catch (Exception e){}
                    }

                }
                break;
            case ContentProviderConstants.SCAN_TYPE_THREAT:

                Log.d(logTag, "DETECTED_THREAT");
                // As in the root case, only the last row's "threat" column is kept, and with no
                // rows listeners get an empty string. Unlike root reports, threat reports have no
                // package check.
                Cursor threatCursor = queryCursor(Uri.parse(ContentProviderConstants.THREAT_URI));
                if (threatCursor != null) {

                    String threatInfo = "";
                    while (threatCursor.moveToNext()) {
                        threatInfo = threatCursor.getString(threatCursor.getColumnIndex("threat"));
                    }
                    threatCursor.close();

                    ArrayList<V3MobilePlusThreatAppListener> listeners = V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusThreatAppListener();
                    if(listeners != null && listeners.size() > 0){
                        for(V3MobilePlusThreatAppListener listener : listeners){
                            listener.OnThreatAppScanCompleted(threatInfo);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Sends the check key with this package name. The reply is an integer in the returned URI's
     * last segment, so a URI ending in "/0" returns 0. A null URI or empty segment gives -1. A
     * non-numeric segment throws NumberFormatException to the caller.
     */
    public synchronized int checkThreatAppScanPermission() {
        // Like the other provider calls here, this returns a fixed code before any IPC when
        // Utils.isV3MPLowerVersion is true.
        if (utils.isV3MPLowerVersion(appContext))
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;

        Log.d(logTag, "checkThreatAppScanPermissionWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.CHECK_THREAT_APP_PERMISSION, "");
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());

        Uri resultUri = insertValues(toContentValues(data));
        int returnValue = -1;
        if(resultUri != null){
            returnValue = resultUri.getLastPathSegment() != null && !resultUri.getLastPathSegment().isEmpty() ? Integer.parseInt(resultUri.getLastPathSegment()) : -1;
        }
        return returnValue;
    }

    public synchronized int requestThreatAppPermission() {
        if (utils.isV3MPLowerVersion(appContext))
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;

        // A request is sent only when the check returns ERR_V3M_PERMISSION. Any other result,
        // including 0, is returned unchanged. When a request is sent, 0 means the insert reached
        // the provider, not that permission was granted.
        int result = checkThreatAppScanPermission();
        if (result == V3MobilePlusCtl.ERR_V3M_PERMISSION) {
            try {
                HashMap<String, Object> data = new HashMap<>();
                data.put(ContentProviderConstants.REQUEST_THREAT_APP_PERMISSION, "");
                data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());
                return insertValuesResult(toContentValues(data));
            } catch (Exception ignore) {
                return -1;
            }
        }
        return result;
    }

    /**
     * Returns true only when the returned URI's last segment is exactly "1". A null URI, an empty
     * segment or any other value gives false.
     */
    public synchronized boolean isThreatAppUsable() {
        if (utils.isV3MPLowerVersion(appContext))
            return false;

        Log.d(logTag, "isThreatAppUsableWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.IS_THREAT_APP_USABLE, "");
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());

        Uri resultUri = insertValues(toContentValues(data));
        if (resultUri != null) {
            String lastPath = resultUri.getLastPathSegment();
            if (lastPath != null && !lastPath.isEmpty()) {
                return lastPath.equals("1");
            }
        }
        return false;
    }

    //-------------------------------------------------------- Root -------------------------------------------------

    public synchronized int checkRootCheckerPermission() {
        if (utils.isV3MPLowerVersion(appContext))
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;

        Log.d(logTag, "checkRootCheckerPermissionWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.CHECK_ROOT_CHECKER_PERMISSION, "");
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());

        Uri resultUri = insertValues(toContentValues(data));
        int returnValue = -1;
        if(resultUri != null){
            returnValue = resultUri.getLastPathSegment() != null && !resultUri.getLastPathSegment().isEmpty() ? Integer.parseInt(resultUri.getLastPathSegment()) : -1;
        }
        return returnValue;
    }

    /**
     * Unlike requestThreatAppPermission, this sends the request without checking first. It also
     * parses an integer from the reply instead of turning any non-null URI into 0.
     */
    public synchronized int requestRootCheckerPermission() {
        if (utils.isV3MPLowerVersion(appContext))
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;

        Log.d(logTag, "requestRootCheckerPermissionWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.REQUEST_ROOT_CHECKER_PERMISSION, "");
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());

        Uri resultUri = insertValues(toContentValues(data));
        int returnValue = -1;
        if(resultUri != null){
            returnValue = resultUri.getLastPathSegment() != null && !resultUri.getLastPathSegment().isEmpty() ? Integer.parseInt(resultUri.getLastPathSegment()) : -1;
        }
        return returnValue;
    }

    /**
     * The map is built before the branch, so both paths send the same values. Only command 2 is
     * gated: the check must return exactly 0, and any other result becomes ERR_NOT_CONNECTABLE.
     * All other commands are sent without a check.
     */
    public synchronized int startThreatAppScan(int command, int option) {
        if (utils.isV3MPLowerVersion(appContext))
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;

        Log.d(logTag, "startThreatAppScanWithCP");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.START_THREAT_KEY, command);
        data.put(ContentProviderConstants.OPTION_KEY, option);
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());

        if(command == 2){
            int result = checkThreatAppScanPermission();
            if(result == 0){
                return insertValuesResult(toContentValues(data));
            } else {
                return V3MobilePlusCtl.ERR_NOT_CONNECTABLE;
            }
        }
        else {
            return insertValuesResult(toContentValues(data));
        }
    }

    /**
     * The insert result is discarded. Root results are read later in dispatchScanEvent, when a
     * SCAN_DONE broadcast with scan type 2 reaches the receiver that requestTryContentProvider
     * registered.
     */
    public void startRootCheck(int option) {
        if (utils.isV3MPLowerVersion(appContext))
            return;

        Log.d(logTag, "startRootCheckWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.START_ROOT, "");
        data.put(ContentProviderConstants.ROOT_OPTION_KEY, option);
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());

        insertValuesResult(toContentValues(data));
    }

    //-------------------------------------------------------- Scan --------------------------------------------

    public int requestTryContentProvider(String license, int introType, Bundle options, OptionsElement optionsElement) {
        if (utils.isV3MPLowerVersion(appContext))
            return 112;

        Log.d(logTag, "requestTryContentProvider");
        if(license == null) {
            return 103;
        }
        HashMap<String, Object> data = new HashMap<>();
        // The introType argument goes under the command key. The intro-type key takes the Bundle's
        // INTRO_TYPE value, so the two can differ.
        data.put(ContentProviderConstants.COMMAND_KEY, introType);
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());
        data.put(ContentProviderConstants.LICENSE_KEY, license);
        // options is dereferenced without a null check, so callers must pass a Bundle. A missing
        // INTRO_TYPE entry sends 0.
        data.put(ContentProviderConstants.INTRO_TYPE_KEY, options.getInt("INTRO_TYPE", 0));

        if(optionsElement != null) {
            int rootCheckScope = optionsElement.getRootCheckScope();
            // the integrity check bit is removed before passing the options on
            if((rootCheckScope & 0x400) > 0) {
                // XOR clears bit 0x400 here only because the test above proved it set; for
                // example, 0x412 ^ 0x400 gives 0x012. The rebuilt element copies the exclude flags
                // and timeout from the original.
                optionsElement = new OptionsElement.
                        Builder(appContext)
                        .setExcludeDeletedApps(optionsElement.isExcludeDeletedApps())
                        .setExcludeExceptionApps(optionsElement.isExcludeExceptionsApps())
                        .setTimeOut(optionsElement.getTimeout())
                        .setRootCheckScope(rootCheckScope ^ 0x400).build();
            }

            Log.d(logTag, "finalElement = " + optionsElement.toString());
            try {
                // The element's toString output is parsed as JSON and serialized again. If it is
                // not valid JSON, the option element is left out and the request still goes ahead.
                JSONObject jsonObject = new JSONObject(optionsElement.toString());
                data.put(ContentProviderConstants.OPTION_ELEMENT_KEY, jsonObject.toString());
            } catch (JSONException e) { }
        }

        int result = insertValuesResult(toContentValues(data));
        if (result != 103) {
            // On each accepted call, scanDoneReceiver is registered and recorded in
            // registeredReceiver. Result listeners get OnV3MobilePlusStarted, and provider-side
            // secure-view detection is turned off. It stays off until finish or an RA "N" status
            // turns it back on.
            setRunning(true);

            IntentFilter intentFilter = new IntentFilter("com.telsarix.v3mobileplus.SCAN_DONE");
            registeredReceiver = scanDoneReceiver;
            // sent by the V3 app, so exported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33, receivers registered at runtime need an explicit exported flag.
                // Older versions use the two-argument form, which has no such flag.
                appContext.registerReceiver(registeredReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                appContext.registerReceiver(registeredReceiver, intentFilter);
            }

            ArrayList<V3MobilePlusResultListener> listeners = V3MobilePlusCtl.getInstance(appContext).getV3MobilePlusResultListener();
            if(listeners != null && listeners.size() > 0){
                for(V3MobilePlusResultListener listener : listeners){
                    listener.OnV3MobilePlusStarted();
                }
            }

            setSecureViewDetection(false);
            return result;
        }
        return 103;
    }

    /**
     * Before the finish command is sent, this turns detection back on and resets the device id to
     * -999, both in the provider and in SecureViewController. It does not reset running.
     */
    public void requestTryFinishContentProvider(String license, int introType)
    {
        if (utils.isV3MPLowerVersion(appContext))
            return;

        setSecureViewDetection(true);
        setSecureViewDeviceId(-999);
        SecureViewController.getInstance(appContext).setDeviceId(-999);

        Log.d(logTag, "requestTryFinishContentProvider");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.COMMAND_KEY, introType);
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());
        data.put(ContentProviderConstants.LICENSE_KEY, license);

        insertValuesResult(toContentValues(data));

        // Clearing the field after unregistering makes a repeated finish call skip this step
        // instead of unregistering twice.
        if(registeredReceiver != null){
            appContext.unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running){
        this.running = running;
    }

    /**
     * Uses the separate secure-view version check. Both branches send the same keys and differ
     * only in the Boolean, which toContentValues keeps. The result is 0 or ERR_NOT_CONNECTABLE,
     * and the callers in this class ignore it.
     */
    private int setSecureViewDetection(boolean enable) {
        if(utils.isV3MPLowerVersionForSecureView(appContext))
            return V3MobilePlusCtl.ERR_V3M_LOWER_VERSION;

        Log.d(logTag, "setSecureViewDetectionWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.SET_SECURE_VIEW_DETECTION, "");
        data.put(ContentProviderConstants.PKG_NAME_KEY, appContext.getPackageName());
        if(enable){
            data.put(ContentProviderConstants.IS_SECURE_VIEW_DETECTION_ENABLE, true);
            return insertValuesResult(toContentValues(data));
        } else {
            data.put(ContentProviderConstants.IS_SECURE_VIEW_DETECTION_ENABLE, false);
            return insertValuesResult(toContentValues(data));
        }
    }

    /**
     * Unlike the other commands, this sends no package name, only the device id as an integer. The
     * insert result is discarded.
     */
    public void setSecureViewDeviceId(int deviceId) {
        if(utils.isV3MPLowerVersionForSecureView(appContext))
            return;

        Log.d(logTag, "setSecureViewDeviceIdWithCp");
        HashMap<String, Object> data = new HashMap<>();
        data.put(ContentProviderConstants.SET_SECURE_VIEW_DEVICE_ID, "");
        data.put(ContentProviderConstants.DEVICE_ID_KEY, deviceId);

        insertValuesResult(toContentValues(data));
    }
}
