/*
 * Drives a Bluetooth LE blood pressure monitor through scanning, pairing and download of stored
 * readings. Each stage is reported to a caller-supplied Handler as a message whose what is the
 * stage, arg1 the result code and obj the payload. getDevice scans for advertisers of one service
 * UUID, connect pairs, and syncData reconnects to collect measurements. Both connect paths share
 * one GATT callback chain: discover services, cache characteristics, read device information one
 * characteristic at a time, enable indications, then answer device frames by writing commands to
 * one control characteristic. The command field and isParingMode pick each callback's branch, and
 * the four-byte password captured while pairing is saved in preferences and reloaded by syncData.
 */
package kr.or.valsatec.phd;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * An instance keeps the state of one session at a time: each of getDevice, connect, syncData and
 * disconnect overwrites the stored handler and command, so a later call redirects all further
 * callback messages to its own handler.
 */
public class BleDeviceHubdicHBP1700BT implements BleDevice{
	private static final String TAG = "HBP1700BT";
//-- Member Variables
	private Context context;
	/**
	 * Filled only by getDevice, so stopScan's use of bluetoothAdapter before any scan throws, and
	 * that exception is caught inside stopScan.
	 */
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The link currently in use; replaced by each connect or sync and nulled when closed by
	 * connect, syncData or disconnect.
	 */
	private BluetoothGatt bluetoothGatt;

    /**
     * Static, so one slot of each kind is shared by every instance; connect, syncData and
     * disconnect close whatever either slot holds, which also ends a link opened through another
     * instance.
     */
    public static BluetoothGatt HuBDICGattBackup_connect;
    public static BluetoothGatt HuBDICGattBackup_sync;

	/**
	 * Read by sendMsg; since every public call replaces it, results of an earlier operation still
	 * in flight reach the newest caller's handler.
	 */
	private Handler handler;
	/**
	 * Main-looper handler that owns the scan timeout; created once and reused, with its pending
	 * stop tasks cleared before each new scan.
	 */
	private Handler handlerScan;
	private int command;//10-get device, 20-connect, 30-sync, 40-disconnect

	/**
	 * Guards stopScan so the end-of-scan message goes out once per started scan on the normal
	 * path.
	 */
	private boolean isScanning = false;

	/**
	 * Keyed by characteristic UUID and filled during service discovery; entries are overwritten on
	 * the next discovery but never removed, and a lookup for a characteristic the device lacks
	 * returns null.
	 */
	private HashMap<UUID, BluetoothGattCharacteristic> characteristics;
	/**
	 * Collects readings during a sync and is handed whole to the handler on disconnect.
	 */
	private ArrayList<BleBloodPressure> bleBloodPressuresList;


	/**
	 * Four unsigned bytes (0..255) taken from an 0xA0 frame while pairing, or parsed back from
	 * preferences in syncData; used as the XOR key for the challenge answer.
	 */
	private int[] devicePassword = new int[4];
	/**
	 * The four challenge bytes from the latest 0xA1 frame; only read in the same callback that
	 * fills them.
	 */
	private int[] deviceRandomNumber = new int[4];
	private String address_backup = null;

    /**
     * True from connect or syncData until the write of opcode 2 completes; while true in connect
     * mode, a disconnect is reported as a connect failure.
     */
    private boolean mHandshakePending = false;
    /**
     * True for connect, false for syncData; decides how far the information read chain goes,
     * whether the measurement indication is enabled, and whether the time write triggers the
     * pairing success path.
     */
    private boolean isParingMode = false;

//-- constructure
	public BleDeviceHubdicHBP1700BT(Context context) {
		this.context = context;
		characteristics = new HashMap<>();
		bleBloodPressuresList = new ArrayList<>();
	}

	private ScanCallback scanCallback;
	/**
	 * Forwards each non-null device as a SCAN success message, the same shape the newer
	 * ScanCallback in getDevice sends.
	 */
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (device != null) {
				sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, device);
			}
		}
	};

	/**
	 * Closes both static slots and the current link before opening a new direct connection to
	 * address_backup, so at most one of these handles is open afterwards.
	 */
	private void connectGatt() {
		stopScan();
        if (HuBDICGattBackup_connect != null) {
            HuBDICGattBackup_connect.disconnect();
            HuBDICGattBackup_connect.close();
            HuBDICGattBackup_connect = null;
        }
        if (HuBDICGattBackup_sync != null) {
            HuBDICGattBackup_sync.disconnect();
            HuBDICGattBackup_sync.close();
            HuBDICGattBackup_sync = null;
        }
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		Log.w(TAG, "connectGatt() address_backup=" + address_backup);
        HuBDICGattBackup_connect = bluetoothGatt = BluetoothAdapter.getDefaultAdapter()
                .getRemoteDevice(address_backup).connectGatt(context, Boolean.FALSE, bluetoothGattCallback);
	}

	private final BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.d(TAG, "onConnectionStateChange: status=" + status + " newState=" + newState);
			// Any other state change with a non-success status, such as connecting, falls through
			// with no action.
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {//connect success
				bluetoothGatt = gatt;
				if (command == BleConstant.CONNECT) {
					bluetoothGatt.discoverServices();
				}
				else if (command == BleConstant.SYNC) {
					bluetoothGatt.discoverServices();
				}
				return;
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {//disconnect
				Log.d(TAG, "onConnectionStateChange: STATE_DISCONNECTED");
				// Sync results are only delivered here; a sync that collected no readings sends no
				// message at all.
				if (command == BleConstant.SYNC) {
					if (bleBloodPressuresList.size() > 0) {
						sendMsg(BleConstant.SYNC, BleConstant.SUCCESS, bleBloodPressuresList);
					}
				}
				else if (command == BleConstant.CONNECT && mHandshakePending) {
					mHandshakePending = false;
					sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
				}
				// close releases the client handle; the same object may still sit in bluetoothGatt
				// or a static slot, which later close calls also reach.
				gatt.disconnect();
				gatt.close();
				return;
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.d(TAG, "onServicesDiscovered: status=" + status);
			if (command == BleConstant.SYNC || command == BleConstant.CONNECT) { //sync or connect => read first characteristic
				Collection<BluetoothGattService> services = gatt.getServices();
				for (BluetoothGattService s : services) {
					Log.d(TAG, "onServicesDiscovered: service=" + s.getUuid());
					for(BluetoothGattCharacteristic c : s.getCharacteristics()){
						Log.d(TAG, "onServicesDiscovered: uuid=" + c.getUuid());

						if (c.getUuid().equals(BleConstant.BLE_CHAR_SYSTEM_ID)) {
							characteristics.put(BleConstant.BLE_CHAR_SYSTEM_ID, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_MODEL_NUMBER)) {
							characteristics.put(BleConstant.BLE_CHAR_MODEL_NUMBER, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_CURRENT_TIME)) {
							characteristics.put(BleConstant.BLE_CHAR_CURRENT_TIME, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_SERIAL_NUMBER)) {
							characteristics.put(BleConstant.BLE_CHAR_SERIAL_NUMBER, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_FIRMWARE_REVISION)) {
							characteristics.put(BleConstant.BLE_CHAR_FIRMWARE_REVISION, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER)) {
							characteristics.put(BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER)) {
							characteristics.put(BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_BATTERY_LEVEL)) {
							characteristics.put(BleConstant.BLE_CHAR_BATTERY_LEVEL, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT)) {
							characteristics.put(BleConstant.BLE_CHAR_BLOOD_PRESSURE_MEASUREMENT, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE)) {
							characteristics.put(BleConstant.BLE_CHAR_BLOOD_PRESSURE_FEATURE, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE)) {
							characteristics.put(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_APP)) {
							characteristics.put(BleConstant.BLE_CHAR_INFORMATION_TO_APP, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE)) {
							characteristics.put(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE, c);
						}
						else if (c.getUuid().equals(BleConstant.BLE_CHAR_MEASUREMENT_NOTIFY)) {
							characteristics.put(BleConstant.BLE_CHAR_MEASUREMENT_NOTIFY, c);
						}
					}
				}

				// Android's GATT client runs one operation at a time, so the reads are chained:
				// each one is issued from the previous read's callback, starting here with the
				// system ID.
				UUID uuid = BleConstant.BLE_CHAR_SYSTEM_ID;
				Log.d(TAG, "readCharacteristic: uuid=" + uuid);
				gatt.readCharacteristic(characteristics.get(uuid));
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.d(TAG, "onCharacteristicRead: uuid=" + characteristic.getUuid().toString() + " status=" + status);
			// A failed read matches no branch, so the chain stops there and no further command is
			// sent.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SYSTEM_ID)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SYSTEM_ID = " +  characteristic.getStringValue(0));

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    	@Override
                    	public void run() {
                    	}
					}, 100);

					UUID uuid = BleConstant.BLE_CHAR_MODEL_NUMBER;
					Log.d(TAG, "readCharacteristic: uuid=" + uuid);
					gatt.readCharacteristic(characteristics.get(uuid));
				}
				else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MODEL_NUMBER)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_MODEL_NUMBER = " +  characteristic.getStringValue(0));

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);

					UUID uuid = BleConstant.BLE_CHAR_SERIAL_NUMBER;
					Log.d(TAG, "readCharacteristic: uuid=" + uuid);
					gatt.readCharacteristic(characteristics.get(uuid));
				}
				else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SERIAL_NUMBER)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SERIAL_NUMBER = " +  characteristic.getStringValue(0));

					UUID uuid = BleConstant.BLE_CHAR_FIRMWARE_REVISION;
					Log.d(TAG, "readCharacteristic: uuid=" + uuid);
					gatt.readCharacteristic(characteristics.get(uuid));

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);

				}
				else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_FIRMWARE_REVISION)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_FIRMWARE_REVISION = " +  characteristic.getStringValue(0));

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);

					// Sync skips the remaining reads and goes straight to indication setup;
					// pairing continues with the hardware revision.
					if (isParingMode == true) {
						UUID uuid = BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER;
						Log.d(TAG, "readCharacteristic: uuid=" + uuid);
						gatt.readCharacteristic(characteristics.get(uuid));
					}
					else {
						UUID uuid = BleConstant.BLE_CHAR_INFORMATION_TO_APP;
						Log.d(TAG, "setIndicate BLE_CHAR_INFORMATION_TO_APP : uuid=" + uuid);
						// setCharacteristicNotification only enables local delivery; the
						// descriptor write below is what asks the device to send indications, and
						// its completion arrives in onDescriptorWrite.
						gatt.setCharacteristicNotification(characteristics.get(uuid), true);
						BluetoothGattDescriptor bluetoothGattDescriptor = characteristics.get(uuid).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
						bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
						gatt.writeDescriptor(bluetoothGattDescriptor);
					}
				}
				else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_HARDWARE_REVISION_NUMBER)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_HARDWARE_REVISION_NUMBER = " +  characteristic.getStringValue(0));

					UUID uuid = BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER;
					Log.d(TAG, "readCharacteristic: uuid=" + uuid);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);
					gatt.readCharacteristic(characteristics.get(uuid));
				}
			 	else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_SOFTWARE_REVISION_NUMBER)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_SOFTWARE_REVISION_NUMBER = " +  characteristic.getStringValue(0));

					UUID uuid = BleConstant.BLE_CHAR_BATTERY_LEVEL;
					Log.d(TAG, "readCharacteristic: uuid=" + uuid);
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);
					gatt.readCharacteristic(characteristics.get(uuid));
				}
			   	else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_BATTERY_LEVEL)) {
					Log.d(TAG, "onCharacteristicRead: BLE_CHAR_BATTERY_LEVEL = " +  characteristic.getStringValue(0));

					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
						}
					}, 100);

					// Last read of the pairing chain; from here pairing waits for the device's
					// 0xA0 password frame on the information-to-app characteristic.
					UUID uuid;
					uuid = BleConstant.BLE_CHAR_INFORMATION_TO_APP;
					Log.d(TAG, "setIndicate BLE_CHAR_INFORMATION_TO_APP : uuid=" + uuid);
					gatt.setCharacteristicNotification(characteristics.get(uuid), true);
					BluetoothGattDescriptor bluetoothGattDescriptor = characteristics.get(uuid).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
					bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					gatt.writeDescriptor(bluetoothGattDescriptor);
				}
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			BluetoothGattCharacteristic writeBloodPressureCharacteristic = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
			int opcode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
			Log.d(TAG, "onCharacteristicWrite: uuid=" + characteristic.getUuid() + " cmd=" + opcode + " status=" + status);
			if (status == BluetoothGatt.GATT_SUCCESS){
				// Opcode 3 (user data, pairing) and opcode 32 (challenge answer, sync) are both
				// followed by the time write, which uses opcode 2.
				if (opcode == 3 ||
						(opcode == 32 && isParingMode == false)) {
					// The raw zone offset is added to the current instant, so the value sent is
					// local wall-clock time counted from the same base the measurement decoder
					// uses; daylight saving is not part of getRawOffset.
					Calendar cal = Calendar.getInstance();
					TimeZone tz = cal.getTimeZone();
					int off = tz.getRawOffset();
					cal.add(Calendar.MILLISECOND, off);
					// seconds since 2010-01-01 00:00:00 UTC
					long offset = cal.getTimeInMillis() - 1262304000000L;
					long offset_sec = offset / 1000L;

					// Little-endian split: offset_sec 0x12345678 gives bytes 0x78, 0x56, 0x34,
					// 0x12, written after command byte 2.
					setValueToDevice(writeBloodPressureCharacteristic, 2, (int) ((offset_sec & 0x00FF) >> 0 ),
							(int) ((offset_sec & 0xFF00) >> 8 ),
							(int) ((offset_sec & 0xFF0000) >> 16 ),
							(int) ((offset_sec & 0xFF000000L) >> 24 ));

					Log.d(TAG, "writeCharacteristic: uuid=" + writeBloodPressureCharacteristic.getUuid());
					gatt.writeCharacteristic(writeBloodPressureCharacteristic);
				}
				else if (opcode == 2) {
					mHandshakePending = false;
					if (bluetoothGatt == null || writeBloodPressureCharacteristic == null) {
						return;
					}
					// Pairing succeeds once the clock is set; opcode 34 is then written and the
					// password kept for later syncs.
					if(isParingMode == true) {
						sendMsg(BleConstant.CONNECT, BleConstant.SUCCESS, null);

						setValueToDevice(writeBloodPressureCharacteristic, 34);
						Log.d(TAG, "writeCharacteristic: uuid=" + writeBloodPressureCharacteristic.getUuid());
						gatt.writeCharacteristic(writeBloodPressureCharacteristic);

						// Arrays.toString stores the form "[1, 2, 3, 4]", which syncData strips
						// back to numbers.
						PreferenceManager.setString(context, "password", Arrays.toString(devicePassword));
						Log.d(TAG, "password stored");
					}
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.d(TAG, "onCharacteristicChanged: uuid=" + characteristic.getUuid());
			if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_APP)) {
				int frameCode = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,0);
				// 0xA0 carries the password during pairing; the reply is opcode 33 with 0xff, 0, 0
				// and the user account number.
				if (frameCode == 0xA0) {
					devicePassword[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,1);
					devicePassword[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,2);
					devicePassword[2] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,3);
					devicePassword[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,4);
					Log.d(TAG, "password received");

					BluetoothGattCharacteristic writeBloodPressureCharacteristic = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
					if (bluetoothGatt == null || writeBloodPressureCharacteristic == null) {
						return;
					}

					// userAccount is 2 as declared, so the first branch runs; any other value
					// writes the characteristic with whatever value it already held.
					if (userAccount == 2) {
						setValueToDevice(writeBloodPressureCharacteristic, 33, 0xff, 0, 0, 2);
					}
					else if (userAccount == 1) {
						setValueToDevice(writeBloodPressureCharacteristic, 33, 0xff, 0, 0, 1);
					}

					Log.d(TAG, "writeCharacteristic cmd " + writeBloodPressureCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0) + " value=" + writeBloodPressureCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 1));
					gatt.writeCharacteristic(writeBloodPressureCharacteristic);
				}
				else if (frameCode == 0xA1) {
					deviceRandomNumber[0] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,1);
					deviceRandomNumber[1] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,2);
					deviceRandomNumber[2] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,3);
					deviceRandomNumber[3] = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,4);
					Log.d(TAG, "randomnumber= " + deviceRandomNumber[0] + deviceRandomNumber[1] + deviceRandomNumber[2] + deviceRandomNumber[3]);

					BluetoothGattCharacteristic writeBloodPressureCharacteristic = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
					if (bluetoothGatt == null || writeBloodPressureCharacteristic == null) {
						return;
					}

					// Example: challenge byte 0x5A with password byte 0x0F gives 0x55; the four
					// results follow command byte 32.
					setValueToDevice(writeBloodPressureCharacteristic, 32,
							deviceRandomNumber[0] ^ devicePassword[0],
							deviceRandomNumber[1] ^ devicePassword[1],
							deviceRandomNumber[2] ^ devicePassword[2],
							deviceRandomNumber[3] ^ devicePassword[3]
					);

					Log.d(TAG, "writeCharacteristic: uuid=" + writeBloodPressureCharacteristic.getUuid());
					gatt.writeCharacteristic(writeBloodPressureCharacteristic);
				}
				else if (frameCode == 0x83) {
					int userNumber = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8,1);
					Log.d(TAG, "User No= " + userNumber + ", length=" + characteristic.getValue().length);

					BluetoothGattCharacteristic writeBloodPressureCharacteristic = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
					if (bluetoothGatt == null || writeBloodPressureCharacteristic == null) {
						return;
					}

					if (userNumber == 2) {
						setValueToDevice(writeBloodPressureCharacteristic, 3, userAccount, userName[0], userName[1], userName[2], userName[3],  userName[4],  userName[5], userName[6], userName[7], userName[8], userName[9], userName[10], userName[11], userName[12], userName[13], userName[14], userName[15] );
						Log.d(TAG, "writeCharacteristic: uuid=" + writeBloodPressureCharacteristic.getUuid());
						gatt.writeCharacteristic(writeBloodPressureCharacteristic);
					}
				}
			}
			else if (characteristic.getUuid().equals(BleConstant.BLE_CHAR_MEASUREMENT_INDICATE)) {
				BleBloodPressure bleBloodPressure = new BleBloodPressure();
				// getIntValue reads little-endian, so the three 16-bit values sit at byte offsets
				// 1, 3 and 5 and the 32-bit timestamp at offset 7.
				bleBloodPressure.systc_bp_vl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1);
				bleBloodPressure.rxpbp_vl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3);
				bleBloodPressure.pusn_vl = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);
				bleBloodPressure.msmt_device_type = "BLE_BP_MONITOR";
				bleBloodPressure.msmt_device_nm = "HuBDIC";
				bleBloodPressure.abn_bp_yn = "";

				// device time is seconds since 2010-01-01 00:00:00 UTC
				long timestamp = (long)characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 7) * 1000 + 1262304000000L;
				Log.d(TAG, "timestamp=" + timestamp);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				bleBloodPressure.rcd_dt = sdf.format(timestamp);
				Log.d(TAG, "rcd_dt=" + bleBloodPressure.rcd_dt);

				bleBloodPressuresList.add(bleBloodPressure);

				BluetoothGattCharacteristic writeBloodPressureCharacteristic = characteristics.get(BleConstant.BLE_CHAR_INFORMATION_TO_DEVICE);
				if (bluetoothGatt == null || writeBloodPressureCharacteristic == null) {
					return;
				}
				setValueToDevice(writeBloodPressureCharacteristic, 34);
				gatt.writeCharacteristic(writeBloodPressureCharacteristic);
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Log.d(TAG, "onDescriptorRead: status=" + status);

		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			Log.d(TAG, "onDescriptorWrite: status=" + status);

			// For sync, measurement indications are enabled only after the information-to-app
			// descriptor write finishes, keeping one GATT operation outstanding at a time.
			if (descriptor.getCharacteristic().getUuid().equals(BleConstant.BLE_CHAR_INFORMATION_TO_APP)) {
				if(isParingMode == false) {
					UUID uuid = BleConstant.BLE_CHAR_MEASUREMENT_INDICATE;
					gatt.setCharacteristicNotification(characteristics.get(uuid), true);
					BluetoothGattDescriptor bluetoothGattDescriptor = characteristics.get(uuid).getDescriptor(BleConstant.BLE_DESC_CLIENT_CHARACTERISTIC_CONFIGURATION);
					bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					gatt.writeDescriptor(bluetoothGattDescriptor);

					Log.d(TAG, "writeDescriptor: uuid=" + uuid);
				}
			}

		}

	};

	/**
	 * Packages what, resultCode and data into one message; with no handler set yet, the result is
	 * dropped.
	 */
	final void sendMsg(final int what,final int resultCode, final Object data) {
		if (handler == null) {
			return;
		}

		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.arg1 = resultCode;
		msg.obj = data;
		handler.sendMessage(msg);
	}

    /**
     * Sent as the user account byte in opcodes 33 and 3; its value of 2 selects which branches of
     * the 0xA0 frame handling run.
     */
    byte userAccount = 0x02;
    /**
     * Only the first 16 entries are ever sent, in the opcode 3 frame.
     */
    int userName[] = new int[] {
            0x55, 0x53, 0x52, 0x32,
            0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20,
            0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20, 0x20 };
	/**
	 * Builds the command frame in place on the characteristic; the caller must still call
	 * writeCharacteristic to send it. A null characteristic leaves nothing set.
	 */
	private void setValueToDevice(final BluetoothGattCharacteristic c, final int cmd, final int ... data) {
		if (c == null) {
			return;
		}

		// The buffer is two bytes longer than the data, so the last byte is never written and
		// stays 0: cmd 34 with no data gives {34, 0}, and cmd 2 with four time bytes gives six
		// bytes ending in 0.
		byte valueToDevice[] = new byte[2 + data.length];
		int i = 0;
		Log.d(TAG, "setValueToDevice cmd " + cmd);
		valueToDevice[i] = (byte) cmd;

		if (data.length > 0) {
			i = 1;
			for (int d : data) {
				Log.d(TAG, "setValueToDevice data " + d);
				valueToDevice[i] = (byte) d;
				i++;
			}
		}
		c.setValue(valueToDevice);
	}



	/**
	 * Ends the current scan and tells the handler with a SCAN success carrying null data, which
	 * marks the end of the scan, unlike the per-device messages that carry a BluetoothDevice.
	 */
	private void stopScan () {
		try {
			if (isScanning) {
				// Flushing first delivers any batched results before the scan stops.
				bluetoothAdapter.getBluetoothLeScanner().flushPendingScanResults(scanCallback);
				bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
				isScanning = false;
				sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
			}
		}
		catch (Exception e) {
			isScanning = false;
			sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, null);
		}
	}

	/******
	 * call by public function
	 */
	@Override
	public void connect (final BluetoothDevice device, Handler _handler) {
		handler = _handler;
		command = BleConstant.CONNECT;
        // Set before connecting so a disconnect during the handshake counts as a failed pairing.
        mHandshakePending = true;
		stopScan();

		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
        if (HuBDICGattBackup_connect != null) {
            HuBDICGattBackup_connect.disconnect();
            HuBDICGattBackup_connect.close();
            HuBDICGattBackup_connect = null;
        }
        if (HuBDICGattBackup_sync != null) {
            HuBDICGattBackup_sync.disconnect();
            HuBDICGattBackup_sync.close();
            HuBDICGattBackup_sync = null;
        }

		// With a null device nothing connects and no message is sent, though the old links are
		// already closed.
		if (device != null) {
            isParingMode = true;
			// connectGatt is posted to the main looper; the failure check runs there too, after
			// connect has returned.
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
                    bluetoothGatt = device.connectGatt(context, Boolean.FALSE, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);
					HuBDICGattBackup_connect = bluetoothGatt;
					if (bluetoothGatt == null) {
						sendMsg(BleConstant.CONNECT, BleConstant.FAILURE, null);
					}
				}
			});
		}
	};

	/**
	 * Closes every known link and reports DISCONNECT success, or failure when there was nothing to
	 * close. The device argument is not used.
	 */
	@Override
	public void disconnect (final BluetoothDevice device, Handler _handler) {
		handler = _handler;

		// Set before closing so any later disconnected callback takes neither the sync nor the
		// pairing report branch.
		command = BleConstant.DISCONNECT;

        mHandshakePending = false;

		if(bluetoothGatt == null && HuBDICGattBackup_connect == null && HuBDICGattBackup_sync == null) {
			sendMsg(BleConstant.DISCONNECT, BleConstant.FAILURE, null);
			return;
		}

		if (HuBDICGattBackup_connect != null) {
			HuBDICGattBackup_connect.disconnect();
			HuBDICGattBackup_connect.close();
			HuBDICGattBackup_connect = null;
		}
		if (HuBDICGattBackup_sync != null) {
			HuBDICGattBackup_sync.disconnect();
			HuBDICGattBackup_sync.close();
			HuBDICGattBackup_sync = null;
		}
		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			bluetoothGatt = null;
		}

		sendMsg(BleConstant.DISCONNECT, BleConstant.SUCCESS, null);
	};

	@Override
	public void getDevice(long timeoutSeconds, Handler _handler) {
		handler = _handler;
		command = BleConstant.SCAN;

		bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();

		try {
			// With Bluetooth off, only a failure message is sent and no scan starts.
			if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
				// The callback is created once and reused, so stopScan and later scans refer to
				// the same object the scanner registered.
				if (scanCallback == null) {
					scanCallback = new ScanCallback() {
						@Override
						public void onScanFailed(int errorCode) {
							Log.d(TAG, "onScanFailed: errorCode=" + errorCode);
							sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
						}

						@Override
						public void onScanResult(int callbackType, final ScanResult result) {
							if (result != null) {
								sendMsg(BleConstant.SCAN, BleConstant.SUCCESS, result.getDevice());
							}
						}
					};
				}

				List<ScanFilter> filters = new ArrayList<ScanFilter>();
				filters.add(new ScanFilter.Builder()
						.setServiceUuid(new ParcelUuid(BleConstant.BLE_SERVICE_BLOOD_PRESSURE_HBP1700))
						.build());

				// Low-latency mode with report delay 0 delivers each result at once instead of in
				// batches.
				ScanSettings settings = new ScanSettings.Builder()
						.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
						.setReportDelay(0)
						.build();

				BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
				// Stopping any scan still running under the same callback before starting avoids
				// registering it twice.
				bluetoothLeScanner.flushPendingScanResults(scanCallback);
				bluetoothLeScanner.stopScan(scanCallback);
				bluetoothLeScanner.startScan(filters, settings, scanCallback);
				isScanning = true;

				// Clearing pending tasks cancels the timeout of a previous scan so it cannot stop
				// this one early.
				if (handlerScan != null) {
					handlerScan.removeCallbacksAndMessages(null);
				}
				else {
					handlerScan = new Handler(context.getMainLooper());
				}

				// Example: timeoutSeconds 10 posts stopScan for 10000 ms later.
				handlerScan.postDelayed(new Runnable() {
					@Override
					public void run() {
						stopScan();
					}
				}, timeoutSeconds * 1000);
			}
			else {
				sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
			}

		} catch (Exception e) {
			isScanning = false;
			sendMsg(BleConstant.SCAN, BleConstant.FAILURE, null);
		}
	};

	@Override
	public void syncData(final BluetoothDevice device, Handler _handler) {
		handler = _handler;
		command = BleConstant.SYNC;

        mHandshakePending= true;

		// A fresh list keeps the one handed to the handler by an earlier sync from changing.
		bleBloodPressuresList = new ArrayList<>();

		String userAccountString = PreferenceManager.getString(context, "password");
		// The stored "[1, 2, 3, 4]" becomes "1,2,3,4" and then four parts; a part that is not a
		// number leaves that password byte as it was.
		String[] userAccountString_array = userAccountString.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\s", "").split(",");

		for (int i=0; i < userAccountString_array.length; i++){
			try {
				devicePassword[i] = Integer.parseInt(userAccountString_array[i]);
			} catch(NumberFormatException e) {
		    }
		}

		// Stopping the scan first keeps the scanner from running alongside the new connection
		// attempt.
		stopScan();

		if (bluetoothGatt != null) {
			bluetoothGatt.disconnect();
			bluetoothGatt.close();
			bluetoothGatt = null;
		}

        if (HuBDICGattBackup_connect != null) {
            HuBDICGattBackup_connect.disconnect();
            HuBDICGattBackup_connect.close();
            HuBDICGattBackup_connect = null;
		}
		if (HuBDICGattBackup_sync != null) {
			HuBDICGattBackup_sync.disconnect();
			HuBDICGattBackup_sync.close();
			HuBDICGattBackup_sync = null;
		}

        // Sync mode makes the read chain stop after the firmware revision and answer the device's
        // challenge instead of pairing.
        isParingMode = false;

		// As in connect, a null device leaves everything closed and sends no message.
		if (device != null) {
			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					bluetoothGatt = device.connectGatt(context, Boolean.FALSE, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE);

					HuBDICGattBackup_sync = bluetoothGatt;
					// A failed connect here is reported under code 30.
					if (bluetoothGatt == null) {
						sendMsg(BleConstant.SYNC, BleConstant.FAILURE, null);
					}
				}
			});
		}

	};

}
