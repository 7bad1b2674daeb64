/*
 * Converts BGM packet content into text for deviceInfo: serial and version strings through
 * ByteUtils2, and the glucose unit as one of two label constants.
 */
package com.calrovia.plugin.ble.device.proto.bgm;

import com.calrovia.plugin.ble.utils.ByteUtils2;

public class BgmUnits {

    public static final String MMOL_PER_L= "mmol/L";
    public static final String MG_PER_DL= "mg/dL";



    /**
     * Null or empty content yields null rather than an empty string.
     */
    public static String parseSerial(byte[] contentData ){
        if (contentData==null||contentData.length==0){
            return null;
        }
        return ByteUtils2.bytesToString(contentData);
    }

    // first content byte 34 marks mmol/L, anything else mg/dL
    public static String parseUnit(byte[] contentData ){
        if (contentData!=null&&contentData.length!=0&&ByteUtils2.toUnsignedInt(contentData[0])==34){
            return MMOL_PER_L;
        }
        return MG_PER_DL;
    }
}
