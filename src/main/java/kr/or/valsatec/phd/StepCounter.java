/*
 * Presents the phone's built-in step counter through the BleDevice callbacks. connect and
 * disconnect only report success. syncData fills bleWalkList and posts it as JSON built by
 * getResult. Every reply goes to the caller's Handler as a Message whose what is the command, arg1
 * the result code and obj the payload. connect, disconnect and syncData each store the Handler
 * they are given, so sendMsg always posts to the most recent one.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built-in smartphone step counter exposed as a BleDevice.
 */
public class StepCounter implements BleDevice{
    private Context context;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Null until connect, disconnect or syncData first runs; sendMsg drops any message while it is
     * null.
     */
    private Handler handler;
    private ArrayList<BleWalk> bleWalkList;

    /**
     * The last command started; sendMsg uses it as Message.what so the receiver can tell which
     * call the reply belongs to.
     */
    private int command;

    public StepCounter(Context context) {
        this.context = context;

        sensorManager  = (SensorManager)context.getSystemService( Context.SENSOR_SERVICE );
        // getDefaultSensor returns null when the device has no step counter sensor.
        sensor = sensorManager.getDefaultSensor( Sensor.TYPE_STEP_COUNTER );

        bleWalkList = new ArrayList<BleWalk>();
    }

    /**
     * Builds the JSON result containing the collected walk records.
     *
     * @return the JSON text, or an empty string on error
     */
    private String getResult() {
        JSONObject jsonWalk = new JSONObject();
        try {
            // The result code is set before any record is added, so the JSON reports success even
            // when the data array is empty.
            jsonWalk.put("result", BleConstant.SUCCESS);
            jsonWalk.put("deviceType", "SMARTPHONE_WALKER");
            jsonWalk.put("deviceName", "\ub0b4\uc7a5\ubcf4\uc218\uacc4");
            // There is no Bluetooth device behind this source, so the address is an empty string.
            jsonWalk.put("deviceAddress", "");
            JSONArray jsonArrayWalkData = new JSONArray();
            // An empty bleWalkList gives an empty "data" array rather than a missing key.
            for (BleWalk bleWalk : bleWalkList) {
                JSONObject jsonObjectWalkData = new JSONObject();
                jsonObjectWalkData.put("walk_vl", bleWalk.walk_vl);
                jsonObjectWalkData.put("cnsm_kcal_vl", bleWalk.cnsm_kcal_vl);
                // Walk time, distance and heart rate are written as 0 for every record; only
                // steps, calories, device fields, UTC offset and record time come from the
                // BleWalk.
                jsonObjectWalkData.put("walk_tm_vl", 0);
                jsonObjectWalkData.put("walk_dstc_vl", 0);
                jsonObjectWalkData.put("htrt_vl", 0);
                jsonObjectWalkData.put("msmt_device_type", bleWalk.msmt_device_type);
                jsonObjectWalkData.put("msmt_device_nm", bleWalk.msmt_device_nm);
                jsonObjectWalkData.put("utc_rvsn_vl", bleWalk.utc_rvsn_vl);
                jsonObjectWalkData.put("rcd_dt", bleWalk.rcd_dt);
                jsonObjectWalkData.put("walk_rcd_type", 0);
                jsonArrayWalkData.put(jsonObjectWalkData);
            }
            jsonWalk.put("data", jsonArrayWalkData);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the caller gets an empty string instead of partial JSON.
            return "";
        }
        return jsonWalk.toString();
    }

    private void sendMsg(int cmd, int result, Object obj) {
        // Without a handler there is nowhere to post the result, so the message is silently
        // dropped.
        if (handler == null) {
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = cmd;
        msg.arg1 = result;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void connect(BluetoothDevice device, Handler handler) {
        this.handler = handler;

        command = BleConstant.CONNECT;
        sendMsg(command, BleConstant.SUCCESS, null);
    }


    @Override
    public void disconnect(BluetoothDevice device, Handler handler) {
        this.handler = handler;

        command = BleConstant.DISCONNECT;
        sendMsg(command, BleConstant.SUCCESS, null);
    }

    /**
     * Appends two fixed records to bleWalkList and sends the JSON of the whole list. The list is
     * cleared first, so each call sends only the records it added.
     */
    @Override
    public void syncData(BluetoothDevice device, Handler handler) {
        // Stored before the list is built so the reply posted at the end reaches this caller's
        // handler.
        this.handler = handler;
        command = BleConstant.SYNC;
        bleWalkList.clear();

        // Fixed sample walk records
        BleWalk bleWalk = new BleWalk();
        bleWalk.walk_vl = 125;
        bleWalk.cnsm_kcal_vl = 34;
        bleWalk.msmt_device_type = "SMARTPHONE_WALKER";
        bleWalk.msmt_device_nm = "\ub0b4\uc7a5\ubcf4\uc218\uacc4";
        bleWalk.utc_rvsn_vl = 0;
        bleWalk.rcd_dt = "2020-07-06 23:59:00";
        bleWalkList.add(bleWalk);

        BleWalk bleWalk2 = new BleWalk();
        bleWalk2.walk_vl = 201;
        bleWalk2.cnsm_kcal_vl = 53;
        bleWalk2.msmt_device_type = "SMARTPHONE_WALKER";
        bleWalk2.msmt_device_nm = "\ub0b4\uc7a5\ubcf4\uc218\uacc4";
        bleWalk2.utc_rvsn_vl = 0;
        bleWalk2.rcd_dt = "2020-07-07 22:00:00";
        bleWalkList.add(bleWalk2);

        // Posted with SUCCESS whatever getResult returns, including the empty string it gives on a
        // JSON error.
        sendMsg(command, BleConstant.SUCCESS, getResult());
    }

    /**
     * Posts no message, so a handler passed here receives no reply.
     */
    @Override
    public void getDevice(long timeout, Handler handler) {
        // The built-in step counter needs no device scan.
    }
}
