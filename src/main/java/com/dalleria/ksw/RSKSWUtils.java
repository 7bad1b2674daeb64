/*
 * Static helpers for the keystore code: converting bytes to and from hex, Base64 and PEM text
 * chosen by the RSKSW_ENCODING constants, SEED-CBC encryption with or without length-valued
 * padding, file, asset and SharedPreferences input and output, password rules, day arithmetic on
 * date strings and device identifier lookup. The static translator is shared mutable state:
 * getTranslator fills it lazily and setLanguage or setTranslator replace it, with no locking.
 * Helpers report failure either by returning null or by throwing RSKSWException with a negative
 * code, so callers must check which style each one uses. getSOVersion is the one instance method.
 */
package com.dalleria.ksw;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;

import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSBigInt;
import com.dalleria.crypto.KSCrypto;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSPem;
import com.dalleria.crypto.KSPkcs5;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSSeed;
import com.dalleria.crypto.KSTranslator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class RSKSWUtils {
    /**
     * Captured once at class load, so the verifier below delegates to the default that was
     * installed at that moment, not to any later replacement.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * Accepts a host only when it equals the private server URL from RSKSWQRRelay or when that URL
     * is empty; even then the platform verifier makes the final decision, and every other host is
     * rejected outright.
     */
    public static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            if (RSKSWQRRelay.getPrivateServerUrl().equals(hostname)) {
                return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
            if (RSKSWQRRelay.getPrivateServerUrl().equals("")) {
                return PLATFORM_HOSTNAME_VERIFIER.verify(hostname, session);
            }
            return false;
        }
    };
    /**
     * Selectors passed to encode and decode; decode sends both 1 and 2 to KSHex.decode, and 0
     * (binary) is rejected by both methods with code -8907.
     */
    public static final int RSKSW_ENCODING_BASE64 = 3;
    public static final int RSKSW_ENCODING_BINARY = 0;
    public static final int RSKSW_ENCODING_HEXLOW = 2;
    public static final int RSKSW_ENCODING_HEXUP = 1;
    public static final int RSKSW_ENCODING_PEMCERT = 4;
    private static final String SMT_SH_KEY = "";
    private static final byte[] IV_BASE = {};
    /**
     * Values accepted by setLanguage; any other value leaves the translator unchanged.
     */
    public static final int TYPE_LANGUAGE_KR = 1;
    public static final int TYPE_LANGUAGE_US = 2;
    /**
     * Set to Korean by getTranslator the first time it is read if nothing was chosen earlier.
     */
    private static KSTranslator translator;

    // Masks the input with a repeating 16-byte key.
    static byte[] xor(byte[] hash_info) {
        byte[] key = {};
        int sk_idx = 0;
        byte[] xor_buf = new byte[hash_info.length];
        int idx = 0;

        // sk_idx wraps at 16, so input byte n is combined with key byte n mod 16; for example,
        // index 17 uses key[1]. The result has the input's length and the input itself is not
        // modified.
        while(idx < hash_info.length) {
            if (sk_idx >= 16) {
                sk_idx = 0;
            }

            xor_buf[idx] = (byte)(hash_info[idx] ^ key[sk_idx]);
            ++sk_idx;
            ++idx;
        }

        return xor_buf;
    }

    /**
     * The native call fills a 50-byte buffer and returns how many of those bytes to turn into a
     * string, which uses the platform default charset.
     */
    public String getSOVersion() {
        byte[] buffer = new byte[50];
        int offset = KSNative.getInstance().getVersion(buffer);
        return new String(buffer, 0, offset);
    }

    /**
     * Decodes with selector 3 (KSBase64) and re-encodes as PEM with selector 4; null input gives
     * null because decode returns null and encode passes null through.
     */
    public static String base64Url2PemCert(String base64) throws RSKSWException {
        return encode(decode(base64, 3), 4);
    }

    /**
     * Compares lengths first, then each byte in order, and returns at the first mismatch; a null
     * argument throws NullPointerException.
     */
    public static boolean bytesCmp(byte[] first, byte[] second) {
        int l1 = first.length;
        int l2 = second.length;
        if (l1 != l2) {
            return false;
        }
        for (int i = 0; i < l1; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null input returns null before the selector is checked, so an invalid selector goes
     * unreported for null input.
     */
    public static byte[] decode(String input, int encode) throws RSKSWException {
        if (input == null) {
            return null;
        }
        if (encode == 1 || encode == 2) {
            return KSHex.decode(input);
        }
        if (encode == 3) {
            return KSBase64.decode(input);
        }
        if (encode != 4) {
            throw new RSKSWException(-8907);
        }
        return KSPem.decode(input);
    }

    public static String decodeBase64Url(String input, String encoding) throws UnsupportedEncodingException {
        return new String(decodeBase64Url(input), encoding);
    }

    public static byte[] decodeBase64Url(String input) {
        return Base64.decode(input, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Removes padding by reading the last decrypted byte as the pad length: above 16 gives null,
     * otherwise that many bytes are cut, so 32 bytes ending in 0x04 become 28. The pad bytes
     * themselves are not checked, and any exception (an empty result, or a negative last byte that
     * overruns the copy) becomes null.
     */
    public static byte[] decryptSeed(byte[] pString, byte[] iv, byte[] key) {
        try {
            KSSeed seed = new KSSeed();
            byte[] decData = seed.CBCDecrypt(pString, iv, key);
            byte[] realPt = null;
            byte b = decData[decData.length - 1];
            if (b > 16) {
                return null;
            }
            realPt = new byte[(decData.length - b)];
            System.arraycopy(decData, 0, realPt, 0, decData.length - b);
            return realPt;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the raw CBC output with any padding left in place; failures become null.
     */
    public static byte[] decryptSeedNoPadding(byte[] pString, byte[] iv, byte[] key) {
        try {
            KSSeed seed = new KSSeed();
            return seed.CBCDecrypt(pString, iv, key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Day count from currentTime to extinctionTime as computed by getTimeNum; a negative result
     * means the extinction day is already past.
     */
    public static int diffTime(byte[] currentTime, byte[] extinctionTime) {
        return getTimeNum(extinctionTime) - getTimeNum(currentTime);
    }

    /**
     * Null input returns null; unlike decode, selectors 1 and 2 give upper- and lower-case hex
     * respectively.
     */
    public static String encode(byte[] bytes, int encode) throws RSKSWException {
        if (bytes == null) {
            return null;
        }
        if (encode == 1) {
            return KSHex.encodeUpper(bytes);
        }
        if (encode == 2) {
            return KSHex.encodeLower(bytes);
        }
        if (encode == 3) {
            return new String(KSBase64.encode(bytes));
        }
        if (encode != 4) {
            throw new RSKSWException(-8907);
        }
        return KSPem.encode("", bytes);
    }

    public static String encodeBase64Url(byte[] bytes) {
        return new String(Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP));
    }

    public static String encodeBase64Url(String input, String encoding) throws UnsupportedEncodingException {
        return encodeBase64Url(input.getBytes(encoding));
    }

    /**
     * Pads up to the next multiple of 16 with bytes equal to the pad length, and a length already
     * on a boundary gets a full block of sixteen 0x10 bytes: 20 bytes become 32 with twelve 0x0C
     * bytes, and 32 bytes become 48. decryptSeed strips this padding.
     */
    public static byte[] encryptSeed(byte[] oString, byte[] iv, byte[] key) {
        int real_size = oString.length;
        int validMod = real_size % 16;
        byte[] pt = new byte[(real_size + (16 - validMod))];
        System.arraycopy(oString, 0, pt, 0, real_size);
        for (int i = 0; i < 16 - validMod; i++) {
            pt[real_size + i] = (byte) (16 - validMod);
        }
        try {
            return new KSSeed().CBCEncrypt(pt, iv, key);
        } catch (RSKSWException e) {
            return null;
        }
    }

    /**
     * Accepts only whole 16-byte blocks and returns null otherwise, so padding is the caller's
     * job.
     */
    public static byte[] encryptSeedNoPadding(byte[] oString, byte[] iv, byte[] key) {
        if (oString.length % 16 != 0) {
            return null;
        }
        try {
            return new KSSeed().CBCEncrypt(oString, iv, key);
        } catch (RSKSWException e) {
            return null;
        }
    }

    /**
     * True only for an existing regular file; directories, missing paths and null all give false.
     */
    public static boolean existFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        if (new File(filePath).isFile()) {
            return true;
        }
        return false;
    }

    /**
     * Maps 0–9 to '0'–'9' and 10–35 to 'a'–'z' (digit 11 gives 87 + 11 = 98, 'b'); a digit or
     * radix out of range returns the NUL character instead of throwing.
     */
    public static char forDigit(int digit, int radix) {
        if (digit >= radix || digit < 0 || radix < 2 || radix > 36) {
            return 0;
        }
        if (digit < 10) {
            return (char) (digit + 48);
        }
        return (char) (digit + 87);
    }

    public static byte[] genSecRandom(int length) throws RSKSWException {
        return new KSRand().getRand(length);
    }

    /**
     * Treats local_option as a password to be stretched by deriveKey, not as a raw key.
     */
    public static byte[] getPasswdFromTranskeyEncData(byte[] local_option, byte[] encPasswd) throws RSKSWException {
        return getPasswdFromTranskeyEncData(local_option, encPasswd, false);
    }

    /**
     * Reads ASCII digits: a 15-byte value starts with a four-digit year (YYYYMMDD…), any other
     * length with a two-digit year (YYMMDD…), and later bytes are ignored. Only year, month and
     * day count, so two times on the same day give equal numbers.
     */
    public static int getTimeNum(byte[] time) {
        int year;
        int month;
        int day;
        int[] arrdate = {};
        if (time.length == 15) {
            year = (time[0] - 48) * 1000 + (time[1] - 48) * 100 + (time[2] - 48) * 10 + time[3] - 48;
            month = (time[4] - 48) * 10 + time[5] - 48;
            day = (time[6] - 48) * 10 + time[7] - 48;
        } else {
            year = (time[0] - 48) * 10 + time[1] - 48;
            month = (time[2] - 48) * 10 + time[3] - 48;
            day = (time[4] - 48) * 10 + time[5] - 48;
        }
        // Adds one day per four years, plus one more once the month is past February; for example,
        // year 24 and month 3 give 6 + 1 = 7.
        int days = 365 * year + arrdate[month - 1] + day;
        int subYear = year / 4;
        return days + (month > 2 ? subYear + 1 : subYear);
    }

    public static KSTranslator getTranslator() {
        if (translator == null) {
            translator = KSTranslator.KOREAN;
        }
        return translator;
    }

    /**
     * Picks the source by platform level. From Android Q, a random UUID is created once and stored
     * in a file in the app data directory, and later calls read it back. From Android O, the IMEI
     * is used, or the MEID if the IMEI is empty, and it is written to that file when the file is
     * missing. Older versions use the telephony device id. A null or empty result falls back to a
     * Settings.Secure value.
     */
    public static String getUniqueId(Context context) throws RSKSWException {
        String deviceId = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                File file = new File(context.getApplicationInfo().dataDir + RSKSWSidManager.decryptString(""));
                if (file.exists()) {
                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    // readLine gives null for an empty file, which then leads to the
                    // Settings.Secure fallback below.
                    deviceId = reader.readLine();
                    reader.close();
                } else {
                    deviceId = UUID.randomUUID().toString();
                    FileWriter writer = new FileWriter(file);
                    writer.write(deviceId);
                    writer.close();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        KSBigInt.decryptString(""));
                String imeiOrMeid = telephonyManager.getImei();
                if (imeiOrMeid == null || imeiOrMeid.length() == 0) {
                    imeiOrMeid = telephonyManager.getMeid();
                }
                File file = new File(context.getApplicationInfo().dataDir + RSKSWSidManager.decryptString(""));
                // Writes only when the file is absent; an existing file is neither read nor
                // overwritten in this branch.
                if (!file.exists() && imeiOrMeid != null) {
                    FileWriter writer = new FileWriter(file);
                    writer.write(imeiOrMeid);
                    writer.close();
                }
                deviceId = imeiOrMeid;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        KSBigInt.decryptString(""));
                deviceId = telephonyManager.getDeviceId();
            }
            if (deviceId == null || deviceId.length() == 0) {
                return Settings.Secure.getString(context.getContentResolver(),
                        RSKSWSidManager.decryptString(""));
            }
            return deviceId;
        } catch (SecurityException e) {
            throw new RSKSWException(-8951, e.getMessage());
        } catch (Exception e) {
            RSKSWLog.printStackTrace(e);
            throw new RSKSWException(-8003);
        }
    }

    public static String getVersion() {
        return "";
    }

    /**
     * Big-endian order: 0x01020304 becomes {1, 2, 3, 4}.
     */
    public static byte[] intToByte(int i) {
        return new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i};
    }

    /**
     * Null input gives false.
     */
    public static boolean isAsnPrefix(byte[] bytes) {
        if (bytes == null) {
            return false;
        }
        byte[] asn = {(byte) 48, (byte) -126};
        if (startsWith(bytes, new byte[0])) {
            return true;
        }
        if (startsWith(bytes, asn)) {
            return true;
        }
        return false;
    }

    /**
     * True for chars 0–31 and 127–159, the same set Character.isISOControl accepts.
     */
    public static boolean isISOControl(char c) {
        return c <= 159 && (c <= 31 || c >= 127);
    }

    /**
     * Requires at least 10 bytes, including a letter, a digit and a printable ASCII symbol. Every
     * failure is thrown rather than returned, so a normal return is true.
     */
    public static boolean isValidPassword(byte[] password) throws RSKSWException {
        if (password.length < 10) {
            throw new RSKSWException(-8911);
        }
        boolean bword = false;
        boolean bnum = false;
        boolean bspecial = false;
        // The apostrophe, backslash, pipe and double quote throw -8915 as soon as one is met;
        // control bytes and negative (non-ASCII) bytes match no class and neither help nor fail.
        for (byte b : password) {
            if (b == 39 || b == 92 || b == 124 || b == 34) {
                throw new RSKSWException(-8915);
            } else if ((b >= 97 && b <= 122) || (b >= 65 && b <= 90)) {
                bword = true;
            } else if (b >= 48 && b <= 57) {
                bnum = true;
            } else if ((b >= 32 && b <= 47) || (b >= 58 && b <= 64) || ((b >= 91 && b <= 96) || (b >= 123 && b <= 126))) {
                bspecial = true;
            }
        }
        // Missing classes are reported in a fixed order: letter (-8912), then digit (-8913), then
        // symbol (-8914).
        if (!bword) {
            throw new RSKSWException(-8912);
        } else if (!bnum) {
            throw new RSKSWException(-8913);
        } else if (!bspecial) {
            throw new RSKSWException(-8914);
        } else {
            return (!bnum || !bword || !bspecial) ? false : true;
        }
    }

    /**
     * Stretches the password with PBKDF2 at 1024 iterations into a 16-byte key; a failure gives
     * null.
     */
    private static byte[] deriveKey(byte[] password) {
        try {
            return new KSPkcs5().PBKDF2(password, new byte[0], 1024, 16);
        } catch (RSKSWException e) {
            return null;
        }
    }

    /**
     * Each key has its own preferences file, named after the key and holding one entry; a missing
     * entry gives null. The key and value are also written to the error log.
     */
    public static String loadFromSharedPreferences(String key, Context context) {
        String value = context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, null);
        Log.e(KSBigInt.decryptString(""), key + RSKSWSidManager.decryptString("") + value);
        return value;
    }

    /**
     * A missing entry reads as 0, so a stored 0 cannot be told apart from no entry.
     */
    public static long loadLongFromSharedPreferences(String key, Context context) {
        long value = context.getSharedPreferences(key, Context.MODE_PRIVATE).getLong(key, 0);
        Log.e(KSBigInt.decryptString(""), key + RSKSWSidManager.decryptString("") + value);
        return value;
    }

    /**
     * Follows the same steps as makeKeyFilePath, except that it returns the path unchanged where
     * that method returns null.
     */
    public static String makeCertFilePath(String filePath) {
        if (filePath.contains(KSBigInt.decryptString(""))) {
            filePath = filePath.replace(RSKSWSidManager.decryptString(""), "");
        } else if (filePath.contains(KSBigInt.decryptString(""))) {
            filePath = filePath.replace(RSKSWSidManager.decryptString(""), "");
        }
        if (new File(filePath + KSBigInt.decryptString("")).exists() && filePath.indexOf("") > -1) {
            return filePath + RSKSWSidManager.decryptString("");
        }
        if (filePath.indexOf("") <= -1) {
            return filePath;
        }
        String str = null;
        if (filePath.contains(KSBigInt.decryptString(""))) {
            str = filePath.replace(RSKSWSidManager.decryptString(""), KSBigInt.decryptString(""));
        }
        if (str == null) {
            str = filePath;
        }
        return str;
    }

    /**
     * Returns null where makeCertFilePath would return the path unchanged.
     */
    public static String makeKeyFilePath(String filePath) {
        if (filePath.contains(KSBigInt.decryptString(""))) {
            filePath = filePath.replace(RSKSWSidManager.decryptString(""), "");
        } else if (filePath.contains(KSBigInt.decryptString(""))) {
            filePath = filePath.replace(RSKSWSidManager.decryptString(""), "");
        }
        if (new File(filePath + KSBigInt.decryptString("")).exists() && filePath.indexOf("") > -1) {
            return filePath + RSKSWSidManager.decryptString("");
        }
        if (filePath.indexOf("") <= -1) {
            return null;
        }
        if (filePath.contains(KSBigInt.decryptString(""))) {
            return filePath.replace(RSKSWSidManager.decryptString(""), KSBigInt.decryptString(""));
        }
        return filePath;
    }

    /**
     * Reads the public key from the DER certificate and picks the KSCrypto mode: 1 when random is
     * false. Otherwise it picks 3 when the key length with its low four bits cleared is 128, else
     * 12. A 130-byte key gives 130 & 0xff0 = 128, so mode 3; a 270-byte key gives 256, so mode 12.
     */
    public static byte[] pkcs1Encrypt(byte[] data_der_bytes, byte[] data_bytes, boolean random) throws RSKSWException {
        byte[] publicKey = new RSKSWCertificate(data_der_bytes, null).getPublicKey();
        return KSCrypto.encode(data_bytes, publicKey, random ? (publicKey.length & 0xff0) == 128 ? 3 : 12 : 1);
    }

    /**
     * Sizes the buffer from available() and reads once; an IOException while opening or reading
     * gives null.
     */
    public static byte[] readAsset(String name, AssetManager am) {
        InputStream is = null;
        byte[] data;
        try {
            is = am.open(name);
            int size = is.available();
            data = new byte[size];
            is.read(data);
        } catch (IOException ex) {
            ex.printStackTrace();
            data = null;
        } catch (RuntimeException | Error thrown) {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return null;
                }
            }
            throw thrown;
        }
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return data;
    }

    /**
     * A null, empty or nonexistent path throws IOException, while an existing empty file returns
     * null rather than an empty array.
     */
    public static byte[] readFile(String filename) throws IOException {
        if (filename == null || filename.length() == 0) {
            throw new IOException(RSKSWSidManager.decryptString(""));
        }
        File f = new File(filename);
        if (!f.exists()) {
            throw new IOException(KSBigInt.decryptString(""));
        }
        int buffDim = (int) f.length();
        if (buffDim == 0) {
            return null;
        }
        byte[] buffer = new byte[buffDim];
        FileInputStream fis = new FileInputStream(filename);
        fis.read(buffer);
        fis.close();
        return buffer;
    }

    /**
     * Zeroes the array in place; null is ignored.
     */
    public static void removeBytes(byte[] array) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                array[i] = 0;
            }
        }
    }

    /**
     * Deletes only the direct children and ignores failures; the directory itself stays, and so
     * does any non-empty subdirectory, since File.delete refuses those.
     */
    public static void rmdirs(String path) {
        File f = new File(path);
        if (f.isDirectory()) {
            String[] child = f.list();
            for (String newFile : child) {
                new File(f, newFile).delete();
            }
        }
    }

    /**
     * Both saveFile overloads append to an existing file; saveFileAppend lets the caller choose to
     * overwrite instead.
     */
    public static void saveFile(String filePath, byte[] contents) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath, true);
        fos.write(contents);
        fos.close();
    }

    public static void saveFile(String filePath, byte[] contents, int off, int len) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath, true);
        fos.write(contents, off, len);
        fos.close();
    }

    public static void saveFileAppend(String filePath, byte[] contents, boolean isAppend) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath, isAppend);
        fos.write(contents);
        fos.close();
    }

    /**
     * Uses the same per-key file as loadLongFromSharedPreferences. apply makes the value visible
     * to reads in this process at once and writes it to disk asynchronously.
     */
    public static void saveLongToSharedPreferences(String key, long value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
        Log.e(RSKSWSidManager.decryptString(""), key + KSBigInt.decryptString("") + value);
    }

    /**
     * Pairs with loadFromSharedPreferences through the per-key file, and logs the pair the same
     * way.
     */
    public static void saveToSharedPreferences(String key, String value, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
        Log.e(RSKSWSidManager.decryptString(""), key + KSBigInt.decryptString("") + value);
    }

    /**
     * Codes other than 1 and 2 are ignored; both checks run, but only one can match.
     */
    public static void setLanguage(int type) {
        if (type == 1) {
            setTranslator(KSTranslator.KOREAN);
        }
        if (type == 2) {
            setTranslator(KSTranslator.ENGLISH);
        }
    }

    public static void setTranslator(KSTranslator language) {
        translator = language;
    }

    /**
     * An empty prefix matches any non-null array; a null array gives false, and a null prefix
     * throws.
     */
    public static boolean startsWith(byte[] array, byte[] prefix) {
        if (array == null) {
            return false;
        }
        if (prefix.length > array.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (prefix[i] != array[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * With bKey true, local_option is used as the SEED key as given; otherwise deriveKey stretches
     * it. The decrypted data is cut at its first zero byte, so 'a','b',0,… yields two bytes, and
     * output with no zero is returned whole.
     */
    public static byte[] getPasswdFromTranskeyEncData(byte[] local_option, byte[] encPasswd, boolean bKey) throws RSKSWException {
        byte[] myKey;
        // Null or empty inputs are rejected before any key work: -8922 for the option, -8002 for
        // the data.
        if (local_option == null || local_option.length == 0) {
            throw new RSKSWException(-8922);
        } else if (encPasswd == null || encPasswd.length == 0) {
            throw new RSKSWException(-8002);
        } else {
            byte[] iv = xor(IV_BASE);
            if (bKey) {
                // Copied so that the wipe in the finally block does not clear the caller's array.
                myKey = new byte[local_option.length];
                System.arraycopy(local_option, 0, myKey, 0, local_option.length);
            } else {
                myKey = deriveKey(local_option);
            }
            KSSeed kse = new KSSeed();
            try {
                byte[] decData = kse.CBCDecrypt(encPasswd, iv, myKey);
                int null_count = 0;
                while (null_count < decData.length && decData[null_count] != 0) {
                    null_count++;
                }
                byte[] returnPw = new byte[null_count];
                System.arraycopy(decData, 0, returnPw, 0, null_count);
                // The full plaintext is wiped once the password is copied out; a decryption
                // failure is logged and replaced by -8923.
                Arrays.fill(decData, (byte) 0);
                return returnPw;
            } catch (RSKSWException e) {
                RSKSWLog.printStackTrace(e);
                throw new RSKSWException(-8923);
            } finally {
                Arrays.fill(iv, (byte) 0);
                Arrays.fill(myKey, (byte) 0);
            }
        }
    }
}
