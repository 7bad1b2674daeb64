/*
 * Shared constants for the SDK, plus static helpers that store and read a per-device notification
 * setting. The constant groups are result codes, connection and scan states, message ids, exercise
 * codes, notification bit flags and delays. SetNotiTYPE packs two bytes into a 16-bit flag set and
 * saves it to the paired-device record. GetNotiTYPE reads that flag set back, but returns 0 during
 * a quiet window started by SetLastRunTime or while certain apps are in the foreground. lastRun is
 * the only mutable state, and it is shared by every caller.
 */
package com.calretix.inbodysdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class IB_SDKConst
{
    /**
     * Wall-clock millis from the last SetLastRunTime call. It starts at 0, so until the first call
     * the elapsed time in GetNotiTYPE is huge and never falls inside the quiet window.
     */
    static private long lastRun = 0;

    public static final String TAG = "IB_BleManager";
    public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Codes in different groups reuse values; for example -2 and -4 each appear twice. A value is
     * only meaningful together with the group the caller expects.
     */
    public static final int BT_ADAPTER_NULL     = -3;
    public static final int CONTEXT_NULL        = -1;
    public static final int BT_AUTO_TURN_ON     = -4;
    public static final int BT_NOT_AVAILABLE    = -2;

    public static final int TRYAGAIN            = -2;
    public static final int TIMEOUT             = -1;
    public static final int FAIL                = 0;
    public static final int SUCCESS             = 1;
    public static final int CANCEL              = -7;
    public static final int COMPLETE            = -8;
    public static final int READY               = -6;
    public final static int NODEVICE            = -4;
    public final static int NODEVICETIMEOUT     = -9;
    public final static int MULTIDEVICE         = -5;
    public final static int ABNORMALTIMEOUT     = -3;
    public final static int WEIGHTCHECK         = -10;

    public static final int NONE         		= 0;
    public static final int PAIRED       		= 2;
    public static final int NOTPAIRED    		= 3;

    public static final int CONNECTED    		= 2;
    public static final int CONNECTING   		= 3;

    public static final int MESSAGE_STATE_CHANGE		= 1;
    public static final int MESSAGE_READ				= 2;
    public static final int MESSAGE_WRITE				= 3;
    public static final int MESSAGE_DEVICE_NAME			= 4;
    public static final int MESSAGE_TOAST				= 5;


    public static final int UPGRADING		= 5;
    public static final int UPGRADED		= 6;
    public static final int DISCONNECTED 	= 7;
    public static final int IDLE		    = 0;
    public static final int SCANNING		= 1;
    public static final int STOPSCANN		= 4;

    public static final int STATE_NONE		= 0;       // we're doing nothing
    public static final int STATE_LISTEN	= 1;     // now listening for incoming connections
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED	= 3;  // now connected to a remote device

    public static final int KG      			= 0;
    public static final int POUND   			= 1;

    public static final int ET_Ready 			= 1;
    public static final int ET_Start 			= 2;
    public static final int ET_Count 			= 3;
    public static final int ET_Pause 			= 4;
    public static final int ET_Resume			= 5;
    public static final int ET_Stop				= 6;

    public static final int ET_BenchPress       = 1;
    public static final int ET_KettleBelling    = 2;
    public static final int ET_ShoulderPress    = 3;
    public static final int ET_Squat            = 33;
    public static final int ET_Lunge            = 34;
    public static final int ET_WallSit          = 35;
    public static final int ET_Crunch           = 17;
    public static final int ET_Plank            = 18;
    public static final int ET_DeadLift         = 19;
    public static final int ET_JumpingJack      = 49;
    public static final int ET_Burpee           = 50;
    public static final int ET_HipBridge        = 51;

    public static final int OFF         = 0;
    public static final int ON          = 1;

    /**
     * Single-bit flags, so any set of them can be ORed into the 16-bit setting that SetNotiTYPE
     * stores and GetNotiTYPE returns; 0x8000 is the top bit of that range.
     */
    public static final int SNS_CALENDAR		= 1;
    public static final int SNS_TWITTER     	= 2;
    public static final int SNS_NAVERBAND		= 4;
    public static final int SNS_WECHAT 			= 16;
    public static final int SNS_WHATSAPP 		= 32;
    public static final int SNS_FACEBOOK		= 64;
    public static final int SNS_KAKAOTALK 		= 128;
    public static final int SNS_MAIL 			= 1024;
    public static final int SNS_INSTRAGRAM      = 2048;
    public static final int INCOMMING_SMS   	= 4096;
    public static final int INCOMMING_CALL		= 8192;
    public static final int SNS_BODYKEY     	= 16384;
    public static final int SNS_INBODY          = 0x8000;

    /**
     * All delays are in milliseconds. SCAN_PERIOD is the length of each scan pass in
     * IB_ScanManager, and SEND_DELAY_ANP is the quiet window that GetNotiTYPE applies after
     * SetLastRunTime.
     */
    public static final int SCAN_PERIOD			= 3000;     //3s
    public static final int SEND_DELAY_100ms 	= 100;      //100ms
    public static final int SEND_DELAY_500ms 	= 500;      //500ms
    public static final int SEND_DELAY_1S 		= 1000;     //1s
    public static final int SEND_DELAY_2S 		= 2000;     //2s
    public static final int SEND_DELAY_3S 		= 3000;     //3s
    public static final int SEND_DELAY_15S 		= 15000;     //15s
    public static final int SEND_DELAY_ANP 		= 7000;     //7s

    public static final int ISDEBUG = 0;


    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";



    /**
     * Returns the stored flag set for the named paired device, or 0 to suppress notifications for
     * now; each early return below yields 0 before the paired-device record is read.
     */
    static public int GetNotiTYPE(Context mContext, String deviceName)
    {
        // An empty name falls back to a fixed default device name; a null name is left as is.
        if("".equals(deviceName))
            deviceName = "InBodyBand2";

        String topApp = getTopAppPackageName(mContext);
        String mine = getThisAppPackageName(mContext);
        long now = 0;
        // Example: SetLastRunTime at time t and a call at t+5000 gives 5000, which is below 7000,
        // so 0 is returned; a call at t+8000 goes on to the foreground checks.
        now = Calendar.getInstance().getTimeInMillis() - lastRun;
        if (IB_SDKConst.SEND_DELAY_ANP > now)
        {
            return 0;
        }
        // The helpers return an empty string when a package cannot be found, so each check is
        // skipped rather than matched against an empty name. Notifications are suppressed while
        // this app, or any app whose package contains one of the listed substrings, is in the
        // foreground.
        if(!"".equals(topApp) && topApp.equals(mine))
            return 0;
        if(!"".equals(topApp) && topApp.contains("inbody"))
            return 0;
        if(!"".equals(topApp) && topApp.contains("bodykey"))
            return 0;
        if(!"".equals(topApp) && topApp.contains("amway"))
            return 0;

        IB_BTDeviceInfo info = null;

        // With no context or no saved record for the name, info stays null and the result is 0.
        if(mContext != null)
            info = IB_PairedDeviceInfo.getPairedDevice(mContext, deviceName);

        int nSetting = 0;

        if(info != null)
            nSetting = info.getNotiType();

        return nSetting;
    }

    /**
     * Starts the quiet window: GetNotiTYPE returns 0 for the next SEND_DELAY_ANP milliseconds.
     */
    static public void SetLastRunTime()
    {
        lastRun = Calendar.getInstance().getTimeInMillis();
    }



    /**
     * Packs the two bytes, high then low, into a 16-bit flag set and saves it to the named
     * device's record; nothing is saved if no record exists.
     */
    static public void SetNotiTYPE(byte bhigh, byte blow, Context mContext, String deviceName)
    {
        int nSetting = 0;

        // The masks are needed because Java bytes are signed and widen with sign extension.
        // Example: bhigh 0x80 (-128) shifted becomes 0xFFFF8000, which the mask cuts to 0x8000;
        // with blow 0x05 the result is 0x8005, meaning flags 0x8000, 4 and 1.
        nSetting = (bhigh<<8)&0x0ff00 | (blow & 0x0ff);

        IB_BTDeviceInfo info = IB_PairedDeviceInfo.getPairedDevice(mContext, deviceName);

        if(info != null)
        {
            info.setNotiType(nSetting);
            IB_PairedDeviceInfo.savePairedDeviceInfoToFile(mContext, info);
        }
    }

    static private String getThisAppPackageName(Context context)
    {
        PackageInfo packageInfo;
        try
        {
            // Looks up this app's own package; a NameNotFoundException or a null package name both
            // yield an empty string.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
        if(packageInfo.packageName == null)
            return "";
        return packageInfo.packageName;
    }

    /**
     * Reads the package of the top activity of the most recent running task. Any exception, such
     * as an empty task list or a missing top activity, is caught and yields an empty string, as
     * does a null ActivityManager.
     */
    static private String getTopAppPackageName(Context context)
    {
        String result = "";

        try
        {
            ActivityManager manager        = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if(manager != null)
            {
                List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1) ;
                result                         = taskList.get(0).topActivity.getPackageName();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }

        return result;
    }
}
