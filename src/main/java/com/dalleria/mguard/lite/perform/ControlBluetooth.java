package com.dalleria.mguard.lite.perform;

import android.bluetooth.BluetoothAdapter;

/**
 * Turns the device's Bluetooth adapter on and off for MGuardManager's Bluetooth block.
 */
public class ControlBluetooth {
	private static ControlBluetooth mControlBluetooth = null;

	/**
	 * 클래스의 유일한 인스턴스를 가져옵니다.<br>
	 * @return instance
	 */
	public static ControlBluetooth getInstance() {
		if (mControlBluetooth == null) {
			mControlBluetooth = new ControlBluetooth();
		}
		return mControlBluetooth;
	}

	public boolean enable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return false;
		return adapter.enable();
	}

	public boolean disable() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null)
			return false;
		return adapter.disable();
	}
}
