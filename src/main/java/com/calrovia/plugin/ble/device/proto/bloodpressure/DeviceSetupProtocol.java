/*
 * Drives a blood pressure monitor through a fixed setup sequence after each connect: read device
 * information, write the current time when the device offers it, enable notifications on the blood
 * pressure service, then wait for the link to drop. Steps come from a queue in
 * currentStep/currentState, and handleAction performs each one. GATT completion callbacks
 * (notifyStage, onCharacteristicWrite) move the sequence on only when currentState matches the
 * step that finished. Incoming notifications and reads are turned into measurement, error,
 * interval or vendor objects and handed out through postDeviceData. The battery level read during
 * setup is kept in a field and stamped onto later measurements.
 */
package com.calrovia.plugin.ble.device.proto.bloodpressure;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSConnectState;
import com.calrovia.plugin.ble.data.LSDeviceInfo;
import com.calrovia.plugin.ble.data.other.TimeData;
import com.calrovia.plugin.ble.device.logic.push.BgmSettingCmd;
import com.calrovia.plugin.ble.device.proto.BaseDeviceSession;
import com.calrovia.plugin.ble.device.proto.BatteryUuids;
import com.calrovia.plugin.ble.device.proto.BloodPressureUuids;
import com.calrovia.plugin.ble.device.proto.CurrentTimeUuids;
import com.calrovia.plugin.ble.device.proto.GattUuids;
import com.calrovia.plugin.ble.device.proto.OperationState;
import com.calrovia.plugin.ble.device.proto.ProtocolStep;
import com.calrovia.plugin.ble.link.log.LogCategory;
import com.calrovia.plugin.ble.link.log.LogEntry;
import com.calrovia.plugin.ble.link.gatt.ConnectStateConverter;
import com.calrovia.plugin.ble.link.gatt.DisconnectReason;
import com.calrovia.plugin.ble.link.gatt.GattCallback;
import com.calrovia.plugin.ble.link.gatt.GattConnection;
import com.calrovia.plugin.ble.link.gatt.GattDeviceInfo;
import com.calrovia.plugin.ble.link.gatt.GattEvent;
import com.calrovia.plugin.ble.link.gatt.GattEventArgs;
import com.calrovia.plugin.ble.link.gatt.GattPacket;
import com.calrovia.plugin.ble.utils.AddressUtils;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import ble.measurement.BloodPressureFeature;
import ble.measurement.BloodPressureMeasurement;
import ble.measurement.BmpErrorData;
import ble.measurement.MeasurementTimeInterval;

/**
 * 流程 ： 1. 读取设备信息 2. 写 utc 3. 打开特征通知 4. 等待断开
 */
public class DeviceSetupProtocol extends BaseDeviceSession {

	/**
	 * Holds the first byte of the last battery read, passed through ByteUtils2.toUnsignedByte. It
	 * starts at 0 and is not reset on reconnect, so a measurement that arrives before any battery
	 * read carries 0 or the previous session's value.
	 */
	private int batteryLevel;

	public DeviceSetupProtocol(String name) {
		super(name);
	}

	/**
	 * Always reports success, whatever the retry count.
	 */
	@Override
	protected boolean checkStatus(int retryCount) {
		return true;
	}

	@Override
	protected String getDeviceName() {
		return null;
	}

	@Override
	public void initialize(Context context, Handler handler,
					   GattCallback callback) {
		super.initialize(context, handler, callback);
	}

	@Override
	public void setState(int state) {
		super.setState(state);
	}

	@Override
	public void dispatchOperation(GattConnection connection,
							GattDeviceInfo info, int retryCount) {
		super.dispatchOperation(connection, info, retryCount);
		notifyConnectState(LSConnectState.ConnectSuccess);
		// The session keeps this device info because onCharacteristicChanged reads its unit for
		// every standard measurement, so it must be set before notifications are enabled.
		deviceInfo = (LSDeviceInfo) connection.getDeviceInfo();
		// Cleared on each connect; only the EnableDone event sets it back to true.
		notifyEnabled = false;

		// A fresh step queue is built on every connect. Its head is removed and run here; each
		// later step starts only from a completion callback through moveToNextState().
		stepQueue = buildInitSteps();
		currentStep = stepQueue.remove();
		currentState = currentStep.getState();
		handleAction(currentState);

	}

	@Override
	public void onDisconnected(DisconnectReason reason) {
		super.onDisconnected(reason);
	}

	@Override
	protected void notifyStage(GattEvent gattEvent, UUID serviceUuid,
									UUID characterUuid) {
		// Device info is posted on every read-done event, not just the first. The sequence
		// advances only while the read step is current, so reads finishing in other states do not
		// skip steps.
		if (GattEvent.ReadDone == gattEvent) {
			if (currentState == OperationState.READ_DEVICE_INFO) {
				handleAction(moveToNextState());
			}
			postDeviceData(deviceInfo);//返回数据
		} else if (GattEvent.EnableDone == gattEvent) {
			notifyEnabled = true;
			if (currentState == OperationState.ENABLE_CHARACTERISTIC) {
				handleAction(moveToNextState());
			}
		}
	}

	@Override
	protected void onCharacteristicChanged(UUID serviceUUID, UUID characterUUID, byte[] data) {
		Object obj = null;
		// Notifications on the vendor service either carry error data or vendor bytes. Anything
		// else is treated as a standard blood pressure measurement.
		if (serviceUUID != null && serviceUUID.equals(BloodPressureUuids.VENDOR_CHAR_8A81)) {
			if (characterUUID.equals(BloodPressureUuids.VENDOR_CHAR_8A05)) {
				obj = new BmpErrorData(data);
				BloodPressureMeasurement bpm = new BloodPressureMeasurement(null);
				bpm.setErrorData((BmpErrorData) obj);
				postDeviceData(bpm);
				// Returning here stops the error measurement from being posted a second time by
				// the shared post at the end.
				return;//结束这个链路
			} else {
				obj = ByteUtils2.parseVendorData(data);
			}
		} else {
			// Unit and battery are copied onto the measurement at arrival time. The battery value
			// is therefore the most recent read, not a fresh one.
			obj = new BloodPressureMeasurement(data, true);
			((BloodPressureMeasurement) obj).setUnit(deviceInfo.getDeviceUnit());
			((BloodPressureMeasurement) obj).setBattery(batteryLevel);
		}

		postDeviceData(obj);
	}

	@Override
	protected void onCharacteristicRead(UUID service, UUID character, byte[] data) {
		// Generic attribute characteristics go to handleCharacteristicData, except the
		// service-changed characteristic, which is ignored.
		if (GattUuids.GENERIC_ATTRIBUTE_SERVICE.equals(service)) {// 厂商特征码
			if ((character != null)
					&& (!character.equals(GattUuids.SERVICE_CHANGED)))
				handleCharacteristicData(service, character, data);
		} else if (BloodPressureUuids.BLOOD_PRESSURE_FEATURE.equals(character)) {
			// Blood Pressure Feature
			BloodPressureFeature bpf = new BloodPressureFeature(data);
			// The feature record is only logged and is not posted to listeners.
			Log.e("LS-BLE", "Blood Pressure Feature >> " + bpf.toString());
		} else if (BatteryUuids.BATTERY_LEVEL.equals(character) && data != null) {
			// 解析电池
			if (data.length >= 1) {
				// Only the first byte is used. An empty array leaves the earlier battery value
				// unchanged.
				batteryLevel = ByteUtils2.toUnsignedByte(data[0]);
			}
		} else if ((BloodPressureUuids.VENDOR_CHAR_8A01.equals(character)) && (data != null)) {
			//发射 量测间隔
			postDeviceData(new MeasurementTimeInterval(data));
		}
		// Runs after every read, whichever branch matched, so the next queued task starts even
		// when the read data was ignored.
		executeNextTask();
	}

	@Override
	protected void onCharacteristicWrite(UUID serviceUuid, UUID characterUuid,
							   byte[] value, GattPacket packet) {
		// Write completions outside the time-write step do not move the sequence.
		if ((currentState == OperationState.WRITE_UTC_TIME)) {
			handleAction(moveToNextState());
		}
	}

	@Override
	protected boolean writeValue(UUID serviceUuid, int writeType,
									  byte[] value) {
		// Always returns false without writing.
		return false;
	}

	@Override
	protected void setDeviceAddress(String address) {

	}

	@Override
	protected void handleMessage(Message msg) {

	}

	@Override
	protected void onConnectionStateChange(BluetoothGatt gatt, int status,
							   int newState) {

	}

	@Override
	protected void handleResult(GattEvent event,
						   GattEventArgs args) {

	}

	@Override
	protected void removeRequest(BgmSettingCmd settingCmd) {

	}

	/**
	 * The queue order is the setup order. With four steps queued, dispatchOperation removes
	 * READ_DEVICE_INFO, which leaves WRITE_UTC_TIME, ENABLE_CHARACTERISTIC and
	 * WAITING_FOR_DISCONNECT for the completion callbacks to pull in turn.
	 */
	private Queue<ProtocolStep> buildInitSteps() {

		Queue<ProtocolStep> stepQueue = new LinkedList<ProtocolStep>();
		ProtocolStep step1 = new ProtocolStep(OperationState.READ_DEVICE_INFO);
		ProtocolStep step2 = new ProtocolStep(OperationState.WRITE_UTC_TIME);
		ProtocolStep step3 = new ProtocolStep(
				OperationState.ENABLE_CHARACTERISTIC);
		ProtocolStep step4 = new ProtocolStep(
				OperationState.WAITING_FOR_DISCONNECT);

		stepQueue.add(step1);
		stepQueue.add(step2);
		stepQueue.add(step3);
		stepQueue.add(step4);
		return stepQueue;

	}

	/**
	 * 手动写
	 */
	@SuppressLint("InlinedApi")
	private synchronized void writeCommand(int repeatCount, byte[] bytes,
										   UUID serviceUUID, UUID characteristicUUID) {
		// Null or empty data logs a warning and returns before both addWriteTask and executeNextTask().
		if (bytes == null || bytes.length == 0) {
			LogEntry log = createLog(macAddress,
					"#OnCommandWrite.Failed = No Data!",
					LogCategory.Warning_Message, null, true);
			printLog(log);
			return;
		}

		// Written without response, so executeNextTask() runs right after the packet is queued, not on an
		// acknowledgement.
		addWriteTask(bytes, serviceUUID, characteristicUUID,
				BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
				repeatCount, null);
		executeNextTask();

	}

	/**
	 * Only these four states are forwarded, converted by their numeric value. Any other
	 * LSConnectState is silently dropped.
	 */
	private void notifyConnectState(LSConnectState state) {
		if (LSConnectState.ConnectSuccess == state
				|| LSConnectState.Disconnect == state
				|| LSConnectState.ConnectFailure == state
				|| LSConnectState.Connecting == state) {
			//事件分发
			updateConnectState(ConnectStateConverter.fromValue(state
					.getValue()));
		}
	}

	private void handleAction(OperationState action) {// 这里根据action 状态 走通 血压计的链路
		if (action != null) {
			// All eight short ids go out in one request. Each reply returns through
			// onCharacteristicRead, and the read-done event then moves the sequence on.
			if (action == OperationState.READ_DEVICE_INFO) {// 读取设备信息
				List<String> serviceIds = new ArrayList<String>();
				serviceIds.add("2A24");
				serviceIds.add("2A25");
				serviceIds.add("2A26");
				serviceIds.add("2A27");
				serviceIds.add("2A28");
				serviceIds.add("2A29");
				serviceIds.add("2A19");
				serviceIds.add("2A49");// BLP
				readCharacteristics(serviceIds);
				return;
			} else if (action == OperationState.ENABLE_CHARACTERISTIC) {// 打开度量数据Notification
				// When the blood pressure service has no characteristics, getCharacteristicIds
				// yields null, and that null is passed straight to enableCharacteristics.
				enableCharacteristics(getCharacteristicIds(), gattDeviceInfo.getCharacteristics());
				return;
			} else if (action == OperationState.WRITE_UTC_TIME) {// 设置UTC时间
				// Without a current-time characteristic, the time write is skipped and the next
				// step runs at once by recursion, with no callback needed.
				if (isUtcTimeSupported()) {
					byte[] utcTime = TimeData.toBytes();
					// The write uses a repeat count of 0 and goes out without response. The step
					// still waits for onCharacteristicWrite to advance.
					writeCommand(0, utcTime, CurrentTimeUuids.CURRENT_TIME_SERVICE, CurrentTimeUuids.CURRENT_TIME);
				} else {
					handleAction(moveToNextState());
				}
				return;
			} else if (action == OperationState.WAITING_FOR_DISCONNECT) {// 等待蓝牙被断开链接
				// No action is taken here. currentState stays on this step until the connection
				// ends.
				return;
			}

		}

		// Reached for a null action or one not handled above. The failure is only logged, and the
		// sequence stops there.
		String message;
		if (action == null) {
			message = "failed to handle msg action,is null.";
		} else {
			message = "failed to handle msg action,undefined=" + action;
		}
		LogEntry log = createLog(macAddress, message, LogCategory.Warning_Message,
				null, true);
		printLog(log);
	}

	/**
	 * Collects the short UUIDs of characteristics whose service is the blood pressure service. It
	 * returns null rather than an empty list when there is no device info, nothing matches, or
	 * iteration throws.
	 */
	private List<String> getCharacteristicIds() {
		if (gattDeviceInfo != null && gattDeviceInfo.getCharacteristics() != null) {
			List<String> serviceIds = new ArrayList<String>();
			try {
				for (BluetoothGattCharacteristic characteristic : gattDeviceInfo
						.getCharacteristics()) {
					UUID serviceUUID = characteristic.getService().getUuid();
					if (BloodPressureUuids.BLOOD_PRESSURE_SERVICE
							.equals(serviceUUID)) {
						serviceIds
								.add(AddressUtils.toShortUuid(characteristic
										.getUuid()));
					}
				}
				int size = serviceIds.size();
				if (size > 0) {
					return serviceIds;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 是否支持UTC设置（检查所有特征）
	 */
	private boolean isUtcTimeSupported() {
		// A match is made on the characteristic UUID alone, in any service. Missing device info or
		// an exception while iterating both give false, which skips the time write.
		if (gattDeviceInfo != null
				&& gattDeviceInfo.getCharacteristics() != null) {
			try {
				Iterator<BluetoothGattCharacteristic> iterator = gattDeviceInfo
						.getCharacteristics().iterator();
				while (iterator.hasNext()) {
					BluetoothGattCharacteristic characteristic = iterator.next();
					if (CurrentTimeUuids.CURRENT_TIME.equals(characteristic
							.getUuid())) {
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
