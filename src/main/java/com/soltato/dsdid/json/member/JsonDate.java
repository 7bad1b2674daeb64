/*
 * Date member stored as a UTC string in the pattern yyyy-MM-dd'T'HH:mm:ss'Z'. Date inputs are
 * formatted into that pattern, and valueToDate parses the text back into a Date. Each conversion
 * builds its own formatter, so none is shared between calls.
 */
package com.soltato.dsdid.json.member;

import com.soltato.dsdid.json.JsonMember;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class JsonDate extends JsonMember<String> {
    /**
     * The Z is a literal, not a zone field, so formatting and parsing both force UTC. For example,
     * the epoch instant is written as 1970-01-01T00:00:00Z, and milliseconds are dropped.
     */
    private static String datePattern = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    public JsonDate(String key) {
        super(String.class, key);
    }

    public JsonDate(String key, Date value) {
        super(String.class, key, formatUtc(value));
    }
    
    public JsonDate(String key, String value) {
        super(String.class, key, value);
    }

    private static String formatUtc(Date date) {
        DateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        return sdf.format(date);    
    }
  
    /**
     * A null Date is ignored and keeps the previous value, unlike the inherited String setter.
     */
    public void value(Date value) {
        if (value == null)
            return;
        else
            super.value(formatUtc(value));
    }

    /**
     * Text that does not fit the pattern makes parse throw ParseException; an unset value returns
     * null.
     */
    public Date valueToDate() throws ParseException {
        if (value() == null)
            return null;

        String date = value();

        DateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        return sdf.parse(date);
    }   
}
