/*
 * Routes connect, disconnect, scan and sync requests to one BLE device driver, picked by exact
 * device name in the constructor, and sends every result back through a BleHandler tied to a
 * WebView. Each command cancels any pending timeout, turns the address string into a
 * BluetoothDevice (null when the string is empty), registers the callback with the handler, clears
 * the command's finished flag where it uses one, and then calls the driver. Connect and, except
 * for JJ-B2, sync also start one shared three-minute timer that reports FAILURE unless the handler
 * already marks that command finished. When no name matches, the driver stays null, so hasDevice
 * should be checked before any command.
 */
package kr.or.valsatec.phd;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BleDeviceMng {
    private static final String TAG = "BleDeviceMng";

    private Context context;
    private String deviceName;
    private String menuType;
    private BleHandler bleHandler;
    private BleDevice bleDevice;

    /**
     * Created on the main looper the first time setTimeout runs and set back to null by
     * cleanTimeout; setTimeout clears it before posting, so at most one timeout runnable is
     * pending.
     */
    private Handler timeoutHandler;

    /**
     * Handles no events; the timeout only needs a callback to open a GATT connection and close it
     * at once.
     */
    private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
    };


    public BleDeviceMng(Context context, WebView webView, String deviceType, String deviceName, JSONObject jsonObject) {
        this.context = context;
        this.deviceName = deviceName;

        try {
            // Empty when the key is absent; if the read throws, menuType stays null and the
            // handler is built with null.
            menuType = jsonObject.has("menuType") ? jsonObject.get("menuType").toString() : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built before the switch, so the handler exists even when no driver matches the name.
        bleHandler = new BleHandler(webView, deviceType, deviceName, menuType);

        switch (deviceName) {
            case "HuBDIC":
                bleDevice = new BleDeviceHubdicHBP1700BT(context);
                break;

            case "인바디":
            case "인바디2": {
                // Defaults stay in effect for any value not parsed; as all reads share one try, a
                // failure keeps the values read before it, e.g. a missing deviceBday keeps the
                // parsed height, weight and gender but leaves age at 30.
                String gender = "M";
                double height = 180.0;
                double weight = 70.0;
                int age = 30;
                try {
                    height = jsonObject.getDouble("deviceHeight");
                    weight = jsonObject.getDouble("deviceWeight");
                    int sexType = jsonObject.getInt("deviceSexType");
                    // Any value other than 1, including 0 or 2, gives "F".
                    if (sexType != 1) {
                        gender = "F";
                    }

                    // Read as yyyyMMdd; a string shorter than 8 characters or with non-digits
                    // throws and is caught below, leaving age at 30.
                    String Bday = jsonObject.getString("deviceBday");
                    int Byear = Integer.parseInt(Bday.substring(0, 4));
                    int Bmonth = Integer.parseInt(Bday.substring(4, 6));
                    int Bday2 = Integer.parseInt(Bday.substring(6, 8));

                    // Moving today back by Byear years, Bmonth - 1 months and Bday2 days leaves a
                    // year field near the age in whole years. For example, a year of birth 40
                    // years back gives a value of 40, or 39 before that point in the year. It is
                    // not a calendar year.
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.YEAR, -Byear);
                    calendar.add(Calendar.MONTH, -Bmonth + 1);
                    calendar.add(Calendar.DATE, -Bday2);

                    age = calendar.get(Calendar.YEAR);

                    Log.d(TAG, "BleDeviceMng: " + height + " " + weight + " " + Bday);
                } catch (JSONException | IndexOutOfBoundsException | NumberFormatException e) {
                    e.printStackTrace();
                }

                if (deviceName.equals("인바디")) {
                    bleDevice = new BleDeviceInbodyBand(context, height, weight, age, gender);
                }
                else if(deviceName.equals("인바디2")) {
                    bleDevice = new BleDeviceInbodyBand2(context, height, weight, age, gender);
                }
                break;
            }

            case "Inbody BP170B":
                bleDevice = new BleDeviceInbodyBP170B(context);
                break;

            case "A&D UA-651BLE":
                bleDevice = new BleDeviceAndUA651BLE(context);
                break;

            case "Omron HEM-9200T":
                bleDevice = new BleDeviceOmronHEM9200T(context);
                break;

            case "Gmate Origin":
                bleDevice = new BleDeviceOriginBLE(context);
                break;

            case "CareSens N Premier":
                bleDevice = new BleDeviceCareSensNPremier(context);
                break;

            case "TMB_1491":
                bleDevice = new BleDeviceSevenelecTMB1491BS(context);
                break;

            case "TMB_2084":
                bleDevice = new BleDeviceAutoChekTMB2084(context);
                break;

            case "JJ-B2":
                bleDevice = new BleDeviceB2(context);
                break;

            case "내장보수계":
                bleDevice = new StepCounter(context);
                break;
        }
    }

    /**
     * Cancels the pending timeout and drops the handler, so a later setTimeout creates a new one.
     */
    private void cleanTimeout() {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    /**
     * Packs the command into what, the outcome into arg1 and the payload into obj; silently does
     * nothing when there is no handler.
     */
    private void sendMsg(final int command, int result, Object obj) {
        if (bleHandler == null ) {
            return;
        }

        Message msg = bleHandler.obtainMessage();
        msg.what = command;
        msg.arg1 = result;
        msg.obj = obj;
        bleHandler.sendMessage(msg);
    }

    /**
     * Replaces any pending timeout with a new one for this command; the delay of 180000 ms is
     * three minutes.
     */
    private void setTimeout(final int command, final BluetoothDevice bluetoothDevice) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        } else {
            timeoutHandler = new Handler(context.getMainLooper());
        }

        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The driver sets the finished flag through the handler on completion, so a timer
                // that fires after success does nothing.
                if(bleHandler.isFinished(command)) {
                    return;
                }

                // On Android 12 and later, without BLUETOOTH_CONNECT the timeout ends silently and sends no result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                if(bluetoothDevice != null) {
                    // autoConnect false asks for a direct connection, which is closed at once,
                    // before the failure is reported.
                    bluetoothDevice.connectGatt(context, false, bluetoothGattCallback).close();
                }
                // The failure carries no payload; arg1 holds the FAILURE code.
                sendMsg(command, BleConstant.FAILURE, null);
            }
        }, 180000);
    }

    /**
     * The callback and finished flag are set before the timer starts and before the driver runs,
     * so any result the driver posts goes to this call's callback.
     */
    public void connect(String deviceAddress, String callback) {
        Log.d(TAG, "BleDeviceMng connect: "+deviceAddress);

        cleanTimeout();

        BluetoothDevice bluetoothDevice = null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if(deviceAddress.length() > 0) {
            bluetoothDevice = manager.getAdapter().getRemoteDevice(deviceAddress);
        }

        bleHandler.setDeviceAddress(deviceAddress);
        bleHandler.updateCallback(BleConstant.CONNECT, callback);
        // Resetting the flag keeps a finished state from an earlier connect from silencing this
        // call's timeout.
        bleHandler.setFinished(BleConstant.CONNECT, false);

        setTimeout(BleConstant.CONNECT, bluetoothDevice);
        bleDevice.connect(bluetoothDevice, bleHandler);
    }

    /**
     * Starts no timeout and leaves the finished flag alone; only the callback and address are
     * updated before the driver runs.
     */
    public void disconnect(String deviceAddress, String callback) {
        cleanTimeout();

        BluetoothDevice bluetoothDevice = null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if(deviceAddress.length() > 0) {
            bluetoothDevice = manager.getAdapter().getRemoteDevice(deviceAddress);
        }

        bleHandler.setDeviceAddress(deviceAddress);
        bleHandler.updateCallback(BleConstant.DISCONNECT, callback);

        bleDevice.disconnect(bluetoothDevice, bleHandler);

        /* JJ-B2 기기는 연결 해제 후에도 페어링을 유지한다 */
        if (!deviceName.equals("JJ-B2")) {
            if(bluetoothDevice != null) {
                try {
                    // removeBond is not in the public SDK, so it is looked up by reflection; any
                    // failure is only printed and the disconnect still counts as done.
                    Method m = bluetoothDevice.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(bluetoothDevice, (Object[]) null);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Found devices from earlier scans are cleared first; the scan has no timer here, and its
     * length is left to the driver through duration.
     */
    public void getDevice(long duration, String callback) {
        cleanTimeout();

        bleHandler.clearDevices();
        bleHandler.updateCallback(BleConstant.SCAN, callback);
        bleHandler.setFinished(BleConstant.SCAN, false);

        bleDevice.getDevice(duration, bleHandler);
    }

    public void syncData(String deviceAddress, String callback) {
        Log.d(TAG, "BleDeviceMng syncData: "+deviceAddress);

        cleanTimeout();

        BluetoothDevice bluetoothDevice = null;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        if(deviceAddress.length() > 0) {
            bluetoothDevice = manager.getAdapter().getRemoteDevice(deviceAddress);
        }

        bleHandler.setDeviceAddress(deviceAddress);
        bleHandler.updateCallback(BleConstant.SYNC, callback);
        bleHandler.setFinished(BleConstant.SYNC, false);

        // Sync on JJ-B2 runs with no three-minute failure timer, so a failure has to come from the
        // driver itself.
        if (!deviceName.equals("JJ-B2")) {
            setTimeout(BleConstant.SYNC, bluetoothDevice);
        }

        bleDevice.syncData(bluetoothDevice, bleHandler);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMenuType() {
        return menuType;
    }

    /** False when no device class knows the device name. */
    public boolean hasDevice() {
        return bleDevice != null;
    }

    /**
     * Later results from the handler go to the new WebView instead of the one given to the
     * constructor.
     */
    public void setWebView(WebView webView) {
        bleHandler.setView(webView);
    }
}
