/*
 * Packs a user profile into a nine-byte big-endian payload and encodes it through SettingMsg under
 * PushUserInfo. Values are filled through setters after the no-argument constructor; gender starts
 * as Male and everything else at zero or false, so getBytes already works on a fresh instance. The
 * order of the puts in getBytes is the payload layout, so reordering them changes the bytes
 * produced.
 */
package scale.data;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.LSUserGender;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ScaleUserSetting extends BaseDeviceFilterInfo {
    private int userNumber;
    private LSUserGender gender = LSUserGender.Male;
    private int age;
    private float height;
    private boolean athlete;
    private int athleteLevel;
    private float weight;

    public ScaleUserSetting() {
    }

    @Override
    public byte[] getBytes() {
        // Layout: user number, gender and age one byte each, height as two bytes of hundredths,
        // athlete flag and athlete level one byte each, then weight as two bytes of hundredths,
        // using 9 of the 20 bytes.
        ByteBuffer bb = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        bb.put((byte) userNumber);
        // gender must be non-null here; after setGender(null) this line throws
        // NullPointerException.
        bb.put((byte) gender.getValue());
        bb.put((byte) age);
        // Height 1.75 becomes 175, bytes 0x00 0xAF; the cast truncates rather than rounds, and
        // values above 655.35 lose their high bits.
        bb.putShort((short) (height * 100.0f));
        bb.put((byte) (athlete ? 1 : 0));
        bb.put((byte) athleteLevel);
        // Weight 70.25 becomes 7025, bytes 0x1B 0x71, with the same truncation and 16-bit limit as
        // height.
        bb.putShort((short) (weight * 100.0f));

        byte[] data = Arrays.copyOf(bb.array(), bb.position());

        return new SettingMsg(LSScaleCmd.PushUserInfo, data).encode();
    }

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushUserInfo.getCode();
    }

    public int getAge() {
        return age;
    }

    public int getAthleteLevel() {
        return athleteLevel;
    }

    public LSUserGender getGender() {
        return gender;
    }

    public float getHeight() {
        return height;
    }

    public int getUserNumber() {
        return userNumber;
    }

    public float getWeight() {
        return weight;
    }

    public boolean isAthlete() {
        return athlete;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public void setAthleteLevel(int athleteLevel) {
        this.athleteLevel = athleteLevel;
    }

    public void setGender(LSUserGender gender) {
        this.gender = gender;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return "ScaleUserSetting{" +
                "userNumber=" + userNumber +
                ", gender=" + gender +
                ", age=" + age +
                ", height=" + height +
                ", isAthlete=" + athlete +
                ", athleteLevel=" + athleteLevel +
                ", weight=" + weight +
                '}';
    }
}
