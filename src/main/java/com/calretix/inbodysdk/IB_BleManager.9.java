package com.calretix.inbodysdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import java.io.UnsupportedEncodingException;
import org.json.JSONObject;

public class IB_BleManager
{
	/**
	 * For Inbody with Band
	 */
	private static Handler mHandler=null;
	private static int m_nState = 0;

	///<CallBack function>
	private static BLECallback m_Callback;

	public static interface BLECallback {
		public void CallbackConnectDisconnect(JSONObject val);
		public void CallbackInitSDK(JSONObject val);
		public void CallbackSelectDevice(JSONObject val);
		public void CallbackRemoveDevice(JSONObject val);
		public void CallbackSetProfileSync(JSONObject val);
		public void CallbackSetSync(JSONObject val);
		public void CallbackStartBandInBodyTest(JSONObject val);
		public void CallbackStartBandHRTest(JSONObject val);
		public void CallbackGetBcaData(JSONObject val);
		public void CallbackGetHRData(JSONObject val);
		public void CallbackSetWait(JSONObject val);
		public void CallbackSetInBodyH20(JSONObject val);
		public void CallbackSetInBodyON(JSONObject val);
		public void CallbackSetEZtraining(JSONObject val);
		public void CallbackSetBand1Setting(JSONObject val);
		public void CallbackSetBand2Setting(JSONObject val);
		public void CallbackSetBandTimeAlarm(JSONObject val);
		public void CallbackGetActivityData(JSONObject val);
		public void CallbackGetSleepData(JSONObject val);
	}

	public static interface ConnectCallback {
		public void CallbackDataReceived(byte[] data, int length);
		public void CallbackReconnect(boolean val);
		public void CallbackServicesDiscovered(boolean val);
		public void CallbackStartConnect(JSONObject val);
		public void CallbackStopConnect(JSONObject val);
	}

	public void SetCallback(BLECallback cb)
	{
		m_Callback = cb;
	}

	private static boolean m_bCondition=false;

	///<Notification callback function>
	private static BLENoyiCallback m_NotiCallback;
	public static interface BLENoyiCallback {
		public void CallbackNoti(JSONObject val);
	}
	
	public void SetNotiCallback(BLENoyiCallback cb)
	{
		m_NotiCallback = cb;
	}

	///<Bluetooth Control>
	private final IB_BleConnManager _BleManager = IB_BleConnManager.getInstance();
	private static BluetoothDevice m_BluetoothDevice;

	private static boolean SDK_bReceviedAK;

	///<Member Variables>
	private static String m_strDeviceName;	//external
	private static boolean m_bIsPairMode;	//external
	private static int m_nONLanguage=0;
	private static int m_nONUnit=0;	
	
	private static int m_nONSound=0;
	
	private static boolean m_bDataClear = false;
	private static float m_nDataCnt = 0;

	private static String m_strOTAFilePath;
	
	private static boolean m_bReady = false;
	
	private static byte[] lastBuf;
	
	
	private Context m_Context;
	private static byte[] resultString;
	
	private static boolean m_bSetSync = false;
	private static double m_dHeight;
	private static double m_dWeight;
	private static int m_nAge;
	private static String m_strGender;
	private static boolean m_bTimeFormat;



	//Public Function


	public void GetSleepDataWithCallback(Boolean DataClear) {

		// The counter restarts at zero on each request.
		m_bDataClear = DataClear;
		m_nDataCnt = 0;

		byte[] buf = MakeSendCommand((byte) 65, (byte) 83, null);	
		// Every sender stores its frame in lastBuf just before sending it.
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);
	}
	/**
	 * m_Context is set only by the InitSDKWithCallback methods, so call this after one of them.
	 */
	public boolean HasNotificationAccess()
	{
		String strEnabledListeners;
		String strPackageName;

		strEnabledListeners = Settings.Secure.getString(m_Context.getContentResolver(),
				"enabled_notification_listeners");
		strPackageName = m_Context.getPackageName();

		// check to see if the enabledNotificationListeners String contains our
		// package name
		if (strEnabledListeners == null || !strEnabledListeners.contains(strPackageName)) {
			return false;
		}

		return true;
	}



	public void InitSDKWithCallback(String DeviceName, Context context) {
		m_strDeviceName = DeviceName;
		m_Context=context;
		int res = 0;
		
		m_BluetoothDevice = GetPairedDevice(DeviceName);
		res = isReady();
		// The state follows m_bReady after isReady() runs, while res is passed to the callback
		// unchanged.
		boolean ret = m_bReady;
		if(ret)
			m_nState = 0;
        else
        	m_nState = -1;

		SDK_bReceviedAK = false;
		JSONObject jk;
		
		// Each init allocates a fresh 2048-byte buffer, so earlier contents are discarded.
		resultString = new byte[2048];
		
		if (m_BluetoothDevice != null)	    		
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 2, "");
    	    		
        else
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 3, ""); 
    	    		
		
		// m_bCondition is true only while CheckCondition runs and is cleared right after it
		// returns.
		m_bCondition = true;
		CheckCondition(1,jk);
		m_bCondition = false;

	}

	public void RemoveDeviceWithCallback(){
		JSONObject jk;
		if (m_BluetoothDevice != null) {
			UnPairDevice();
			jk=MakeCallbackValue(1, 0, "", "Previous " + m_strDeviceName + " removed", m_nState, -1, "");
		}
		else
			jk = MakeCallbackValue(0, -4, "", "No Previous " + m_strDeviceName, m_nState, -1, "");
		// The device is cleared whether or not one was stored before.
		m_BluetoothDevice = null;
		m_bCondition = true;
		CheckCondition(3, jk);
		m_bCondition = false;
	}

	public void SelectDeviceWithCallback(String DeviceName, boolean IB5NBand) {
		m_strDeviceName = DeviceName;
		m_bIsPairMode = IB5NBand;
		JSONObject jk;
		m_BluetoothDevice = GetPairedDevice(DeviceName);
		// The first value is 1 whether or not a paired device was found; only the sixth argument,
		// 2 or 3, differs.
		if(m_BluetoothDevice != null)
			jk=MakeCallbackValue(1,0, "", "", 0, 2, "");
		else
			jk=MakeCallbackValue(1,0, "", "", 0, 3, "");

		m_bCondition = true;
		CheckCondition(2,jk);
		m_bCondition = false;

	}




	//Send functions   
	public void SendIncommingCall(String strCallNum, String strCallName) {
		if(strCallNum == null)
			strCallNum = "";
		if(strCallName == null || "".equals(strCallName))
			strCallName = "CALL";

		strCallNum = strCallNum.replaceAll("[^0-9]", "");
		if(strCallNum.length() > 14)
		{
			strCallNum = strCallNum.substring(0, 12);
			strCallNum = strCallNum.trim() + "..";
		}
		// Names over 14 chars are cut to 12 plus "..", so at most 14 chars (28 bytes in UTF-16BE)
		// are sent.
		if(strCallName.length() > 14)
		{
			strCallName = strCallName.substring(0, 12);
			strCallName = strCallName.trim() + "..";
		}

		byte[] byteData = null;

		try {

			byte [] byteName = null;
		    byteName = strCallName.getBytes("UTF-16BE");  //unicode로 변환 


		    char [] strNum = strCallNum.toCharArray();

			// Layout is the digits, 0x1B, the name in UTF-16BE, then 0x1B; number "12" with name
			// "AB" gives 2 + 4 + 2 = 8 bytes.
			byteData = new byte [strNum.length + byteName.length + 2]; //separator +2

            for(int i=0; i<strNum.length; i++)
            {
            	// After the digit filter each char is 0-9, so each byte holds the digit's value
            	// rather than its character code; "010" becomes 0, 1, 0.
            	byteData[i] = (byte) Integer.parseInt(strNum[i] + "");  
            }

            byteData[strNum.length] = 0x1B;  //separator
            for(int i=0; i<byteName.length; i++)
            {
                byteData[strNum.length+1+i] = byteName[i];   	
            }
            byteData[strNum.length + byteName.length + 1] = 0x1B;  //separator

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] buf = MakeSendCommand((byte) 83, (byte) 67, byteData);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}
	public void SendSMS(String strCallNum, String strCallName, String strMessage) {
		if(strCallNum == null)
			strCallNum = "";
		if(strCallName == null || "".equals(strCallName))
			strCallName = "CALL";
		if(strMessage == null)
			strMessage = "";

		strCallNum = strCallNum.replaceAll("[^0-9]", "");

		if(strCallNum.length() > 14)
		{
			strCallNum = strCallNum.substring(0, 12);
			strCallNum = strCallNum + "..";
		}
		if(strCallName.length() > 14)
		{
			strCallName = strCallName.substring(0, 12);
			strCallName = strCallName + "..";
		}

		byte [] byteData = null;

		try{

			char [] charMobile = strCallNum.toCharArray();
			byte [] byteName = null;
			byte [] byteMessage = null;

			byteName = strCallName.getBytes("UTF-16BE");  //unicode로 변환 
			byteMessage= strMessage.getBytes("UTF-16BE");

			// Layout is the digits, 0x1B, the name, 0x1B, one length byte, then the message in
			// UTF-16BE.
			byteData = new byte [charMobile.length + byteName.length + byteMessage.length + 3]; //separator +3

            for(int i=0; i<charMobile.length; i++)
            {
            	byteData[i] = (byte) Integer.parseInt(charMobile[i] + "");
            }

            byteData[charMobile.length] = 0x1B;  //separator
            for(int i=0; i<byteName.length; i++)
            {
                byteData[charMobile.length + 1+i] = byteName[i];   	
            }
            byteData[charMobile.length + byteName.length + 1] = 0x1B;  //separator
 
            // The cast keeps only the low 8 bits, so a 300-unit message is announced as 44.
            byteData[charMobile.length + byteName.length + 2] = (byte)(byteMessage.length/2);  //2byte로 들어가니. 전체 메시지 길이
            
            for(int i=0; i<byteMessage.length; i++)
            {
                byteData[charMobile.length + byteName.length + 3 + i] = byteMessage[i];   	
            }

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] buf = MakeSendCommand((byte) 83, (byte) 77, byteData);	
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}
	public void SendSNS(int strCallNum, String strCallName, String strMessage) {
		int nFlag=0;
		int nNoti=0;

		// The int packs the flag in bits 8-15 and the noti value in bits 0-7; 0x0203 gives flag 2,
		// noti 3, and higher bits are dropped.
		nFlag = (strCallNum & 0xff00) >> 8;
		nNoti = strCallNum & 0x00ff;
		
		if(strCallName == null)
			strCallName = "";
		
		if(strMessage == null)
			strMessage = "";		
		
		if(strCallName.length() > 14)
		{
			strCallName = strCallName.substring(0, 12);
			strCallName = strCallName.trim() + "..";
		}

		byte[] byteData = null;

		try {

			byte [] byteName = null;
			byte [] byteMessage = null;
		    byteName = strCallName.getBytes("UTF-16BE");
		    byteMessage= strMessage.getBytes("UTF-16BE");

			// Layout is flag, noti, the name, 0x1B, one length byte, then the message; unlike the
			// other senders there is no digit field.
			byteData = new byte [1 + 1 + byteName.length + byteMessage.length + 2 ]; //nFlag+nNoti+separator+length

            byteData[0] = (byte)nFlag;
            byteData[1] = (byte)nNoti;
            
            System.arraycopy(byteName, 0, byteData, 1+1, byteName.length);
            
            byteData[2 + byteName.length] = 0x1B;  //separator
            
            byteData[2 + byteName.length + 1] = (byte)(byteMessage.length /2 );  //2byte로 들어가니. 전체 메시지 길이
            
            for(int i=0; i<byteMessage.length; i++)
            {
                // The message starts at 4 + name length: the flag and noti bytes, the separator
                // and the length byte come first.
                byteData[4 + byteName.length + i] = byteMessage[i];   	
            }

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] buf = MakeSendCommand((byte) 83, (byte) 78, byteData);	
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}
	
	public void SetBand1SettingWithCallback(byte[] BandSetting, int RemovePeiringData) {
		
		byte[] buf = MakeSendCommand((byte) 83, (byte) 83, BandSetting);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


	}
	public void SetBand2SettingWithCallback(byte[] BandSetting, int RemovePeiringData) {

		// With no settings given, a default block is sent; any array passed in must hold at least
		// 18 bytes because indexes 16 and 17 are read below.
		if(BandSetting == null)
			BandSetting = new byte[] {0x27,0x10,0x01,0,0,0,0,0,0,0x01,0x09,0x00,0x11,0x00,0x01,-91,-4,-9,0x00,0x00,0x14,0x00,0x08,0x00,0x01,0,0,0x05,0x03,0x01,0x01,0x01,0x01,0x12,0x21,0x33,0x44,0x55,0x01,0x50};

		IB_SDKConst.SetNotiTYPE(BandSetting[16], BandSetting[17], m_Context, "InBodyBand2");
		
		byte[] buf = MakeSendCommand((byte) 83, (byte) 69, BandSetting);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


	}
		
	public void SetBandFactoryReset() {
		
		// The reset frame goes out first and the link is dropped 100 ms later, so the command has
		// time to be sent.
		byte[] buf = MakeSendCommand((byte) 85, (byte) 66, null);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


		// disconnect shortly after sending the reset command
		mHandler.postDelayed(new Runnable(){
			public void run(){
				Disconnect();
			}
		}, 100);
	}
    public void SetBandTimeAlarmWithCallback(byte[] TimeAlarm, int RemovePeiringData) {
		
		byte[] buf = MakeSendCommand((byte) 83, (byte) 65, TimeAlarm);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);


	}




	/**
	 * Each value is sent as a single byte, so only its low 8 bits reach the band.
	 */
	public void SetEZtrainingWithCallback(int intell, int hour, int min) { //1바이트씩 넣어야함. 
		
		byte[] UserData = new byte[3];
		
		UserData[0] = (byte) intell;
		UserData[1] = (byte) hour;	
		UserData[2] = (byte) min;


		byte[] bf = MakeSendCommand((byte) 69, (byte) 84, UserData);
		lastBuf = bf;
		_BleManager.SendData(bf, bf.length);
				
	}

	public void SetH20WithCallback() {
	}

	/**
	 * Stores the values only; no command is sent here.
	 */
	public void SetInBodyONWithCallback(int Language, int Unit, int Sound) {
		
		
		m_nONLanguage = Language;
		m_nONUnit = Unit;
		m_nONSound = Sound;
	}

	public void SetProfileSyncWithCallback()
	{
		byte[] buf = MakeSendCommand((byte) 65, (byte) 73, MakeAI(false));

		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	/**
	 * Stores the profile only and sends nothing; the band tests read these values later. Always
	 * returns true.
	 */
	public boolean SetProfileWithoutSync(double dHeight, double dWeight, int nAge, String strGender, boolean bTimeFormat)
	{
		m_dHeight = dHeight;
		m_dWeight = dWeight;
		m_strGender = strGender;
		m_nAge = nAge;
		m_bTimeFormat = bTimeFormat;
		return true;
	}

	/**
	 * Same frame as SetProfileSyncWithCallback except MakeAI gets true, and m_bSetSync is raised
	 * first.
	 */
	public void SetSyncWithCallback()
	{
		m_bSetSync = true;
		byte[] buf = MakeSendCommand((byte) 65, (byte) 73, MakeAI(true));
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}
	
	public void SetWaitWithCallback()
	{
		byte[] buf = MakeSendCommand((byte) 65, (byte) 87, null);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

	}

	
	
	/**
	 * Uses the profile stored by SetProfileWithoutSync or InitSDKWithCallback; nothing is checked,
	 * so with no profile stored zeros are sent.
	 */
	public void StartBandHRTestWithCallback(Boolean meas){
		byte[] bf = new byte[7];
		int nHeight;
		int nWeight;
		
		// Height and weight go out in tenths, truncated, as two big-endian bytes; 170.56 cm gives
		// 1705, sent as 6 and 169.
		nHeight = (int) (m_dHeight * 10);
		nWeight = (int) (m_dWeight * 10);
		
		// Only the exact string "M" gives 1; null, "m" or anything else gives 0.
		if("M".equals(m_strGender))
			bf[0] = (byte) 0x01;
		else
			bf[0] = (byte) 0x00;
		
		bf[1] = (byte)m_nAge;
		bf[2] = (byte)( nHeight / 256);		
		bf[3] = (byte)(nHeight % 256);
		bf[4] = (byte)(nWeight / 256);
		bf[5] = (byte)(nWeight % 256);
		
		if(meas == true)
			bf[6] = (byte) 0x01;
		else
			bf[6] = (byte) 0x00;


		
		byte[] buf = MakeSendCommand((byte) 72, (byte) 82, bf);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

			
	}
	
	public void StartBandInBodyTestWithCallback(double Weight, double BodyFat, Boolean IsForeign, Boolean IsIB22bMF){
		
		byte[] bf = new byte[12];
		
		int nHeight;
		int nWeight;
		int nBFWeight;
		int nBF;		
		
		nHeight = (int) (m_dHeight * 10);
		nWeight = (int) (m_dWeight * 10);
		
		if("M".equals(m_strGender))
			bf[0] = (byte) 0x01;
		else
			bf[0] = (byte) 0x00;
		
		bf[1] = (byte)m_nAge;
		bf[2] = (byte)( nHeight / 256);		
		bf[3] = (byte)(nHeight % 256);
		bf[4] = (byte)(nWeight / 256);
		bf[5] = (byte)(nWeight % 256);
		
		if(IsForeign)
			bf[6] = (byte) 0x01;
		else
			bf[6] = (byte) 0x00;
		
		if(IsIB22bMF)
			bf[7] = (byte) 0x50;
		else
			bf[7] = (byte) 0x4d;
		
		
		// The test weight and body fat are scaled the same way as the profile: tenths, truncated,
		// high byte first.
		nBFWeight = (int) (Weight * 10);
		bf[8] = (byte)( nBFWeight / 256);		
		bf[9] = (byte)(nBFWeight % 256);
		
		nBF = (int) (BodyFat * 10);
		bf[10] = (byte)( nBF / 256);
		bf[11] = (byte)( nBF % 256);
		
		byte[] buf = MakeSendCommand((byte) 72, (byte) 85, bf);
		lastBuf = buf;
		_BleManager.SendData(buf, buf.length);

			
	}
	
	public void StartFirmwareUpgradeWithCallback(String FilePath) {
		
		m_strOTAFilePath = FilePath;
		
		byte[] bf = MakeSendCommand((byte) 83, (byte) 86, null);
		lastBuf = bf;
		_BleManager.SendData(bf, bf.length);

				
	}



	/**
	 * Only a positive height, weight or age and a non-empty gender replace the stored profile;
	 * zero, negative or empty values keep the previous ones.
	 */
	public void InitSDKWithCallback(double dHeight, double dWeight, int nAge, String strGender, String DeviceName, Boolean IsPairMode, Context context) {
		if(dHeight > 0)
			m_dHeight = dHeight;

		if(dWeight > 0)
			m_dWeight = dWeight;

		if(strGender != null && !"".equals(strGender))
			m_strGender = strGender;

		if(nAge > 0)
			m_nAge = nAge;
		
		m_strDeviceName = DeviceName;
		m_bIsPairMode = IsPairMode;
		m_Context=context;
		int res = 0;
		
		m_BluetoothDevice = GetPairedDevice(DeviceName);
		res = isReady();
		boolean ret = m_bReady;
		if(ret)
			m_nState = 0;
        else
        	m_nState = -1;

		SDK_bReceviedAK = false;
		JSONObject jk;
		
		resultString = new byte[2048];
		
		if (m_BluetoothDevice != null)	    		
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 2, "");
    	    		
        else
			jk=MakeCallbackValue((ret) ? 1 : 0, res, "", "", 0, 3, ""); 
    	    		
		
		m_bCondition = true;
		CheckCondition(1,jk);
		m_bCondition = false;

	}
}
