/*
 * Controls a companion app identified by V3MOBILEPLUS_PACKAGENAME over a bridge connection, and
 * passes its callbacks on to registered listeners. A shared instance from getInstance keeps the
 * first Context given. Start, stop and root-check commands go through commonRmCtlV3MobilePlus,
 * which checks the installation, connects the BridgeConnector and can arm a main-thread timeout
 * message. The bridge then calls the BridgeCallback methods here, which cancel that timeout, clear
 * state on stop, filter the scan JSON and notify the result, malware, threat-app and root-check
 * listeners. Root-check results carry an integrity value taken from a remote auth code or from the
 * installed package's signing certificate. mState, mTimeOut, mRootCheckMode, mIntegrity and the
 * host-exclusion flag are shared across these calls, so options set through setOptionsElements
 * only affect commands issued after them.
 */
package com.telsarix.v3mobileplus.interfaces;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarix.v3mobileplus.bridge.BridgeCallback;
import com.telsarix.v3mobileplus.bridge.BridgeConnector;
import com.telsarix.v3mobileplus.interfaces.http.TDSConnectionMgr;
import com.telsarix.v3mobileplus.interfaces.installer.ProductInstaller;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telsarix.v3mobileplus.interfaces.patch.PatchManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class V3MobilePlusCtl implements BridgeCallback
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile V3MobilePlusCtl instance = null;
    /**
     * Holds the Context given to the first getInstance call. Every bridge, package-manager and
     * activity call here uses it, and later getInstance calls never replace it.
     */
    private static Context mCtx = null;
    private final String V3MOBILEPLUS_PACKAGENAME = "com.telsarix.v3mobileplus";
    private final String GOOGLEPLAY_INSTALL_URL = "market://details?id=" + V3MOBILEPLUS_PACKAGENAME;
    private final long KEEPALIVE_TIME = 60000;
    private final String TEAMVIEWHOST_PKG = "com.teamviewer.host.market";



	/**
	 * Compared against STATE_START, STATE_RUNNING and STATE_STOP. It starts at BRIDGE_STARTED,
	 * which is 0 and equals none of them.
	 */
	private int mState = BRIDGE_STARTED;
    /**
     * Timeout in seconds for the current command. Only a value above zero arms the timeout message
     * and makes failures also reach the timeout listeners through sendErrorCode.
     */
    private int mTimeOut = 0;
    /**
     * True while a timeout message is pending and unanswered. handleMessage reports a timeout only
     * while it is set, and the started callback clears it.
     */
    private boolean mFlagTimeout = false;
	private static final int PATCH_TIMEOUT_MAX = 20000;
	private static final int PATCH_TIMEOUT_MIN = 3000;
	
	public static final int BRIDGE_STARTED = 0;
	public static final int ENGINE_UPDATED = 2;
	
	public static final int ROOTCHECK = 0;
	public static final int PROFILE_CHECKED = 1;
	public static final int REMOTE_APP = 1;

	private static final String RESPONSE_FAILURE = "-1|0";
	private static final String RESPONSE_SUCCESS = "0";
	
    public static final int STATE_START                 = 1;
    public static final int STATE_RUNNING               = 2;
    public static final int STATE_STOP                  = 3;
    
    public static final int RMCTLV3_CMD_START 			= 1;
    public static final int RMCTLV3_CMD_STOP 			= 2;
    public static final int RMCTLV3_CMD_KEEPALIVE       = 3;
    public static final int RMCTLV3_CMD_START_WITH_ROOT = 4;
    
    
    public static final int ERR_FAILURE                 = -1;
	public static final int ERR_SUCCESS                 = 0;
	public static final int ERR_NOT_INSTALLED           = 101;
	public static final int ERR_NEW_VERSION				= 102;
	public static final int ERR_NOT_CONNECTABLE			= 103;
	public static final int ERR_INVALIED_LICENSEKEY		= 104;	
	public static final int ERR_ASSET_APK				= 105;
	public static final int ERR_ALREADY_NEW_INSTALLED	= 106;
	public static final int ERR_V3M_NOT_USABLE			= 107;
	public static final int ERR_V3M_NOT_IN_PROFILE		= 108;
	public static final int ERR_V3M_PERMISSION			= 109;
	public static final int ERR_V3M_TIMEOUT             = 110;
	public static final int ERR_V3M_LISTENER            = 111;
	public static final int ERR_V3M_LOWER_VERSION 		= 112;
	public static final int ERR_V3M_PARTIAL_SUPPORT	 	= 113;
    public static final int ERR_V3M_ROOTCHECK_SCOPE     = 114;
	public static final int ERR_V3M_NOT_FOUND			= 201;
	public static final int ERR_V3M_NOT_CHECK			= 202;
	public static final int ERR_V3M_NOT_SIGNING			= 203;
    
	/**
	 * Scope bit asking for TEAMVIEWHOST_PKG entries to be dropped from root-check data.
	 * startRootcheck strips this bit before the scope goes to the bridge.
	 */
	public static final int EXCEPT_TEAMVIEWER_HOST		= 0x0400;

	
    public static final String TAG = "V3MobilePlus - AIDL";
    public static final boolean DEBUG = false;
    private BridgeConnector bridgeMgr;
    /**
     * These lists are live: the get...Listener accessors hand out the same objects, except the
     * root-check accessor, which returns a copy.
     */
    private ArrayList<V3MobilePlusResultListener> mV3MPlusResultListener;
    private ArrayList<V3MobilePlusMalwareDetectListener> mV3MPlusMalwareDetectListener;
    private ArrayList<V3MobilePlusThreatAppListener> mV3PlusThreatAppListener;
    private ArrayList<V3MobilePlusResultWithTimeoutListener> mV3PlusResultWithTimeoutListener;
    private ArrayList<V3MobilePlusRootCheckResultListener> mV3PlusRootCheckResultListener;
	/**
	 * The last command accepted by a control call. bridgeCallbackCommand reads it to decide
	 * whether to ignore incoming bridge commands.
	 */
	private int mRmCtlCommand = RMCTLV3_CMD_START;
    private String mLicenseKey = null;
    private int mRmCtlTimeout = 0;
  	private Bundle mConfiguration = new Bundle();

  	/**
  	 * Root-check scope bitmask. Bit 0x10 routes result data whose detectedType is not 1 through
  	 * DebuggerManager.checkDebugger.
  	 */
  	private int mRootCheckMode = 0;
	private Utils util = new Utils();
  
    private boolean isInternalContentProvider = false;
    private String pkgNameForInternal = null;
    private OptionsElement mOptionsElement;
    
    /**
     * Integrity value passed to root-check listeners. It is 0 or 1 from the signature check, or 1,
     * -2, -4 or 0 from the remote auth code. It is reset to 0 on stop and by closeAIDLBind.
     */
    private int mIntegrity = 0;
    /**
     * When true, brideCallbackRootCheckScanData runs the root data through removeTeamViewHost
     * before reporting it.
     */
    private boolean isTeamviewHostExclude = false;
    /**
     * Holds the most recently registered timeout listener, which is also added to
     * mV3PlusResultWithTimeoutListener.
     */
    V3MobilePlusResultWithTimeoutListener mListener;

	/**
	 * V3MobilePlus 실행 Intro 화면 설정 Key
	 * @see #setIntroType(int) - 실행 Intro 화면 설정 시 사용
	 *
	 */
	public static final String INTRO_TYPE = "INTRO_TYPE";
	/**
	 * V3MobilePlus 실행 Intro 화면 설정 값
	 * @see V3MobilePlusCtl#INTRO_TYPE
	 *
	 */
	public static final int INTRO_TYPE_DEFAULT = 0;
	/**
	 * V3MobilePlus 실행 Intro 화면 설정 값
	 * @see V3MobilePlusCtl#INTRO_TYPE
	 *
	 */
	public static final int INTRO_TYPE_TOAST = 1;
	/**
	 * V3MobilePlus 실행 Intro 화면 설정 값
	 * @see V3MobilePlusCtl#INTRO_TYPE
	 *
	 */
	public static final int INTRO_TYPE_NONE = 2;

	/**
	 * 루팅 검사 요청시 필요한 데이터 Key
	 */
	public static final String OPTION_ELEMENT = "OPTION_ELEMENT";

    public V3MobilePlusCtl()
    {
        mV3MPlusResultListener              = new ArrayList<V3MobilePlusResultListener>();
        mV3MPlusMalwareDetectListener       = new ArrayList<V3MobilePlusMalwareDetectListener>();
        mV3PlusThreatAppListener            = new ArrayList<V3MobilePlusThreatAppListener>();
        mV3PlusResultWithTimeoutListener    = new ArrayList<V3MobilePlusResultWithTimeoutListener>();
        mV3PlusRootCheckResultListener      = new ArrayList<V3MobilePlusRootCheckResultListener>();

        bridgeMgr = new BridgeConnector();
    }

    /**
     * The unsynchronized null check skips locking once the instance exists, and the second check
     * inside the lock stops two threads from both creating one. Only the first caller's context is
     * stored.
     */
    public static V3MobilePlusCtl getInstance(Context context) {
        if (instance == null) {
            synchronized (V3MobilePlusCtl.class) {
                if (instance == null) {
                    mCtx = context;
                    instance = new V3MobilePlusCtl();
                }
            }
        }
        return instance;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception maps to false.
     */
    private boolean checkV3MobilePlusInstalled()
    {
        final String pkgName = V3MOBILEPLUS_PACKAGENAME;
        PackageManager pm = mCtx.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
   
    /**
     * Parses a decimal integer, giving 0 for null, empty or non-numeric text. For example, "-3"
     * gives -3 and "abc" gives 0.
     */
    private int getNumber(String str){
		try{
			return Integer.parseInt(str);
		} catch(Exception e) {
			return 0;
		}
	}
    
    /**
     * Resets the integrity value and the host-exclusion flag, ignoring any exception.
     */
    private void closeAIDLBind()
    {
        try
        {
        	mIntegrity = 0;

          setTeamViewerHostExclude(false);
        }
        catch (Exception e)
        {
        }
    }

    public OptionsElement getOptionsElements() {
        
       if (mOptionsElement != null)
       {
           return mOptionsElement;
       }
       else {
           return null;
       }
    }
    
	/**
	 * 기본 옵션을 설정한다.
	 * @return 함수의 처리결과
	 */
	public int setOptionsElements(OptionsElement element) {
		// The element is stored before the version check, so it is kept even when
		// ERR_V3M_LOWER_VERSION is returned. Past that check it must not be null, because its
		// scope is read.
		this.mOptionsElement = element;
    
		if (util.isV3MPLowerVersion(mCtx)) {
			return ERR_V3M_LOWER_VERSION;
		}

		// Exclusion is on only when the scope has bit 0x0400. Scope 0x0401 turns it on; scope
		// 0x0001 or 0 turns it off.
		setTeamViewerHostExclude( ( mOptionsElement.getRootCheckScope() != 0 && (mOptionsElement.getRootCheckScope() & EXCEPT_TEAMVIEWER_HOST) > 0 ) );
		bridgeMgr.getBridge(mCtx).setOptionsElements(mOptionsElement);

		return ERR_SUCCESS;
	}

    /**
     * For START_WITH_ROOT the third argument is a root-check scope; for every other command it is
     * a timeout in seconds. Errors are always returned, and when a positive timeout is set they
     * are also sent to the timeout listeners.
     */
    private int commonRmCtlV3MobilePlus(int command, String licensekey, int rootCheckMode)
    {
        if (command == RMCTLV3_CMD_START
        		|| command == RMCTLV3_CMD_START_WITH_ROOT ) {

        	// This object is registered as the bridge callback before connecting, so the started
        	// and status callbacks for this command reach the listeners here.
        	bridgeMgr.getBridge(mCtx).setBridgeCallbackInterface(this);
        }        	
    	
		if (command == RMCTLV3_CMD_START_WITH_ROOT ) {
			if (!checkV3MobilePlusInstalled()) {
				return ERR_NOT_INSTALLED;
			}

			if (util.isV3MPLowerVersion(mCtx)) {
				return ERR_V3M_LOWER_VERSION;
			}
			
			// A positive scope in the stored options overrides the argument. Otherwise the
			// argument must be positive, and 0 or a negative value returns
			// ERR_V3M_ROOTCHECK_SCOPE.
			if (mOptionsElement != null 
					&& mOptionsElement.getRootCheckScope() > 0 ) {
				mRootCheckMode = mOptionsElement.getRootCheckScope();
			} else {
				if( rootCheckMode <= 0 )
					return ERR_V3M_ROOTCHECK_SCOPE;

				mRootCheckMode = rootCheckMode ;
			}	
		}
		else {
			
			// A negative argument falls back to the options timeout when that is positive. For
			// example, -1 with an options timeout of 10 gives 10 seconds, while 0 stays 0 and arms
			// nothing. On the root path, mTimeOut keeps its earlier value.
			mTimeOut = rootCheckMode;
  
			if( mTimeOut < 0 && mOptionsElement != null 
						&& mOptionsElement.getTimeout()>0 ) {
				
				mTimeOut = mOptionsElement.getTimeout();
			}
		}
        if (licensekey == null) {
        	if( mTimeOut > 0 )
        		sendErrorCode(ERR_INVALIED_LICENSEKEY);
            return ERR_INVALIED_LICENSEKEY;
        }

        
    	int iRet = ERR_SUCCESS;
        if (!checkV3MobilePlusInstalled()) {
            return ERR_NOT_INSTALLED;
        }
    	
    	// 사용가능한 Product가 깔려있는지 체크하고, 아니면 전면에 Activity를 띄운다.
        if (!ProductInstaller.isUsableProduct(mCtx, V3MOBILEPLUS_PACKAGENAME))
        {
            sendIntentForWakeUp();
        }

        // Stored only after the earlier checks pass, so a rejected call leaves the previous
        // command and key in place.
        mRmCtlCommand = command;
        mLicenseKey = licensekey;

    	// The timer is armed before connecting. For example, mTimeOut 5 posts message 0 after 5000
    	// ms, and handleMessage then reports ERR_V3M_TIMEOUT unless a started or command callback
    	// has removed the message first.
    	if( mTimeOut > 0) {
    		mFlagTimeout = true;
    		mHandler.sendEmptyMessageDelayed(0, mTimeOut * 1000);
    	}
    	iRet = bridgeMgr.connect(mCtx);
    	
    	// A failed connect is reported as ERR_V3M_NOT_USABLE when the product is not usable.
    	// Otherwise the connect error code itself is returned below.
    	if ( iRet != ERR_SUCCESS ) {
    		
            if (!ProductInstaller.isUsableProduct(mCtx, V3MOBILEPLUS_PACKAGENAME))
            {
            	if( mTimeOut > 0 )
            		sendErrorCode(ERR_V3M_NOT_USABLE);
            	return ERR_V3M_NOT_USABLE;
            }
    	}
    	
    	if (iRet != ERR_SUCCESS)
    	{
            if( mTimeOut > 0 )
            	sendErrorCode(iRet);
    	}
    	else
    	{
    		// The raw third argument is forwarded, not mRootCheckMode, so a scope taken from the
    		// options is not what the bridge receives here.
    		bridgeMgr.getBridge(mCtx).requestCommand(mCtx, command, licensekey, mCtx.getPackageName(), rootCheckMode);
    		
        	switch (command) {
	        	case RMCTLV3_CMD_START:
	        	case RMCTLV3_CMD_START_WITH_ROOT:
	                // Start commands reset the secure-view device id to -999 and move to
	                // STATE_START unless the state is already STATE_RUNNING.
	                SecureViewController.getInstance(mCtx).setDeviceId(-999);

	                if (mState == STATE_RUNNING) {
	                    break;
	                }
	                mState = STATE_START;
	                break;
	        	case RMCTLV3_CMD_STOP:
	                try {
	                	// Stopping activates the companion app, resets the secure-view id,
	                	// disconnects and clears integrity. An exception still disconnects and
	                	// returns ERR_NOT_CONNECTABLE, and the exclusion flag is cleared in both
	                	// cases.
	                	mState = STATE_STOP;
	                	bridgeMgr.getBridge(mCtx).activateV3MobilePlus();
	                	initSecureViewDeviceId();
	                	bridgeMgr.disconnect();
	                	mIntegrity = 0;

	                } catch (Exception e) {
	                	bridgeMgr.disconnect();
	                    iRet = ERR_NOT_CONNECTABLE;
	                }
                    setTeamViewerHostExclude(false);
	        		break;
	        	default:
	       			break;
        	}
    	}

        return iRet;
    }
    
    private void startSetKeepaliveAlarm() {
    }
    
    private void stopSetKeepaliveAlarm() {
    }
    
    /**
     * Bound to the main looper, so ERR_V3M_TIMEOUT is delivered on the main thread. Clearing
     * mFlagTimeout makes each armed timeout report at most once.
     */
    private final Handler mHandler = new Handler (Looper.getMainLooper()) {
    	@Override
    	public void handleMessage(Message msg)
    	{
    		if (mTimeOut > 0 && mFlagTimeout == true)
    		{
    			sendErrorCode(ERR_V3M_TIMEOUT);
    			mFlagTimeout = false;
    		}
    	}
    };

    /**
     * Sends the status to each timeout listener in registration order; does nothing when none are
     * registered.
     */
    private void sendErrorCode(int status) {
        if (mV3PlusResultWithTimeoutListener == null) return;
        if (mV3PlusResultWithTimeoutListener.size() <= 0) return;
        
        for (V3MobilePlusResultWithTimeoutListener l : mV3PlusResultWithTimeoutListener) {
            l.OnV3MobilePlusError(status);
        }
    }
    

	private void initSecureViewDeviceId() {
	    setSecureViewDeviceId(-999);
	}


    /**
     * Wakes the companion package by starting an activity, trying the first component name and, if
     * that throws, the second. FLAG_ACTIVITY_NEW_TASK is needed because mCtx need not be an
     * Activity. A failure of both is ignored.
     */
    private void sendIntentForWakeUp()
    {
        try
        {
            Intent i = new Intent();
            i.setComponent(new ComponentName(V3MOBILEPLUS_PACKAGENAME, "com.telsarix.v3mobileplus.interfaces.legacywebinterface.WebInterfaceActivity"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(i);
        }
        catch (Exception e)
        {
            try
            {
                Intent i = new Intent();
                i.setComponent(new ComponentName(V3MOBILEPLUS_PACKAGENAME, "com.telsarix.v3mobileplus.interfaces.interface.WebInterfaceActivity"));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(i);
            }
            catch (Exception e1)
            {
            }
        }
    }


    /**
     * Synchronized so that concurrent control calls do not interleave their updates to the shared
     * command, timeout and state fields.
     */
    public synchronized int RmCtlV3MobilePlus(int command, String licensekey, int rootCheckMode)
    {
    	return commonRmCtlV3MobilePlus(command, licensekey, rootCheckMode);
    }
  
    /**
     * Returns ERR_V3M_LOWER_VERSION without calling the bridge when util reports the installed
     * version as too low for secure view.
     */
    public int setSecureViewDeviceId(int id) {
    	
        if (util.isV3MPLowerVersionForSecureView(mCtx))
            return ERR_V3M_LOWER_VERSION;
        else
            return bridgeMgr.getBridge(mCtx).setSecureViewDeviceId(id);
    }

    public void setIntroType(int introType) {
        bridgeMgr.getBridge(mCtx).setIntroType(introType);
    }
    
	/**
	 * Filters threat-scan JSON: in each mobileDeviceThreatInfo entry, data items with removeStatus
	 * true or not installed are dropped. On any parse or missing-key error, the input string is
	 * returned unchanged.
	 */
	private String removeNotInstalledPackage(String description ) {
		try {
						
			JSONObject jsonObject = new JSONObject( description );			
			JSONArray orJSONArray = jsonObject.getJSONArray("mobileDeviceThreatInfo");
			if (orJSONArray == null)
				return description;
				
			// Entries are removed while walking each data array from its end, so the arrays are
			// filtered in place before re-serialising.
			for (int t = 0; t < orJSONArray.length(); t++) {
				JSONObject orJSONObject = orJSONArray.getJSONObject(t);

				JSONArray orJSONDataArray = orJSONObject.getJSONArray("data");
				for (int d = orJSONDataArray.length() - 1; d >= 0; d--) {
					JSONObject data = orJSONDataArray.getJSONObject(d);

					if(data.getBoolean("removeStatus") == true) {
						orJSONDataArray.remove(d);
						continue;
					}

					// The installed flag is read from "installed" on lower versions and from
					// "isInstalled" otherwise. A missing key throws, and the original text is
					// returned.
					if( util.isV3MPLowerVersion(mCtx)) {
						if (!data.getBoolean("installed")) {
							orJSONDataArray.remove(d);
						}
					} else {
						if (!data.getBoolean("isInstalled")) {
							orJSONDataArray.remove(d);
						}
					}
				}
			}

			description = jsonObject.toString();
		}catch(Exception e) { }

		
		return description;    	
    }
    
    /**
     * Removes TEAMVIEWHOST_PKG from the semicolon-separated description of a root-check result,
     * only when ruleid is 100000. Other rules, and null or empty input, come back unchanged.
     */
    private String removeTeamViewHost( String description) throws JSONException {
		 
    	if (description == null || description.isEmpty())
			return description;
	
		JSONObject jsonObject = new JSONObject( description );
		
		String dataStr = jsonObject.get("description").toString();
		int ruleid = Integer.parseInt(jsonObject.get("ruleid").toString());
		
		if( ruleid != 100000)
			return description;
		
		if( dataStr != null && dataStr.contains(TEAMVIEWHOST_PKG) ) {
			String[] data = dataStr.split(";");
			StringBuilder builder = new StringBuilder();
			 
			// A description with a single entry that contains the package becomes a zeroed result
			// with an empty description.
			if( data.length == 1 ) {
				JSONObject errorJson = new JSONObject();
				errorJson.put("detectedType",0 );
				errorJson.put("reason",0 );
				errorJson.put("ruleid",0 );
				errorJson.put("description","" );
				description = errorJson.toString();
			
			} else {
				

				// Keeps every entry not exactly equal to the package, joined by semicolons. For
				// example, "a;P;b" becomes "a;b", with P standing for TEAMVIEWHOST_PKG.
				for (String s : data) {
					if (!s.equals(TEAMVIEWHOST_PKG)) {
						if(builder.length() != 0 )
							builder.append(";");
						builder.append(s);
					}
				}

				jsonObject.remove(dataStr);
				jsonObject.put("description", builder.toString());
				description = jsonObject.toString();
			}
		}
		
		return description;
	}


	/**
	 * Returns ERR_V3M_PARTIAL_SUPPORT without registering when util reports the version as lower
	 * than 2031. Duplicates are not filtered, so a listener added twice is called twice.
	 */
	public synchronized int registerResultListener(V3MobilePlusResultListener l)
	{
		if (util.isV3MPLowerVersion(mCtx, 2031))
			return ERR_V3M_PARTIAL_SUPPORT;

		if (mV3MPlusResultListener != null)
			mV3MPlusResultListener.add(l);

		return ERR_SUCCESS;
	}

	public synchronized void unRegisterResultListener(V3MobilePlusResultListener l)
	{
		if (mV3MPlusResultListener != null) {
			if (mV3MPlusResultListener.contains(l))
				mV3MPlusResultListener.remove(l);
		}
	}

    public synchronized int checkRootCheckerPermission()
    {
        if (util.isV3MPLowerVersion(mCtx))
        {
            return ERR_V3M_LOWER_VERSION;
        }
        else
        {
			return bridgeMgr.getBridge(mCtx).checkRootCheckerPermission(mCtx.getPackageName());
        }
	}

	public synchronized int requestRootCheckerPermission()
    {

        if (util.isV3MPLowerVersion(mCtx))
        {
            return ERR_V3M_LOWER_VERSION;
        }

		int iRet = bridgeMgr.getBridge(mCtx).requestRootCheckerPermission(mCtx.getPackageName());

        if (util.isV3MPLowerVersion(mCtx))
        {
            return ERR_V3M_LOWER_VERSION;
        }

		return iRet;
	}

    /**
     * Any exception from the bridge leaves the result at ERR_FAILURE (-1).
     */
    public synchronized int checkThreatAppScanPermission() {
        int iRet = ERR_FAILURE;

        try {
            iRet = bridgeMgr.getBridge(mCtx).checkThreatAppScanPermission(mCtx.getPackageName());
        } catch (Exception e) {
        }

        return iRet;
    }

    public synchronized int requestThreatAppScanPermission() {
        int iRet = ERR_FAILURE;

        try {
            iRet = bridgeMgr.getBridge(mCtx).requestThreatAppScanPermission(mCtx.getPackageName());
        } catch (Exception e) {
        }

        return iRet;
    }


    /**
     * @brief 백신 설치 여부 체크 함수
     * @return 함수의 처리결과
     */
	public synchronized boolean isV3MobileInstalled()
    {
    	return ProductInstaller.isInstallationProduct(mCtx, V3MOBILEPLUS_PACKAGENAME);
    }
    
    /**
     * @brief 백신 실행 여부 체크 함수
     * @return 함수의 처리결과
     */
	public synchronized boolean isV3MobileRunning(String szPkgName)
    {
    	return bridgeMgr.getBridge(mCtx).isBridgeAlive();
    }

    /**
     * @brief 부분 rootcheck
     * @return 함수의 처리결과
     */
	public synchronized int startRootcheck (int mode) {
    		
        if (util.isV3MPLowerVersion(mCtx))
        {
            return ERR_V3M_LOWER_VERSION;
        }

		// The scope must be positive. For example, 0x0401 sets the exclusion flag and keeps 0x0401
		// in mRootCheckMode; after the XOR clears bit 0x0400, 0x0001 is sent to the bridge.
		if (mode <= 0)
		    return ERR_V3M_ROOTCHECK_SCOPE;
		else
			mRootCheckMode = mode;

		if( (mode & EXCEPT_TEAMVIEWER_HOST) > 0 ) {
			setTeamViewerHostExclude(true);
			mode ^= EXCEPT_TEAMVIEWER_HOST;
		} else {
			setTeamViewerHostExclude(false);
		}

		return bridgeMgr.getBridge(mCtx).startRootCheck(mode, mCtx.getPackageName());
	}



    /**
     * Ignores bridge commands while the last control command was START and the state is not
     * STATE_RUNNING. A STOP clears integrity and scope and disconnects; any other command cancels
     * the pending timeout.
     */
    @Override
    public void bridgeCallbackCommand(int command) {

        if (mRmCtlCommand == RMCTLV3_CMD_START && mState != STATE_RUNNING ) {
            return;
        } 
     
        if ( command == RMCTLV3_CMD_STOP ) {
            mIntegrity = 0;
            mRootCheckMode = 0;
            bridgeMgr.disconnect();
            
        } else {
            // Passing null drops every pending message on mHandler, including the timeout message.
            mHandler.removeCallbacksAndMessages(null);
        }
        
    }

    /**
     * Passes the detection list to each non-null malware listener.
     */
    @Override
    public void bridgeCallbackMalwareDetection(List<DetectedMalwareInfo> infos) {
        if (mV3MPlusMalwareDetectListener == null) return;
        if (mV3MPlusMalwareDetectListener.size() <= 0) return;

        for (V3MobilePlusMalwareDetectListener l : mV3MPlusMalwareDetectListener) {
            if (l != null) {
                l.OnMalwareDetected(infos);
            }
        }
    }

     /**
      * Status BRIDGE_STARTED notifies both result-listener lists, and the timeout is cancelled
      * only when timeout listeners exist. Any other status may carry JSON whose "RA" value "N"
      * removes the secure view. That JSON is not forwarded; listeners get an empty string.
      */
     @Override
    public void bridgeCallbackPlusStatus(int status, String json) {
        if (status == BRIDGE_STARTED) {
            if (mV3MPlusResultListener != null && mV3MPlusResultListener.size() > 0)
            	for (V3MobilePlusResultListener l : mV3MPlusResultListener) {
                    l.OnV3MobilePlusStarted();
                }
            
            if (mV3PlusResultWithTimeoutListener != null 
            		&& mV3PlusResultWithTimeoutListener.size() > 0)
                for (V3MobilePlusResultWithTimeoutListener l : mV3PlusResultWithTimeoutListener) {
                    mFlagTimeout = false;
                    mHandler.removeCallbacksAndMessages(null);
                	l.OnV3MobilePlusStarted();
                }
        } else {

    		 if (json != null && !json.isEmpty()) {
    			 try {
    				 JSONObject jsonobj = new JSONObject(json);

    				 String RA = jsonobj.getString("RA");

    				 if (RA.equals("N")) {
    					 removeSecureViewOnMainThread();
    				 }
    			 } catch(Exception e) {
    			 }
    		 }

            if (mV3MPlusResultListener != null && mV3MPlusResultListener.size() > 0)
            	for (V3MobilePlusResultListener l : mV3MPlusResultListener) {
                        l.OnV3MobilePlusStatus(status, "");
                    }
        }
    }

    /**
     * Passes the scan result to every non-null threat-app listener, without filtering.
     */
    @Override
    public void bridgeCallbackThreatAppData(String scanResult) {
        if (mV3PlusThreatAppListener != null && mV3PlusThreatAppListener.size() > 0) {
            for (V3MobilePlusThreatAppListener l : mV3PlusThreatAppListener) {
                if (l != null) {
                    l.OnThreatAppScanCompleted(scanResult);
                }
            }
        }
    }

    /**
     * A null listener is refused and returns false; duplicates are allowed.
     */
    public synchronized boolean registerMalwareDetectListener(V3MobilePlusMalwareDetectListener l) {
        if (mV3MPlusMalwareDetectListener != null && l != null) {
            mV3MPlusMalwareDetectListener.add(l);
            return true;
        } 
        return false;
    }

    public synchronized boolean unRegisterMalwareDetectListener(V3MobilePlusMalwareDetectListener l) {
        if (mV3MPlusMalwareDetectListener != null) {
            if (mV3MPlusMalwareDetectListener.contains(l)) {
                mV3MPlusMalwareDetectListener.remove(l);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller affect who is notified.
     */
    public ArrayList<V3MobilePlusMalwareDetectListener> getV3MobilePlusMalwareDetectListener() {
        return mV3MPlusMalwareDetectListener;
    }

    public ArrayList<V3MobilePlusResultListener> getV3MobilePlusResultListener() {
        return mV3MPlusResultListener;
    }

    public ArrayList<V3MobilePlusResultWithTimeoutListener> getV3MobilePlusResultWithTimeoutListener() {
        return mV3PlusResultWithTimeoutListener;
    }

    /**
     * Returns a copy, so callers cannot change the registered set through it.
     */
    public ArrayList<V3MobilePlusRootCheckResultListener> getV3MobilePlusRootCheckResultListener() {
        return snapshotRootCheckListeners();
    }

    public ArrayList<V3MobilePlusThreatAppListener> getV3MobilePlusThreatAppListener() {
        return mV3PlusThreatAppListener;
    }

//    ========[ Install & Open Functions ]============
    /**
     * @brief 백신설치함수(LGU+ market)
     * @return 함수의 처리결과
     * <br/> -1 : 설치 실패
     * <br/>  0 : 설치 성공
     */
    public synchronized int installLGUPlus() {
        // Any exception from the installer leaves the result at ERR_FAILURE.
        int res = ERR_FAILURE;
        try {
            res = ProductInstaller.installLGUPlus(mCtx);
        } catch (Exception e) {
        }
        
        return res;
    }
    
    /**
     * @brief 백신설치함수(TStore)
     * @return 함수의 처리결과
     * <br/> -1 : 설치 실패
     * <br/>  0 : 설치 성공
     */
    public synchronized int installTStore()
    {
        int res = ERR_FAILURE;
        try {
            res = ProductInstaller.installTStore(mCtx);
        } catch (Exception e) {
        }
        
        return res;
    }

    /**
     * @brief 백신설치함수(올레 market)
     * @return 함수의 처리결과
     * <br/> -1 : 설치 실패
     * <br/>  0 : 설치 성공
     */
    public synchronized int installOlleh() {
        int res = ERR_FAILURE;
        try {
            res = ProductInstaller.installOllehMarket(mCtx);
        } catch (Exception e) {
        }
        
        return res;
    }

    /**
     * Returns 0 whenever the installer call does not throw; its result is not checked.
     */
    public synchronized int installOneStore() {
        try {
            ProductInstaller.installOneStore(mCtx);
        } catch (Exception e) {
        	return ERR_FAILURE;
        }
        
        return 0;
    }

    /**
     * @brief 백신설치함수(지정된 URL로 설치)
     * @return 함수의 처리결과
     * <br/> -1 : 설치 실패
     * <br/>  0 : 설치 성공
     */
    public synchronized int startProductInstallURL(String url) {
        // On failure, retries with the https store page only when url equals
        // GOOGLEPLAY_INSTALL_URL, ignoring case. Any other url keeps ERR_FAILURE.
        int res = ERR_FAILURE;
        try {
            res = ProductInstaller.startOpenMarketInstaller(mCtx, url);
        } catch (Exception e) {
        	if (url.equalsIgnoreCase(GOOGLEPLAY_INSTALL_URL))
        		try {
					res = ProductInstaller.startOpenMarketInstaller(mCtx,
							"https://play.google.com/store/apps/details?id=" + V3MOBILEPLUS_PACKAGENAME);

				} catch (Exception e1) {
					e1.printStackTrace();
				}
        }
        
        return res;
    }
    
    /**
     * Tries the market-scheme URL first and falls back to the https store page for the same
     * package if that throws.
     */
    public synchronized int startProductMarketInstaller()
    {
        int res = ERR_FAILURE;
        try {
			res = ProductInstaller.startOpenMarketInstaller(mCtx, GOOGLEPLAY_INSTALL_URL);
        } catch (Exception e) {
           	try {
				res = ProductInstaller.startOpenMarketInstaller(mCtx,
						"https://play.google.com/store/apps/details?id=" + V3MOBILEPLUS_PACKAGENAME);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        }
        
        return res;
    }

    /**
     * @brief 백신설치함수(설치파일 지정)
     * @param path 설치파일의 경로
     * @return 함수의 처리결과
     * <br/> -1 : 설치 실패
     * <br/>  0 : 설치 성공
     */
    public synchronized int startLocalProductInstaller(String path) {
        int res = ERR_FAILURE;
        // A null path returns ERR_FAILURE without calling the installer.
        if (path == null) return res;
        res = ProductInstaller.startLocalAPKInstaller(mCtx, path);
        
        return res;
    }
    
    /**
     * Drops results for other packages. A positive error code is passed on with empty data;
     * otherwise the "auth" and "root" fields decide the integrity value and the data reported. A
     * missing field throws JSONException, which ends the callback with no listener call.
     */
    @Override
    public void brideCallbackRootCheckScanData(String packageName, int result, int iErrorCode, final String description) {

      
        if (!packageName.equals(mCtx.getPackageName()) )
        {
            return;
        }

        if (iErrorCode > 0) {
           	if (mV3PlusRootCheckResultListener != null && mV3PlusRootCheckResultListener.size() > 0)
           		for (V3MobilePlusRootCheckResultListener l : snapshotRootCheckListeners()) {
           			l.onScanResult(mIntegrity, result, "", iErrorCode);
           		}
        } else {
	        
            JSONObject jsonObj;
            try {
				jsonObj = new JSONObject(description);
				String auth = jsonObj.get("auth").toString();
				String data = jsonObj.get("root").toString();

				if( jsonObj.get("root") != null ) {

					// Exclusion applies only to the "root" data, which is first turned into its
					// string form.
					if ( getTeamViewerHostExclude() ) {
						data = removeTeamViewHost(data);
					}
					
				}

				// An empty or negative auth uses the local signature check. Non-numeric auth reads
				// as 0 through getNumber and takes the remote path. For example, "-1" is local,
				// while "abc" and "5" are remote.
				if( auth == null || auth.isEmpty() || getNumber(auth) < 0 ) {
					
					// With OR, a check returning 0 leaves the value as it was, so an earlier 1
					// stays until a stop or closeAIDLBind resets it.
					mIntegrity |= ( (requestIntegrityCheck() == 0 )) ? 0:1;
	            	
	            	if (mV3PlusRootCheckResultListener != null && mV3PlusRootCheckResultListener.size() > 0)
	            		for (V3MobilePlusRootCheckResultListener l : snapshotRootCheckListeners()) {
							// With bit 0x10 set, data whose detectedType is not 1 goes through
							// checkDebugger. Unparseable data counts as detectedType 1 and is
							// passed on unchanged.
							if ((mRootCheckMode & 0x10) > 0) {
								int detectedType;
								try {
									detectedType = (Integer) new JSONObject( data ).get("detectedType");
								} catch (JSONException e) {
									detectedType = 1; // unreadable result: passed on as is
								}
								String resultData = data;
								if (detectedType != 1) {
									resultData = DebuggerManager.getInstance().checkDebugger(data);
								}
								l.onScanResult(mIntegrity, result, resultData, 0);
							} else {
								l.onScanResult(mIntegrity, result, data, 0);
							}
	            	}
					
				} else {
					
					// Copied to a final local so the anonymous callback can read it.
					final String finalData = data;
					TDSConnectionMgr tdsConnMgr = new TDSConnectionMgr();
	        		// The answer arrives later through onTDSResult. mRootCheckMode and the
	        		// listener snapshot are read at that time, not when the request is made.
	        		tdsConnMgr.reuqestTdsAuth(auth, new TDSConnectionMgr.TDSConnectionCallback(){

						@Override
						public void onTDSResult(final String s) {

							// "-2004", "-2008", "-2009" and "-2011" set integrity 1, and "-2",
							// "-4" and "0" set -2, -4 and 0. Any other code falls back to the
							// local signature check, ORed into the current value.
							if (s.equals("-2004") 
									|| s.equals("-2008")
									|| s.equals("-2009")
									|| s.equals("-2011") )
							{
								mIntegrity = 1;
							} else if (s.equals("-2")) {
								mIntegrity = -2;
							} else if (s.equals("-4")) {
								mIntegrity = -4;
							} else if (s.equals("0")) {
								mIntegrity = 0;
							} else {
								mIntegrity |= ( (requestIntegrityCheck() == 0 )) ? 0:1;
							}

							if (mV3PlusRootCheckResultListener != null && mV3PlusRootCheckResultListener.size() > 0) {
								for (V3MobilePlusRootCheckResultListener l : snapshotRootCheckListeners()) {
									// Same debugger filtering as the local path, using the mode
									// read when the answer arrives.
									if ((mRootCheckMode & 0x10) == 0x10) {
										int detectedType;
										try {
											detectedType = (Integer) new JSONObject(finalData).get("detectedType");
										} catch (JSONException e) {
											detectedType = 1; // unreadable result: passed on as is
										}

										if (detectedType != 1) {
											String resultData = finalData;
											resultData = DebuggerManager.getInstance().checkDebugger(resultData);
											l.onScanResult(mIntegrity, result, resultData, 0);
										} else {
											l.onScanResult(mIntegrity, result, finalData, 0);
										}
									} else {
										l.onScanResult(mIntegrity, result, finalData, 0);
									}
								}
							}
						}

	        		});
				}
			} catch (JSONException e) {
			}
        }
    }
    
    /**
     * Drops results for other packages. With isExcludeDeletedApps set, uninstalled and removed
     * entries are filtered out before listeners see the JSON. Nothing is parsed when no threat-app
     * listeners are registered.
     */
    @Override
    public void bridgeCallbackThreatAppScanData(String packageName, String result) {

      
        if (!packageName.equals(mCtx.getPackageName()) )
        {
            return;
        }

        if (mV3PlusThreatAppListener != null && mV3PlusThreatAppListener.size() > 0) {

			if (mOptionsElement != null && mOptionsElement.isExcludeDeletedApps()) {
				result = removeNotInstalledPackage(result);
			}


           	for (V3MobilePlusThreatAppListener l : mV3PlusThreatAppListener) {
				l.OnThreatAppScanCompleted(result);
           	}
        }
    }

	/**
	 * Any exception from the bridge returns ERR_FAILURE.
	 */
	public synchronized int startThreatAppScanWithInfo(int rmctl_mode) {
		int iRet = ERR_FAILURE;

		try {
			iRet = bridgeMgr.getBridge(mCtx).startThreatAppScanWithInfo(rmctl_mode, mCtx.getPackageName());
		} catch (Exception e) {
			iRet = ERR_FAILURE;
		}

		return iRet;
	}

    public synchronized int startThreatAppScan(int rmctl_mode) {
        int iRet = ERR_FAILURE;

        try {
        	iRet = bridgeMgr.getBridge(mCtx).startThreatAppScan(rmctl_mode, mCtx.getPackageName());
        } catch (Exception e) {
            iRet = ERR_FAILURE;
        }

        return iRet;
    }

    /**
     * A listener that is already registered returns true without a second add; null is not added.
     */
    public synchronized boolean registerThreatAppListener(V3MobilePlusThreatAppListener l) {
        boolean result = false;

        try {
            if (mV3PlusThreatAppListener.contains(l)) {
                result = true;
            } else if (mV3PlusThreatAppListener != null && l != null) {
                mV3PlusThreatAppListener.add(l);
                result = true;
            }
        }catch(Exception e) {
        	result = false;
        }

        return result;
    }

    public synchronized void unRegisterThreatAppListener(V3MobilePlusThreatAppListener l) {
        if (mV3PlusThreatAppListener != null) {
            if (mV3PlusThreatAppListener.contains(l)) {
                mV3PlusThreatAppListener.remove(l);
            }
        }
    }

	/**
	 * Adds only if not already present, so each listener gets one callback per result.
	 */
	public synchronized void registerRootCheckResultListener(V3MobilePlusRootCheckResultListener l) {
		if (mV3PlusRootCheckResultListener != null && !mV3PlusRootCheckResultListener.contains(l) ) {
			
			mV3PlusRootCheckResultListener.add(l);
		}
	}
    
    public synchronized void unRegisterRootCheckResultListener(V3MobilePlusRootCheckResultListener l) {
        if (mV3PlusRootCheckResultListener != null && mV3PlusRootCheckResultListener.contains(l)) {
            mV3PlusRootCheckResultListener.remove(l);
        }
    }

    /**
     * The copy is taken under the lock, so callbacks can iterate it while listeners register or
     * unregister without a concurrent-modification error.
     */
    private synchronized ArrayList<V3MobilePlusRootCheckResultListener> snapshotRootCheckListeners() {
        return new ArrayList<V3MobilePlusRootCheckResultListener>(mV3PlusRootCheckResultListener);
    }

    
	/**
	 * Compares the companion package's signing certificate with a fixed value. Returns 0 on a
	 * match, ERR_V3M_NOT_SIGNING on no match or a signer count other than one, and
	 * ERR_V3M_NOT_FOUND on any exception, such as a missing package.
	 */
	@SuppressLint("PackageManagerGetSignatures")
	public synchronized int requestIntegrityCheck() {
		int iRet = 0;
		try {
			PackageManager packageManager = mCtx.getPackageManager();

			PackageInfo packageInformation;
			Signature[] signatures;

			// From API 28 the signers come from signingInfo, requested with
			// GET_SIGNING_CERTIFICATES; older versions read the legacy signatures field.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
				packageInformation = packageManager.getPackageInfo(V3MOBILEPLUS_PACKAGENAME, PackageManager.GET_SIGNING_CERTIFICATES);

				if (packageInformation == null)
					return ERR_V3M_NOT_CHECK;

				signatures = packageInformation.signingInfo.getApkContentsSigners();
			} else {
				packageInformation = packageManager.getPackageInfo(V3MOBILEPLUS_PACKAGENAME, PackageManager.GET_SIGNATURES);

				if (packageInformation == null)
					return ERR_V3M_NOT_CHECK;

				signatures = packageInformation.signatures;
			}

			// Exactly one signer is required. Two signers, for example, return ERR_V3M_NOT_SIGNING
			// before any comparison.
			if(signatures.length != 1)
				return ERR_V3M_NOT_SIGNING;

			for(Signature signature : signatures){
				// toCharsString gives the certificate encoding as hex text, which is compared
				// character for character with the stored string.
				String normal = signature.toCharsString();

				if(normal.equals("3082019b30820104a00302010202044b84b93a300d06092a864886f70d01010505003011310f300d0603550403130641686e4c61623020170d3130303232343035323933305a180f32303630303231323035323933305a3011310f300d0603550403130641686e4c616230819f300d06092a864886f70d010101050003818d0030818902818100ea026802bd244414697938a78ab685223204cc216bf698619f2428e14e5b3d0de8658d0cd6807480455131a3017718bd0318d59c47edda6b41feaaddb87c8803330640ae87bdf3d521aa3c7c065cdd049d4fa2b76c6047fd3ae7cacebf953bbb1a4e39ab1cace6e5d66d30a49396ca7d3a5e83402054a43b404f7b64060468e70203010001300d06092a864886f70d010105050003818100e0fddd199b6a32462cb12b69c6e10c0fc3fe19629bf6d0d0edc2d25aacc06cd08e1397c241b52be68ba24e02ad2efab799dc919d6dc1c9303d5850dab346a4b254f5692c9a5165c74d599974d895baf88b0de1b9da9309546bf762bc420bca74e8e2dc2087f01a389a03e2916cf2504b3427facf2a1bb4add493324b51dd5192") ){
					return iRet;
				}
			}
			return ERR_V3M_NOT_SIGNING;	// default
		} catch (Exception e) {
			return ERR_V3M_NOT_FOUND;
		}
	}

	public void setTeamViewerHostExclude(boolean mode) {
        if ( mode ) {
            isTeamviewHostExclude = true;
        } else {
           isTeamviewHostExclude = false;
        }
	}

	public boolean getTeamViewerHostExclude(){
		return isTeamviewHostExclude;
	}

	public int getRootcheckScope() {

		return mRootCheckMode;
	}

	/**
	 * Posts to the main looper, so SecureViewController.removeSecureView runs on the main thread
	 * whatever thread calls this.
	 */
	public void removeSecureViewOnMainThread()
	{
		Handler h = new Handler(Looper.getMainLooper());

		h.post(
				new Runnable() {
					@Override
					public void run() {
						SecureViewController.getInstance(mCtx).removeSecureView();
					}
				});

	}

    /**
     * These deprecated patch-version methods have empty bodies and do nothing.
     */
    @Deprecated
	public void checkV3MPatchVersion() {   }

    @Deprecated
	public void checkV3MPatchVersionWithTimeout() {   }

    @Deprecated
	private void setAlarmTime(PatchManager patchMgr, int jiffy) {   }


	/**
	 * @brief 서비스 실행 함수
	 * @param command 데몬 실행 Control Parameter
	 * @param licensekey 서비스 실행 시 필요한 발급된 라이센스 키
	 * @return RmCtlV3MobilePlus 함수의 처리결과
	 **/ 
    public synchronized int RmCtlV3MobilePlus(int command, String licensekey)
    {
    	// Passes 0 as the third argument. Start and stop then have no timeout, and START_WITH_ROOT
    	// needs a positive options scope or returns ERR_V3M_ROOTCHECK_SCOPE.
    	return commonRmCtlV3MobilePlus(command, licensekey, 0);
    }
    
    
    @Deprecated
    public void checkV3MPatchVersion( int iRequestCount) {   }

    @Deprecated
    public void checkV3MPatchVersionWithTimeout(int iRequestCount) {   }


    
    /**
     * The string argument is stored in pkgNameForInternal, and the call switches on the internal
     * content-provider mode.
     */
    public synchronized int RmCtlV3MobilePlus(int command, String licensekey,
			int timeOut, String optionsElement) {

		return commonRmCtlV3MobilePlus(command, licensekey, timeOut ,optionsElement);
	}

    public synchronized void unRegisterResultListener(V3MobilePlusResultWithTimeoutListener postlistener)
    {
    	if (mV3PlusResultWithTimeoutListener != null && mV3PlusResultWithTimeoutListener.contains(postlistener))
    	{
    		mV3PlusResultWithTimeoutListener.remove(postlistener);
    	}
    }

    	
    	
    /**
     * Unlike the three-argument form, this one does not register the bridge callback, check
     * installation for non-root commands, arm the timeout message or call requestCommand. For
     * START_WITH_ROOT, the third argument becomes the scope with no positivity check.
     */
    private int commonRmCtlV3MobilePlus(int command, String licensekey, int timeOut ,
    		String optionsElement) {
		
        this.pkgNameForInternal = optionsElement;
        this.isInternalContentProvider = true; 
        

		if (command == RMCTLV3_CMD_START_WITH_ROOT ) {
			
			if (!checkV3MobilePlusInstalled()) {
				return ERR_NOT_INSTALLED;
			}

			if (util.isV3MPLowerVersion(mCtx)) {
				return ERR_V3M_LOWER_VERSION;
			}

			this.mRootCheckMode = timeOut;

		} else {
			
			mTimeOut = timeOut;
  
			if( mTimeOut < 0 && mOptionsElement != null 
						&& mOptionsElement.getTimeout()>0 ) {
				
				mTimeOut = mOptionsElement.getTimeout();
			}
		}
        if (licensekey == null) {
        	if( mTimeOut > 0 )
        		sendErrorCode(ERR_INVALIED_LICENSEKEY);
            return ERR_INVALIED_LICENSEKEY;
        }
        

    	int iRet = ERR_SUCCESS;
    	
    	// 사용가능한 Product가 깔려있는지 체크하고, 아니면 전면에 Activity를 띄운다.
    	if (!ProductInstaller.isUsableProduct(mCtx, V3MOBILEPLUS_PACKAGENAME))
        {
            sendIntentForWakeUp();
        }

        mRmCtlCommand = command;
        mLicenseKey = licensekey;

        iRet = bridgeMgr.connect(mCtx);
    	if ( iRet != ERR_SUCCESS ) {

            if (!ProductInstaller.isUsableProduct(mCtx, V3MOBILEPLUS_PACKAGENAME))
            {
            	if( mTimeOut > 0 )
            		sendErrorCode(ERR_V3M_NOT_USABLE);
            	return ERR_V3M_NOT_USABLE;
            }
    	}
        
        
    	if (iRet != ERR_SUCCESS)
    	{
            if( mTimeOut > 0 )
            	sendErrorCode(iRet);
    	}
    	else
    	{
            switch (command) {
	        	case RMCTLV3_CMD_START:
	        		if (mState == STATE_RUNNING) {
	                    break;
	                }
	                mState = STATE_START;
	                break;
	        	case RMCTLV3_CMD_STOP:
	                try {
	                	// This stop path disconnects without resetting the secure-view id, the
	                	// integrity value or the exclusion flag.
	                	mState = STATE_STOP;
	                	bridgeMgr.getBridge(mCtx).activateV3MobilePlus();
	                	bridgeMgr.disconnect();

	                } catch (Exception e) {
	                	bridgeMgr.disconnect();
	                    iRet = ERR_NOT_CONNECTABLE;
	                }
	        		break;
	        	case RMCTLV3_CMD_START_WITH_ROOT:
	                if (mState == STATE_RUNNING) {
	                    break;
	                }
	                mState = STATE_START;
	        		break;
	        	default:
	       			break;
        	}
    	}
        return iRet;
    }

	/**
	 * Records the listener in mListener as well as adding it to the list; duplicates are not
	 * filtered.
	 */
	public synchronized void registerResultListener(V3MobilePlusResultWithTimeoutListener postlistener)
	{
	    if (mV3PlusResultWithTimeoutListener != null )
	    {
	        mListener = postlistener;
	    	mV3PlusResultWithTimeoutListener.add(postlistener);
	    }
	}
}
