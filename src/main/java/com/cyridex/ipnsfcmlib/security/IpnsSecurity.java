/*
 * Decrypts hex-encoded AES ciphertext with a key derived from the stored app id and the device id.
 * decrypt gets a 32-character hex key from getEncryptKey. It turns both the key and the input into
 * bytes with toBytes and wraps the key through createKey. It then runs AES in ECB mode with PKCS5
 * padding. Any failure along this path ends as a null result rather than an exception.
 */
package com.cyridex.ipnsfcmlib.security;

import android.content.Context;

import com.cyridex.ipnsfcmlib.BuildConfig;
import com.cyridex.ipnsfcmlib.IpnsFcmLib;
import com.cyridex.ipnsfcmlib.manager.PreferenceManager;
import com.cyridex.ipnsfcmlib.util.ByteUtils;
import com.cyridex.ipnsfcmlib.util.Log;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class IpnsSecurity {
    private static final String logTag = IpnsSecurity.class.getSimpleName();

    public static String decrypt(final Context context, final String a_strValue)
    {
        Cipher cipher;

        try {

            // A null key is not checked here. toBytes passes it through as null, building the
            // SecretKeySpec then throws, and the catch turns that into null.
            String strKey = getEncryptKey(context);

            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            Key key = createKey("AES", toBytes(strKey, 16));

            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] result = cipher.doFinal(toBytes(a_strValue, 16));

            return new String(result, "UTF-8");
        }
        catch (Exception e)
        {
            // Any exception gives null, whether from a missing key, bad hex or wrong padding. The
            // stack trace is printed only in debug builds.
            if (BuildConfig.DEBUG)
                e.printStackTrace();

            return null;
        }
    }

    private static Key createKey(final String a_strKeyParam, final byte[] a_bEncodeKey)
            throws NoSuchAlgorithmException, InvalidKeyException, InvalidKeySpecException
    {
        Key key;
        String strKeyParam = a_strKeyParam.toUpperCase();

        // decrypt only passes "AES", which falls to the last branch and wraps the bytes unchanged
        // as the key.
        if ("DES".equals(strKeyParam))
        {
            DESKeySpec keySpec = new DESKeySpec(a_bEncodeKey);
            key = SecretKeyFactory.getInstance(a_strKeyParam).generateSecret(keySpec);
        }
        else if ("DESede".equals(strKeyParam) || "TripleDES".equals(strKeyParam))
        {
            DESedeKeySpec keySpec = new DESedeKeySpec(a_bEncodeKey);
            key = SecretKeyFactory.getInstance(a_strKeyParam).generateSecret(keySpec);
        }
        else {
            key = new SecretKeySpec(a_bEncodeKey, a_strKeyParam);
        }

        return key;
    }

    private static String getEncryptKey(Context appContext)
    {
        String app_id = PreferenceManager.getInstance().getStringData(appContext, "appId");

        String device_id = IpnsFcmLib.getInstance().getDeviceId(appContext);

        Log.debug(logTag, "app_id = " + app_id + ", device_id = " + device_id);

        if (app_id == null || device_id == null)
        {
            Log.debug(logTag, "app_id = " + app_id + ", device_id = " + device_id);
            return null;
        }

        // The string made of the app id, an underscore and the device id is hex-encoded and cut to
        // 32 characters. toBytes turns these into 16 bytes, an AES-128 key. If the hex is shorter
        // than 32 characters, substring throws and decrypt returns null.
        String strKey = app_id + "_" + device_id;
        strKey = ByteUtils.toHexString(strKey.getBytes()).substring(0,32);

        return strKey;
    }

    private static byte[] toBytes(String a_strValue, int a_nRadix) throws IllegalArgumentException
    {
        if (a_strValue == null)
            return null;

        if (a_nRadix != 16 && a_nRadix != 10 && a_nRadix != 8)
            throw new IllegalArgumentException("For input radix: \"" + a_nRadix + "\"");

        // Each byte takes two characters in hex and three in decimal or octal. For example, "0aff"
        // gives two values, 0x0a and 255, and the byte cast in the loop stores 255 as -1.
        int nInLen = (a_nRadix == 16 ? 2 : 3);

        int nLen = a_strValue.length();
        if (nLen % nInLen == 1)
            throw new IllegalArgumentException("For input string: \"" + a_strValue + "\"");

        byte[] result = new byte[nLen / nInLen];

        for (int i = 0; i < result.length; i++)
        {
            String strByte = a_strValue.substring(i * nInLen, i * nInLen + nInLen);
            result[i] = (byte)Short.parseShort(strByte, a_nRadix);
        }

        return result;
    }
}
