package com.dalleria.mguard.lite.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalleria.mguard.lite.MGuardManager;

public class BluetoothReceiver extends BroadcastReceiver {
	private static String stateChangedAction = BluetoothAdapter.ACTION_STATE_CHANGED;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(stateChangedAction)){

			MGuardManager manager = MGuardManager.getInstance(context);
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			int state = bluetoothAdapter.getState();
			
			boolean cAllowBluetooth = manager.getAllowBluetooth();
			boolean cForceBluetoothActivate = manager.getForceBluetoothActivate();
			
			if(cAllowBluetooth){ //블루투스 허용 설정인 경우
				if(state == BluetoothAdapter.STATE_OFF){
					if(cForceBluetoothActivate){ // 블루투스가 비활성이고 강제 활성화 설정이면, 블루투스 활성화.
						bluetoothAdapter.enable();
					}
				}
			}else{ // 블루투스 금지 설정인 경우
				if(state == BluetoothAdapter.STATE_ON){
					if(cForceBluetoothActivate){ // 강제 활성화 설정인 경우, 블루투스 활성화 실행.
						bluetoothAdapter.enable();
					}else{ // 강제 활성화 설정이 아니면, 블록기능 중지.
						manager.blockBluetooth(false);
					}
				}
			}
		}
	}
}
