/*
 * Validates a timestamped JSON response and decrypts its VR and data fields with a KeyedCipher
 * keyed for the CV version, and encrypts outgoing values. One shared instance holds the
 * version-to-key map, which has only version 1. buildResponse rejects timestamps that fail to
 * parse (-14) and ones older than the timeout (-6), and passes listed plain result codes through.
 * Otherwise it decrypts both fields and maps VR via normalizeResultCode. Decrypted text must split
 * into exactly a payload and a token at ';', and no embedded time is checked.
 */
package com.telsarix.v3mobileplus.webinterface;

import android.util.Base64;
import org.json.JSONObject;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseProcessor {

    private final String resultKey = "VR";
    private final String rcKey = "RC";
    private final String tiKey = "TI";
    private final String diKey = "DI";
    private final String cvKey = "CV";
    /**
     * Version number to Base64 key text, decoded before each cipher is built.
     */
    private ConcurrentHashMap<Integer, String> keyByVersion = new ConcurrentHashMap<>();
    public int getVersion() {
        return 1;
    }
    private ResponseProcessor() {
        // Same key text as TransactionConstants.SESSION_KEY.
        keyByVersion.put(1, "SzJ4YVJTbUQvOzJFRW03RQ");
    }
    private static class ResponseProcessorHolder {
        private static final ResponseProcessor INSTANCE = new ResponseProcessor();
    }
    public static ResponseProcessor getInstance() {
        return ResponseProcessorHolder.INSTANCE;
    }
    /**
     * Epoch milliseconds in the default time zone, or 0 on failure with nothing logged.
     */
    private long parseTimestamp(String timestamp) {
        long time = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.KOREA);
            Date date = dateFormat.parse(timestamp);
            time = new Timestamp(date.getTime()).getTime();
        } catch (Exception e) {
        }

        return time;
    }
    /**
     * Returns -5 when decryption fails, -7 when the text is not two ';' parts, and -8 on other
     * exceptions.
     */
    private String decodeField(String field, int version) {
        String decryptedData = null;

        try {
            String key = keyByVersion.get(version);
            if (key != null) {
                byte[] decodedKey = Base64.decode(key, Base64.NO_WRAP);
                KeyedCipher cipher = new KeyedCipher(new String(decodedKey));
                byte[] encryptedBytes = Base64.decode(field, Base64.NO_WRAP);
                byte[] decryptedBytes = cipher.decrypt(encryptedBytes);
                decryptedData = new String(decryptedBytes).trim();
            }
        } catch (Exception e) {
        }

        try {
            if (decryptedData == null) {
                return "-5";
            } else {
                // split drops trailing empty parts: "A;" has one part, and "A;B;C" has three, so
                // both give -7. ";B" returns an empty payload.
                String[] tmp = decryptedData.split(";");
                if (tmp.length == 2) {
                    return tmp[0];
                } else {
                    return "-7";
                }
            }
        } catch (Exception e) {
            return "-8";
        }
    }
    /**
     * Returns JSON with VR, the named field and CV. Error cases use the code for both fields and
     * CV -1.
     */
    private String buildResponse(String key, String value, String timestamp, int timeout) {
        String response = null;
        try {
            long time = parseTimestamp(timestamp);
            if (time == 0) {
                JSONObject json = new JSONObject();
                json.put(resultKey, "-14");
                json.put(key, "-14");
                json.put(cvKey, -1);
                response = json.toString();
            } else {
                // Minutes, clamped to 60 when outside 1..1440. Example: 90 becomes 5,400,000 ms.
                if (timeout < 1 || timeout > 1440) {
                    timeout = 60;
                }
                timeout = timeout * 60 * 1000;
                long currentTime = System.currentTimeMillis();
                if (currentTime - time > timeout) {
                    JSONObject json = new JSONObject();
                    json.put(resultKey, "-6");
                    json.put(key, "-6");
                    json.put(cvKey, -1);
                    response = json.toString();
                } else {
                    JSONObject json = new JSONObject(value.trim());
                    String error = json.getString(resultKey);
                    String data = json.getString(key);
                    int cv = json.getInt(cvKey);
                    if (error != null && !error.isEmpty() && data != null && !data.isEmpty()) {
                        // Listed plain codes are returned without decryption.
                        if (error.contentEquals("-1") ||
                                error.contentEquals(TransactionConstants.ERROR_CODE) ||
                                error.contentEquals("-2010") ||
                                error.contentEquals(TransactionConstants.FAILURE_CODE) ||
                                error.contentEquals(TransactionConstants.ERROR_CODE) ||
                                error.contentEquals("-3") ||
                                error.contentEquals("-9") ||
                                error.contentEquals("-10") ||
                                error.contentEquals("-11") ||
                                error.contentEquals("-12") ||
                                error.contentEquals("-13")) {
                            response = json.toString();
                        } else {
                            // Unlike the extended processor, no timeout is applied inside the
                            // field.
                            error = decodeField(error, cv);

                            if (error != null) {
                                data = decodeField(data, cv);
                                if (data != null) {
                                    json = new JSONObject();
                                    json.put(resultKey, normalizeResultCode(error));
                                    json.put(key, data);
                                    json.put(cvKey, cv);
                                    response = json.toString();
                                }
                            }
                        }
                    } else {
                        json = new JSONObject();
                        json.put(resultKey, "-4");
                        json.put(key, "-4");
                        json.put(cvKey, -1);
                        response = json.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Missing fields or bad JSON give -4, or null if building that reply fails.
            JSONObject json = new JSONObject();
            try {
                json.put(resultKey, "-4");
                json.put(key, "-4");
                json.put(cvKey, -1);
                response = json.toString();
            } catch (Exception e1) {
            }
        }
        return response;
    }
    public String buildDiResponse(String json, String timestamp, int timeout) {
        return buildResponse(diKey, json, timestamp, timeout);
    }
    /**
     * Returns "-1" for an unknown version, "-2" on failure, and otherwise Base64 ciphertext of the
     * default-charset bytes.
     */
    public String encryptField(String field, int version) {
        String encrypted = TransactionConstants.ERROR_CODE;

        try {
            String key = keyByVersion.get(version);
            if (key != null) {
                byte[] decodedKey = Base64.decode(key, Base64.NO_WRAP);
                KeyedCipher cipher = new KeyedCipher(new String(decodedKey));
                byte[] encryptedBytes = cipher.encrypt(field.getBytes());
                byte[] encodedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);
                encrypted = new String(encodedBytes).trim();
            } else {
                encrypted = TransactionConstants.FAILURE_CODE;
            }
        } catch (Exception e) {
            encrypted = TransactionConstants.ERROR_CODE;
        }

        return encrypted;
    }
    public String buildRcResponse(String json, String timestamp, int timeout) {
        return buildResponse(rcKey, json, timestamp, timeout);
    }
    public String buildTiResponse(String json, String timestamp, int timeout) {
        return buildResponse(tiKey, json, timestamp, timeout);
    }
    /**
     * Example: "-2008" becomes "1", "0" stays "0", and "-7" stays "-7".
     */
    private String normalizeResultCode(String code) {
        String resultCode;
        if ("-2008".equals(code) ||
                "-2004".equals(code)) {
            resultCode = "1";
        } else if ("-2005".equals(code) ||
                "0".equals(code)) {
            resultCode = "0";
        } else {
            resultCode = code;
        }
        return resultCode;
    }
}
