/*
 * Bridges Samsung Health step data to a WebView page. connect and disconnect add or remove a fixed
 * device entry in the "devices" preference and report JSON to a named JavaScript callback.
 * syncData saves the callback and WebView and opens a new HealthDataStore; its connection listener
 * calls requestSHealthPermission, which reads at once or waits for the permission listener.
 * readRecentStepCounts picks a start day one month before the last sync, and
 * readStepCountsFromDate sends one read per past day and an aggregate chain for today. Each
 * finished day calls onDayRead, and once every day is counted sendResult saves today's midnight as
 * the new last sync and sends the collected walks array.
 */
package kr.or.valsatec.phd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.WebView;

import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataResolver.AggregateRequest;
import com.samsung.android.sdk.healthdata.HealthDataResolver.AggregateRequest.AggregateFunction;
import com.samsung.android.sdk.healthdata.HealthDataResolver.AggregateResult;
import com.samsung.android.sdk.healthdata.HealthDataResolver.Filter;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadRequest;
import com.samsung.android.sdk.healthdata.HealthDataResolver.ReadResult;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDataStore.ConnectionListener;
import com.samsung.android.sdk.healthdata.HealthDataUtil;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionKey;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionResult;
import com.samsung.android.sdk.healthdata.HealthPermissionManager.PermissionType;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthResultHolder.ResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import kr.or.valsatec.wbm.util.CommonUtils;
import kr.or.valsatec.wbm.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-sync state lives in instance fields: the callback, the WebView, the walks array and the day
 * counters. A second syncData call made before the first one finishes overwrites all of them.
 */
public class SamsungHealth {
	/**
	 * 삼성 헬스 링크 
	 */
	public static final String SAMSUNG_HEALTH_APP_URI = "com.sec.android.app.shealth";
	
	/**
	 * 동기화 요청결과 
	 */
	public static final int SUCCESS = 0;
	/**
	 * These values go into the "result" key of every JSON payload sent to the page.
	 */
	public static final int FAILURE = 1;
	
    /**
     * 디바이스 정보
     */
	private static final String DEVICE_TYPE = "SAMSUNG_HEALTH";
	private static final String DEVICE_NAME = "삼성헬스";
	/**
	 * This fixed address appears in the saved device entry and in every callback payload.
	 */
	private static final String DEVICE_ADDRESS = "0000000000";
	
    /** 
     * 상수 정의 
     */
    private static final long ONE_DAY = 86400000; 
	private static final String PROPERTY_COUNT = "count"; 
	private static final String PROPERTY_CALORIE = "calorie";
	private static final String ALIAS_TOTAL_COUNT = "count";
	private static final String ALIAS_TOTAL_CALORIE = "calorie";
	private static final String PROPERTY_BINNING_DATA = "binning_data";
	/**
	 * The read and aggregate filters compare this property for exact equality with a computed
	 * day-start value, so the value passed in must match to the millisecond.
	 */
	private static final String PROPERTY_TIME = "day_time";
	private static final String STEP_SUMMARY_DATA_TYPE_NAME = "com.samsung.shealth.step_daily_trend";
    private static final String ALIAS_BINNING_TIME = "binning_time";
    private static final String ALIAS_DEVICE_UUID = "deviceuuid";

	/** 
	 * Samsung Health DATA Access를 위한 변수
	 */
    Set<PermissionKey> mKeys = new HashSet<PermissionKey>();
	/**
	 * A fresh store is created on each syncData call, and the resolver is built lazily against it.
	 */
	private HealthDataStore mStore;
	private HealthDataResolver mResolver;
	
	/** 
	 * callback function name
	 */
	private String callback;
	/**
	 * The array is reset in readStepCountsFromDate, appended to from the result listeners, and
	 * sent as "data" in sendResult.
	 */
	private JSONArray mSamsungHealthWalks;
	
	/**
	 * These counters track completion. sendResult runs only when readDays equals totalDays
	 * exactly, so a day whose request throws before its listener runs is never counted, and no
	 * result is sent.
	 */
	private int totalDays;
	private int readDays;
    
	/**
	 * Context
	 */
    private Context context;
    
    private WebView webView;
	/**
	 * The same pattern both writes and parses the stored sync time and the rcd_dt values. The
	 * instance is shared by all result listeners.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * The context is used for preferences, the package manager and dialogs. It is also cast to
	 * Activity when permission is requested, so it must be an Activity for that step.
	 */
	public SamsungHealth(Context context) {
    	this.context = context;
    	dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
 	
    /** 
     * 디바이스 목록 Property에 저장 
     */
    private void addDeviceToProperty(String deviceType, String deviceName, String deviceAddress, String registerDate) {
    	// An empty string means no list has been saved yet. Otherwise the stored value must parse
    	// as a JSON array of objects.
    	String devicesPropStr = PreferenceHelper.getInstance(context).getString("devices", "");
    	Log.d("CHECK", "addDeviceToProperty: " + devicesPropStr);
    	JSONObject deviceObj = null;
    	JSONArray devicesJson = null;

		try {
	    	deviceObj = new JSONObject();
	    	deviceObj.put("deviceType", deviceType);
	    	deviceObj.put("deviceName", deviceName);
	    	deviceObj.put("deviceAddress", deviceAddress);
	    	deviceObj.put("regDt", registerDate);

			if (devicesPropStr.length() > 0) {
				devicesJson = new JSONArray(devicesPropStr);
		    	for (int i = 0; i < devicesJson.length(); i++) {
		    		// object.get throws JSONException when an entry has no deviceName. The catch
		    		// below then drops the whole save.
		    		JSONObject object = (JSONObject) devicesJson.get(i);
		    		// The first entry whose name matches is replaced in place, and the method
		    		// returns. Calling it twice for the same name therefore keeps one entry, with
		    		// the newer regDt.
		    		if (deviceName.equals((String) object.get("deviceName"))) {
		    			devicesJson.put(i, deviceObj);
                		PreferenceHelper.getInstance(context).putString("devices", devicesJson.toString());
                		PreferenceHelper.getInstance(context).commit("save data");
		    			return;
		    		}
		    	}
			} else {
				devicesJson = new JSONArray();
			}
			
			// This step is reached with a new array, or when no entry matched, so the device is
			// appended at the end.
			devicesJson.put(deviceObj);
			PreferenceHelper.getInstance(context).putString("devices", devicesJson.toString());
			PreferenceHelper.getInstance(context).commit("save data");
		} catch (JSONException e) {
			e.printStackTrace();	
		}
    	
    }
    
 
    /**
     * 	연동 요청  
     */
    public void connect(String callbackId, WebView webView) {

        // 삼성 헬스 설치 확인
		if (isAppInstalled(SAMSUNG_HEALTH_APP_URI)) {
			// Success depends only on whether the package is installed. The same formatted time
			// string goes into both the reply and the saved entry.
			Date date = new Date();
	    	String registerDate = dateFormat.format(date);
	    	
	    	JSONObject data = new JSONObject();
			try {
				data.put("result", SUCCESS);
				data.put("deviceType", DEVICE_TYPE);
				data.put("deviceName", DEVICE_NAME);
				data.put("deviceAddress", DEVICE_ADDRESS);
				data.put("regDt", registerDate);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// property 에 저장
			addDeviceToProperty(DEVICE_TYPE, DEVICE_NAME, DEVICE_ADDRESS, registerDate);
			
			// The callback id must pass the identifier check before it is spliced into script. The
			// payload is wrapped in single quotes as one string argument.
			if (isCallbackName(callbackId)) {
				webView.evaluateJavascript("javascript:" + callbackId + "('" + data.toString() + "')", null);
			}
		} else {
			// The failure payload has no regDt, and nothing is written to preferences.
			JSONObject data = new JSONObject();
			try {
				data.put("result", FAILURE);
				data.put("deviceType", DEVICE_TYPE);
				data.put("deviceName", DEVICE_NAME);
				data.put("deviceAddress", DEVICE_ADDRESS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (isCallbackName(callbackId)) {
				webView.evaluateJavascript("javascript:" + callbackId + "('" + data.toString() + "')", null);
			}
		}
    }
    

    /**
     * 연결 해제 요청 
     */
    public void disconnect(String callbackId, WebView webView) {
    	
    	// This always reports SUCCESS, whether or not an entry was found to remove.
    	JSONObject data = new JSONObject();
    	try {
    		data.put("result", SUCCESS);
    		data.put("deviceType", DEVICE_TYPE);
    		data.put("deviceName", DEVICE_NAME);
    		data.put("deviceAddress", DEVICE_ADDRESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	// property 에서 제거
    	removeDeviceFromProperty(DEVICE_NAME);
    	
    	if (isCallbackName(callbackId)) {
    		webView.evaluateJavascript("javascript:" + callbackId + "('" + data.toString() + "')", null);
    	}
    }

    /**
     * Accepts dotted identifier paths such as "app.onSync" or "$cb". Rejects null, empty, "a..b"
     * and "cb()", so only a plain function reference reaches the script string.
     */
    private static boolean isCallbackName(String name) {
    	return name != null && name.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    /**
     * 걸음수 정보 동기화 요청 
     */
    public void syncData(String callbackId, WebView webView) {
    	// Both are kept because sendResult and the dialog listeners run later, from SDK callbacks.
    	callback = callbackId;
    	this.webView = webView;
    	
    	/** 
    	 * 헬스데이터 서비스 연동 
    	 */
        if (mStore != null) {
        	// The old store is disconnected and the resolver is cleared, so later requests bind to
        	// the new store.
        	mStore.disconnectService();
        }
        mResolver = null;
        mStore = new HealthDataStore(context, mConnectionListener);
        try {
        	// The outcome arrives through mConnectionListener. If this throws, the failure is only
        	// logged, and the page gets no reply.
        	mStore.connectService();
        } catch (Exception e) {
			Log.d("CHECK", "Connection fails.");
        	e.printStackTrace();
        }
    }
    
    /**
     * Returns true when getPackageInfo finds the package and false on NameNotFoundException.
     */
    private boolean isAppInstalled(String uri) {
    	PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
 
 
    /**
     * 퍼미션 요청  
     */
    public void requestSHealthPermission() {
        // This must run on a connected mStore, which is why onConnected calls it. If any key is
        // not yet acquired, the user is asked and the answer goes to mPermissionListener;
        // otherwise reading starts at once. An exception from the check is only logged, and the
        // page gets no reply.
        final HealthPermissionManager pmsManager = new HealthPermissionManager(mStore);
        
        // Set read permission for the daily step trend
        mKeys.add(new PermissionKey(STEP_SUMMARY_DATA_TYPE_NAME, PermissionType.READ));
        mKeys.add(new PermissionKey(STEP_SUMMARY_DATA_TYPE_NAME, PermissionType.READ));
        try { 

            // Check whether the permissions that this application needs are acquired 
            Map<PermissionKey, Boolean> resultMap = pmsManager.isPermissionAcquired(mKeys);
 
            if (resultMap.values().contains(Boolean.FALSE)) { 
                // Request the permission for reading step counts if it is not acquired 
                try { 
                    pmsManager.requestPermissions(mKeys, (Activity)context).setResultListener(mPermissionListener); 
                } catch (Exception e) { 
                	Log.e("CHECK", "", e);
                    Log.d("CHECK", "requestPermissions() fails");
                } 
            } else { 
                // Get the step count data if the permission is already acquired 
                readRecentStepCounts();
            } 

        } catch (Exception e) { 
        	Log.d("CHECK", "Check the connection.");
        }
    }
    
 
    /**
     * 걸음 기록 요청 
     */
    public void readRecentStepCounts() {
		// The start day is midnight of the last sync day, moved back one calendar month. Calendar
		// clamps the day: the 31st becomes the last day of the previous month, for example the
		// 30th.
		Date todayDate = new Date();

		// 마지막 동기화 일자가 없으면 오늘 기준
    	String lastSyncDateStr = PreferenceHelper.getInstance(context).getString("pref_samsung_health_last_sync_dttm", "");
		Log.d("CHECK", "shealth - last synced: " + lastSyncDateStr);
		
		// An empty preference means the first sync, so the range becomes the month before today.
		if(lastSyncDateStr.equals("")) {
			lastSyncDateStr = dateFormat.format(todayDate);
		}
		
		Date lastSyncDate = todayDate;
        if (lastSyncDateStr != null && lastSyncDateStr.length() > 0) {
			try {
				// If parsing fails, lastSyncDate stays as the current time.
				lastSyncDate = dateFormat.parse(lastSyncDateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
        }

        Calendar lastSyncCal = Calendar.getInstance();
        lastSyncCal.setTime(lastSyncDate);

        lastSyncCal.set(Calendar.HOUR_OF_DAY, 0);
        lastSyncCal.set(Calendar.MINUTE, 0);
        lastSyncCal.set(Calendar.SECOND, 0);
        lastSyncCal.set(Calendar.MILLISECOND, 0);       
        
        lastSyncCal.add(Calendar.MONTH, -1);
        
        // Calendar.MONTH is zero-based, hence the +1. The fields are joined without zero padding
        // and parsed again by dateFormat in readStepCountsFromDate.
        String initialSyncDate = String.valueOf(lastSyncCal.get(Calendar.YEAR)) + "-" + String.valueOf(lastSyncCal.get(Calendar.MONTH)+1) + "-" + String.valueOf(lastSyncCal.get(Calendar.DATE)) + " 00:00:00"; 
        Log.e("CHECK", "최종 shealth - lastSyncDate: " + initialSyncDate);
        
        readStepCountsFromDate(initialSyncDate);
    }
   

 
	/**
	 * 걸음 수 정보를 구한다. (삼성 헬스 시작 날짜로 부터)
	 */
	public void readStepCountsFromDate(String startDateStr) {
		// The walks array is cleared here, before any request is issued. If parsing fails,
		// startDate stays as now.
		mSamsungHealthWalks = new JSONArray();
		
		Date startDate = new Date();
		if (startDateStr != null && startDateStr.length() > 0) {
			try {
				startDate = dateFormat.parse(startDateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// 삼성 헬스 데이터 시작 날짜
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.setTime(startDate);

        startDateCal.set(Calendar.HOUR_OF_DAY, 0);
        startDateCal.set(Calendar.MINUTE, 0);
        startDateCal.set(Calendar.SECOND, 0);
        startDateCal.set(Calendar.MILLISECOND, 0);        

        // 오늘 날짜
        Calendar todayDate = Calendar.getInstance();
        todayDate.set(Calendar.HOUR_OF_DAY, 0);
        todayDate.set(Calendar.MINUTE, 0);
        todayDate.set(Calendar.SECOND, 0);
        todayDate.set(Calendar.MILLISECOND, 0);

        // totalDays counts the past days plus today. Example: a start three days back gives diff =
        // 3 × ONE_DAY, diffDays 3 and totalDays 4, which is three past-day reads and one request
        // for today. A start after today gives zero or fewer, so no request is made and sendResult
        // never runs.
        long diff = todayDate.getTimeInMillis() - (startDateCal.getTimeInMillis());
        long diffDays = diff / ONE_DAY;

        readDays = 0;
		totalDays = (int) diffDays + 1;
		Log.d("CHECK", "readStepCountsFromDate - totalDays: " + totalDays);
        
       
        // 삼성 헬스 시작 날짜부터 레드 리퀘스트
        while (todayDate.compareTo(startDateCal) > 0) {
            Log.i("CHECK", "readStepCountsFromDate: " + dateFormat.format(startDateCal.getTime()) + " (" + startDateCal.getTimeInMillis() + ")");

            readStepCounts(startDateCal.getTimeInMillis());

            startDate.setTime(startDate.getTime() + ONE_DAY);
            startDateCal.setTime(startDate);
        }
        
        // 오늘 날짜는 aggregation 요청
        if(todayDate.compareTo(startDateCal) == 0) {
        	Log.w("CHECK", "readStepCountsFromDate(today): " + dateFormat.format(startDateCal.getTime()) + " (" + startDateCal.getTimeInMillis() + ")");
        	
            // Adds the raw zone offset, which excludes daylight time. readStepCounts applies the
            // same shift itself. In UTC+9, 32,400,000 ms is added, so local midnight (15:00 UTC
            // the day before) becomes 00:00 UTC of the same date.
            TimeZone tz = startDateCal.getTimeZone();
            int msFromGmt = tz.getRawOffset();
        	long todayStartDateTime = startDateCal.getTimeInMillis() + msFromGmt;  
        	Log.d("CHECK", "readStepCountsFromDate(today): " + todayStartDateTime);
        	readStepCountToday(todayStartDateTime);
        }

	}

    /** 
     * 걸음 기록 Read 요청 
     */
    public void readStepCounts(final long startTime) {
    	// The resolver is built on first use and kept until syncData replaces the store, which
    	// also clears the resolver so it is rebuilt for the new store.
    	if (mResolver == null) {
            mResolver = new HealthDataResolver(mStore, null); 
        }
    	        
    	// The time filter is the day's local midnight plus the raw offset, which equals UTC
    	// midnight of that calendar date, as traced for today's request.
    	Filter filter = Filter.and(
    			Filter.eq(PROPERTY_TIME, startTime + Calendar.getInstance().getTimeZone().getRawOffset()),
		    	Filter.eq("source_type", -2)
    		);
    	
		ReadRequest request = new ReadRequest.Builder()
			.setDataType(STEP_SUMMARY_DATA_TYPE_NAME)
		    .setProperties(new String[] {PROPERTY_COUNT, PROPERTY_BINNING_DATA, PROPERTY_TIME, PROPERTY_CALORIE, "distance", "speed"})
		    .setFilter(filter)
		    .build();

        try {
			mResolver.read(request).setResultListener(new HealthResultHolder.ResultListener<ReadResult>() {
			    @Override
			    public void onResult(ReadResult result) {
			        List<StepBinningData> walkDataList = Collections.emptyList();
			        try {
			            Iterator<HealthData> it = result.iterator();
			            // Only the first record is used. A day with no record adds no entry, but
			            // it is still counted below.
			            if (it.hasNext()) {
			            	
			            	// 데이터를 처리 하는 구간 
			            	
			                HealthData data = it.next();

			                int steps = 0;
			                float calorie = 0;
			                long milliseconds = 0;
			                float distance = 0;
			                float speed = 0;
			                
		                    steps = data.getInt(PROPERTY_COUNT);
			                milliseconds = data.getLong(PROPERTY_TIME);
			                
		                    distance = data.getFloat("distance");
			                speed = data.getFloat("speed");
			                calorie = data.getFloat(PROPERTY_CALORIE);
			                
			                Calendar epoch = Calendar.getInstance();
			                epoch.setTimeInMillis(milliseconds);
			                // Subtracting the raw offset undoes the shift added in the filter, so
			                // rcd_dt shows the local midnight of that day.
			                epoch.add(Calendar.MILLISECOND, -epoch.getTimeZone().getRawOffset());
			                String dateStr = dateFormat.format(epoch.getTime());
			                
			                Log.d("CHECK", "shealth - date: " + dateStr + " " + steps + "steps, " + calorie + "kcal");
			                
			                float duration = 0;
			                // distance / speed gives seconds, which are divided by 60. Example:
			                // distance 1200 and speed 1.5 give 800 s and about 13.33 min. A speed
			                // of zero leaves the duration at 0 and avoids the division.
			                if (speed > 0) {
				                float seconds = distance / speed;	// 초 
				                Log.d("CHECK", "shealth - distance(meter): " + distance);
				                duration = seconds / 60.0f;
				                Log.d("CHECK", "shealth - duration(sec): " + seconds + ", duartion(min): " + duration);
			                }
			                
			                JSONObject walk = new JSONObject();
			                try {
			                	walk.put("msmt_device_type", DEVICE_TYPE);
			                	walk.put("msmt_device_nm", DEVICE_NAME); 
			                	walk.put("walk_vl", steps);
			                	walk.put("cnsm_kcal_vl", data.getFloat(PROPERTY_CALORIE));
			                	walk.put("rcd_dt", dateStr);
			                	walk.put("walk_tm_vl", duration);
			                	walk.put("walk_dstc_vl", distance);
			                	
			        			Log.d("CHECK", "SamsungHealth WalkInfo: " + walk);
		        			} catch (JSONException e) {
		        				e.printStackTrace();
		        			}
				        	mSamsungHealthWalks.put(walk);       
			            }
			        } finally {
			            // The result is closed even if a getter throws. In that case the exception
			            // propagates and onDayRead is skipped for that day.
			            result.close();
			        }
			        
			        // Called once per past-day read, whether or not a record was found.
			        onDayRead();
			    }
			});
        } catch (Exception e) {
        	Log.e("CHECK", "Getting daily step trend fails.", e);
        }
    }
    
    
    /** 
     * 오늘 걸음 기록 Aggregation 요청 
     */
    public void readStepCountToday(final long startTime) {
    	if (mResolver == null) {
            mResolver = new HealthDataResolver(mStore, null); 
        }
    	        
    	// startTime already includes the offset here, so it is used as given.
    	Filter filter = Filter.and(
    			Filter.eq(PROPERTY_TIME, startTime),
		    	Filter.eq("source_type", -2)
    		);
    	

        // The sum is grouped by device uuid. Only the first group returned is used below, so
        // today's detail comes from that device alone.
        AggregateRequest request = new AggregateRequest.Builder() 
        		.setDataType(STEP_SUMMARY_DATA_TYPE_NAME)
        		.addFunction(AggregateFunction.SUM, PROPERTY_COUNT, ALIAS_TOTAL_COUNT)
        		.addGroup(ALIAS_DEVICE_UUID, ALIAS_DEVICE_UUID)
        		.setFilter(filter)
                .build();
        try {
            mResolver.aggregate(request).setResultListener(new HealthResultHolder.ResultListener<AggregateResult>() {
                @Override
                public void onResult(AggregateResult result) {
                	int totalCount = 0;
                	String deviceUuid = null;
                	
                    try { 
                        Iterator<HealthData> iterator = result.iterator();

                        if (iterator.hasNext()) {
                        	HealthData data = iterator.next();
                            
                            // totalCount is only logged. The entry for today is built from the
                            // per-device aggregate that follows.
                            totalCount += data.getInt(ALIAS_TOTAL_COUNT);
                            deviceUuid = data.getString(ALIAS_DEVICE_UUID);							// 어느 디바이스의 데이터를 가지고 오는지! 
                            Log.d("CHECK", "onResult - totalCount: " + totalCount);
                        }

                    } finally { 
                        result.close(); 
                    } 
                    
                    // With no record for today, deviceUuid stays null and today counts as read
                    // without an entry. Otherwise it counts after the per-device aggregate; the
                    // result is sent once every day has been read.
                    if (deviceUuid != null) {
                    	readStepCountBinning(startTime, deviceUuid);
                    } else {
                        onDayRead();
                    }
                    
                } 
                
            });

        } catch (Exception e) {
        	Log.e("CHECK", "Getting step count fails.", e);
        }
       
    }

    /**
     * 걸음 바이닝 정보 요청
     */
    private void readStepCountBinning(final long startTime, String deviceUuid) {
    	if (mResolver == null) {
            mResolver = new HealthDataResolver(mStore, null); 
        }
 
        // The uuid filter limits the sums to the one device chosen from the first aggregate.
        Filter filter = Filter.and(
    			Filter.eq(PROPERTY_TIME, startTime),
		    	Filter.eq(ALIAS_DEVICE_UUID, deviceUuid),
		    	Filter.eq("source_type", -2)
	    	);
        
        AggregateRequest request = new AggregateRequest.Builder() 
        		.setDataType(STEP_SUMMARY_DATA_TYPE_NAME)
        		.addFunction(AggregateFunction.SUM, PROPERTY_COUNT, PROPERTY_COUNT)
        		.addFunction(AggregateFunction.SUM, PROPERTY_CALORIE, PROPERTY_CALORIE)
        		.addFunction(AggregateFunction.SUM, "distance", "distance")
        		.addFunction(AggregateFunction.SUM, "speed", "speed")
        		.setFilter(filter)
        		.build();
        try {
            mResolver.aggregate(request).setResultListener(new HealthResultHolder.ResultListener<AggregateResult>() {
                @Override
                public void onResult(AggregateResult result) {
                	int totalSteps = 0;
                	float totalCalories = 0;
                	
                	List<StepBinningData> walkDataList = new ArrayList<StepBinningData>();
                    float distance = 0;
                    float speed = 0;               
                    try { 
                        Iterator<HealthData> iterator = result.iterator();
                        
                        // Steps and calories are added across rows. distance and speed are
                        // overwritten on each row, so the entry carries the last row's values.
                        while (iterator.hasNext()) {
                            HealthData data = iterator.next();
                            String binningTime = data.getString(ALIAS_BINNING_TIME);
                            int totalCount = data.getInt(PROPERTY_COUNT);
                            float calorie = data.getFloat(PROPERTY_CALORIE);
                            distance = data.getFloat("distance");
                            speed = data.getFloat("speed");
                            Log.d("CHECK", "onResult(today) - steps : " + totalCount);
                            Log.d("CHECK", "onResult(today) - calories : " + calorie);
                            Log.d("CHECK", "onResult(today) - distance : " + distance);
                            Log.d("CHECK", "onResult(today) - speed : " + speed);
                            totalSteps += totalCount;
                            totalCalories += calorie;
                            if (binningTime != null) {
                            	// Keeps the text after the first space. A binning_time value with
                            	// no space throws here; the result is closed in the finally, but
                            	// onDayRead is then not called.
                            	walkDataList.add(new StepBinningData(binningTime.split(" ")[1], totalCount));
                            }
                        }
                    } finally { 
                        result.close(); 
                    }
                    Log.d("CHECK", "onResult(today) ---- totalSteps : " + totalSteps);
                    Log.d("CHECK", "onResult(today) ---- totalCalories : " + totalCalories);
                    
                    // Today's rcd_dt comes from the device clock's local midnight, not from
                    // startTime.
                    Calendar epoch = Calendar.getInstance();
                    epoch.set(Calendar.HOUR_OF_DAY, 0);
                    epoch.set(Calendar.MINUTE, 0);
                    epoch.set(Calendar.SECOND, 0);
                    epoch.set(Calendar.MILLISECOND, 0);  
                    
                    float duration = 0f;
					if (speed > 0f) {
						float seconds = distance / speed;	// 초값
						Log.d("CHECK", "shealth - distance(meter): " + distance);
						duration = seconds / 60.0f;
						Log.d("CHECK", "shealth - duration(sec): " + seconds + ", duartion(min): " + duration);
					}
					String dateStr = dateFormat.format(epoch.getTime());
					
					JSONObject walk = new JSONObject();
					try {
						walk.put("msmt_device_type", DEVICE_TYPE);
						walk.put("msmt_device_nm", DEVICE_NAME);
						walk.put("walk_vl", totalSteps);
						walk.put("cnsm_kcal_vl", totalCalories);
						walk.put("rcd_dt", dateStr);
						walk.put("walk_tm_vl", duration);
						walk.put("walk_dstc_vl", distance);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mSamsungHealthWalks.put(walk);
                    // Today's chain counts once, here or in readStepCountToday when there is no
                    // record.
                    onDayRead();
                } 
                
            });

        } catch (Exception e) {
        	Log.e("CHECK", "Getting step binning data fails.", e);
        }
    }	
    
    /**
     * Listeners may finish in any order. The equality check makes sendResult run once, when the
     * last day is counted. Example: totalDays 31 means 30 past-day reads plus today's chain.
     */
    private void onDayRead() {
        readDays++;
        if (readDays == totalDays) {
            sendResult();
        }
    }

    /**
     * If any key is denied, an alert is shown and its button only closes the page's loading
     * indicator; no callback reply is sent. If all keys are granted, reading continues as on the
     * already-granted path.
     */
    private final ResultListener<PermissionResult> mPermissionListener = new ResultListener<PermissionResult>() {

        @Override
        public void onResult(PermissionResult result) {
            Map<PermissionKey, Boolean> resultMap = result.getResultMap();

            if (resultMap.values().contains(Boolean.FALSE)) { 
                // Requesting permission fails 
            	Log.d("CHECK", "All required permissions are not granted.");
            	CommonUtils.showAlertDialog(context, 0, "확인", 0, "삼성헬스 데이터 접근 권한이 없습니다", 0, "확인", 0, "", 0, "", new DialogInterface.OnClickListener() {
									
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 // 로딩 아이콘 제거 
						webView.loadUrl("javascript:loadingClose()");
					}
				}, null, null, false);
            } else { 
                // Get the step count data if the permission is granted 
                Log.d("CHECK", "All required permissions are granted.");
                readRecentStepCounts();
            } 
        }

    };

    // 헬스데이터스도어 액세스 상태를 전달하는 리스너
    private final ConnectionListener mConnectionListener = new ConnectionListener() { 
        @Override
        public void onConnected() { 
            Log.d("CHECK", "Health data service is connected.");
            requestSHealthPermission();
        } 
 
        @Override
        public void onConnectionFailed(HealthConnectionErrorResult error) { 
            // Show the error popup 
            if (error.hasResolution()) { 
	            Log.d("CHECK", "onConnectionFailed: " + error);
                showConnectionFailureDialog(error); 
 
            } else { 
            	// 사용이 가능하지 않은 경우
            	Log.d("CHECK", "Health data service is not available.");
            } 
        } 
 
        @Override
        public void onDisconnected() { 
            Log.d("CHECK", "Health data service is disconnected."); 
        } 
    }; 


    /**
     * 삼성 헬스 연결 에러 팝업 
     */
    private void showConnectionFailureDialog(final HealthConnectionErrorResult error) {
    	AlertDialog.Builder alert = new AlertDialog.Builder(context); 

        String message;

        // The error code picks the message text. Codes not listed here use the default message.
        if (error.hasResolution()) {
            switch(error.getErrorCode()) {
		        case 2 :
		            message = "삼성헬스 앱을 설치해 주세요.";
		            break;
		        case 4 :
		            message = "삼성헬스 앱을 최신버전으로 설치해 주세요.";
		            break;
		        case 6 :
		            message = "삼성헬스 앱을 활성화해 주세요.";
		            break;
		        case 9 :
		            message = "삼성헬스 앱 정책을 동의해 주세요.";
		            break;
		        default :
		            message = "삼성헬스 앱이 사용가능하지 않습니다.";
		            break;
            }
        } else {
        	message = "삼성헬스 앱을 연결 할 수 없습니다.";
        }
        
		// Confirming the dialog only closes the page's loading indicator; no callback payload is
		// sent.
		CommonUtils.showAlertDialog(context, 0, "", 0, message, 0, "확인", 0, "", 0, "", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				 // 로딩 아이콘 제거
				webView.loadUrl("javascript:loadingClose()");				
			}
		}, null, null, false);
		
    } 

    
    /**
     * 삼성 헬스 걸음정보 결과 
     */
    private void sendResult() {
        // The new last sync value is today's midnight, formatted as the date followed by 00:00:00.
        // The next run therefore starts one month before that day.
        Calendar newLastSyncDate = Calendar.getInstance();
        newLastSyncDate.set(Calendar.HOUR_OF_DAY, 0);
        newLastSyncDate.set(Calendar.MINUTE, 0);
        newLastSyncDate.set(Calendar.SECOND, 0);
        newLastSyncDate.set(Calendar.MILLISECOND, 0);
                 
        
        
        JSONObject result = new JSONObject();
        try {
        	result.put("result", SUCCESS);
        	result.put("deviceType", DEVICE_TYPE);
        	result.put("deviceName", DEVICE_NAME);
        	result.put("deviceAddress", DEVICE_ADDRESS);        	
			result.put("data", mSamsungHealthWalks);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // The sync time is saved before the callback runs, even if the callback name fails the
        // check.
        PreferenceHelper.getInstance(context).putString("pref_samsung_health_last_sync_dttm", dateFormat.format(newLastSyncDate.getTime()));
        PreferenceHelper.getInstance(context).commit("pref_samsung_health_last_sync_dttm");
        
        if (isCallbackName(callback)) {
        	// The whole result, including the data array, is inlined as one single-quoted string
        	// argument.
        	webView.loadUrl("javascript:" + callback + "('" + result.toString() + "')");
        }
    	Log.d("CHECK", "javascript:" + callback + "('" + result.toString() + "')");
    }
    
    /** 
     * 디바이스 목록 Property에서 제거 
     */
    private void removeDeviceFromProperty(String deviceName) {
    	// Removes only the first entry whose name matches. An empty preference, or no match,
    	// leaves the stored list unchanged.
    	String devicesPropStr = PreferenceHelper.getInstance(context).getString("devices", "");
    	Log.d("CHECK", "removeDeviceFromProperty: " + devicesPropStr);
    	JSONArray devicesJson = null;
    	
		try {
			if (devicesPropStr.length() > 0) {
				devicesJson = new JSONArray(devicesPropStr);
		    	for (int i = 0; i < devicesJson.length(); i++) {
		    		JSONObject object = (JSONObject) devicesJson.get(i);
		    		if (deviceName.equals((String) object.get("deviceName"))) {
		    			devicesJson.remove(i);
                		PreferenceHelper.getInstance(context).putString("devices", devicesJson.toString());
                		PreferenceHelper.getInstance(context).commit("save data");
		    			return;
		    		}
		    	}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * time is mutable so getBinningData can replace it with a clock label. count is fixed at
     * construction.
     */
    public static class StepBinningData {
        public String time;
        public final int count;

        public StepBinningData(String time, int count) {
            this.time = time;
            this.count = count;
        }
    }
    
    /**
     * Converts the blob with HealthDataUtil, then walks the list backwards so that removing
     * zero-count slots does not shift indexes not yet visited. Index i is labelled as hour i/6 and
     * minute (i%6)*10: i = 14 gives "02:20", i = 6 gives "01:00".
     */
    private static List<StepBinningData> getBinningData(byte[] data) {
        List<StepBinningData> dataList = HealthDataUtil.getStructuredDataList(data, StepBinningData.class);

        for (int i = dataList.size() - 1; i >= 0 ; i--) {
            if (dataList.get(i).count == 0) {
                dataList.remove(i);
            } else {
                dataList.get(i).time = String.format(Locale.US, "%02d:%02d", i / 6, (i % 6) * 10);
                Log.i("CHECK", "datas " + dataList.get(i).time + " - " + dataList.get(i).count);
            }
        }

        return dataList;
    }
}
