/*
 * Builds a DeviceData object for the requested ATDataType from a fixed hex frame. Each branch
 * assembles a dash-separated hex string, removes the dashes, converts the result with
 * ByteUtils2.fromHex and passes the bytes to the matching data class constructor. Five frames
 * splice in the current device id from A5Codec; the others are constant. A type without a branch
 * produces null.
 */
package com.calrovia.plugin.ble.utils;

import com.calrovia.plugin.ble.data.tracker.HeartRateData;
import com.calrovia.plugin.ble.data.tracker.config.ATDataType;
import com.calrovia.plugin.ble.data.tracker.StepRecordData;
import com.calrovia.plugin.ble.data.tracker.StepSummary;
import com.calrovia.plugin.ble.data.tracker.UploadDoneNotify;
import com.calrovia.plugin.ble.data.tracker.MeditationData;
import com.calrovia.plugin.ble.data.tracker.DeviceData;
import com.calrovia.plugin.ble.data.tracker.RestingHeartRatePacket;
import com.calrovia.plugin.ble.data.tracker.ExerciseCaloriesPacket;
import com.calrovia.plugin.ble.data.tracker.ATExerciseData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseHeartRate;
import com.calrovia.plugin.ble.data.tracker.ATSleepReportData;
import com.calrovia.plugin.ble.data.tracker.ATExerciseNotify;
import com.calrovia.plugin.ble.data.tracker.ExerciseSpeedData;
import com.calrovia.plugin.ble.data.tracker.StandTimeSummary;
import com.calrovia.plugin.ble.data.tracker.ControlData;
import com.calrovia.plugin.ble.data.tracker.BuriedPointData;
import com.calrovia.plugin.ble.data.tracker.BloodOxygenData;
import com.calrovia.plugin.ble.data.tracker.ChargeRecordData;
import com.calrovia.plugin.ble.data.tracker.ConfigItemData;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;

public class TrackerPacketFactory {

    public static DeviceData createDataPacket(ATDataType type) {
        DeviceData data = null;
        // The device id is read and converted on every call, even for types whose frame does not
        // use it. Its hex text is inserted as it is, so the length of those frames depends on the
        // id's length.
        String id = ByteUtils2.toHex(A5Codec.getDeviceId());
        // Enum constants are compared by identity; a null type matches no branch and falls through
        // to null.
        if (type == ATDataType.ATStepSummary) {
            // The id sits after the first four bytes. The replace below also strips any dashes
            // inside the id text.
            String hex = "51-00-00-00-" + id + "-F0-00-FF-00-00-00-00-00-00-00-00-D7";
            data = new StepSummary(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATHeartRateData) {
            // Here the id follows directly after the first byte.
            String hex = "53-" + id + "-05-00-00-00-01-4D";
            data = new HeartRateData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATExerciseData) {
            // A constant frame with no id, so the result does not depend on A5Codec.
            String hex = "14-02-00-60-FE-29-B7-60-FE-2A-6E-00-B5-00-00-01-23-00-00-00-B2-00-28-5C-69-00-60-50-6D-60-00-F6-01-45-00-D7-00-BA-00-1C";
            data = new ATExerciseData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATExerciseHeartRate) {
            String hex = "E5-02-00-60-FE-31-9C-0C-00-00-00-03-64-49-4E";
            data = new ATExerciseHeartRate(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATExerciseCalories) {
            String hex = "E6-02-00-60-FE-29-B7-0C-00-00-00-03-00-00-05-DC-09-C4";
            data = new ExerciseCaloriesPacket(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATExerciseSpeed) {
            String hex = "E4-02-00-60-FE-29-B7-0C-00-00-00-03-06-E4-03-D7-03-D7-00-00-00-00-00-00";
            data = new ExerciseSpeedData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATExerciseNotify) {
            String hex = "E1-01-01-01-00-00-00-00-00-00";
            data = new ATExerciseNotify(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATControlData) {
            // The shortest frame here, two bytes, is all ControlData receives.
            String hex = "C0-02";
            data = new ControlData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATBuriedPointData) {
            String hex = "5B-00-17-00-00-00-0B-60-FE-2F-8C-00-00-00-1F-60-FE-2F-8D-00-08-04-1E-60-FE-2F-8E-00-09-22-23-60-FE-2F-91-00-08-0B-1C-60-FE-2F-92-00-08-31-23-60-FE-2F-93-00-5A-24-23-60-FE-2F-94-00-14-19-1C-60-FE-2F-97-00-5A-00-1C-60-FE-2F-99-00-08-28-23-60-FE-2F-9A-00-09-22-23-60-FE-2F-9C-00-6A-19-1C-E4-B9-0C-CF";
            data = new BuriedPointData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATMeditationData) {
            // The id follows seven leading bytes, and two fixed bytes close the frame.
            String hex = "84-00-01-00-00-00-01-" + id + "-00-1E";
            data = new MeditationData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATBloodOxygenData) {
            String hex = "83-00-01-00-00-00-01-60-FE-30-A5-61-00";
            data = new BloodOxygenData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATSleepReportData) {
            String hex = "82-60-FD-7C-70-60-FD-FB-00-00-00-00-00-00-00-00-00-00-00-00-01-00-00-00-03-00-00-00-05-02-01-01-00-01-01-01-60-FD-7C-70-60-FD-FB-00-03-00-00-00-09";
            data = new ATSleepReportData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATRestingHeartRate) {
            // The id is spliced in the same position as in the frame above, but the leading byte
            // and the two closing bytes differ.
            String hex = "85-00-01-00-00-00-01-" + id + "-61-4D";
            data = new RestingHeartRatePacket(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATChargeRecordData) {
            String hex = "87-00-00-00-00-00-00-00-00-00-00";
            data = new ChargeRecordData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATUploadDoneNotify) {
            String hex = "8B-07-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00-00";
            data = new UploadDoneNotify(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATStepRecordData) {
            String hex = "86-60-80-35-26-0F-01-B0-00-40-00-07-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21-00-00-04-21";
            data = new StepRecordData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATConfigItemData) {
            // A ConfigItemData frame. The ATDrinkItem branch reuses the same class with a shorter
            // frame whose first three bytes match this one.
            String hex = "67-0B-01-16-07-01-00-00-00-00-00-7F";
            data = new ConfigItemData(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATStandTimeSummary) {
            // The id follows three leading bytes, and four fixed bytes close the frame.
            String hex = "58-01-08-" + id + "-00-00-00-07";
            data = new StandTimeSummary(ByteUtils2.fromHex(hex.replace("-", "")));
        } else if (type == ATDataType.ATDrinkItem) {
            // ATDrinkItem has no data class of its own here and is parsed as ConfigItemData.
            String hex = "67-0B-01-23-01-00";
            data = new ConfigItemData(ByteUtils2.fromHex(hex.replace("-", "")));
        }
        // Null for any type not handled above, so callers must check before use.
        return data;
    }

}
