/*
 * Drives an InBody band through the SDK's chain of asynchronous callbacks to connect, disconnect
 * or pull its stored data, and reports each outcome to a caller's Handler. Each public entry point
 * records the caller's Handler and a command code, registers the anonymous callback object, and
 * calls InitSDKWithCallback with the profile given to the constructor. Every later SDK call is
 * made from inside a callback and is chosen by reading the shared command field. A sync requests
 * body composition records, then heart rate records, then activity records, buffering each record
 * in one of three lists. When the last activity batch completes, the lists are serialised by
 * getResult and posted. Because the callbacks branch on command, a new entry call changes how any
 * callback still in flight continues.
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

public class BleDeviceInbodyBand2 implements BleDevice {
    private static final String TAG = "InBodyBand2";
    private static final String DEVICE_NAME = "InBodyBand2";
    private Context context;
    /**
     * Manager obtained through getInstance; it receives SetCallback and every command, and its
     * GetDeviceInfo supplies the UUID that getResult reports as the device address.
     */
    private IB_BleManager _InBodyBLEManager;
    /**
     * Target for sendMsg, replaced by whichever entry method ran last; while it is null, results
     * are dropped.
     */
    private Handler handler;
    // 20 = connect, 30 = sync, 40 = disconnect
    private int command;
    /**
     * Records buffered during a sync; only syncData clears them, so connect and disconnect leave
     * earlier sync data in place.
     */
    private ArrayList<BleWalk> bleWalkArrayList;
    private ArrayList<BleBodyComposition> bleBodyCompositionArrayList;
    private ArrayList<BleHeartRate> bleHeartRateArrayList;
    /**
     * Profile values from the constructor, passed unchanged to InitSDKWithCallback on every entry
     * call.
     */
    private double height;
    private double weight;
    private int age;
    private String gender;

    /**
     * Values meant for the gender argument; the constructor accepts any string without checking
     * it.
     */
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";

    /**
     * Stores the profile and creates empty record lists; nothing is sent to the SDK until connect,
     * disconnect or syncData runs.
     */
    public BleDeviceInbodyBand2(Context context, double height, double weight, int age, String gender) {
        this.context = context;
        this._InBodyBLEManager = IB_BleManager.getInstance();
        this.bleWalkArrayList = new ArrayList<>();
        this.bleBodyCompositionArrayList = new ArrayList<>();
        this.bleHeartRateArrayList = new ArrayList<>();

        this.height = height;
        this.weight = weight;
        this.age = age;
        this.gender = gender;
        Log.d(TAG, "BleDeviceInbodyBand2: " + height + " " + weight + " " + age + " " + gender);
    }
    /**
     * One callback object serves all three flows; each method reads command to pick the next SDK
     * call, so the flows differ only in the branches taken here.
     */
    IB_BleManager.BLECallback CallbackInBodyBLEManager = new IB_BleManager.BLECallback() {

        // InBodyBLEManager Initial
        @Override
        public void CallbackInitSDK(JSONObject obj) {
            Log.d(TAG, "CallbackInitSDK was called.");
            // Init is the first step of every flow: connect and sync go on to select the device by
            // name, while disconnect goes straight to removing it.
            if (command == BleConstant.CONNECT || command == BleConstant.SYNC) {
                _InBodyBLEManager.SelectDeviceWithCallback(DEVICE_NAME, true);
            } else {
                _InBodyBLEManager.RemoveDeviceWithCallback();
            }
        }

        // Remove device
        @Override
        public void CallbackRemoveDevice(JSONObject obj) {
            Log.d(TAG, "CallbackRemoveDevice was called : " + obj);
            // For connect, removal comes after selection and the connect/disconnect request is
            // issued only once removal reports back; a callback arriving while command is sync
            // does nothing here.
            if (command == BleConstant.CONNECT) {
                _InBodyBLEManager.ConnectDisconnectWithCallback();
            } else if (command == BleConstant.DISCONNECT) {
                try {
                    // Disconnect reports success only when IsSuccess is 1. Any other value, or a
                    // parse error, reports failure.
                    if (obj.getInt("IsSuccess") == IB_SDKConst.SUCCESS) {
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

        // Select device
        @Override
        public void CallbackSelectDevice(JSONObject obj) {
            Log.d(TAG, "CallbackSelectDevice was called : " + obj);
            // Connect removes the device after selecting it and connects from
            // CallbackRemoveDevice; sync skips removal and requests the connection at once.
            if (command == BleConstant.CONNECT) {
                _InBodyBLEManager.RemoveDeviceWithCallback();
            } else if (command == BleConstant.SYNC) {
                _InBodyBLEManager.ConnectDisconnectWithCallback();
            }
        }

        // Connect & disconnect
        @Override
        public void CallbackConnectDisconnect(final JSONObject obj) {
            Log.d(TAG, "CallbackConnectDisconnect was called : " + obj);

            // Both default to 0 so a JSON error still falls through to the switch; BleState is
            // read first, so a missing ErrorCode leaves the parsed state paired with error 0.
            int state = 0;
            int error = 0;
            try {
                state = obj.getInt("BleState");
                error = obj.getInt("ErrorCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (state) {
                case IB_SDKConst.IDLE:
                    Log.d(TAG, "CallbackConnectDisconnect: state: IDLE");
                    // An IDLE report fails a sync only when it carries an error code other than 0
                    // or -1; connect and disconnect take no action on IDLE.
                    if(command == BleConstant.SYNC && error != 0 && error != -1){
                        sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
                    }
                    break;
                case IB_SDKConst.SCANNING:
                    Log.d(TAG, "CallbackConnectDisconnect: state: SCANNING");
                    break;
                case IB_SDKConst.CONNECTED:
                    Log.d(TAG, "CallbackConnectDisconnect: state: CONNECTED");
                    // Connect issues one more connect/disconnect request and reports success
                    // straight away without waiting for that request's callback; sync instead
                    // starts the data transfer, which continues in CallbackSetSync.
                    if (command == BleConstant.CONNECT) {
                        _InBodyBLEManager.ConnectDisconnectWithCallback();
                        sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);
                    } else if (command == BleConstant.SYNC) {
                        _InBodyBLEManager.SetSyncWithCallback();
                    }
                    break;
                case IB_SDKConst.CONNECTING:
                    Log.d(TAG, "CallbackConnectDisconnect: state: CONNECTING");
                    break;
                case IB_SDKConst.STOPSCANN:
                    Log.d(TAG, "CallbackConnectDisconnect: state: STOPSCANN");
                    // Scanning stopped: failure is reported under whichever command is current,
                    // with no data.
                    sendMsg(command, BleConstant.FAILURE, null);
                    break;
                case IB_SDKConst.UPGRADING:
                    Log.d(TAG, "CallbackConnectDisconnect: state: UPGRADING");
                    break;
                case IB_SDKConst.UPGRADED:
                    Log.d(TAG, "CallbackConnectDisconnect: state: UPGRADED");
                    // After an upgrade completes, a connect/disconnect request is issued whatever
                    // the command.
                    _InBodyBLEManager.ConnectDisconnectWithCallback();
                    break;
            }
        }

        // Sync
        @Override
        public void CallbackSetSync(JSONObject obj) {
            // First step of the transfer chain: body composition here, then heart rate from
            // CallbackGetBcaData, then activity from CallbackGetHRData.
            Log.d(TAG, "CallbackSetSync : " + obj.toString());
            Log.d(TAG, "GetDeviceInfo : " + _InBodyBLEManager.GetDeviceInfo());
            _InBodyBLEManager.GetBcaDataWithCallback(false);
        }

        // CallbackSetProfileSync, CallbackSetWait, CallbackSetBand1Setting,
        // CallbackSetBand2Setting, CallbackSetBandTimeAlarm and CallbackSetEZtraining form a
        // chain, each issuing the next setting call; the chain is entered from
        // CallbackStartBandHRTest.
        @Override
        public void CallbackSetWait(JSONObject obj){
            Log.d(TAG, "CallbackSetWait : " + obj.toString());
            _InBodyBLEManager.SetBand1SettingWithCallback(null, 0);
        }

        @Override
        public void CallbackSetBand1Setting(JSONObject obj) {
            Log.d(TAG, "CallbackSetBand1Setting : " + obj.toString());
            _InBodyBLEManager.SetBand2SettingWithCallback(null, 0);
        }

        @Override
        public void CallbackSetProfileSync(JSONObject obj) {
            Log.d(TAG, "CallbackSetProfileSync : " + obj.toString());
            _InBodyBLEManager.SetWaitWithCallback();
        }

        @Override
        public void CallbackSetBand2Setting(JSONObject obj) {
            Log.d(TAG, "CallbackSetBand2Setting : " + obj.toString());
            _InBodyBLEManager.SetBandTimeAlarmWithCallback(null, 0);
        }

        @Override
        public void CallbackSetBandTimeAlarm(JSONObject obj) {
            Log.d(TAG, "CallbackSetBandTimeAlarm : " + obj.toString());
            // Last setting in the chain; its callback ends the chain with a connect/disconnect
            // request.
            _InBodyBLEManager.SetEZtrainingWithCallback(1, 1, 5);
        }

        @Override
        public void CallbackSetEZtraining(JSONObject obj) {
            Log.d(TAG, "CallbackSetEZtraining : " + obj.toString());
            _InBodyBLEManager.ConnectDisconnectWithCallback();
        }

        @Override
        public void CallbackGetBcaData(JSONObject obj) {

            Log.d(TAG, "CallbackGetBcaData : " + obj.toString());

            // Runs once per transferred batch: JsonData holds a record when it has a Date key, and
            // IsComplete equal to 1 marks the final batch.
            String Date = "";
            String Time = "";
            double PBF = 0.0;
            double FFM = 0.0;
            double TBW = 0.0;
            double IMP = 0.0;
            double SMM = 0.0;
            double BFM = 0.0;
            double HEIGHT = 0.0;
            double WEIGHT = 0.0;
            int AGE = 0;
            int SEX = 0;
            int IsGuest = 0;
            int Percent = 0;
            int RemainData = 0;
            int IsComplete = 0;

            JSONObject jsonObjectJsonData;
            try {
                // JsonData is re-parsed from its string form. Every key read below must exist,
                // because a missing one throws before the record is stored and before the
                // IsComplete check, and the callback then returns without requesting heart rate
                // data.
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                if (jsonObjectJsonData.has("Date")) {
                    Date = jsonObjectJsonData.getString("Date");
                    Time = jsonObjectJsonData.getString("Time");
                    PBF = jsonObjectJsonData.getDouble("PBF");
                    FFM = jsonObjectJsonData.getDouble("FFM");
                    TBW = jsonObjectJsonData.getDouble("TBW");
                    IMP = jsonObjectJsonData.getDouble("IMP");
                    SMM = jsonObjectJsonData.getDouble("SMM");
                    BFM = jsonObjectJsonData.getDouble("BFM");
                    HEIGHT = jsonObjectJsonData.getDouble("HEIGHT");
                    WEIGHT = jsonObjectJsonData.getDouble("WEIGHT");
                    AGE = jsonObjectJsonData.getInt("AGE");
                    SEX = jsonObjectJsonData.getInt("SEX");
                    IsGuest = jsonObjectJsonData.getInt("IsGuest");
                    Percent = jsonObjectJsonData.getInt("Percent");
                    RemainData = jsonObjectJsonData.getInt("RemainData");
                    IsComplete = jsonObjectJsonData.getInt("IsComplete");

                    // Only PBF, SMM, BFM, FFM, TBW and the timestamp are copied into the record;
                    // the other values read above only need to parse.
                    BleBodyComposition bc = new BleBodyComposition();
                    bc.bfat_pt_vl = PBF;
                    bc.msnvl_vl = SMM;
                    bc.bfat_vl = BFM;
                    bc.ffr_vl = FFM;
                    bc.tot_bw_vl = TBW;
                    bc.msmt_device_type = "BLE_WALKER2";
                    bc.msmt_device_nm = "인바디2";
                    // Timestamp is Date and Time joined by one space, the same format used for
                    // heart rate and walk records.
                    bc.rcd_dt = Date + " " + Time;

                    bleBodyCompositionArrayList.add(bc);
                }
                // Checked outside the Date branch, so a completion batch without a record still
                // advances the sync to heart rate data.
                if (jsonObjectJsonData.getInt("IsComplete") == 1) {
                    _InBodyBLEManager.GetHRDataWithCallback(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackGetActivityData(JSONObject obj) {
            Log.d(TAG, "CallbackGetActivityData : " + obj.toString());

            String Date = "";
            String Time = "";
            int Walk = 0;
            int WalkTime = 0;
            int WalkCalories = 0;
            int WalkDistance = 0;
            int Run = 0;
            int RunTime = 0;
            int RunCalories = 0;
            int RunDistance = 0;
            String Level = "";
            int Percent = 0;
            int IsComplete = 0;

            JSONObject jsonObjectJsonData;
            try {
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                if (jsonObjectJsonData.has("Date")) {
                    Date = jsonObjectJsonData.getString("Date");
                    Time = jsonObjectJsonData.getString("Time");
                    Walk = jsonObjectJsonData.getInt("Walk");
                    WalkTime = jsonObjectJsonData.getInt("WalkTime");
                    WalkCalories = jsonObjectJsonData.getInt("WalkCalories");
                    WalkDistance = jsonObjectJsonData.getInt("WalkDistance");
                    Run = jsonObjectJsonData.getInt("Run");
                    RunTime = jsonObjectJsonData.getInt("RunTime");
                    RunCalories = jsonObjectJsonData.getInt("RunCalories");
                    RunDistance = jsonObjectJsonData.getInt("RunDistance");
                    Level = jsonObjectJsonData.getString("Level");
                    Percent = jsonObjectJsonData.getInt("Percent");
                    IsComplete = jsonObjectJsonData.getInt("IsComplete");

                    BleWalk walk = new BleWalk();
                    // Walking and running are merged into one record: Walk 1200 and Run 300 give
                    // walk_vl 1500, and calories, time and distance are summed the same way.
                    walk.walk_vl = (Walk + Run);
                    walk.cnsm_kcal_vl = (WalkCalories + RunCalories);
                    walk.walk_tm_vl = (WalkTime + RunTime);
                    walk.walk_dstc_vl = (WalkDistance + RunDistance);
                    // No heart rate or UTC offset is taken from this record, so both are fixed at
                    // 0.0; walk_rcd_type carries this record's IsComplete value.
                    walk.htrt_vl = 0.0;
                    walk.msmt_device_type = "BLE_WALKER2";
                    walk.msmt_device_nm = "인바디2";
                    walk.utc_rvsn_vl = 0.0;
                    walk.rcd_dt = (Date + " " + Time);
                    walk.walk_rcd_type = IsComplete;

                    bleWalkArrayList.add(walk);
                }

                // Activity is the last transfer, so its completion ends the sync: a
                // connect/disconnect request, then the buffered lists are serialised and posted,
                // with SUCCESS only when getResult returned a string.
                if (jsonObjectJsonData.getInt("IsComplete") == 1) {
                    if (command == BleConstant.SYNC) {
                        _InBodyBLEManager.ConnectDisconnectWithCallback();
                        String res = getResult();
                        sendMsg(BleConstant.SYNC, res != null ? BleConstant.SUCCESS : BleConstant.FAILURE, res);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void CallbackGetHRData(JSONObject obj) {
            Log.d(TAG, "CallbackGetHRData : " + obj.toString());

            String Date = "";
            String Time = "";
            int HR = 0;
            double HEIGHT = 0.0;
            double WEIGHT = 0.0;
            int AGE = 0;
            int SEX = 0;
            int Percent = 0;
            int RemainData = 0;
            int IsComplete = 0;

            JSONObject jsonObjectJsonData;
            try {
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                // Only HR and the timestamp are kept; the other keys must be present for the
                // record to be added.
                if (jsonObjectJsonData.has("Date")) {
                    Date = jsonObjectJsonData.getString("Date");
                    Time = jsonObjectJsonData.getString("Time");
                    HR = jsonObjectJsonData.getInt("HR");
                    HEIGHT = jsonObjectJsonData.getDouble("HEIGHT");
                    WEIGHT = jsonObjectJsonData.getDouble("WEIGHT");
                    AGE = jsonObjectJsonData.getInt("AGE");
                    SEX = jsonObjectJsonData.getInt("SEX");
                    Percent = jsonObjectJsonData.getInt("Percent");
                    RemainData = jsonObjectJsonData.getInt("RemainData");
                    IsComplete = jsonObjectJsonData.getInt("IsComplete");

                    BleHeartRate hr = new BleHeartRate();
                    hr.htrt_vl = HR;
                    hr.msmt_device_type = "BLE_WALKER2";
                    hr.msmt_device_nm = "인바디2";
                    hr.walk_rcd_type = IsComplete;
                    hr.rcd_dt = Date + " " + Time;

                    bleHeartRateArrayList.add(hr);
                }
                // Completion of heart rate data moves the sync on to activity data, the last
                // transfer.
                if (jsonObjectJsonData.getInt("IsComplete") == 1) {
                    _InBodyBLEManager.GetActivityDataWithCallback(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Sleep data is logged and parsed only; it adds no record and issues no further SDK call.
        @Override
        public void CallbackGetSleepData(JSONObject obj) {
            Log.d(TAG, "CallbackGetSleepData : " + obj.toString());
            JSONObject jsonObjectJsonData;
            try {
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                int IsComplete = jsonObjectJsonData.getInt("IsComplete");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackStartBandInBodyTest(JSONObject obj) {
            Log.d(TAG, "CallbackStartBandInBodyTest : " + obj.toString());
            JSONObject jsonObjectJsonData;
            try {
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                int IsComplete = jsonObjectJsonData.getInt("IsComplete");
                // Completion of the band's InBody test starts the heart rate test, whose
                // completion in turn starts the settings chain at SetProfileSync.
                if (IsComplete == 1) {
                    _InBodyBLEManager.StartBandHRTestWithCallback(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackStartBandHRTest(JSONObject obj) {
            Log.d(TAG, "CallbackStartBandHRTest : " + obj.toString());
            JSONObject jsonObjectJsonData;
            try {
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                int IsComplete = jsonObjectJsonData.getInt("IsComplete");
                if (IsComplete == 1) {
                    _InBodyBLEManager.SetProfileSyncWithCallback();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackSetInBodyON(JSONObject obj) {
            Log.d(TAG, "CallbackSetInBodyON : " + obj.toString());
            // The local String named Log obscures android.util.Log for the rest of this method, so
            // any Log.d call placed after this declaration would resolve to the String and not
            // compile.
            String Log = "";
            String DetailLog = "";
            JSONObject jsonObjectJsonData;
            int ErrorCode = 0;
            try {
                Log = obj.get("Log").toString();
                DetailLog = obj.get("DetailLog").toString();
                ErrorCode = obj.getInt("ErrorCode");
                jsonObjectJsonData = new JSONObject(obj.get("JsonData").toString());
                int IsComplete = jsonObjectJsonData.getInt("IsComplete");
                if (IsComplete == 1) {
                    // ErrorCode -10 suppresses the connect/disconnect request that otherwise
                    // follows completion.
                    if(ErrorCode != -10){
                        _InBodyBLEManager.ConnectDisconnectWithCallback();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void CallbackSetInBodyH20(JSONObject obj) {
            Log.d(TAG, "CallbackSetInBodyH20 : " + obj.toString());
            // This local also obscures android.util.Log, so the logging call has to stay above it.
            String Log = "";
            String DetailLog = "";
            try {
                Log = obj.get("Log").toString();
                DetailLog = obj.get("DetailLog").toString();
                // A connect/disconnect request follows only when JsonData is non-empty text; Log
                // and DetailLog need only exist, since a missing key throws and skips the request.
                if (!"".equals(obj.get("JsonData").toString())) {
                    _InBodyBLEManager.ConnectDisconnectWithCallback();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * Posts the outcome with what set to the command code, arg1 to SUCCESS or FAILURE and obj to
     * the result JSON string or null; without a handler the message is dropped.
     */
    private void sendMsg(int cmd, int result, Object data){
        if(handler == null){
            return;
        }
        Message m = handler.obtainMessage();
        m.what = cmd;
        m.arg1 = result;
        m.obj = data;
        handler.sendMessage(m);
    }

    @Override
    public void getDevice(long timeout, Handler handler) {

    }

    @Override
    public void connect(final BluetoothDevice bd, Handler handler) {
        // Handler and command must be set before InitSDKWithCallback, since every callback reads
        // them; SetCallback also comes before init so CallbackInitSDK reaches this object.
        this.handler = handler;
        this.command = BleConstant.CONNECT;
        _InBodyBLEManager.SetCallback(CallbackInBodyBLEManager);
        _InBodyBLEManager.InitSDKWithCallback(height, weight, age, gender, DEVICE_NAME, true, context);
    }

    @Override
    public void disconnect(BluetoothDevice bd, Handler handler) {
        // Same start as connect, but with DISCONNECT CallbackInitSDK removes the device and
        // CallbackRemoveDevice reports the result.
        this.handler = handler;
        this.command = BleConstant.DISCONNECT;
        _InBodyBLEManager.SetCallback(CallbackInBodyBLEManager);
        _InBodyBLEManager.InitSDKWithCallback(height, weight, age, gender, DEVICE_NAME, true, context);
    }

    @Override
    public void syncData(final BluetoothDevice bd, final Handler handler) {
        this.handler = handler;
        this.command = BleConstant.SYNC;
        // Reset data
        this.bleWalkArrayList.clear();
        this.bleBodyCompositionArrayList.clear();
        this.bleHeartRateArrayList.clear();
        // Clearing happens before the SDK is initialised, so records from this sync are never
        // mixed with those of an earlier one.
        _InBodyBLEManager.SetCallback(CallbackInBodyBLEManager);
        _InBodyBLEManager.InitSDKWithCallback(height, weight, age, gender, DEVICE_NAME, true, context);
        // Logged right after the init request; the sync itself proceeds in the callbacks.
        Log.d(TAG, "syncData: " + _InBodyBLEManager.GetDeviceInfo());
    }

    /**
     * Builds the sync payload: result, deviceType, deviceName and deviceAddress at top level, plus
     * dataWalk, dataBody and dataHeart arrays holding one object per buffered record in arrival
     * order, keyed by the record field names. Empty lists give empty arrays, so a sync that
     * received no records still yields a string.
     */
    private String getResult() {

        JSONObject result = new JSONObject();
        try {
            result.put("result", BleConstant.SUCCESS);
            result.put("deviceType", "BLE_WALKER2");
            result.put("deviceName", "인바디2");
            // Device address is the UUID entry of GetDeviceInfo at the moment the payload is
            // built.
            result.put("deviceAddress", _InBodyBLEManager.GetDeviceInfo().get("UUID"));

            JSONArray arrayWalk = new JSONArray();
            for (BleWalk bw : bleWalkArrayList) {
                JSONObject o = new JSONObject();
                o.put("walk_vl", bw.walk_vl);
                o.put("cnsm_kcal_vl", bw.cnsm_kcal_vl);
                o.put("walk_tm_vl", bw.walk_tm_vl);
                o.put("walk_dstc_vl", bw.walk_dstc_vl);
                o.put("htrt_vl", bw.htrt_vl);
                o.put("msmt_device_type", bw.msmt_device_type);
                o.put("msmt_device_nm", bw.msmt_device_nm);
                o.put("utc_rvsn_vl", bw.utc_rvsn_vl);
                o.put("rcd_dt", bw.rcd_dt);
                o.put("walk_rcd_type", bw.walk_rcd_type);
                arrayWalk.put(o);
            }

            JSONArray arrayBc = new JSONArray();
            for (BleBodyComposition bc : bleBodyCompositionArrayList) {
                JSONObject o = new JSONObject();
                o.put("bfat_pt_vl", bc.bfat_pt_vl);
                o.put("msnvl_vl", bc.msnvl_vl);
                o.put("bfat_vl", bc.bfat_vl);
                o.put("ffr_vl", bc.ffr_vl);
                o.put("tot_bw_vl", bc.tot_bw_vl);
                o.put("msmt_device_type", bc.msmt_device_type);
                o.put("msmt_device_nm", bc.msmt_device_nm);
                o.put("rcd_dt", bc.rcd_dt);
                arrayBc.put(o);
            }

            JSONArray arrayHr = new JSONArray();
            for(BleHeartRate hr : bleHeartRateArrayList) {
                JSONObject o = new JSONObject();
                o.put("htrt_vl", hr.htrt_vl);
                o.put("msmt_device_type", hr.msmt_device_type);
                o.put("msmt_device_nm", hr.msmt_device_nm);
                o.put("walk_rcd_type", hr.walk_rcd_type);
                o.put("rcd_dt", hr.rcd_dt);
                arrayHr.put(o);
            }

            result.put("dataWalk", arrayWalk);
            result.put("dataBody", arrayBc);
            result.put("dataHeart", arrayHr);

            return result.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error null is returned and the sync is reported as failed.
            return null;
        }
    }
}
