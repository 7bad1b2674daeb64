package kr.or.valsatec.phd;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import kr.or.valsatec.step_count.StepCounterManager;
import kr.or.valsatec.step_count.io.StepsHandler;
import kr.or.valsatec.step_count.io.model.ActivityTrackerType;
import kr.or.valsatec.step_count.io.model.DailyStep;
import kr.or.valsatec.wbm.activity.BaseWebviewActivity;

/**
 * The page's device commands, registered on every web view as window.phd. The page calls
 * phd.device(command, params): command is getDevice, connect, syncData or disconnect, and params
 * is a JSON text with deviceType, deviceName, deviceAddress, callback and, for getDevice,
 * duration in seconds; the rest (menuType, deviceHeight, ...) goes on to BleDeviceMng.
 * SAMSUNG_HEALTH goes to SamsungHealth, a SMARTPHONE_WALKER sync reads the steps the phone
 * counted, every other device goes through BleDeviceMng.
 */
public class DeviceCommand {
    private static final String TAG = "DeviceCommand";
    public static final String BRIDGE_NAME = "phd";
    /** Days of stored steps a walker sync reports, today included. */
    private static final int WALKER_SYNC_DAYS = 7;

    private final BaseWebviewActivity activity;
    private SamsungHealth samsungHealth;
    private BleDeviceMng bleDeviceMng;
    private String smartWalkerCallback;
    private String samsungHealthCallback;

    public DeviceCommand(BaseWebviewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void device(final String command, final String params) {
        // Bridge calls arrive on a binder thread; BleHandler and the web view need the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(command, new JSONObject(params));
                } catch (JSONException e) {
                    Log.e(TAG, "device: " + command, e);
                }
            }
        });
    }

    private WebView getWebView() {
        return activity.getmVectorWebView().lastElement();
    }

    private void handle(String command, JSONObject params) {
        String deviceType = params.optString("deviceType");
        String deviceName = params.optString("deviceName");
        String deviceAddress = params.optString("deviceAddress");
        String callback = params.optString("callback");

        if (BleConstant.SAMSUNG_HEALTH.equals(deviceType)) {
            if ("connect".equals(command)) {
                getSamsungHealthInstance().connect(callback, getWebView());
            } else if ("disconnect".equals(command)) {
                getSamsungHealthInstance().disconnect(callback, getWebView());
            } else if ("syncData".equals(command)) {
                samsungHealthCallback = callback;
                getSamsungHealth();
            }
            return;
        }
        if (BleConstant.SMARTPHONE_WALKER.equals(deviceType) && ("connect".equals(command) || "disconnect".equals(command))) {
            // Pairing the phone's own walker turns the background pedometer on, unpairing off.
            StepCounterManager.setPedometerOn(activity, "connect".equals(command));
        }
        if (BleConstant.SMARTPHONE_WALKER.equals(deviceType) && "syncData".equals(command)) {
            smartWalkerCallback = callback;
            getSmartWalker();
            return;
        }
        // One manager per device and menu; a command for another one starts a new manager.
        if (bleDeviceMng == null || !deviceName.equals(bleDeviceMng.getDeviceName())
                || !params.optString("menuType").equals(bleDeviceMng.getMenuType())) {
            bleDeviceMng = new BleDeviceMng(activity, getWebView(), deviceType, deviceName, params);
        } else {
            bleDeviceMng.setWebView(getWebView());
        }
        if (!bleDeviceMng.hasDevice()) {
            // No device class knows this name: the page hears result 1.
            getWebView().evaluateJavascript("javascript:" + callback + "(" + JSONObject.quote("{\"result\":1}") + ")", null);
            return;
        }
        switch (command) {
            case "getDevice":
                bleDeviceMng.getDevice(params.optLong("duration", 10), callback);
                break;
            case "connect":
                bleDeviceMng.connect(deviceAddress, callback);
                break;
            case "syncData":
                bleDeviceMng.syncData(deviceAddress, callback);
                break;
            case "disconnect":
                bleDeviceMng.disconnect(deviceAddress, callback);
                break;
        }
    }

    private SamsungHealth getSamsungHealthInstance() {
        if (samsungHealth == null) {
            samsungHealth = new SamsungHealth(activity);
        }
        return samsungHealth;
    }

    /**
     * Reads the platform's steps for the page's last sync callback. Without one the sync still
     * runs, and SamsungHealth sends nothing.
     */
    public void getSamsungHealth() {
        getSamsungHealthInstance().syncData(samsungHealthCallback, getWebView());
    }

    /**
     * Answers the page's last walker sync callback with the steps the phone counted, one entry per
     * day that has any, in the walker result form of StepCounter.
     */
    public void getSmartWalker() {
        if (smartWalkerCallback == null || smartWalkerCallback.length() == 0) {
            return;
        }
        StepsHandler stepsHandler = new StepsHandler(activity);
        ArrayList<BleWalk> walks = new ArrayList<BleWalk>();
        for (int day = WALKER_SYNC_DAYS - 1; day >= 0; day--) {
            DailyStep dailyStep = stepsHandler.getDailyStep(-day, ActivityTrackerType.SMARTPHONE);
            if (dailyStep == null) {
                continue;
            }
            BleWalk walk = new BleWalk();
            walk.walk_vl = dailyStep.getStepCount();
            walk.cnsm_kcal_vl = dailyStep.getCaloriesOut();
            walk.msmt_device_type = BleConstant.SMARTPHONE_WALKER;
            walk.msmt_device_nm = BleConstant.DEVICE_SMARTPHONE_WALKER;
            walk.utc_rvsn_vl = dailyStep.utcOffset;
            walk.rcd_dt = dailyStep.logDt + " 00:00:00";
            walks.add(walk);
        }
        String result;
        try {
            result = BleWalk.toResult(BleConstant.SMARTPHONE_WALKER, BleConstant.DEVICE_SMARTPHONE_WALKER, "", walks);
        } catch (JSONException e) {
            Log.e(TAG, "getSmartWalker", e);
            return;
        }
        getWebView().evaluateJavascript("javascript:" + smartWalkerCallback + "(" + JSONObject.quote(result) + ")", null);
    }
}
