/*
 * Holds a user profile as a ConfigItem. The byte[] constructor decodes gender, age, height and
 * weight from a big-endian payload. The remaining fields (nickname, goal, unit code, encourage
 * type and flags) are set only through setters. For serializing, toBytes returns an empty array
 * and getCmd and getLength both return 0. The byte[] constructor still sets the inherited cmd
 * field to 25, so getCmd and that field disagree.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.LSUserGender;
import com.calrovia.plugin.ble.data.tracker.config.ConfigItem;
import com.calrovia.plugin.ble.data.tracker.setting.ATEncourageType;
import com.calrovia.plugin.ble.utils.ByteUtils2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/******************************************************
 * 类描述: User information
 *******************************************************/
public class UserInfo2 extends ConfigItem {

    /**
     * Defaults to 0x01; only setRawByte changes it, and nothing else in the class reads it.
     */
    private byte rawByte = 0x01;

    /**
     * Leaves every field at its default, so gender and encourageType are null and the numbers are
     * zero. The cmd field is not set here.
     */
    public UserInfo2() {
    }

    @Override
    public byte[] toBytes() {
        // The result is always an empty array, whatever fields have been set.
        return new byte[0];
    }

    @Override
    public int getCmd() {
        // This returns 0 no matter what the cmd field holds, including the 25 set by the byte[]
        // constructor.
        return 0;
    }

    @Override
    public int getLength() {
        return 0;
    }

    public byte getRawByte()
    {
        return rawByte;
    }

    public void setRawByte(byte rawByte) {
        this.rawByte = rawByte;
    }

    /**
     * nickname
     */
    private String nickname;

    /**
     * alias
     */
    private String alias;
    /**
     * label
     */
    private String label;
    /**
     * flag
     */
    private boolean flag;
    /**
     * flag set
     */
    private boolean flagEnabled;
    /**
     * User gender
     */
    private LSUserGender gender;
    /**
     * Age
     */
    private int age;
    /**
     * height
     */
    private float height;
    /**
     * weight
     */
    private float weight;
    /**
     * Target value
     */
    private int targetValue;

    /**
     * Goal
     */
    private int goal;
    /**
     * Unit code
     */
    private int unitCode;
    /**
     * Encourage type
     */
    private ATEncourageType encourageType;
    /**
     * Enabled state
     */
    private boolean enabled;

    /**
     * 构造函数: 传递数据构建对象
     *
     * @param configData 配置数据
     */
    public UserInfo2(byte[] configData) {
        // This runs before the null check, so cmd is 25 even when the payload is null or empty.
        cmd = 25;
        if (configData == null || configData.length <= 0) return;
        try {
            // Expected layout: one byte gender, one byte age, then a two-byte height and a
            // two-byte weight, six bytes in all.
            ByteBuffer byteBuffer = ByteBuffer.wrap(configData).order(ByteOrder.BIG_ENDIAN);
            int gender = ByteUtils2.toUnsignedByte(byteBuffer.get());
            // Every gender byte other than 0 decodes as Male; only 0 decodes as Female.
            this.gender = LSUserGender.Male;
            if (gender == 0) this.gender = LSUserGender.Female;
            // The age is read as an unsigned byte, so it ranges from 0 to 255.
            this.age = ByteUtils2.toUnsignedByte(byteBuffer.get());
            // Height and weight arrive in hundredths. For example, bytes 0x42 0x68 give 17000,
            // which becomes 170.0. Bytes 0x1B 0x58 give 7000, which becomes a weight of 70.0.
            this.height = (float) (ByteUtils2.toUnsignedShort(byteBuffer.getShort()) * 0.01);
            this.weight = (float) (ByteUtils2.toUnsignedShort(byteBuffer.getShort()) * 0.01);
        } catch (Exception e) {
            // A short payload makes the buffer throw partway through. Fields read before that
            // point keep their values. For example, a four-byte payload sets gender, age and
            // height but leaves weight at 0.
            e.printStackTrace();
        }
    }

    @Override
    public String toString()
    {
        // Only the four fields decoded from bytes appear here.
        return "ATUserInfo{" +
                "height=" + height +
                ", weight=" + weight +
                ", age=" + age +
                ", userGender=" + gender +
                '}';
    }

    /**
     * setAlias
     *
     * @param alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * setLabel
     *
     * @param label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Set flag
     *
     * @param flag
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * setHeight
     *
     * @param height
     */
    public void setHeight(float height) {
        // The value is stored as given, with no hundredths scaling; only the byte[] constructor
        // applies that scaling.
        this.height = height;
    }

    /**
     * setNickname
     *
     * @param nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * setUnitCode
     *
     * @param unitCode
     */
    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    /**
     * setEncourageType
     *
     * @param encourageType
     */
    public void setEncourageType(ATEncourageType encourageType) {
        this.encourageType = encourageType;
    }

    /**
     * settings gender
     *
     * @param gender
     */
    public void setGender(LSUserGender gender) {
        // This replaces whatever gender the byte[] constructor decoded, and accepts null.
        this.gender = gender;
    }

    /**
     * set target value
     *
     * @param targetValue
     */
    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    /**
     * setWeight
     *
     * @param weight
     */
    public void setWeight(float weight) {
        // Like setHeight, this stores the value as given, without the ×0.01 scaling used when
        // decoding.
        this.weight = weight;
    }

    /**
     * set age
     *
     * @param age
     */
    public void setAge(int age) {
        // Any int is accepted here, while decoding limits age to 0–255.
        this.age = age;
    }

    /**
     * set up flag
     *
     * @param flagEnabled
     */
    public void setFlagEnabled(boolean flagEnabled) {
        // This flag is separate from flag; neither one is decoded from bytes.
        this.flagEnabled = flagEnabled;
    }

    /**
     * setGoal
     *
     * @param goal
     */
    public void setGoal(int goal) {
        this.goal = goal;
    }

    /**
     * set enabled
     *
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get age
     *
     * @return
     */
    public int getAge() {
        return age;
    }

    /**
     * getGoal
     *
     * @return
     */
    public int getGoal() {
        return goal;
    }

    /**
     * get enabled
     *
     * @return
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * getAlias
     *
     * @return
     */
    public String getAlias() {
        return alias;
    }

    /**
     * getLabel
     *
     * @return
     */
    public String getLabel() {
        return label;
    }

    /**
     * get flag
     *
     * @return
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * getHeight
     *
     * @return
     */
    public float getHeight() {
        return height;
    }

    /**
     * getNickname
     *
     * @return
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * getUnitCode
     *
     * @return
     */
    public int getUnitCode() {
        return unitCode;
    }

    /**
     * getEncourageType
     *
     * @return
     */
    public ATEncourageType getEncourageType() {
        return encourageType;
    }

    /**
     * getGender
     *
     * @return
     */
    public LSUserGender getGender() {
        return gender;
    }

    /**
     * getTargetValue
     *
     * @return
     */
    public int getTargetValue() {
        return targetValue;
    }

    /**
     * get weight
     *
     * @return
     */
    public float getWeight() {
        return weight;
    }

    /**
     * Is flag set
     *
     * @return
     */
    public boolean isFlagEnabled() {
        // False unless setFlagEnabled(true) was called.
        return flagEnabled;
    }
}
