package com.dalleria.mguard.lite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.dalleria.mguard.lite.perform.ControlBluetooth;
import com.dalleria.mguard.lite.perform.ControlCamera;
import com.dalleria.mguard.lite.perform.ControlScreenCapture;

/** 
 * MGuardLite access Manage Class
 * @packageName.Class_Name : com.dalleria.mguard.lite.MGuardManager
 */

public class MGuardManager {
	private static MGuardManager mManager = null;
	private Context mContext = null;
	private Class<?> mDeviceAdmin = null;
	
	private int iMajorVer = 1;
	private int iMinorVer = 0;
	private int iPatchVer = 1;
	
	private String SHAREDPREFS_NAME = "com.dalleria.mguardlite.status";
	private SharedPreferences mSysinfoPrefs = null;
	private SharedPreferences.Editor mPrefsEditor = null;
	
	private String KEY_BLUETOOTH = "bluetoothstatus";
	private String KEY_CAMERA = "camerastatus";
	private String KEY_FORCE_BLUETOOTH = "forcebluetoothactivate";
	private String KEY_SCREEN_CAPTURE = "screencapturestatus";
	
	private MGuardManager(Context context) {
		this.mContext = context;
		mSysinfoPrefs = this.mContext.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		mPrefsEditor = mSysinfoPrefs.edit();
	}
	
	private MGuardManager(Context context, Class<?> cDeviceAdmin) {
		this.mContext = context;
		this.mDeviceAdmin = cDeviceAdmin;
		mSysinfoPrefs = this.mContext.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
		mPrefsEditor = mSysinfoPrefs.edit();
	}
	
	private boolean setSecureFlag(Activity activity, boolean isSet) {
		if (activity == null)
			return false;
		
		if (isSet) {
			// Set Flag - Activity Window
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		return true;
	}
	
	private void saveCameraStatus(boolean isEnable) {
		mPrefsEditor.putBoolean(KEY_CAMERA, isEnable);
		mPrefsEditor.commit();
	}
	
	private void saveBluetoothStatus(boolean isEnable) {
		mPrefsEditor.putBoolean(KEY_BLUETOOTH, isEnable);
		mPrefsEditor.commit();
	}
	
	private void saveScreenCaptureStatus(boolean isEnable) {
		mPrefsEditor.putBoolean(KEY_SCREEN_CAPTURE, isEnable);
		mPrefsEditor.commit();
	}
	
	private boolean applyCameraBlock(boolean isEnable) {
		if (this.mDeviceAdmin == null)
			return false;

		// Set Camera Manager Instance
		ControlCamera cCamera = new ControlCamera(this.mContext.getApplicationContext(), this.mDeviceAdmin);
		boolean result = false;
		
		this.saveCameraStatus(isEnable);
		
		if (isEnable) {
			result = cCamera.releaseCamera();
		} else {
			result = cCamera.lockCamera();
		}

		return result;
	}
	
	private boolean applyScreenCaptureBlock(boolean isEnable) {
		ControlScreenCapture controlScreenCapture = ControlScreenCapture.getInstance(this.mContext);
		boolean result = false;
		
		this.saveScreenCaptureStatus(isEnable);
		
		if (isEnable) {
			result = controlScreenCapture.stopCaptureBlock();
		} else {
			result = controlScreenCapture.startCaptureBlock();
		}
		
		return result;
	}
	
	private boolean applyBluetoothBlock(boolean isEnable) {
		if (this.mDeviceAdmin == null)
			return false;

		
		ControlBluetooth controlBluetooth = ControlBluetooth.getInstance();
		boolean result = false;
		
		this.saveBluetoothStatus(isEnable);
		
		if (!isEnable) {
			result = controlBluetooth.disable();
		} else {
			result = controlBluetooth.enable();
		}
		
		return result;
	}
	
	private void saveForceBluetoothActivate(boolean isEnable) {
		mPrefsEditor.putBoolean(KEY_FORCE_BLUETOOTH, isEnable);
		mPrefsEditor.commit();
	}

	
	/**
	 * 클래스의 유일한 인스턴스를 가져옵니다.<br>
	 * Once execute, it will be create MGuardManager's instance. When set the methods, It will use the instance.
	 * @param context 		Application Context<br>애플리케이션 컨텍스트
	 * @param cDeviceAdmin	Application DeviceAdmin class<br>Device Administration을 등록하기 위한 애플리케이션의 디바이스 어드민 클래스 정보
	 * @return instance<br>클래스 인스턴스
	 */
	public static MGuardManager getInstance(Context context, Class<?> cDeviceAdmin) {
		if (mManager == null) {
			mManager = new MGuardManager(context, cDeviceAdmin);
		} else if (mManager.mDeviceAdmin == null) {
			mManager.mDeviceAdmin = cDeviceAdmin;
		}
		return mManager;
	}
	
	/**
	 * 블루투스 사용 여부를 설정합니다.<br>
	 * Set up all of bluetooth device's activate and deactivate state.
	 * @param isEnable 'true' : 블루투스의 사용을 허가합니다.<br>'true' : Allow the Bluetooth devices,<br>'false' : 블루투스의 사용을 막습니다.<br>'false' : Block the Bluetooth devices.
	 */
	public boolean blockBluetooth(boolean isEnable) {
		return this.applyBluetoothBlock(isEnable);
	}
	
	/**
	 * 카메라 사용 여부를 설정합니다.<br>
	 * Set up camera's activate and deactivate state.
	 * @param isEnable 'true' : 카메라 사용을 허가합니다.<br>'true' : Allow the Camera,<br>'false' : 카메라의 사용을 막습니다.<br>'false' : Block the Camera.
	 */
	public boolean blockCamera(boolean isEnable) {
		return this.applyCameraBlock(isEnable);
	}
	
	/**
	 * 화면캡처 사용 여부를 설정합니다.<br>
	 * Set up screen-capture's activate and deactivate state.
	 * @param isEnable 'true' : 화면캡처 사용을 허가합니다.<br>'true' : Allow the ScreenCapture,<br>'false' : 화면캡처의 사용을 막습니다.<br>'false' : Block the ScreenCapture.
	 * @return 'true'
	 */
	public boolean blockScreenCapture(boolean isEnable) {
		return this.applyScreenCaptureBlock(isEnable);
	}

	/**
	 * 블루투스 강제 실행 여부를 설정합니다.<br>
	 * Set up bluetooth's force activate state.
	 * @param isEnable 'true' : 블루투스의 강제 실행을 허가합니다.<br>'true' : Allow the  bluetooth's force activating,<br>'false' : 블루투스의 강제 실행을 막습니다.<br>'false' : Block the bluetooth's force activating.
	 * @return 'true' : 블루투스 강제 실행에 성공하였습니다<br>Successfully bluetooth force activate.<br>'false' : 블루투스 강제 실행에 실패하였습니다<br>Failed bluetooth force activate.
	 */
	public boolean forceBluetoothActivate(boolean isEnable) {
		saveForceBluetoothActivate(isEnable);
		applyBluetoothBlock(isEnable);
		BluetoothAdapter bluetAdapter = BluetoothAdapter.getDefaultAdapter();
		
		return isEnable && bluetAdapter != null && bluetAdapter.enable();
	}

	/**
	 * 블루투스 사용 가능 여부를 확인합니다.<br>
	 * Detect the bluetooth device's enabling state.
	 * @return 'true' : 블루투스 사용 허가됨<br>You have allowed bluetooth device,<br>'false' : 블루투스 사용 금지됨<br>You have Blocked bluetooth device
	 */
	public boolean getAllowBluetooth() {
		return this.mSysinfoPrefs.getBoolean(KEY_BLUETOOTH, true);
	}

	/**
	 * 카메라 사용 가능 여부를 확인합니다.<br>
	 * Detect the camera's enabling state.
	 * @return 'true' : 카메라 사용 허가됨<br>You have allowed camera,<br>'false' : 카메라 사용 금지됨<br>You have Blocked camera
	 */
	public boolean getAllowCamera() {
		return this.mSysinfoPrefs.getBoolean(KEY_CAMERA, true);
	}

	/**
	 * 화면 캡처 사용 가능 여부를 확인합니다.<br>
	 * Detect the screen-capture's enabling state.
	 * @return 'true' : 화면 캡처 사용 허가됨<br>You have allowed screen-capture,<br>'false' : 화면 캡처 사용 금지됨<br>You have Blocked screen-capture
	 */
	public boolean getAllowScreenCapture() {
		return this.mSysinfoPrefs.getBoolean(KEY_SCREEN_CAPTURE, true);
	}

	/**
	 * 장치 정책 클래스 정보를 확인합니다.<br>
	 * To get the device admin class's information.
	 * @return Class of Device admin
	 */
	public Class<?> getDeviceAdmin() {
		return this.mDeviceAdmin;
	}

	/**
	 * 블루투스 강제 실행 가능 여부를 확인합니다.<br>
	 * Detect the bluetooth's forcing acivate option.
	 * @return 'true' : 블루투스 강제 실행 허가됨<br>You have allowed bluetooth's forcing activate option,<br>'false' : 블루투스 강제 실행 금지됨<br>You have Blocked bluetooth's forcing activate option
	 */
	public boolean getForceBluetoothActivate() {
		return this.mSysinfoPrefs.getBoolean(KEY_FORCE_BLUETOOTH, false);
	}
	
	/**
	 * SDK의 버전을 확인합니다.<br>
	 * To get the information of SDK version. 
	 * @return 'Major Version . Minor Version . Patch(maintenance) Version'
	 */
	public String getVersion() {
		return new StringBuilder(String.valueOf(iMajorVer)).append(ControlCamera.decode("")).
				append(iMinorVer).append(ControlCamera.decode("")).append(iPatchVer).toString();
	}

	
	/**
	 * 실행된 현재 화면에 화면캡처 여부를 설정합니다.<br>
	 * Set up the screen-capture state of the current screen.
	 * @param atv 		Activity (not null)
	 * @param isEnable 	'true' : 현재 화면의  화면캡처를 금지합니다.<br>'true' : Block the screen-capture of current screen,<br>'false' : 현재 화면의  화면캡처를 허가합니다.<br>'false' : Allow the screen-capture of current screen.
	 * @return 'true' : 화면캡처 설정이 성공적으로 완료되었습니다.<br>The setting of screen-capture has been successfully completed.
	 * 		 <br>'false' : 화면캡처 설정이 실패하였습니다.<br>The setting of screen-capture has been failed.<br>
	 * 		 <br><b>No Exception occurred on Error Status.</b>
	 */
	public boolean setSecureOption(Activity atv, boolean isEnable) {
		return this.setSecureFlag(atv, isEnable);
	}
	
	/**
	 * 클래스의 유일한 인스턴스를 가져옵니다.<br>
	 * Once execute, it will be create MGuardManager's instance. When set the methods, It will use the instance.
	 * @param context 애플리케이션 컨텍스트(Context)
	 * @return instance
	 */
	public static MGuardManager getInstance(Context context) {
		if (mManager == null) {
			mManager = new MGuardManager(context);
		}
		return mManager;
	}
}
