/*
 * Drives a band through an asynchronous callback SDK to connect, disconnect or download activity
 * records, and reports each outcome to an Android Handler as a Message whose what is the command
 * and whose arg1 is success or failure. Each public method stores the handler and the current
 * command, registers the single callback object and initialises the SDK. Every later step happens
 * inside callbacks, which choose the next SDK call by reading the shared command field. A sync
 * runs init, device select, device removal, connect, SetSync and then activity reads, collecting
 * records until one arrives with IsComplete 1; the collected lists are then turned into a JSON
 * string and sent as the message payload. Because the callbacks read command and the lists,
 * starting a new command while one is still running changes how the pending callbacks behave.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calretix.inbodysdk.IB_BleManager;
import com.calretix.inbodysdk.IB_SDKConst;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleDeviceInbodyBand implements BleDevice {
    private static final String TAG = "InBodyBand";
    // SDK 초기화 및 기기 선택에 사용하는 이름
    private static final String DEVICE_NAME = "InBodyBand";
    // Gender 정보
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";
    private Context context;
    /**
     * Replaced by every public command method; sendMsg silently drops results while this is still
     * null.
     */
    private Handler handler;
    private IB_BleManager _InBodyBLEManager;
    /**
     * Filled by the activity and body-composition callbacks, emptied at the start of each
     * syncData, and read only by getResult.
     */
    private ArrayList<BleWalk> bleWalkArrayList;
    private ArrayList<BleBodyComposition> bleBodyCompositionArrayList;
    // 20: 연결, 30: 동기화, 40: 연결 해제
    private int command;
    /**
     * These profile values are fixed at construction and passed unchanged to InitSDKWithCallback
     * on every connect, disconnect and sync.
     */
    private double height;
    private double weight;
    private int age;
    private String gender;


    public BleDeviceInbodyBand(Context context, double height, double weight, int age, String gender) {
        this.context = context;
        this._InBodyBLEManager = IB_BleManager.getInstance();
        bleWalkArrayList = new ArrayList<>();
        bleBodyCompositionArrayList = new ArrayList<>();

        this.height = height;
        this.weight = weight;
        this.age = age;
        this.gender = gender;
        Log.d(TAG, "BleDeviceInbodyBand: " + height + " " + weight + " " + age + " " + gender);
    }


    /**
     * One callback object serves every command; each public method re-registers it with
     * SetCallback before starting the SDK, and each handler routes the flow by the command value
     * at the moment the callback fires.
     */
    IB_BleManager.BLECallback CallbackInBodyBLEManager = new IB_BleManager.BLECallback() {
        @Override
        public void CallbackSelectDevice(JSONObject responseData) {
            // Scan된 Device중에 SelectDevice한 결과를 콜백합니다.
            Log.d(TAG, "CallbackSelectDevice was called : " + responseData);
            // CONNECT and SYNC both remove the selected device next, so the connect step in
            // CallbackRemoveDevice starts only after removal has been acknowledged; disconnect
            // never selects a device, so DISCONNECT is not handled here.
            if (command == BleConstant.CONNECT) {
                _InBodyBLEManager.RemoveDeviceWithCallback();
            } else if (command == BleConstant.SYNC) {
                _InBodyBLEManager.RemoveDeviceWithCallback();
            }
        }

        @Override
        public void CallbackRemoveDevice(JSONObject responseData) {
            Log.d(TAG, "CallbackRemoveDevice was called : " + responseData);
            // After removal, CONNECT and SYNC go on to the connect toggle, while DISCONNECT treats
            // the removal result as its final answer.
            if (command == BleConstant.CONNECT) {
                _InBodyBLEManager.ConnectDisconnectWithCallback();
            } else if (command == BleConstant.SYNC) {
                _InBodyBLEManager.ConnectDisconnectWithCallback();
            } else if (command == BleConstant.DISCONNECT) {
                try {
                    // Disconnect reports success (40, 0) or, for a failed removal, (40, 1).
                    if (responseData.getInt("IsSuccess") == IB_SDKConst.SUCCESS) {
                        sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);
                    } else {
                        sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
                }
            }

        }

        @Override
        public void CallbackInitSDK(JSONObject responseData) {
            Log.d(TAG, "CallbackInitSDK was called.");
            // For CONNECT and SYNC, SelectDeviceWithCallback is already issued by the public
            // method, so only DISCONNECT needs init to trigger the device removal.
            if (command != BleConstant.CONNECT && command != BleConstant.SYNC) {
                _InBodyBLEManager.RemoveDeviceWithCallback();
            }
        }

        @Override
        public void CallbackConnectDisconnect(JSONObject responseData) {
            Log.d(TAG, "CallbackConnectDisconnect was called : " + responseData);
            // ret starts at 0 so that a response without BleState still reaches the switch with a
            // defined value.
            int ret = 0;
            int errCode;
            try {
                ret = responseData.getInt("BleState");
                errCode = responseData.getInt("ErrorCode");
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse failure leaves errCode at 0, which the IDLE branch treats as no error,
                // so no failure message is sent for it.
                errCode = 0;
            }
            // State values that match none of these cases are ignored, and no message is sent for
            // them.
            switch (ret) {
                case IB_SDKConst.IDLE:
                    Log.d(TAG, "CallbackConnectDisconnect: state: IDLE");

                    if (command == BleConstant.SYNC) {
                        // 0, -1 이외의 에러코드는 실패로 보고합니다.
                        if (errCode != 0 && errCode != -1) {
                            // For example, ErrorCode -5 sends (SYNC, FAILURE), while 0 or -1 sends
                            // nothing from this branch.
                            sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
                        }
                    }
                    break;
                case IB_SDKConst.SCANNING:
                    Log.d(TAG, "CallbackConnectDisconnect: state: SCANNING");
                    break;
                case IB_SDKConst.STOPSCANN:
                    Log.d(TAG, "CallbackConnectDisconnect: state: STOPSCANN");
                    // The failure is reported under whichever command is active, so a scan
                    // stopping during CONNECT sends (CONNECT, FAILURE) and during SYNC sends
                    // (SYNC, FAILURE).
                    sendMsg(command, BleConstant.FAILURE, null);
                    break;
                case IB_SDKConst.CONNECTING:
                    Log.d(TAG, "CallbackConnectDisconnect: state: CONNECTING");
                    break;
                case IB_SDKConst.CONNECTED:
                    Log.d(TAG, "CallbackConnectDisconnect: state: CONNECTED");
                    //STATE_CONNECTED
                    if (command == BleConstant.CONNECT) {
                        // For CONNECT, the toggle is issued again right after the connection is
                        // reported, and success is sent without waiting for another callback.
                        _InBodyBLEManager.ConnectDisconnectWithCallback();
                        sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);
                    }
                    else if (command == BleConstant.SYNC) {
                        // For SYNC, the connection is kept and the data transfer starts; the
                        // result is sent later from CallbackGetActivityData.
                        _InBodyBLEManager.SetSyncWithCallback();
                    }
                    break;
                case IB_SDKConst.UPGRADING:
                    Log.d(TAG, "CallbackConnectDisconnect: state: UPGRADING");
                    break;
                case IB_SDKConst.UPGRADED:
                    Log.d(TAG, "CallbackConnectDisconnect: state: UPGRADED");
                    // After UPGRADED, the connect toggle is called again, and its result comes
                    // back through this same callback.
                    _InBodyBLEManager.ConnectDisconnectWithCallback();
                    break;
            }


        }

        @Override
        public void CallbackGetBcaData(JSONObject responseData) {
            Log.d(TAG, "CallbackGetBcaData : " + responseData.toString());
            try {
                // JsonData is turned into text and parsed again, which gives a JSONObject whether
                // the SDK stored it as a string or as a nested object.
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());
                if(body.has("Date")){
                    String Date = body.getString("Date");
                    String Time = body.getString("Time");
                    double PBF = body.getDouble("PBF");
                    double FFM = body.getDouble("FFM");
                    double TBW = body.getDouble("TBW");
                    // The values are thrown away, but each getter still throws when its key is
                    // missing, which drops this record and skips the completion check below.
                    body.getDouble("IMP");
                    double SMM = body.getDouble("SMM");
                    double BFM = body.getDouble("BFM");
                    body.getDouble("HEIGHT");
                    body.getDouble("WEIGHT");
                    body.getInt("AGE");
                    body.getInt("SEX");
                    body.getInt("IsGuest");
                    body.getInt("Percent");
                    body.getInt("RemainData");
                    body.getInt("IsComplete");
                    // Only five measurements are copied; the profile values echoed by the band are
                    // not stored.
                    BleBodyComposition bleBodyComposition = new BleBodyComposition();
                    bleBodyComposition.bfat_pt_vl = PBF;
                    bleBodyComposition.msnvl_vl = SMM;
                    bleBodyComposition.bfat_vl = BFM;
                    bleBodyComposition.ffr_vl = FFM;
                    bleBodyComposition.tot_bw_vl = TBW;
                    bleBodyComposition.msmt_device_type = "BLE_WALKER";
                    bleBodyComposition.msmt_device_nm = "인바디";
                    bleBodyComposition.rcd_dt = Date + " " + Time;
                    bleBodyCompositionArrayList.add(bleBodyComposition);
                }
                // Completion is checked even when the response has no Date, so a final response
                // without a record still moves the flow on to heart-rate data.
                if (body.getInt("IsComplete") == 1) {
                    /**
                     * 심박 데이터를 조회합니다.
                     */
                    _InBodyBLEManager.GetHRDataWithCallback(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackGetHRData(JSONObject responseData) {
            Log.d(TAG, "CallbackGetHRData : " + responseData.toString());
            try {
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());
                // When heart-rate transfer completes, activity data is requested next; heart-rate
                // values themselves are not stored, so getResult has none to report.
                if (body.getInt("IsComplete") == 1) {
                    /**
                     * 활동(만보기) 데이터를 조회합니다.
                     */
                    _InBodyBLEManager.GetActivityDataWithCallback(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackGetActivityData(JSONObject responseData) {
            Log.d(TAG, "CallbackGetActivityData : " + responseData.toString());
            try {
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());
                if(body.has("Date")){
                    String Date = body.getString("Date");
                    String Time = body.getString("Time");
                    int Walk = body.getInt("Walk");
                    int WalkTime = body.getInt("WalkTime");
                    int WalkCalories = body.getInt("WalkCalories");
                    int WalkDistance = body.getInt("WalkDistance");
                    int Run = body.getInt("Run");
                    int RunTime = body.getInt("RunTime");
                    int RunCalories = body.getInt("RunCalories");
                    int RunDistance = body.getInt("RunDistance");
                    // This read only checks that Percent is present, because a missing key aborts
                    // the record.
                    body.getInt("Percent");
                    int IsComplete = body.getInt("IsComplete");
                    // 걷기와 달리기 값을 합산합니다.
                    BleWalk bleWalk = new BleWalk();
                    // Walking and running are merged into one entry; for example, Walk 1200 with
                    // Run 300 gives walk_vl 1500, and WalkCalories 40 with RunCalories 15 gives
                    // 55.
                    bleWalk.walk_vl = Walk + Run;
                    bleWalk.cnsm_kcal_vl = WalkCalories + RunCalories;
                    bleWalk.walk_tm_vl = WalkTime + RunTime;
                    bleWalk.walk_dstc_vl = WalkDistance + RunDistance;
                    bleWalk.htrt_vl = 0.0;
                    bleWalk.msmt_device_type = "BLE_WALKER";
                    bleWalk.msmt_device_nm = "인바디";
                    bleWalk.utc_rvsn_vl = 0.0;
                    bleWalk.rcd_dt = Date + " " + Time;
                    // Each entry carries the IsComplete value of its own response, so the entry
                    // that arrives with IsComplete 1 is the one marked 1.
                    bleWalk.walk_rcd_type = IsComplete;
                    bleWalkArrayList.add(bleWalk);
                }
                // Records are collected under any command, but only SYNC ends the transfer and
                // sends a result.
                if (body.getInt("IsComplete") == 1 && command == BleConstant.SYNC) {
                    _InBodyBLEManager.ConnectDisconnectWithCallback();
                    // The result is built after the disconnect toggle is issued, so it reads
                    // device info from the SDK after that call.
                    String res = getResult();
                    sendMsg(BleConstant.SYNC, res != null ? BleConstant.SUCCESS : BleConstant.FAILURE, res);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackGetSleepData(JSONObject responseData) {
            Log.d(TAG, "CallbackGetSleepData : " + responseData.toString());
            try {
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());
                // Only IsComplete is read here, so a sleep response starts no further step.
                body.getInt("IsComplete");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackSetProfileSync(JSONObject responseData) {
            Log.d(TAG, "CallbackSetProfileSync : " + responseData.toString());
            // Acknowledging the profile sync starts a settings chain: wait, band setting 1, band
            // setting 2, time and alarm, then EZ training, which ends with the connect toggle.
            _InBodyBLEManager.SetWaitWithCallback();
        }

        @Override
        public void CallbackSetWait(JSONObject responseData) {
            Log.d(TAG, "CallbackSetWait : " + responseData.toString());
            // Band setting 1 is sent with a null argument and 0, and the same pattern is used for
            // setting 2 and for the time and alarm step.
            _InBodyBLEManager.SetBand1SettingWithCallback(null, 0);
        }

        @Override
        public void CallbackSetSync(JSONObject responseData) {
            // Sync가 끝난 후 만보기 데이터를 읽어옵니다.
            Log.d(TAG, "CallbackSetSync : " + responseData.toString());
            Log.d(TAG, "GetDeviceInfo : " + _InBodyBLEManager.GetDeviceInfo());
            _InBodyBLEManager.GetActivityDataWithCallback(false);
        }

        @Override
        public void CallbackSetInBodyON(JSONObject responseData) {
            Log.d(TAG, "CallbackSetInBodyON : " + responseData.toString());
            try {
                // Log and DetailLog are only fetched, but a missing key throws and skips the
                // toggle below.
                responseData.get("Log").toString();
                responseData.get("DetailLog").toString();
                int errCode = responseData.getInt("ErrorCode");
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());

                // The toggle runs only when the test reports completion and the error code is
                // anything except -10.
                if (body.getInt("IsComplete") == 1 && errCode != -10) {
                    _InBodyBLEManager.ConnectDisconnectWithCallback();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackSetInBodyH20(JSONObject responseData) {
            Log.d(TAG, "CallbackSetInBodyH20 : " + responseData.toString());
            try {
                responseData.get("Log").toString();
                responseData.get("DetailLog").toString();
                // The toggle runs only when the JsonData text is non-empty; an absent JsonData key
                // throws instead and skips it.
                if (!"".equals(responseData.get("JsonData").toString())) {
                    _InBodyBLEManager.ConnectDisconnectWithCallback();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackSetEZtraining(JSONObject responseData) {
            // InBodyBand 밴드의 EZ training 목표설정 결과입니다.
            Log.d(TAG, "CallbackSetEZtraining : " + responseData.toString());
            // This is the last step of the settings chain, so the connect toggle is called without
            // looking at the response.
            _InBodyBLEManager.ConnectDisconnectWithCallback();
        }

        @Override
        public void CallbackSetBandTimeAlarm(JSONObject responseData) {
            // InBodyBand 밴드 Time, 알람 셋팅 결과입니다.
            Log.d(TAG, "CallbackSetBandTimeAlarm : " + responseData.toString());
            /**
             * InBody Band를 목표설정합니다.
             */
            _InBodyBLEManager.SetEZtrainingWithCallback(1, 1, 5);
        }

        @Override
        public void CallbackSetBand2Setting(JSONObject responseData) {
            // InBodyBand 밴드 기기 셋팅 결과입니다.
            Log.d(TAG, "CallbackSetBand2Setting : " + responseData.toString());
            /**
             * InBody Band 시간 및 알람 셋팅을 합니다.
             */
            _InBodyBLEManager.SetBandTimeAlarmWithCallback(null, 0);
        }

        @Override
        public void CallbackSetBand1Setting(JSONObject responseData) {
            // InBodyBand 밴드 기기 셋팅 결과입니다.
            Log.d(TAG, "CallbackSetBand1Setting : " + responseData.toString());
            /**
             * InBody Band 설정을 합니다.
             */
            _InBodyBLEManager.SetBand2SettingWithCallback(null, 0);
        }

        @Override
        public void CallbackStartBandInBodyTest(JSONObject responseData) {
            Log.d(TAG, "CallbackStartBandInBodyTest : " + responseData.toString());
            try {
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());
                // A completed band test starts the heart-rate test, and a completed heart-rate
                // test starts the profile sync, joining the settings chain.
                if (body.getInt("IsComplete") == 1) {
                    _InBodyBLEManager.StartBandHRTestWithCallback(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackStartBandHRTest(JSONObject responseData) {
            Log.d(TAG, "CallbackStartBandHRTest : " + responseData.toString());
            try {
                JSONObject body = new JSONObject(responseData.get("JsonData").toString());
                if (body.getInt("IsComplete") == 1) {
                    _InBodyBLEManager.SetProfileSyncWithCallback();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * This builds the sync result from the lists filled since the last syncData. dataHeart is
     * always an empty array. On a JSONException the result is null and the sync fails.
     */
    private String getResult() {
        // result is always written as SUCCESS inside the JSON; a failed build is reported through
        // the message arg1 instead.
        JSONObject resultJSON = new JSONObject();
        try {
            resultJSON.put("result", BleConstant.SUCCESS);
            resultJSON.put("deviceType", "BLE_WALKER");
            resultJSON.put("deviceName", "인바디");
            // The device address is the UUID entry from the SDK's device info.
            resultJSON.put("deviceAddress", _InBodyBLEManager.GetDeviceInfo().get("UUID"));
            JSONArray dataWalkArray = new JSONArray();
            // Records are written in the order the callbacks added them, one JSON object per list
            // entry, using the same field names as the model.
            for (BleWalk bleWalk : bleWalkArrayList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("walk_vl", bleWalk.walk_vl);
                jsonObject.put("cnsm_kcal_vl", bleWalk.cnsm_kcal_vl);
                jsonObject.put("walk_tm_vl", bleWalk.walk_tm_vl);
                jsonObject.put("walk_dstc_vl", bleWalk.walk_dstc_vl);
                jsonObject.put("htrt_vl", bleWalk.htrt_vl);
                jsonObject.put("msmt_device_type", bleWalk.msmt_device_type);
                jsonObject.put("msmt_device_nm", bleWalk.msmt_device_nm);
                jsonObject.put("utc_rvsn_vl", bleWalk.utc_rvsn_vl);
                jsonObject.put("rcd_dt", bleWalk.rcd_dt);
                jsonObject.put("walk_rcd_type", bleWalk.walk_rcd_type);
                dataWalkArray.put(jsonObject);
            }
            JSONArray dataBodyArray = new JSONArray();
            for (BleBodyComposition bleBodyComposition: bleBodyCompositionArrayList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("bfat_pt_vl", bleBodyComposition.bfat_pt_vl);
                jsonObject.put("msnvl_vl", bleBodyComposition.msnvl_vl);
                jsonObject.put("bfat_vl", bleBodyComposition.bfat_vl);
                jsonObject.put("ffr_vl", bleBodyComposition.ffr_vl);
                jsonObject.put("tot_bw_vl", bleBodyComposition.tot_bw_vl);
                jsonObject.put("msmt_device_type", bleBodyComposition.msmt_device_type);
                jsonObject.put("msmt_device_nm", bleBodyComposition.msmt_device_nm);
                jsonObject.put("rcd_dt", bleBodyComposition.rcd_dt);
                dataBodyArray.put(jsonObject);
            }
            JSONArray dataHeartArray = new JSONArray();
            resultJSON.put("dataWalk", dataWalkArray);
            resultJSON.put("dataBody", dataBodyArray);
            resultJSON.put("dataHeart", dataHeartArray);
            return resultJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void sendMsg(int command_id, int resultCode, Object obj) {
        // Results are dropped when no handler is set, so a callback that fires before any command
        // method has run reports nothing.
        if (handler == null) return;
        Message msg = handler.obtainMessage();
        msg.what = command_id;
        msg.arg1 = resultCode;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void getDevice(long timeout, Handler handler) {
    }

    @Override
    public void connect(BluetoothDevice device, Handler handler) {
        // The handler and command are set before the SDK is started, so the first callbacks
        // already route as CONNECT and can report.
        this.handler = handler;
        command = BleConstant.CONNECT;
        _InBodyBLEManager.SetCallback(CallbackInBodyBLEManager);
        _InBodyBLEManager.InitSDKWithCallback(height, weight, age, gender, DEVICE_NAME, true, context);
        _InBodyBLEManager.SelectDeviceWithCallback(DEVICE_NAME, true);
    }

    @Override
    public void disconnect(BluetoothDevice device, Handler handler) {
        this.handler = handler;
        command = BleConstant.DISCONNECT;
        _InBodyBLEManager.SetCallback(CallbackInBodyBLEManager);
        // No device is selected here; CallbackInitSDK starts the removal because command is
        // DISCONNECT, and CallbackRemoveDevice reports the outcome.
        _InBodyBLEManager.InitSDKWithCallback(height, weight, age, gender, DEVICE_NAME, true, context);
    }

    @Override
    public void syncData(BluetoothDevice device, Handler handler) {
        this.handler = handler;

        command = BleConstant.SYNC;
        // The lists are emptied before the SDK is started, so the result holds only records
        // received during this sync.
        bleWalkArrayList.clear();
        bleBodyCompositionArrayList.clear();
        _InBodyBLEManager.SetCallback(CallbackInBodyBLEManager);
        _InBodyBLEManager.InitSDKWithCallback(height, weight, age, gender, DEVICE_NAME, true, context);
        _InBodyBLEManager.SelectDeviceWithCallback(DEVICE_NAME, true);

        Log.d(TAG, "syncData: " + _InBodyBLEManager.GetDeviceInfo());
    }
}
