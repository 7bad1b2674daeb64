/*
 * Turns a raw packet into a typed DeviceData object, chosen by the packet's first byte. A lookup
 * table from that byte's 0–255 value to a DeviceData subclass is filled once in the static
 * initializer and then frozen. parse then builds the matching subclass reflectively through its
 * byte[] constructor and sets the broadcast id on it. A Response whose options are MessageSummary
 * or MessageState is rebuilt as a Summary from the same bytes. An unknown first byte yields
 * UndefinedData. Null or empty input, or any exception while building, yields null.
 * DEFAULT_DATE_FORMAT is also read by DeviceData.formatUtc.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.file.ATFileCancel;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCmd;
import com.calrovia.plugin.ble.data.tracker.file.ATFileCompleted;
import com.calrovia.plugin.ble.data.tracker.file.ATFileConfirm;
import com.calrovia.plugin.ble.data.tracker.file.ATFileDetails;
import com.calrovia.plugin.ble.data.tracker.file.ATFileList;
import com.calrovia.plugin.ble.data.tracker.file.ATFileSummary;
import com.calrovia.plugin.ble.data.tracker.msg.ATMsgOptions;
import com.calrovia.plugin.ble.data.tracker.msg.Response;
import com.calrovia.plugin.ble.data.tracker.msg.Summary;
import com.calrovia.plugin.ble.link.log.BleLog;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataFactory
{
    /**
     * Each constant is named after the decimal form of its hex code, for example 0x50 is 80. The
     * values are compared against the unsigned first byte of a packet.
     */
    public static final int TYPE_80 = 0x50;
    public static final int TYPE_81 = 0x51;
    public static final int TYPE_87 = 0x57;
    public static final int TYPE_88 = 0x58;
    public static final int TYPE_82 = 0x52;
    public static final int TYPE_83 = 0x53;
    public static final int TYPE_114 = 0x72;
    public static final int TYPE_115 = 0x73;
    public static final int TYPE_117 = 0x75;
    public static final int TYPE_127 = 0x7f;
    /**
     * TYPE_123 and TYPE_123_ALT share the value 0x7b, so either one selects the same key.
     */
    public static final int TYPE_123 = 0x7b;
    public static final int TYPE_225 = 0xe1;
    public static final int TYPE_226 = 0xe2;
    public static final int TYPE_228 = 0xe4;
    public static final int TYPE_230 = 0xe6;
    public static final int TYPE_229 = 0xe5;
    public static final int TYPE_123_ALT = 0x7b;
    public static final int TYPE_227 = 0xe3;
    public static final int TYPE_233 = 0xe9;
    public static final int TYPE_234 = 0xea;
    public static final int TYPE_192 = 0xc0;
    public static final int TYPE_91 = 0x5b;
    public static final int TYPE_132 = 0x84;
    public static final int TYPE_131 = 0x83;
    public static final int TYPE_130 = 0x82;
    public static final int TYPE_133 = 0x85;
    public static final int TYPE_134 = 0x86;
    public static final int TYPE_135 = 0x87;
    public static final int TYPE_139 = 0x8b;
    public static final int TYPE_140 = 0x8c;
    public static final int TYPE_136 = 0x88;
    public static final int TYPE_137 = 0x89;
    public static final int TYPE_138 = 0x8a;
    public static final int TYPE_183 = 0xb7;
    public static final int TYPE_186 = 0xba;
    public static final int TYPE_185 = 0xb9;
    public static final int TYPE_249 = 0xf9;
    public static final int TYPE_141 = 0x8d;

    public static final int TYPE_16 = 0x10;
    public static final int TYPE_17 = 0x11;
    public static final int TYPE_18 = 0x12;
    public static final int TYPE_19 = 0x13;
    public static final int TYPE_20 = 0x14;
	public static final int TYPE_142 = 0x8e;
    public static final int TYPE_103 = 0x67;
    
    public static final int TYPE_26 = 0x1a;
    public static final int TYPE_27 = 0x1b;
    public static final int TYPE_29 = 0x1d;
    
    public static final int TYPE_144 = 0x90;
    
    public static final int TYPE_109 = 0x6d;
    public static final int TYPE_160 = 0xa0;
    
	public static final int TYPE_193 = 0xc1;

    /**
     * A single shared formatter with no time zone set, so it formats in the JVM default zone.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** Data classes keyed by the packet's command byte */
    private static Map<Integer, Class<? extends DeviceData>> dataClasses = null;
    /**
     * Several codes map to the same class; for example 0x51, 0x57 and 0x1b all give StepSummary.
     * HashMap.put replaces an earlier entry on a repeated key. So if an ATFileCmd value equals one
     * of the TYPE constants, the entry written later wins.
     */
    static
    {
        Map<Integer, Class<? extends DeviceData>> dataClasses1 = new HashMap<Integer, Class<? extends DeviceData>>();

        dataClasses1.put(TYPE_80, ActivitySummary.class);
        dataClasses1.put(TYPE_81, StepSummary.class);
        dataClasses1.put(TYPE_87, StepSummary.class);
        dataClasses1.put(TYPE_88, StandTimeSummary.class);
        dataClasses1.put(TYPE_82, ATSleepData.class);
        dataClasses1.put(TYPE_83, HeartRateData.class);
        dataClasses1.put(TYPE_114, ATExerciseData.class);
        dataClasses1.put(TYPE_115, ATExerciseHeartRate.class);
        dataClasses1.put(TYPE_127, ExerciseCaloriesPacket.class);
        dataClasses1.put(TYPE_225, ATExerciseNotify.class);

        dataClasses1.put(TYPE_226, ATExerciseData.class);
        dataClasses1.put(TYPE_229, ATExerciseHeartRate.class);
        dataClasses1.put(TYPE_230, ExerciseCaloriesPacket.class);

        dataClasses1.put(TYPE_228, ExerciseSpeedData.class);

        dataClasses1.put(TYPE_233, UndefinedData.class);
        dataClasses1.put(TYPE_234, UndefinedData.class);
        dataClasses1.put(TYPE_192, ControlData.class);
        dataClasses1.put(TYPE_91, BuriedPointData.class);
        dataClasses1.put(TYPE_132, MeditationData.class);
        dataClasses1.put(TYPE_131, BloodOxygenData.class);

        dataClasses1.put(TYPE_130, ATSleepReportData.class);
        dataClasses1.put(TYPE_133, RestingHeartRatePacket.class);
        dataClasses1.put(TYPE_134, StepRecordData.class);
        dataClasses1.put(TYPE_135, ChargeRecordData.class);
        dataClasses1.put(TYPE_139, UploadDoneNotify.class);

        dataClasses1.put(TYPE_136, StepRecordData.class);
        dataClasses1.put(TYPE_140, UndefinedData.class);
        dataClasses1.put(TYPE_227, UndefinedData.class);
        dataClasses1.put(TYPE_137, HeartRateData.class);
        dataClasses1.put(TYPE_138, BloodOxygenData.class);
        dataClasses1.put(TYPE_183, UndefinedData.class);
        dataClasses1.put(TYPE_186, UndefinedData.class);
        dataClasses1.put(TYPE_185, DialSyncResponse.class);
        dataClasses1.put(TYPE_249, ResultResponse.class);
        dataClasses1.put(TYPE_141, IotDeviceInfo.class);

        dataClasses1.put(TYPE_16, HeartRateData.class);

        dataClasses1.put(TYPE_17, BuriedPointSummary.class);
        dataClasses1.put(TYPE_18, ExerciseSpeedData.class);
        dataClasses1.put(TYPE_19, ExerciseStepData.class);
        dataClasses1.put(TYPE_20, ATExerciseData.class);

        dataClasses1.put(TYPE_142, BloodOxygenData.class);

        dataClasses1.put(TYPE_103, ConfigItemData.class);

        dataClasses1.put(TYPE_26, WorkStateData.class);
        dataClasses1.put(TYPE_27, StepSummary.class);
        
        dataClasses1.put(TYPE_29, PressureData.class);

        // file manage
        dataClasses1.put(ATFileCmd.DevGotFileList.getValue(),
                ATFileList.class);
        dataClasses1.put(ATFileCmd.AppGotFileList.getValue(),
                ATFileList.class);
        dataClasses1.put(ATFileCmd.DevGotFile.getValue(),
                ATFileDetails.class);
        dataClasses1.put(ATFileCmd.AppGotFile.getValue(),
                ATFileDetails.class);
        dataClasses1.put(ATFileCmd.DevPushFile.getValue(),
                ATFileSummary.class);
        dataClasses1.put(ATFileCmd.AppPushFile.getValue(),
                ATFileSummary.class);

        dataClasses1.put(ATFileCmd.DevSendFileConfirm.getValue(),
                ATFileConfirm.class);
        dataClasses1.put(ATFileCmd.AppSendFileConfirm.getValue(),
                ATFileConfirm.class);

        dataClasses1.put(ATFileCmd.DevCancel.getValue(),
                ATFileCancel.class);
        dataClasses1.put(ATFileCmd.AppCancel.getValue(),
                ATFileCancel.class);

        dataClasses1.put(ATFileCmd.DevSendFileCompleted.getValue(),
                ATFileCompleted.class);
        dataClasses1.put(ATFileCmd.AppSendFileCompleted.getValue(),
                ATFileCompleted.class);
        dataClasses1.put(TYPE_144, Response.class);
        // Mood
        dataClasses1.put(TYPE_193, MoodSummary.class);
        // The table is wrapped as unmodifiable and assigned only here, so after class loading
        // every parse call reads the same fixed map.
        dataClasses = Collections.unmodifiableMap(dataClasses1);
    }

    /**
     * Every member is static, so parse can be called without an instance.
     */
    public DataFactory()
    {

    }

    /**
     * call create data entity objects
     *
     * @param byteData
     *            data-content
     * @param broadcastId
     *            broadcastId
     * @return {@link DeviceData}
     */
    public static DeviceData parse(byte[] byteData, String broadcastId)
    {
        // This returns before any indexing, so byteData[0] below never sees an empty array.
        if (byteData == null || byteData.length <= 0){
            return null;
        }
        try
        {
            // Keys such as 0xe1 or 0xf9 lie outside the signed byte range, so the lookup needs the
            // first byte as a 0–255 value.
            int type = ByteUtils2.toUnsignedByte(byteData[0]);
            Class<? extends DeviceData> cls = dataClasses.get(type);
            if (cls != null)
            {
                // Every registered class must have a public constructor taking a byte[]. Otherwise
                // getConstructor throws NoSuchMethodException, which the catch below turns into a
                // null result. An exception thrown inside the subclass's own parse arrives wrapped
                // in an InvocationTargetException.
                DeviceData deviceData = cls
                        .getConstructor(new Class[] { byte[].class }).newInstance(
                                byteData);
                // The broadcast id is set only after construction, so it is still null while the
                // subclass's parse runs.
                deviceData.setBroadcastId(broadcastId);
                // The Response built here is thrown away when its options mark a summary or state
                // message. The same bytes are parsed again as a Summary, and the broadcast id is
                // set a second time on the new object.
                if(deviceData instanceof Response) {
                    Response response = (Response)deviceData;
                    if(response.getOptions() == ATMsgOptions.MessageSummary ||
                            response.getOptions() == ATMsgOptions.MessageState) {
                        deviceData = new Summary(byteData);
                        deviceData.setBroadcastId(broadcastId);
                    }
                }
                return deviceData;
            }
            else
            {
                // The unknown code is logged in hex, so a first byte of 0x7b logs 7B. The
                // UndefinedData returned here gets no broadcast id, unlike objects built from the
                // table.
                BleLog.logMessage(null,"failed to create ATDeviceData obj,undefined:"+String.format("%X",type),1);
                return new UndefinedData(byteData);
            }
        }
        catch (Exception e)
        {
            // Reflection failures and errors thrown by a subclass's parse both end here. Callers
            // get null both for this case and for empty input.
            BleLog.logMessage(null,"failed to create ATDeviceData obj,error:"+e,1);
        }
        return null;
    }

}
