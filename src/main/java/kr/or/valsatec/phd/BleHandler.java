/*
 * Turns Bluetooth LE results, posted as Messages, into calls to JavaScript callbacks in a WebView,
 * and keeps the linked devices in a preference list. A sender sets msg.what to a command (scan,
 * connect, sync, disconnect), arg1 to success or failure and obj to the payload. handleMessage
 * builds a JSON result, quotes it as a string literal and runs the function the page registered
 * for that command through updateCallback. A per-command finished map drops a failure that arrives
 * after that command has already reported. A connect success stores the device in the list chosen
 * by menuType and removes it from the other list, and a disconnect removes it.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import kr.or.valsatec.wbm.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleHandler extends Handler {

    private static final String TAG = "BleHandler";

    private WebView view;

    private String deviceType;
    private String deviceName;
    /**
     * Not set by the constructor, so it stays null until setDeviceAddress; with org.json, putting
     * a null value removes the key, so results then carry no deviceAddress.
     */
    private String deviceAddress;
    /**
     * "first" selects the "devicesfirst" preference list; any other value selects "devices".
     */
    private String menuType;

    /**
     * Maps a command code to the name of the page's JavaScript function; a command with no entry
     * falls back to a fixed function at the end of handleMessage.
     */
    private HashMap<Integer, String> callbacks;
    /**
     * Per-command flag, set on every handled message, used to ignore a later failure for the same
     * command.
     */
    private HashMap<Integer, Boolean> finished;
    /**
     * Addresses already reported in the current scan, for non-JJ-B2 devices; only clearDevices
     * empties it.
     */
    private ArrayList<String> deviceAddressList;

    /**
     * The implicit Handler() super call binds this handler to the looper of the creating thread,
     * so messages and the WebView calls they make run on that thread.
     */
    public BleHandler(WebView view, String deviceType, String deviceName, String menuType) {
        this.view = view;
        callbacks = new HashMap<>();
        finished = new HashMap<>();
        deviceAddressList = new ArrayList<>();
        this.deviceType = deviceType;
        this.deviceName = deviceName;
        this.menuType = menuType;
    }

    // 연동한 장치 정보를 menuType에 맞는 목록에 저장
    private void addDeviceToProperty(String type, String name, String address, String date, String menuType) {
        // For example, menuType "first" reads "devicesfirst", while "in" or any other text reads
        // "devices".
        String key = menuType.equals("first") ? "devicesfirst" : "devices";
        String preference = PreferenceHelper.getInstance(view.getContext()).getString(key, "");
        Log.d(TAG, "addDeviceToProperty: "+ preference);
        try {
            JSONObject device = new JSONObject();
            device.put("deviceType", type);
            device.put("deviceName", name);
            device.put("deviceAddress", address);
            device.put("regDt", date);
            JSONArray devices;
            // An empty preference means nothing is saved yet; parsing an empty string as a
            // JSONArray would throw, so a new array is used instead.
            if (preference.length() > 0) {
                devices = new JSONArray(preference);
            } else {
                devices = new JSONArray();
            }
            // Entries are matched by deviceName, not by address; with a saved [{deviceName:"A"}]
            // and a new name "A", index 0 is replaced and the length stays 1.
            for(int i=0; i<devices.length(); i++) {
                JSONObject savedDevice = (JSONObject)devices.get(i);
                String savedName = (String)savedDevice.get("deviceName");
                // 이미 저장된 장치면 정보를 갱신하고 종료한다.
                if(name.equals(savedName)) {
                    // put(i, ...) overwrites the entry in place, so the saved order is kept.
                    devices.put(i, device);
                    PreferenceHelper.getInstance(view.getContext()).putString(key, devices.toString());
                    PreferenceHelper.getInstance(view.getContext()).log("save data");
                    // Returning here also skips the removal from the other list below, which runs
                    // only when the device is appended as new.
                    return;
                }
            }
            devices.put(device);
            PreferenceHelper.getInstance(view.getContext()).putString(key, devices.toString());
            PreferenceHelper.getInstance(view.getContext()).log("save data");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 저장한 목록이 아닌 다른 목록에서 해당 장치를 삭제
        if(menuType.equals("first")) {
            removeDeviceFromProperty(deviceName, "in");
        } else {
            removeDeviceFromProperty(deviceName, "first");
        }
    }

    // 저장된 장치 정보를 menuType에 맞는 목록에서 삭제
    private void removeDeviceFromProperty(String deviceName, String menuType) {
        // Same key choice as addDeviceToProperty, so "first" maps to "devicesfirst" and anything
        // else to "devices".
        String key = menuType.equals("first") ? "devicesfirst" : "devices";
        String preference = PreferenceHelper.getInstance(view.getContext()).getString(key, "");
        Log.d(TAG, "removeDeviceFromProperty: "+ preference);
        try {
            JSONArray devices;
            if (preference.length() > 0) {
                devices = new JSONArray(preference);
            } else {
                devices = new JSONArray();
            }

            // Only the first entry with a matching name is removed; the loop then breaks, so the
            // shifted indices after remove are never read.
            for(int i=0; i<devices.length(); i++) {
                JSONObject savedDevice = (JSONObject)devices.get(i);
                String savedName = (String)savedDevice.get("deviceName");
                if(deviceName.equals(savedName)) {
                    devices.remove(i);
                    // The preference is written only when a match is found; with no match, or an
                    // empty list, nothing changes.
                    PreferenceHelper.getInstance(view.getContext()).putString(key, devices.toString());
                    PreferenceHelper.getInstance(view.getContext()).log("save data");
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * A later call for the same command replaces the earlier function name.
     */
    public void updateCallback(int type, String callback) {
        callbacks.put(type, callback);
    }

    // 검색된 장치 주소 목록을 초기화
    public void clearDevices() {
        deviceAddressList.clear();
    }

    public WebView getView() {
        return view;
    }

    // 명령별 처리 완료 플래그를 설정
    public void setFinished(int type, Boolean flag) {
        finished.put(type, flag);
    }

    // 명령별 처리 완료 여부를 확인
    public boolean isFinished(int type) {
        // Checked first because an unset command returns null, and unboxing that null for the
        // return would throw.
        if(finished.get(type) == null) {
            return false;
        }

        return finished.get(type);
    }

    // 응답에 포함할 장치 주소를 설정
    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * Later script calls and preference lookups use the new view and its context.
     */
    public void setView(WebView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {

        // A success is always handled; a failure is handled only while the command is unfinished,
        // so after one result any further failure is dropped.
        if(msg.arg1 == BleConstant.FAILURE && isFinished(msg.what)) {
            return;
        }
        // Set before the switch, so even a message that returns early below (an empty or duplicate
        // scan) marks the command finished.
        setFinished(msg.what, true);

        // 명령별 결과를 웹뷰의 콜백 함수 호출 문자열로 만든다.
        String functionName = "";
        BluetoothDevice device;
        switch (msg.what) {
            case BleConstant.SCAN: // 검색
                int status = msg.arg1;
                switch (status) {
                    case BleConstant.SUCCESS:

                        // 검색도중 상위로부터 장치 객체를 전달받지 못했을 경우에 대한 예외 처리
                        if(msg.obj == null) {
                            JSONObject result = new JSONObject();
                            try {
                                result.put("result", String.valueOf(BleConstant.SUCCESS));
                                result.put("devices", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            functionName = callbacks.get(BleConstant.SCAN);
                            // JSONObject.quote turns the JSON text into a JavaScript string
                            // literal, so {"a":1} is passed as "{\"a\":1}" and the page receives a
                            // string to parse.
                            functionName = "javascript:" + functionName + "(" + JSONObject.quote(result.toString()) + ")";
                            break;
                        }

                        // Only this device name sends a whole list of scanned devices in obj;
                        // every other device sends one BluetoothDevice per message.
                        if(deviceName.equals("JJ-B2")) {
                            ArrayList<BluetoothDevice> scannedDevices = (ArrayList<BluetoothDevice>) msg.obj;
                            // An empty list returns without calling the page at all.
                            if(scannedDevices.size() == 0) {
                                Log.d(TAG, "Scanned devices size is 0.");
                                return;
                            }
                            JSONObject result = new JSONObject();
                            try {
                                // Here "result" is the number itself, unlike the string form used
                                // for a missing object and for failure.
                                result.put("result", BleConstant.SUCCESS);
                                JSONArray array = new JSONArray();
                                for (BluetoothDevice btd : ((ArrayList<BluetoothDevice>) msg.obj)) {
                                    JSONObject deviceResult = new JSONObject();
                                    deviceResult.put("deviceType", deviceType);
                                    deviceResult.put("deviceName", btd.getName());
                                    deviceResult.put("deviceAddress", btd.getAddress());
                                    array.put(deviceResult);
                                }
                                result.put("devices", array);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            functionName = callbacks.get(BleConstant.SCAN);
                            // 장치 이름이 스크립트를 깨뜨리지 않도록 문자열 리터럴로 감싼다.
                            functionName = "javascript:" + functionName + "(" + JSONObject.quote(result.toString()) + ")";

                        } else {
                            // For other devices obj is a single BluetoothDevice.
                            device = (BluetoothDevice) msg.obj;

                            // 검색 리스트에 대해서 중복된 항목인지 체크하고 리스트에 추가한다.
                            if(deviceAddressList.contains(device.getAddress())) {
                                return;
                            } else {
                                deviceAddressList.add(device.getAddress());
                            }

                            // 중복된 항목이 아닌 경우에만 장치를 보내준다.
                            JSONObject result = new JSONObject();
                            try {
                                result.put("result", BleConstant.SUCCESS);
                                JSONArray array = new JSONArray();

                                JSONObject deviceResult = new JSONObject();
                                deviceResult.put("deviceType", deviceType);
                                deviceResult.put("deviceName", device.getName());
                                deviceResult.put("deviceAddress", device.getAddress());
                                array.put(deviceResult);

                                result.put("devices", array);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            functionName = callbacks.get(BleConstant.SCAN);
                            // 장치 이름이 스크립트를 깨뜨리지 않도록 문자열 리터럴로 감싼다.
                            functionName = "javascript:" + functionName + "(" + JSONObject.quote(result.toString()) + ")";
                        }

                        break;
                    case BleConstant.FAILURE:
                        JSONObject result = new JSONObject();
                        try {
                            // The failure result carries only "result", as a string, with no
                            // device data.
                            result.put("result", String.valueOf(BleConstant.FAILURE));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        functionName = callbacks.get(BleConstant.SCAN);
                        functionName = "javascript:" + functionName + "(" + JSONObject.quote(result.toString()) + ")";
                        break;
                }
                Log.d(TAG, "SCAN: " + functionName);
                break;
            case BleConstant.CONNECT: // 연동
                // Any arg1 other than SUCCESS is reported as a connect failure.
                if(msg.arg1 == BleConstant.SUCCESS) {
                    JSONObject proceedingResult = new JSONObject();
                    Date trackingDate = new Date();
                    // Local time in year-month-day hour:minute:second form; the same string goes
                    // into the result and into the stored entry's regDt.
                    String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(trackingDate);

                    try {
                        proceedingResult.put("result", BleConstant.SUCCESS);
                        proceedingResult.put("deviceType", deviceType);
                        proceedingResult.put("deviceName", deviceName);
                        proceedingResult.put("deviceAddress", deviceAddress);
                        proceedingResult.put("regDt", date);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 장치 연동에 성공했을 때 연동한 장치 정보를 저장
                    addDeviceToProperty(deviceType, deviceName, deviceAddress, date, menuType);

                    functionName = callbacks.get(BleConstant.CONNECT);
                    functionName = "javascript:" + functionName + "(" + JSONObject.quote(proceedingResult.toString()) + ")";
                } else {
                    // The failure result has no regDt, and the stored device lists are left
                    // unchanged.
                    JSONObject proceedingResult = new JSONObject();

                    try {
                        proceedingResult.put("result", BleConstant.FAILURE);
                        proceedingResult.put("deviceType", deviceType);
                        proceedingResult.put("deviceName", deviceName);
                        proceedingResult.put("deviceAddress", deviceAddress);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    functionName = callbacks.get(BleConstant.CONNECT);
                    functionName = "javascript:" + functionName + "(" + JSONObject.quote(proceedingResult.toString()) + ")";
                }

                break;
            case BleConstant.SYNC: // 데이터 요청
                // 장치 종류에 따라 결과 데이터를 만드는 방법을 달리한다.
                JSONObject requestResult;
                // Any non-success sync reports failure whatever the device type, with an empty
                // array under the key "dataWalk" rather than "data".
                if (msg.arg1 != BleConstant.SUCCESS) {

                    requestResult = new JSONObject();
                    try {
                        requestResult.put("result", BleConstant.FAILURE);
                        requestResult.put("deviceType", deviceType);
                        requestResult.put("deviceName", deviceName);
                        requestResult.put("deviceAddress", deviceAddress);
                        JSONArray data = new JSONArray();
                        requestResult.put("dataWalk", data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String callback = callbacks.get(BleConstant.SYNC);
                    functionName = "javascript:" + callback + "(" + JSONObject.quote(requestResult.toString()) + ")";
                    Log.d(TAG, "javascript:" + callback + requestResult.toString());
                } else if (deviceType.equals("BLE_BP_MONITOR")) {
                    requestResult = new JSONObject();
                    ArrayList<BleBloodPressure> bleBloodPressures = (ArrayList<BleBloodPressure>) msg.obj;

                    try {
                        requestResult.put("result", BleConstant.SUCCESS);
                        requestResult.put("deviceType", deviceType);
                        requestResult.put("deviceName", deviceName);
                        requestResult.put("deviceAddress", deviceAddress);
                        JSONArray data = new JSONArray();
                        for(BleBloodPressure bleBloodPressure : bleBloodPressures) {
                            JSONObject object = new JSONObject();
                            object.put("systc_bp_vl", bleBloodPressure.systc_bp_vl);
                            object.put("rxpbp_vl", bleBloodPressure.rxpbp_vl);
                            object.put("pusn_vl", bleBloodPressure.pusn_vl);
                            object.put("msmt_device_type", bleBloodPressure.msmt_device_type);
                            object.put("msmt_device_nm", bleBloodPressure.msmt_device_nm);
                            object.put("abn_bp_yn", bleBloodPressure.abn_bp_yn);
                            object.put("rcd_dt", bleBloodPressure.rcd_dt);
                            data.put(object);
                        }
                        requestResult.put("data", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    functionName = callbacks.get(BleConstant.SYNC);
                    functionName = "javascript:" + functionName + "(" + JSONObject.quote(requestResult.toString()) + ")";
                } else if (deviceType.equals("BLE_BDSG_MONITOR")) {
                    requestResult = new JSONObject();
                    ArrayList<BleBloodSugar> bleBloodSugars = (ArrayList<BleBloodSugar>) msg.obj;
                    try {
                        requestResult.put("result", BleConstant.SUCCESS);
                        requestResult.put("deviceType", deviceType);
                        requestResult.put("deviceName", deviceName);
                        requestResult.put("deviceAddress", deviceAddress);
                        JSONArray data = new JSONArray();

                        for(BleBloodSugar bleBloodSugar : bleBloodSugars) {
                            JSONObject object = new JSONObject();
                            object.put("bdsg_vl", bleBloodSugar.bdsg_vl);
                            object.put("msmt_tmg_vl", bleBloodSugar.msmt_tmg_vl);
                            object.put("bdsg_rcd_type", bleBloodSugar.bdsg_rcd_type);
                            object.put("abn_bdsg_yn", bleBloodSugar.abn_bdsg_yn);
                            object.put("msmt_device_type", bleBloodSugar.msmt_device_type);
                            object.put("msmt_device_nm", bleBloodSugar.msmt_device_nm);
                            object.put("bdsg_levl_vl", bleBloodSugar.bdsg_levl_vl);
                            object.put("rcd_dt", bleBloodSugar.rcd_dt);
                            data.put(object);
                        }
                        requestResult.put("data", data);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    functionName = callbacks.get(BleConstant.SYNC);
                    functionName = "javascript:" + functionName + "(" + JSONObject.quote(requestResult.toString()) + ")";
                } else if (deviceType.equals("BLE_WALKER") || deviceType.equals("BLE_WALKER2") || deviceType.equals("SMARTPHONE_WALKER")) {

                    String walks = (String) msg.obj;
                    functionName = callbacks.get(BleConstant.SYNC);
                    functionName = "javascript:" + functionName + "(" + JSONObject.quote(walks) + ")";
                }

                break;
            case BleConstant.DISCONNECT: // 연동 해제

                // A disconnect is always reported as success, whatever arg1 holds.
                JSONObject disconnectResult = new JSONObject();

                try {
                    disconnectResult.put("result", BleConstant.SUCCESS);
                    disconnectResult.put("deviceType", deviceType);
                    disconnectResult.put("deviceName", deviceName);
                    disconnectResult.put("deviceAddress", deviceAddress);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Removes the device only from the list chosen by this handler's menuType.
                removeDeviceFromProperty(deviceName, menuType);

                functionName = callbacks.get(BleConstant.DISCONNECT);
                functionName = "javascript:" + functionName + "(" + JSONObject.quote(disconnectResult.toString()) + ")";

                break;
        }

        // 프로세스를 끝내고 응답을 보내기 위한 함수를 실행한다.
        if(functionName.contains(":null")) {
            functionName = "javascript:proceedConnectResult('{\"result\":1}')";
            Log.d(TAG, functionName + " // Unexpected callback...");
            view.evaluateJavascript(functionName, null);
        } else {
            view.evaluateJavascript(functionName, null);
            Log.d(TAG, "BleConstant("+msg.what+"): "+functionName);
        }
    }
}
