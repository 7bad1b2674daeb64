/*
 * Encodes weather forecasts into one of three byte layouts, chosen from the label inherited from
 * BaseDeviceFilterInfo. Labels containing "453" always get the city layout. Labels containing
 * "460" get the city layout when a city name is present and the extended layout otherwise. Labels
 * containing "450" get the extended layout, and any other label gets the compact layout built
 * inline in getBytes. getCommandId applies the same label tests to choose the first byte, so the
 * label must be set before encoding and both methods must keep the same label families. All three
 * layouts share a header of command byte, update-time bytes and item count.
 */
package com.calrovia.plugin.ble.data.tracker.setting;

import com.calrovia.plugin.ble.data.BaseDeviceFilterInfo;
import com.calrovia.plugin.ble.device.proto.A5.parser.A5Codec;
import com.calrovia.plugin.ble.utils.ByteUtils2;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

public class ATWeatherInfoSetting extends BaseDeviceFilterInfo {

    /**
     * Written through ByteUtils2.intToBytes; each 6-byte header leaves four bytes for it between
     * the command byte and the count.
     */
    private int updateTime;
    private List<WeatherItem> weatherItems;
    private String cityName;

    public ATWeatherInfoSetting(int updateTime, List<WeatherItem> weatherItems) {
        this.updateTime   = updateTime;
        this.weatherItems = weatherItems;
        // The city defaults to "---", so "460" labels take the city layout unless setCityName
        // clears it.
        cityName = "---";
    }

    @Override
    public byte[] getBytes() {
        // A null or empty list means no frame, and this check runs before any layout is chosen.
        if (weatherItems == null || weatherItems.size() <= 0) {
            return null;
        } else {
            // The tests run in this order, so a label containing both "453" and "450" takes the
            // city layout.
            if (getLabel() != null && getLabel().contains("453")) {
                return toCityBytes();
            } else if (getLabel() != null && getLabel().contains("460")) {
                if (cityName == null || cityName.length() == 0) {
                    return toExtendedBytes();
                } else {
                    return toCityBytes();
                }
            } else if (getLabel() != null && getLabel().contains("450")) {
                return toExtendedBytes();
            } else {
                // The compact layout uses 5 bytes per item (state, high, low and a two-byte AQI)
                // after the 6-byte header. For example, 3 items give 21 bytes.
                List<WeatherItem> items    = getWeatherItems();
                byte[]            bytes    = new byte[6 + items.size() * 5];
                int idx = 0;
                bytes[idx++] = (byte) getCommandId();
                byte  updateTimeBytes[] = ByteUtils2.intToBytes(getUpdateTime());
                System.arraycopy(updateTimeBytes, 0, bytes, idx, updateTimeBytes.length);
                idx += updateTimeBytes.length;
                // The item count is stored as a single byte, while the array is sized from the
                // full list.
                bytes[idx++] = (byte) items.size();
                for (int i = 0; i < items.size(); i++) {
                    WeatherItem item = items.get(i);
                    bytes[idx++] = (byte) (item.getWeatherState().getValue());            //天气类型
                    bytes[idx++] = (byte) (item.getTemperature1());  //当天 最高气温
                    bytes[idx++] = (byte) (item.getTemperature2()); //当天 最低气温

                    //AQI 为short类型
                    byte[] aqiBytes = ByteUtils2.shortToBytes((short)item.getAqi());
                    // idx advances by the length of the AQI bytes, which keeps each following item
                    // aligned.
                    System.arraycopy(aqiBytes, 0, bytes, idx, aqiBytes.length);
                    idx += aqiBytes.length;
                }
                return bytes;
            }
        }
    }

    @Override
    public int getCommandId() {
        // These three label families use 0x31; every other label, including a null one, uses 0xA6.
        if (getLabel() != null &&
                (getLabel().contains("453") || getLabel().contains("450") || getLabel().contains("460"))) {
            cmd = 0x31;
        } else {
            cmd = 0xA6;
        }
        return cmd;
    }

    /**
     * The extended layout gives each item 13 bytes: state, the current, high and low temperatures,
     * wind, humidity, UV, two AQI bytes, then sunrise and sunset as hour and minute. For example,
     * 2 items give 6 + 26 = 32 bytes. The list is read without a null check, because getBytes
     * guards it.
     */
    public byte[] toExtendedBytes() {
        List<WeatherItem> items = getWeatherItems();
        byte[] bytes = new byte[6 + items.size() * 13];
        int idx = 0;
        bytes[idx++] = (byte) getCommandId();
        byte[] updateTimeBytes = ByteUtils2.intToBytes(getUpdateTime());

        System.arraycopy(updateTimeBytes, 0, bytes, idx, updateTimeBytes.length);
        idx += updateTimeBytes.length;
        bytes[idx++] = (byte) items.size();

        for (int i = 0; i < items.size(); i++) {
            WeatherItem item = items.get(i);
            bytes[idx++] = (byte) item.getWeatherState().getValue();            //天气类型
            // Each temperature is cast to a byte, so a negative value such as -5 goes out as 0xFB
            // in two's complement.
            bytes[idx++] = (byte) item.getTemperature();    //当前气温
            bytes[idx++] = (byte) item.getTemperature1();  //当天 最高气温
            bytes[idx++] = (byte) item.getTemperature2(); //当天 最低气温
            bytes[idx++] = (byte) item.getWind();//风级
            bytes[idx++] = (byte) item.getHumidity();//湿度

            bytes[idx++] = (byte)item.getUv();  //紫外线

            //AQI 为short类型
            byte[] aqiBytes = ByteUtils2.shortToBytes((short)item.getAqi());
            System.arraycopy(aqiBytes, 0, bytes, idx, aqiBytes.length);
            idx += aqiBytes.length;
            //日出日落时间
            bytes[idx++] = (byte) A5Codec.getHour(item.getSunrise());   //小时
            bytes[idx++] = (byte) A5Codec.getMinute(item.getSunrise());    //分钟

            bytes[idx++] = (byte) A5Codec.getHour(item.getSunset());    //小时
            bytes[idx++] = (byte) A5Codec.getMinute(item.getSunset());    //分钟
        }
        return bytes;
    }

    //城市名组件：ID(1) + 长度 + 以0结尾的城市名，附加在天气条目之后
    public byte[] toCityBytes() {

        // Appending '\0' puts the terminator inside the counted bytes, so the length byte includes
        // it. A null cityName becomes the text "null" through string concatenation.
        byte cityNameB[] = ByteUtils2.stringToBytes(cityName + '\0');
        // Sized to the name bytes plus the id byte and the length byte. The byte order has no
        // effect, because only single bytes and a byte array are written.
        ByteBuffer componentB = ByteBuffer.allocate(cityNameB.length + 1 + 1).order(ByteOrder.LITTLE_ENDIAN);

        componentB.put((byte)1);
        componentB.put((byte) cityNameB.length);
        componentB.put(cityNameB);
        byte[] componentBytes = Arrays.copyOf(componentB.array(), componentB.position());
        // Prints the component bytes to standard error on every call.
        System.err.println("cityName >> " + ByteUtils2.bytesToString(componentBytes));


        List<WeatherItem> items = getWeatherItems();
        // The array holds the header, 13 bytes per item and the city component. For example, 2
        // items and a name that converts to 5 bytes give 6 + 7 + 26 = 39 bytes.
        byte[] bytes = new byte[6 + componentBytes.length + items.size() * 13];
        int idx = 0;
        bytes[idx++] = (byte) getCommandId();
        byte[] updateTimeBytes = ByteUtils2.intToBytes(getUpdateTime());

        System.arraycopy(updateTimeBytes, 0, bytes, idx, updateTimeBytes.length);
        idx += updateTimeBytes.length;
        // The count covers only the weather items; the city component is not counted.
        bytes[idx++] = (byte) items.size();

        for (int i = 0; i < items.size(); i++) {
            WeatherItem item = items.get(i);
            bytes[idx++] = (byte) item.getWeatherState().getValue();            //天气类型
            bytes[idx++] = (byte) item.getTemperature();    //当前气温
            bytes[idx++] = (byte) item.getTemperature1();  //当天 最高气温
            bytes[idx++] = (byte) item.getTemperature2(); //当天 最低气温
            bytes[idx++] = (byte) item.getWind();//风级
            bytes[idx++] = (byte) item.getHumidity();//湿度

            bytes[idx++] = (byte)item.getUv();  //紫外线

            byte[] aqiBytes = ByteUtils2.shortToBytes((short)item.getAqi());
            System.arraycopy(aqiBytes, 0, bytes, idx, aqiBytes.length);
            idx += aqiBytes.length;
            //日出日落时间
            bytes[idx++] = (byte) A5Codec.getHour(item.getSunrise());   //小时
            bytes[idx++] = (byte) A5Codec.getMinute(item.getSunrise());    //分钟

            bytes[idx++] = (byte) A5Codec.getHour(item.getSunset());    //小时
            bytes[idx++] = (byte) A5Codec.getMinute(item.getSunset());    //分钟
        }

        // The component goes after the last item, where idx now points, and fills the array to its
        // end.
        System.arraycopy(componentBytes, 0, bytes, idx, componentBytes.length);

        return bytes;
    }

    public String getCityName() {
        return cityName;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public List<WeatherItem> getWeatherItems() {
        return weatherItems;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public void setWeatherItems(List<WeatherItem> weatherItems) {
        this.weatherItems = weatherItems;
    }

    @Override
    public String toString() {
        return "ATWeatherInfoSetting{" +
                "updateTime=" + updateTime +
                ", weatherItems=" + weatherItems +
                ", cityName='" + cityName + '\'' +
                '}';
    }
}
