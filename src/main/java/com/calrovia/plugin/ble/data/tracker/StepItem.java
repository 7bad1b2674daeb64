/*
 * Holds one decoded step and activity record, filled by StepSummary from each record of a step
 * packet. Every value is stored as its setter receives it. StepSummary sets all fields except
 * sleepStatus and intensityLevel, which stay 0 for its items.
 */
package com.calrovia.plugin.ble.data.tracker;

public class StepItem {

    /**
     * Command byte of the packet the record came from. StepSummary copies the same value onto
     * every item it parses from one packet.
     */
    private int cmd;

    private int step;

    /**
     * Comes from a signed 4-byte int in StepSummary, widened to long.
     */
    private long utc;

    /**
     * Converted from a raw 16-bit field by ByteUtils2.shortToFloat in StepSummary.
     */
    private float exerciseAmount;

    /**
     * Converted from a raw 4-byte field by ByteUtils2.intToFloat in StepSummary.
     */
    private float calories;

    private int exerciseTime;

    private int distance;

    private int status;

    private int sleepStatus;

    private int intensityLevel;

    /**
     * Derived in StepSummary as level × 0.01 + 1.6 from an unsigned byte. For example, level 250
     * gives 4.1, and the range runs from 1.6 to 4.15.
     */
    private float batteryVoltage;

    /**
     * Set in StepSummary from utc through formatUtc, so it changes only when the record is parsed,
     * not when setUtc is called later.
     */
    private String measureTime;

    /**
     * Set from record data only for command 27 packets whose record flag has bit 0 set. Otherwise
     * it is 0.
     */
    private int restingHeartRate;

    public float getBatteryVoltage() {
        return batteryVoltage;
    }

    public float getCalories() {
        return calories;
    }

    public int getCmd() {
        return cmd;
    }

    public int getDistance() {
        return distance;
    }

    public float getExerciseAmount() {
        return exerciseAmount;
    }

    public int getExerciseTime() {
        return exerciseTime;
    }

    public int getIntensityLevel() {
        return intensityLevel;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public int getRestingHeartRate() {
        return restingHeartRate;
    }

    public int getSleepStatus() {
        return sleepStatus;
    }

    public int getStatus() {
        return status;
    }

    public int getStep() {
        return step;
    }

    public long getUtc() {
        return utc;
    }

    public void setBatteryVoltage(float batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExerciseAmount(float exerciseAmount) {
        this.exerciseAmount = exerciseAmount;
    }

    public void setExerciseTime(int exerciseTime) {
        this.exerciseTime = exerciseTime;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public void setRestingHeartRate(int restingHeartRate) {
        this.restingHeartRate = restingHeartRate;
    }

    public void setSleepStatus(int sleepStatus) {
        this.sleepStatus = sleepStatus;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "ATStepItem{"
                + "cmd=" + cmd
                + ", step=" + step
                + ", utc=" + utc
                + ", exerciseAmount=" + exerciseAmount
                + ", calories=" + calories
                + ", exerciseTime=" + exerciseTime
                + ", distance=" + distance
                + ", status=" + status
                + ", sleepStatus=" + sleepStatus
                + ", intensityLevel=" + intensityLevel
                + ", batteryVoltage=" + batteryVoltage
                + ", measureTime='" + measureTime + '\''
                + ", restingHeartRate=" + restingHeartRate
                + '}';
    }
}
