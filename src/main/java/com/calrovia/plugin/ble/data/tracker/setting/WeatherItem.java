package com.calrovia.plugin.ble.data.tracker.setting;

/**
 * WeatherItem class
 * <p>
 * This class holds the weather state of one item
 * </p>
 */
public class WeatherItem {
    // 天气状态
    private ATWeatherType weatherState;

    // 当前温度
    private int temperature;

    // 最低温度
    private int temperature1;

    // 最高温度
    private int temperature2;

    // 风力
    private int wind;

    // 湿度
    private int humidity;

    // 紫外线
    private int uv;

    // 空气质量指数
    private int aqi;

    // 日出
    private String sunrise;

    // 日落
    private String sunset;

    /**
     * Every field starts at the "unset" marker that the setter docs require: 128 for temperatures,
     * 255 for wind, humidity, uv and aqi, "255:255" for sunrise and sunset, and Invalid for the
     * state. Fields a caller never sets are sent as these markers.
     */
    public WeatherItem() {
        // Temperatures use 0x80 (128) as their marker rather than the 255 used by the other
        // numeric fields.
        this.temperature = 0x80;
        this.temperature1 = 0x80;
        this.temperature2 = 0x80;
        this.wind = 0xff;
        this.humidity = 0xff;
        this.uv = 0xff;
        this.aqi = 0xff;
        // Sunrise and sunset keep the hour:minute shape even when unset, with 255 in both parts.
        this.sunrise = "255:255";
        this.sunset = "255:255";
        this.weatherState = ATWeatherType.Invalid;
    }

    /**
     * Return the aqi of weather status
     * 
     * @return aqi with int
     */
    public int getAqi() {
        return aqi;
    }

    /**
     * Return the humidity of weather status
     * 
     * @return humidity with int
     */
    public int getHumidity() {
        return humidity;
    }

    /**
     * Return the sunrise state of weather status
     * 
     * @return sunrise with string
     */
    public String getSunrise() {
        return sunrise;
    }

    /**
     * Return the sunset of weather status
     * 
     * @return sunset with string
     */
    public String getSunset() {
        return sunset;
    }

    /**
     * Return the temperature of weather status
     * 
     * @return The temperature with int
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Return the minimum temperature in weather status
     * 
     * @return The minimum temperature with int
     */
    public int getTemperature1() {
        return temperature1;
    }

    /**
     * Return the maximum temperature in weather status
     * 
     * @return The maximum temperature with int
     */
    public int getTemperature2() {
        return temperature2;
    }

    /**
     * Return uv in weather status
     * 
     * @return uv with int
     */
    public int getUv() {
        return uv;
    }

    /**
     * Weather status
     * 
     * @return The weather status with {@link ATWeatherType}
     */
    public ATWeatherType getWeatherState() {
        return weatherState;
    }

    /**
     * Wind power in weather status
     * 
     * @return wind with int
     */
    public int getWind() {
        return wind;
    }

    /**
     * Set the aqi
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 255 is required for the corresponding fields when setting the synchronization weather
     * </p>
     * 
     * @param aqi air quality index
     */
    public void setAqi(int aqi) {
        // The value is stored as given, with no range check or unit conversion. Setting 255 again
        // marks the field as unset.
        this.aqi = aqi;
    }

    /**
     * Set the humidity
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 255 is required for the corresponding fields when setting the synchronization weather
     * </p>
     * 
     * @param humidity
     */
    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    /**
     * Set the sunrise
     * <p>
     * The unit of measurement here is not converted,
     * a default value of "255:255" is required for the corresponding fields when setting the synchronization weather
     * 
     * @param sunrise
     */
    public void setSunrise(String sunrise) {
        // Kept as given, with no format check. The default uses the hour:minute shape.
        this.sunrise = sunrise;
    }

    /**
     * Set the sunset
     * <p>
     * The unit of measurement here is not converted,
     * a default value of "255:255" is required for the corresponding fields when setting the synchronization weather
     * </p>
     * 
     * @param sunset
     */
    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    /**
     * Set the temperature
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 128 is required for the corresponding fields when setting the synchronization weather
     * </p>
     * 
     * @param temperature
     */
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Set the temperature1
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 128 is required for the corresponding fields when setting the synchronization weather
     * </p>
     * 
     * @param temperature1
     */
    public void setTemperature1(int temperature1) {
        // temperature1 holds the minimum temperature and temperature2 the maximum. 128 marks
        // either one as unset.
        this.temperature1 = temperature1;
    }

    /**
     * Set the temperature2
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 128 is required for the corresponding fields when setting the synchronization weather
     * </p>
     * 
     * @param temperature2
     */
    public void setTemperature2(int temperature2) {
        this.temperature2 = temperature2;
    }

    /**
     * Set the uv
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 255 is required for the corresponding fields when setting the synchronization weather
     * 
     * @param uv
     */
    public void setUv(int uv) {
        this.uv = uv;
    }

    /**
     * Set the weatherState
     * <p>
     * The unit of measurement here is not converted,
     * a default value of {@link ATWeatherType#Invalid} is required for the corresponding fields when setting the
     * synchronization weather
     * 
     * @param weatherState
     * 
     * @see ATWeatherType
     */
    public void setWeatherState(ATWeatherType weatherState) {
        // A null is stored as null. It is not turned into the Invalid marker that the constructor
        // uses.
        this.weatherState = weatherState;
    }

    /**
     * Set the wind
     * <p>
     * The unit of measurement here is not converted,
     * a default value of 255 is required for the corresponding fields when setting the synchronization weather
     * 
     * @param wind
     */
    public void setWind(int wind) {
        this.wind = wind;
    }

    @Override
    public String toString() {
        return "ATWeatherItem{" +
            "weatherState=" + weatherState +
            ", temperature=" + temperature +
            ", temperature1=" + temperature1 +
            ", temperature2=" + temperature2 +
            ", wind=" + wind +
            ", humidity=" + humidity +
            ", uv=" + uv +
            ", aqi=" + aqi +
            ", sunrise='" + sunrise + '\'' +
            ", sunset='" + sunset + '\'' +
            '}';
    }
}
