/*
 * Keeps the running application as a static singleton, starts the pedometer when needed, and
 * tracks whether any activity is visible. A lifecycle callback counts activities that are started
 * but not yet stopped. When that count goes from zero to one, the status becomes
 * RETURNED_TO_FOREGROUND. If a MainActivity was registered through get() and the stored
 * "loginDone" flag is "Y", the stored "devices" JSON array is read and MainActivity is asked to
 * refresh the walker and Samsung Health data. Later starts set FOREGROUND and may restyle the
 * status bar, and dropping back to zero sets BACKGROUND.
 */
package com.nortevia.xecure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.nortevia.xecure.util.EnvironmentConfig;

import kr.or.valsatec.step_count.StepCounterManager;
import kr.or.valsatec.wbm.activity.MainActivity;
import kr.or.valsatec.wbm.util.AppConfig;
import kr.or.valsatec.wbm.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XApplication extends MultiDexApplication {

	public static final String TAG = "MNHIS";
	
	public static final String mSignFileCertInfo = "sign_file_cert_info";
	
	public static final String mOldPasswordKey = "old_password_key";
	
	public static final String mRandomValueKey = "random_value_key";
	public static final String  mMediaIDKey   = "media_id_key";
	
	public static final String  mPasswordKey="password_key";
	public static final String mEncryptedDataKey = "e_ncrypted_data_key";
	public static final String mNewEncryptedDataKey = "new_e_ncrypted_data_key";
	public static final String mUsimSignCertResultKey = "usim_sign_cert_result";

	public static final String mICCertificateIndex = "iccertificate_index_key";	
	public static final String mSubjectRDNKey      = "subject_rdn_key";
	public static final String mIssuerRDN          = "issuer_rdn_key";
	public static final String mCertSerial		   = "cert_serial_key";
	
	public static final String mICToken = "ictoken_connect_key";
	
	public static final String mCallModeForSignCertSelectWindowKey = "call_mode_for_sign_cert_select_window";
	
	/**
	 * Copied from EnvironmentConfig once, when this class is initialized.
	 */
	public static final Class<?> mMainActivityClass = EnvironmentConfig.mMainActivityClass;

	public static enum AppStatus {
		BACKGROUND, // application is in background
		RETURNED_TO_FOREGROUND, // returning to foreground
		FOREGROUND; // application is in foreground
	}

	/**
	 * Starts as FOREGROUND, so the status reads as foreground before any activity callback
	 * arrives.
	 */
	private AppStatus mAppStatus = AppStatus.FOREGROUND;
	public static XApplication mInstance;

	public MainActivity mMainActivity;
	private SharedPreferences _preferences;

	/**
	 * Stores the activity so onActivityStarted can read its preferences and call it back; throws
	 * NullPointerException if called before onCreate has set mInstance.
	 */
	public static Context get(MainActivity activity) {
		mInstance.mMainActivity = activity;
		return mInstance;
	}

	public static Context getContext() {
		return mInstance;
	}

	public static synchronized XApplication getInstance() {
		return mInstance;
	}

	public AppStatus getAppStatus() {
		return mAppStatus;
	}

	/**
	 * Depends on declaration order: BACKGROUND is ordinal 0, so both RETURNED_TO_FOREGROUND (1)
	 * and FOREGROUND (2) count as foreground; reordering the enum changes this result.
	 */
	public boolean isForeground() {
		return mAppStatus.ordinal() > AppStatus.BACKGROUND.ordinal();
	}

	/**
	 * True only between the start that ends a background period and the next activity start, which
	 * replaces it with FOREGROUND.
	 */
	public boolean isReturnedForground() {
		return mAppStatus.ordinal() == AppStatus.RETURNED_TO_FOREGROUND.ordinal();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned before anything else so the static accessors return this instance from here on.
		mInstance = this;

		/* 걸음수 측정  */
		StepCounterManager.startPedometerAsNeeded(this);

		registerActivityLifecycleCallbacks(new MyActivityLifecycleCallbacks());

		if (AppConfig.featureFlag5) {
		}
	}
	
	protected int mResultValueFromVerifyErrorWindow = -1;

	protected int mMediaIDForSignCertSelectWindow = -1;
	protected String mPasswordForSignCertSelectWindow = "";
	protected String mSubjectDNForSignCertSelectWindow = "";

	public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		/**
		 * Number of activities started and not yet stopped; 0 means none is visible.
		 */
		private int running = 0;
		//내부 첫진입점 Activity인지 판단하기 위해서 사용
		private int first = 0;
		@Override
		public void onActivityStopped(Activity activity) {
			// Decrements before comparing: with two started activities, the first stop leaves 1
			// and changes nothing; the second stop reaches 0 and marks BACKGROUND.
			if (--running == 0) {
				mAppStatus = AppStatus.BACKGROUND;
				Log.i("CHECK2", "AppStatus.BACKGROUND");
			}
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			// Increments before comparing, so only the 0 to 1 step counts as a return; this
			// includes the very first launch.
			if (++running == 1) {

				mAppStatus = AppStatus.RETURNED_TO_FOREGROUND;

				// The stored flag defaults to "N", so a missing value never passes; nothing is
				// refreshed until get() has registered a MainActivity.
				if (mInstance.mMainActivity != null && PreferenceHelper.getInstance(mInstance.mMainActivity).getString("loginDone", "N").equals("Y")) {
					String devices = PreferenceHelper.getInstance(mInstance.mMainActivity).getString("devices", "");
					Log.d("CHECK","addDeviceToProperty: " + devices);

					JSONArray devicesArray = null;
					try {
						// An empty stored string becomes an empty array, so the loop does nothing
						// and neither refresh runs.
						if (devices.length() > 0) {
							devicesArray = new JSONArray(devices);
						} else {
							devicesArray = new JSONArray();
						}

						JSONObject smartwalkerJson = null;
						JSONObject samsungHealthJson = null;
						for (int i = 0; i < devicesArray.length(); i++) {
							// A non-object element or a missing "deviceType" throws, ending the
							// loop early and skipping both refresh calls; if several entries share
							// a type, the last one wins.
							JSONObject device = (JSONObject) devicesArray.get(i);
							String deviceType = (String) device.get("deviceType");

							if ("SMARTPHONE_WALKER".equals(deviceType)) {
								smartwalkerJson = device;
							} else if ("SAMSUNG_HEALTH".equals(deviceType)) {
								samsungHealthJson = device;
							}
						}

						// 스마트폰 디바이스가 추가되어 있는 경우
						if (smartwalkerJson != null) {
							mInstance.mMainActivity.getSmartWalker();
						}
						// 삼성 헬스 디바이스가 추가되어 있는 경우
						if (samsungHealthJson != null) {
							mInstance.mMainActivity.getSamsungHealth();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				first = 2;
				Log.i("CHECK2", "AppStatus.RETURNED_TO_FOREGROUND");

			} else if (running > 1) {

				// Reached only when another activity is already started, so the activity that ends
				// a background period is not restyled here.
				if(AppConfig.lightStatusBar) {

					Window uiWindow = activity.getWindow();

					// The status bar colour only takes effect when the window draws system bar
					// backgrounds and is not translucent, so both flags are adjusted first.
					uiWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					uiWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

					// 상태바 색상 설정
					uiWindow.setStatusBarColor(Color.parseColor("#FFFFFFFF"));

					// 상태바 텍스트 색상 (상태바 배경 색상이 밝으면 텍스트 어두운 색상, 배경이 어두우면 텍스트 밝은색으로)
					View mDecorView = uiWindow.getDecorView();
					// Replaces every other system UI visibility flag with the light-status-bar
					// flag alone, which gives dark icons on the white bar.
					mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
				}

				mAppStatus = AppStatus.FOREGROUND;
				Log.i("CHECK2", "AppStatus.FOREGROUND");
			}
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityResumed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			if(activity instanceof MainActivity){
				first = 1;
			}else{
				first = 2;
			}
		}


		@Override
		public void onActivityDestroyed(Activity activity) {
		}

	}

	public void openSignCertSelectWindow(String issuerDN_list, String xaddr, int aPluginSessionID) {

	}

	public void openVerifyErrorWindow(String aCertInfo, String aErrorMsg) {

	}
}
