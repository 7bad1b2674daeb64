/*
 * Builds the time-push setting for a device: the clock reading is turned into seconds since the
 * start of 2010, stored as utc, and getBytes writes a flag byte 0x01 and utc as a 4-byte
 * big-endian number, wrapped in a SettingMsg under LSScaleCmd.PushBpmTime.
 */
package ble.measurement;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.data.scale.LSScaleCmd;
import com.calrovia.plugin.ble.device.proto.a6.SettingMsg;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UtcTimeSetting extends BaseDeviceFilterInfo {

    public UtcTimeSetting() {
        // The no-argument form stamps the current clock reading; the two-argument form takes utc
        // and timeZone as given.
        utc = (int) secondsSince2010();
    }

    /**
     * The phone's local date and time fields are printed as text and parsed as Shanghai time, and
     * 2010-01-01 00:00:00 is parsed in the same zone, so the difference is wall-clock seconds; for
     * example, a clock reading 2010-01-02 00:00:05 gives 86400 + 5 = 86405.
     */
    public static long secondsSince2010() {
        Calendar calendar = Calendar.getInstance();
        String year = calendar.get(Calendar.YEAR) + "";
        String mouth = (calendar.get(Calendar.MONTH) + 1) + "";
        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
        String minute = calendar.get(Calendar.MINUTE) + "";
        String second = calendar.get(Calendar.SECOND) + "";
        String currentShaonhaiTime = year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":" + second;

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");//获取上海时区
        dateFormat.setTimeZone(timeZone);
        Date date = null;
        Date defaultDate = null;
        try {
            date = dateFormat.parse(currentShaonhaiTime);//获取当前上海时间
            defaultDate = dateFormat.parse("2010-01-01 00:00:00");//获取2010年1月1日上海时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either parse failed, the result is 0 rather than an exception.
        if (date != null && defaultDate != null) {
            long deltaTime = date.getTime() - defaultDate.getTime();//获取时间差
            return deltaTime / 1000;
        } else {
            return 0;
        }
    }

    private int timeZone;

    private int utc;

    @Override
    public int getCommandId() {
        return LSScaleCmd.PushBpmTime.getCode();
    }

    public int getTimeZone() {
        return timeZone;
    }

    public int getUtc() {
        return utc;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        return "UtcTimeSetting{" +
                "utc=" + utc +
                ", timeZone=" + timeZone +
                ", cmd=" + cmd +
                '}';
    }

    public UtcTimeSetting(int utc, int timeZone) {
        this.utc = utc;
        this.timeZone = timeZone;
    }

    @Override
    public byte[] getBytes() {
        // The buffer holds 20 bytes, but only 5 are written: the flag byte and the 4-byte utc.
        ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
        buffer.put((byte) 0x01);
        buffer.putInt(utc);
        // Trims the buffer to the written bytes, so the body is exactly 5 bytes long.
        byte[] expectedBytes = Arrays.copyOf(buffer.array(), buffer.position());
        SettingMsg setting = new SettingMsg(LSScaleCmd.PushBpmTime, expectedBytes);
        return setting.encode();
    }
}
