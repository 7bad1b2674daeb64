/*
 * Decodes a tracker's exercise-summary packet into per-session values: times, pauses, steps,
 * calories, heart rate, speed, distance, stroke values and target progress. parse reads the
 * command byte and picks one of three big-endian layouts: extended (0xE2), legacy (0x14) or short.
 * The extended decoder reads a category, mode and flag header and then either hands the rest to
 * the short decoder (category 1), to the compact decoder (category 4), or decodes it inline. The
 * private helpers turn sentinel values into 0 and scale raw integers into floats. A decoding
 * failure is caught in parse, so fields read before it keep their values.
 */
package com.calrovia.plugin.ble.data.tracker;

import com.calrovia.plugin.ble.data.tracker.config.TargetItem;
import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ATExerciseData extends DeviceData {

    private ATExerciseType category;
    private int mode;
    /**
     * Bit mask from the extended header, four bytes wide for categories 1 and 4 and two bytes
     * otherwise; its bits decide which optional trailing fields the compact and extended decoders
     * read.
     */
    private int flag;
    /**
     * Each count above 1 makes the pause loops read one pair of timestamps, so a count of 0 or 1
     * reads none.
     */
    private int pausesCount;
    private long startUtc, stopUtc;
    private int step, time;
    private float calories;
    private int maxHeartRate, avgHeartRate, maxStepHeartRate;
    private float maxSpeed, avgSpeed, sprintSpeed;
    private int distance, maxStepFrequency, avgStepFrequency, numOfSwimming;
    /**
     * Filled in pairs, a status-0 item followed by a status-1 item, each carrying a four-byte UTC
     * value.
     */
    private List<ATExerciseStatusItem> exerciseStatus;
    private int avgStride;
    /**
     * Set only by the legacy layout: five values, each a raw unsigned short times 0.1.
     */
    private float[] heartRateZoneTimeRatio;
    /**
     * Null when its flag bit is clear. It is empty when the bit is set but fewer than seven bytes
     * remain, and it never holds more than one item.
     */
    private List<TargetItem> targetItems;

    //游泳
    private int swimDistance;
    private int mainStroke;
    private int avgSwolf;
    private int strokeTimes;

    public ATExerciseData(byte[] data) {
        super(data);
    }

    public int getAvgHeartRate() {
        return avgHeartRate;
    }

    public int getAvgStepFrequency() {
        return avgStepFrequency;
    }

    public int getAvgStride() {
        return avgStride;
    }

    public int getAvgSwolf() {
        return avgSwolf;
    }

    public float getCalories() {
        return calories;
    }

    public ATExerciseType getCategory() {
        return category;
    }

    public int getDistance() {
        return distance;
    }

    public List<ATExerciseStatusItem> getExerciseStatus() {
        return exerciseStatus;
    }

    public int getFlag() {
        return flag;
    }

    public float[] getHeartRateZoneTimeRatio() {
        return heartRateZoneTimeRatio;
    }

    /**
     * 主要划水方式
     */
    public int getMainStroke() {
        return mainStroke;
    }

    public int getMaxHeartRate() {
        return maxHeartRate;
    }

    public int getMaxStepFrequency() {
        return maxStepFrequency;
    }

    public int getMaxStepHeartRate() {
        return maxStepHeartRate;
    }

    public int getMode() {
        return mode;
    }

    public int getNumOfSwimming() {
        return numOfSwimming;
    }

    public int getPausesCount() {
        return pausesCount;
    }

    public long getStartUtc() {
        return startUtc;
    }

    public long getStopUtc() {
        return stopUtc;
    }

    /**
     * 运动时间
     */
    public int getTime() {
        return time;
    }

    public void setAvgHeartRate(int avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setStopUtc(long stopUtc) {
        this.stopUtc = stopUtc;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }


    public void setAvgStepFrequency(int avgStepFrequency) {
        this.avgStepFrequency = avgStepFrequency;
    }

    public void setStrokeTimes(int strokeTimes) {
        this.strokeTimes = strokeTimes;
    }

    public void setAvgStride(int avgStride) {
        this.avgStride = avgStride;
    }

    public void setSwimDistance(int swimDistance) {
        this.swimDistance = swimDistance;
    }

    public void setAvgSwolf(int avgSwolf) {
        this.avgSwolf = avgSwolf;
    }

    public void setTargetItems(List<TargetItem> targetItems) {
        this.targetItems = targetItems;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public void setCategory(ATExerciseType category) {
        this.category = category;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setExerciseStatus(List<ATExerciseStatusItem> exerciseStatus) {
        this.exerciseStatus = exerciseStatus;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setHeartRateZoneTimeRatio(float[] heartRateZoneTimeRatio) {
        this.heartRateZoneTimeRatio = heartRateZoneTimeRatio;
    }

    public void setMainStroke(int mainStroke) {
        this.mainStroke = mainStroke;
    }

    public void setMaxHeartRate(int maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public void setMaxStepFrequency(int maxStepFrequency) {
        this.maxStepFrequency = maxStepFrequency;
    }

    public void setMaxStepHeartRate(int maxStepHeartRate) {
        this.maxStepHeartRate = maxStepHeartRate;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNumOfSwimming(int numOfSwimming) {
        this.numOfSwimming = numOfSwimming;
    }

    public void setPausesCount(int pausesCount) {
        this.pausesCount = pausesCount;
    }

    public void setStartUtc(long startUtc) {
        this.startUtc = startUtc;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setSprintSpeed(float sprintSpeed) {
        this.sprintSpeed = sprintSpeed;
    }

    public float getSprintSpeed() {
        return sprintSpeed;
    }

    public int getSwimDistance() {
        return swimDistance;
    }

    public int getStrokeTimes() {
        return strokeTimes;
    }

    public int getStep() {
        return step;
    }

    public List<TargetItem> getTargetItems() {
        return targetItems;
    }

    @Override
    public void parse(byte[] data) {
        if (srcData == null || srcData.length <= 0) {
            return;
        }

        try {
            // The guard and this command byte come from srcData, while the extended and legacy
            // decoders receive the data argument and read its first byte again into cmd.
            cmd = srcData[0] & 0xFF;
            if (cmd == 0xE2) {//扩展包
                parseExtendedPacket(data);
            } else if (cmd == 0x14) {//兼容旧版本的包
                parseLegacyPacket(data);
            } else {//非扩展包
                // The short layout has no category, mode or flag header, so only the command byte
                // is dropped before decoding.
                parseShortPacket(Arrays.copyOfRange(srcData, 1, srcData.length));
            }
        } catch (Exception e) {
            // An underflow or any other failure is printed and swallowed; fields decoded earlier
            // keep their values and the rest keep their previous or default values.
            e.printStackTrace();
        }
    }

    /**
     * Reads, in order: pause count, start time, pause pairs, stop time, two-byte duration,
     * three-byte steps, four-byte calories, then four single-byte heart-rate and step-frequency
     * values. buf must start at the pause count.
     */
    private void parseShortPacket(byte[] buf) {
        ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN);

        pausesCount = (buffer.get() & 0xFF);

        startUtc = buffer.getInt();

        //剩余数据拷贝（未使用）
        int readerIndex = buffer.position();
        // Copying with System.arraycopy leaves the buffer position where it is, so the pause loop
        // below reads the same bytes.
        int size = (buf.length - readerIndex);
        byte[] baseStatus = new byte[size];
        System.arraycopy(buf, readerIndex, baseStatus, 0, baseStatus.length);

        exerciseStatus = new ArrayList<>();
        int loopCount = pausesCount;
        // pausesCount 3 runs two iterations and adds four status items (0, 1, 0, 1); each
        // iteration consumes eight bytes.
        for (; loopCount > 1; loopCount--) {
            long utc = buffer.getInt();
            ATExerciseStatusItem model = new ATExerciseStatusItem(0, utc);
            exerciseStatus.add(model);

            utc = buffer.getInt();
            model = new ATExerciseStatusItem(1, utc);
            exerciseStatus.add(model);
        }
        // 运动结束时间
        stopUtc = buffer.getInt();
        // 运动时长
        int runningTime = (buffer.getShort() & 0xFFFF);
        this.time = runningTime;
        // 运动步数，只占3个字节
        {
            // The three step bytes go after a zero byte, so a four-byte big-endian decode of the
            // array gives the 24-bit count, at most 16777215.
            byte[] bytes = new byte[4];
            buffer.get(bytes, 1, 3);
            this.step = parseInt(bytes, ByteOrder.BIG_ENDIAN);
        }
        // 卡路里
        this.calories = ByteUtils2.toCalories(buffer.getInt());
        // 最大心率
        this.maxHeartRate = (buffer.get() & 0xFF);
        // 平均心率
        this.avgHeartRate = (buffer.get() & 0xFF);
        // 每分钟最大步频
        this.maxStepFrequency = (buffer.get() & 0xFF);
        // 每分钟平均步频
        this.avgStepFrequency = (buffer.get() & 0xFF);
        // 每分钟最大速度
        this.maxSpeed = 0f;
        // 每分钟平均速度
        this.avgSpeed = 0f;

    }

    /**
     * Decodes the layout used for category 4. It reads start and stop times, a two-byte duration,
     * a two-byte count and four-byte calories, then the optional fields chosen by flag.
     * parseExtendedPacket must set flag before calling it.
     */
    private void parseCompactPacket(byte[] buf) {
        ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN);

        //运动开始时间
        startUtc = buffer.getInt();
        //运动结束时间
        stopUtc = buffer.getInt();

        //运动时长
        int runningTime = (buffer.getShort() & 0xFFFF);
        this.time = runningTime;

        //动作次数
        this.numOfSwimming = (buffer.getShort() & 0xFFFF);

        //卡路里
        this.calories = (float) (buffer.getInt() * 0.1);

        // Each optional field whose bit is set is read in bit order, when its bytes fit. The
        // length checks skip a truncated tail instead of throwing.
        if ((flag & 1) == 1 && buffer.position() + 4 <= buf.length) {//泳圈数
            this.swimDistance = buffer.getInt();
        }
        if ((flag & 2) == 2 && buffer.position() + 1 <= buf.length) {//主要划水方式
            this.mainStroke = (buffer.get() & 0xFF);
        }
        if ((flag & 4) == 4 && buffer.position() + 4 <= buf.length) {//平均的Swolf
            this.avgSwolf = buffer.getInt();
        }
        if ((flag & 8) == 8 && buffer.position() + 4 <= buf.length) {  //划水次数
            this.strokeTimes = buffer.getInt();
        }
        // This seven-byte check matches readTargetItem's own size check, so on this path the item
        // is always added.
        if ((flag & 16) == 16 && buffer.position() + 7 <= buf.length) { //目标进度
            targetItems = new ArrayList<TargetItem>();
            byte[] targetItemData = readTargetItem(buf, buffer.position(), buffer);
            if (targetItemData != null) {
                TargetItem targetItem = new TargetItem(targetItemData);
                targetItems.add(targetItem);
            }
        }
    }

    /**
     * Fixed legacy layout of 40 bytes counting the command byte: three header bytes, two times,
     * duration, step, distance, calories, heart rates, cadence, stride, speed and five zone
     * ratios. A shorter buffer underflows partway through, and parse catches the exception.
     */
    private void parseLegacyPacket(byte[] buf) {
        ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN);

        // buf still starts with the command byte, so it is read again here before the category.
        cmd = (buffer.get() & 0xFF);

        //运动类型
        category = ATExerciseType.fromCode(buffer.get() & 0xFF);

        //运动模式
        mode = (buffer.get() & 0xFF);


        //运动开始时间
        startUtc = buffer.getInt();

        //运动结束时间
        stopUtc = buffer.getInt();

        //运动时长
        int runningTime = (buffer.getShort() & 0xFFFF);
        this.time = runningTime;

        //运动步数
        this.step = intOrZero(stepCountOrZero(buffer.getInt()));

        //运动距离
        this.distance = intOrZero(buffer.getInt());

        //卡路里
        int calories = (buffer.getShort() & 0xFFFF);
        this.calories = toCalories(calories);

        //平均心率
        this.avgHeartRate = (buffer.get() & 0xFF);
        //最大心率
        this.maxHeartRate = (buffer.get() & 0xFF);

        //每分钟平均步频
        this.avgStepFrequency = (buffer.getShort() & 0xFFFF);
        //平均步幅
        this.avgStride = (buffer.get() & 0xFF);
        //平均速度
        this.avgSpeed = toSpeed((buffer.getShort() & 0xFFFF));

        //心率区间时间比
        this.heartRateZoneTimeRatio = new float[5];
        // Zone ratios are tenths, so a raw 253 becomes 25.3.
        this.heartRateZoneTimeRatio[0] = (float) ((buffer.getShort() & 0xFFFF) * 0.1);
        this.heartRateZoneTimeRatio[1] = (float) ((buffer.getShort() & 0xFFFF) * 0.1);
        this.heartRateZoneTimeRatio[2] = (float) ((buffer.getShort() & 0xFFFF) * 0.1);
        this.heartRateZoneTimeRatio[3] = (float) ((buffer.getShort() & 0xFFFF) * 0.1);
        this.heartRateZoneTimeRatio[4] = (float) ((buffer.getShort() & 0xFFFF) * 0.1);
    }

    /**
     * Copies the next seven bytes into a new array and advances byteBuffer only when readerIndex +
     * 7 fits within data. Otherwise it returns null and leaves the position unchanged. readerIndex
     * must be byteBuffer's current position over that same array.
     */
    private byte[] readTargetItem(byte[] data, int readerIndex, ByteBuffer byteBuffer) {
        byte[] targetItemData = null;
        int targetItemSize = 7;
        if (readerIndex + targetItemSize <= data.length) {
            targetItemData = new byte[targetItemSize];
            byteBuffer.get(targetItemData, 0, targetItemSize);
        }
        return targetItemData;
    }

    /**
     * Reads cmd, category and mode, then a flag whose width depends on the category. Categories 1
     * and 4 are handed to other decoders. Every other category is decoded here: pauses, times,
     * steps, calories, heart rate, speeds and distance, then optional fields chosen by flag bits
     * and by category.
     */
    private void parseExtendedPacket(byte[] buf) {
        ByteBuffer buffer = ByteBuffer.wrap(buf).order(ByteOrder.BIG_ENDIAN);

        cmd = (buffer.get() & 0xFF);
        //运动类型
        this.category = ATExerciseType.fromCode(buffer.get() & 0xFF);
        //运动模式
        this.mode = (buffer.get() & 0xFF);

        //flag
        if (this.category.getCode() == 0x01 || this.category.getCode() == 0x04) {
            // Categories 1 and 4 use a four-byte flag; all others use two bytes, which shifts
            // every later field.
            flag = buffer.getInt();
        } else {
            this.flag = (buffer.getShort() & 0xFFFF);
        }

        //解析新的运动数据
        if (this.category.getCode() == 0x01) {
            // Seven bytes are the header read so far (cmd, category, mode and the four-byte flag);
            // the remainder starts at the pause count that parseShortPacket expects.
            byte[] shortData = new byte[buf.length - 7];
            buffer.get(shortData, 0, shortData.length);
            parseShortPacket(shortData);
            return;
        } else if (this.category.getCode() == 0x04) {
            byte[] compactData = new byte[buf.length - 7];
            buffer.get(compactData, 0, compactData.length);
            parseCompactPacket(compactData);
            return;
        }

        // For non-football categories, bit 1 adds the two step-frequency bytes and bit 2 adds a
        // target item. Football reads bits 2, 4 and 8 its own way below.
        boolean isSingularFlag = (flag & 1) == 1;
        boolean isPluralFlag = (flag & 2) == 2;

        // 暂停次数
        this.pausesCount = (buffer.get() & 0xFF);
        // 运动开始时间
        this.startUtc = buffer.getInt();
        //剩余数据拷贝（未使用）
        int readerIndex = buffer.position();
        // As in parseShortPacket, this copy does not move the buffer position.
        int size = (buf.length - readerIndex);
        byte[] baseStatus = new byte[size];
        System.arraycopy(buf, readerIndex, baseStatus, 0, baseStatus.length);

        //解析暂停
        this.exerciseStatus = new ArrayList<>();
        int loopCount = this.pausesCount;
        for (; loopCount > 1; loopCount--) {
            long utc = buffer.getInt();
            ATExerciseStatusItem model = new ATExerciseStatusItem(0, utc);
            this.exerciseStatus.add(model);

            utc = buffer.getInt();
            model = new ATExerciseStatusItem(1, utc);
            this.exerciseStatus.add(model);
        }

        // 解析运动结束时间
        this.stopUtc = buffer.getInt();
        // 解析运动时长
        int runningTime = (buffer.getShort() & 0xFFFF);
        this.time = runningTime;

        // 解析运动步数
        this.step = 0;
        // Cycling categories carry no step bytes, so for them every later field sits three bytes
        // earlier than for other categories.
        if (this.category.getCode() == ATExerciseType.Cycling.getCode() || this.category.getCode() == ATExerciseType.IndoorCycling.getCode()) {
            this.step = 0;
        } else {
            byte[] bytes = new byte[4];
            buffer.get(bytes, 1, 3);
            // Three 0xFF bytes decode to 0xFFFFFF and are stored as 0 steps.
            this.step = stepCountOrZero(parseInt(bytes, ByteOrder.BIG_ENDIAN));
        }

        // 解析卡路里
        int valueCalories = buffer.getInt();
        // Raw tenths, with -1 mapped to 0; for example 0x000004D2 (1234) becomes 123.4.
        this.calories = toCalories(valueCalories);
        System.err.println("calories value >> " + String.format("%X", valueCalories) + ">> parse value" + this.calories);
        // 解析最大心率
        this.maxHeartRate = (buffer.get() & 0xFF);
        // 解析平均心率
        this.avgHeartRate = (buffer.get() & 0xFF);
        // 每分钟最大速度
        this.maxSpeed = toSpeed((buffer.getShort() & 0xFFFF));
        // 每分钟平均速度
        this.avgSpeed = toSpeed((buffer.getShort() & 0xFFFF));

        // 解析运动距离
        this.distance = intOrZero(buffer.getInt());

        // 用于过滤骑行运动数据
        if (isSingularFlag && this.category.getCode() != ATExerciseType.Cycling.getCode() && this.category.getCode() != ATExerciseType.IndoorCycling.getCode()) {
            // 每分钟最大步频
            this.maxStepFrequency = byteOrZero((buffer.get() & 0xFF));
            // 每分钟平均步频
            this.avgStepFrequency = byteOrZero((buffer.get() & 0xFF));
        } else {
            // Nothing is read in this case, so the football or target fields follow the distance
            // directly.
            this.maxStepFrequency = 0;
            this.avgStepFrequency = 0;
        }

        //球类的要值
        if (this.category.getCode() == ATExerciseType.Football.getCode()) {
            // For football, bit 2 means one max-value byte rather than a target item; the fields
            // are read in bit order 2, 4, 8.
            if ((flag & 2) == 2) {
                maxStepHeartRate = (buffer.get() & 0xFF);
            }
            if ((flag & 4) == 4) {
                //目标进度
                targetItems = new ArrayList<TargetItem>();
                byte[] targetItemBytes = readTargetItem(buf, buffer.position(), buffer);
                if (targetItemBytes != null) {
                    TargetItem targetItem = new TargetItem(targetItemBytes);
                    targetItems.add(targetItem);
                }
            }
            // Sprint speed is in hundredths (523 becomes 5.23), and the length check skips it when
            // the packet ends early.
            if ((flag & 8) == 8 && buffer.position() + 2 <= buf.length) {
                float speed = (float) ((buffer.getShort() & 0xFFFF) * 0.01);
                sprintSpeed = speed;
            }

        } else if (isPluralFlag) {
            //目标进度
            targetItems = new ArrayList<TargetItem>();
            byte[] targetItemBytes = readTargetItem(buf, buffer.position(), buffer);
            if (targetItemBytes != null) {
                TargetItem targetItem = new TargetItem(targetItemBytes);
                targetItems.add(targetItem);
            }

        }
    }

    /**
     * 0xFF is the byte that means no value and maps to 0; every other value from 0 to 254 passes
     * through.
     */
    private int byteOrZero(int value) {
        if (value == 0xFF) {
            return 0;
        } else {
            return value;
        }
    }

    /**
     * 卡路里值换算，-1 视为无效返回 0
     */
    private float toCalories(int intRadius) {
        if (intRadius == -1){
            return 0;
        }
       // Raw tenths are rounded to one decimal: 1234 becomes 123.4f, multiplied back to about
       // 1234.0, rounded to 1234, and returned as 0.1 × 1234, about 123.4.
       int temp = (int) Math.round(((float)(intRadius * 0.1)) * 10);
        return (float) (0.1 * temp);
    }

    private int intOrZero(int value) {
        // -1 is what four 0xFF bytes read as a signed int, for example an absent distance.
        if (value == -1) {
            return 0;
        } else {
            return value;
        }
    }

    /**
     * 速度换算，65535 视为无效返回 0
     */
    private float toSpeed(int intSpeed) {
        if (intSpeed == 65535) {
            return 0;
        }
        // Speed is in hundredths, so a raw 250 becomes 2.5.
        return (float) (intSpeed * 0.01);
    }

    private int stepCountOrZero(int count) {
        // 0xFFFFFF is the value of three 0xFF step bytes, which the device uses for no count.
        if (count == 0xFFFFFF) {
            return 0;
        } else {
            return count;
        }
    }

    @Override
    public String toString() {
        // Lists fields from every layout, so values a given layout does not carry show their
        // defaults or null.
        return "ATExerciseData{" +
                ", category=" + category +
                ", mode=" + mode +
                ", flag=" + flag +
                ", pausesCount=" + pausesCount +
                ", startUtc=" + startUtc +
                ", stopUtc=" + stopUtc +
                ", time=" + time +
                ", step=" + step +
                ", calories=" + calories +
                ", maxHeartRate=" + maxHeartRate +
                ", avgHeartRate=" + avgHeartRate +
                ", maxSpeed=" + maxSpeed +
                ", avgSpeed=" + avgSpeed +
                ", distance=" + distance +
                ", maxStepFrequency=" + maxStepFrequency +
                ", avgStepFrequency=" + avgStepFrequency +
                ", numOfSwimming=" + numOfSwimming +
                ", exerciseStatus=" + exerciseStatus +
                ", avgStride=" + avgStride +
                ", swimDistance=" + swimDistance +
                ", mainStroke=" + mainStroke +
                ", avgSwolf=" + avgSwolf +
                ", strokeTimes=" + strokeTimes +
                ", maxStepHeartRate=" + maxStepHeartRate +
                ", heartRateZoneTimeRatio=" + Arrays.toString(heartRateZoneTimeRatio) +
                ", targetItems=" + targetItems +
                ", sprintSpeed=" + sprintSpeed +
                '}';
    }
}
