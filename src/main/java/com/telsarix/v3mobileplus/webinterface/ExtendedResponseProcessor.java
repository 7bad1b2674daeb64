/*
 * Validates and decrypts JSON responses from a web interface, and encrypts values sent to it,
 * using a KeyedCipher keyed per protocol version. One shared instance holds the version-to-key
 * map, which only has version 1. Each build*Response method checks that a minute-resolution
 * timestamp is within a timeout and parses the JSON. Listed plain result codes pass through
 * unchanged. Otherwise the VR field and the named data field are decrypted with the key for the CV
 * version, and VR is mapped through normalizeResultCode. Decrypted text is a payload, optionally
 * followed by '|' and an encrypted millisecond time, then ';' and a token. Most failures become
 * negative code strings.
 */
package com.telsarix.v3mobileplus.webinterface;

import android.annotation.TargetApi;
import android.os.Build;

import android.util.Base64;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * v3mobileplus web interface extension protocol processor class
 */
public class ExtendedResponseProcessor {
    /**
     * JSON field names: VR holds the result code and CV the protocol version, while RC, TI, DI and
     * AI each name the data field one public build method reads.
     */
    private final String resultKey = "VR";
    private final String rcKey = "RC";
    private final String tiKey = "TI";
    private final String diKey = "DI";

    private final String cvKey = "CV";

    private final String aiKey = "AI";
    /**
     * Maps a version number to the Base64 text of its cipher key, which is decoded each time a
     * cipher is built.
     */
    private ConcurrentHashMap<Integer, String> keyByVersion = new ConcurrentHashMap<>();

    private ExtendedResponseProcessor() {
        keyByVersion.put(1, ResultConstants.SESSION_KEY);
    }

    private static class ExtendedResponseProcessorHolder {
        private static final ExtendedResponseProcessor INSTANCE = new ExtendedResponseProcessor();
    }

    public static ExtendedResponseProcessor getInstance() {
        return ExtendedResponseProcessorHolder.INSTANCE;
    }

    /**
     * Returns epoch milliseconds in the default time zone, or 0 on any parse failure, which
     * callers report as -14.
     */
    private long parseTimestamp(String timestamp) {
        long time = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm", Locale.KOREA);
            Date date = dateFormat.parse(timestamp);
            time = new Timestamp(date.getTime()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;
    }

    /**
     * Timeout is in milliseconds as passed by the build methods. Return codes are -5 when not
     * decrypted (unknown version, bad Base64 or cipher failure), -6 when expired, -7 when ';' is
     * missing or the payload or token is empty, and -8 on other exceptions.
     */
    private String decodeField(String field, int version, int timeout) {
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
                // Last ';' is used, so the payload may contain ';'. Example: "A|B;T" gives tok
                // "A|B", token "T" and time part "B".
                int tailIdx = decryptedData.lastIndexOf(';');

                if (tailIdx != -1) {
                    String tok = decryptedData.substring(0, tailIdx);
                    String token = decryptedData.substring(tailIdx + 1);
                    int splitIdx = tok.lastIndexOf("|");
                    // A '|' at index 0 is not a separator, so "|X;T" returns "|X" with no time
                    // check.
                    if (splitIdx > 0) {
                        String value = tok.substring(splitIdx + 1);
                        tok = tok.substring(0, splitIdx);
                        // The time part is itself ciphertext. A failed decrypt yields "-5", which
                        // parses as -5 ms and is always older than the timeout, giving -6.
                        // Non-numeric text throws and gives -8.
                        value = decryptField(value, version);
                        if (System.currentTimeMillis() - Long.parseLong(value) > timeout) {
                            return "-6";
                        }
                    }
                    if (tok.isEmpty() || token.isEmpty()) {
                        return "-7";
                    }
                    return tok;
                } else {
                    return "-7";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "-8";
        }
    }

    /**
     * Runs the same checks as decodeField but returns the whole decrypted bytes, untrimmed and
     * still holding the time and token parts. Error codes come back as the bytes of their strings.
     * Unlike decodeField, text with no ';' passes.
     */
    private byte[] decodeBytesField(String field, int version, Charset charset, int timeout) {

        byte[] decryptedData = null;
        String decryptString = null;

        try {
            String key = keyByVersion.get(version);
            if (key != null) {
                byte[] decodedKey = Base64.decode(key, Base64.NO_WRAP);
                KeyedCipher cipher = new KeyedCipher(new String(decodedKey));
                byte[] encryptedBytes = Base64.decode(field, Base64.NO_WRAP);
                decryptedData = cipher.decrypt(encryptedBytes);
                decryptString = new String(decryptedData).trim();
            }
        } catch (Exception e) {
        }

        try {
            if (decryptString == null) {
                return "-5".getBytes();
            } else {
                int tailIdx = decryptString.lastIndexOf(';');

                if (tailIdx != -1) {
                    String tok = decryptString.substring(0, tailIdx);
                    String token = decryptString.substring(tailIdx + 1);
                    int splitIdx = tok.lastIndexOf("|");
                    if (splitIdx > 0) {
                        String tmp = tok.substring(0, splitIdx);
                        String value = tok.substring(splitIdx + 1);
                        value = decryptField(value, version);
                        if (System.currentTimeMillis() - Long.parseLong(value) > timeout) {
                            return "-6".getBytes();
                        }
                        tok = tmp;
                    }
                    if (tok.isEmpty() || token.isEmpty()) {
                        return "-7".getBytes();
                    }
                }
                // 검증을 통과하면 복호화된 원본 바이트를 그대로 돌려준다.
                return decryptedData;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "-8".getBytes();
        }
    }

    /**
     * Returns JSON with VR, the named field and CV. Error cases set both VR and the field to the
     * code and CV to -1.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private String buildResponse(String key, String value, String timestamp, int timeout) {
        String response = null;
        try {
            long timeMilli = parseTimestamp(timestamp);
            // An unparseable timestamp is reported as -14.
            if (timeMilli == 0) {
                JSONObject json = new JSONObject();
                json.put(resultKey, "-14");
                json.put(key, "-14");
                json.put(cvKey, -1);
                response = json.toString();
            } else {
                // Timeout is given in minutes; values outside 1..1440 fall back to 60. Example: 30
                // becomes 1,800,000 ms and 0 becomes 3,600,000 ms. The maximum, 86,400,000, fits
                // in an int.
                if (timeout < 1 || timeout > 1440) {
                    timeout = 60;
                }
                timeout = timeout * 60 * 1000;
                long currentTime = System.currentTimeMillis();
                if (currentTime - timeMilli > timeout) {
                    JSONObject json = new JSONObject();
                    json.put(resultKey, "-6");
                    json.put(key, "-6");
                    json.put(cvKey, -1);
                    response = json.toString();
                } else {
                    // getString and getInt throw when a field is missing, which ends in the -4
                    // reply below.
                    JSONObject json = new JSONObject(value.trim());
                    String error = json.getString(resultKey);
                    String data = json.getString(key);
                    int cv = json.getInt(cvKey);
                    if (error != null && !error.isEmpty() && data != null && !data.isEmpty()) {
                        // These plain codes, including TransactionConstants' "-1" and "-2", are
                        // returned as received, without decryption.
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
                            // Receives the timeout already converted to milliseconds.
                            error = decodeField(error, cv, timeout);
                            if (error != null) {
                                data = decodeField(data, cv, timeout);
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
                        // An empty VR or data field gives -4.
                        json = new JSONObject();
                        json.put(resultKey, "-4");
                        json.put(key, "-4");
                        json.put(cvKey, -1);
                        response = json.toString();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, is answered with -4.
            e.printStackTrace();
            JSONObject json = new JSONObject();
            try {
                json.put(resultKey, "-4");
                json.put(key, "-4");
                json.put(cvKey, -1);
                response = json.toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Same flow as buildResponse, except the data field goes through decodeBytesField and the
     * resulting byte array is put into the JSON.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private String buildBytesResponse(String key, String value, String timestamp, int timeout, Charset charset) {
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
                            // The result code is still decoded as text.
                            error = decodeField(error, cv, timeout);

                            if (error != null) {
                                byte[] decryptedBytes = decodeBytesField(data, cv, charset, timeout);
                                if (decryptedBytes != null) {
                                    json = new JSONObject();
                                    json.put(resultKey, normalizeResultCode(error));
                                    json.put(key, decryptedBytes);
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
            e.printStackTrace();
            JSONObject json = new JSONObject();
            try {
                json.put(resultKey, "-4");
                json.put(key, "-4");
                json.put(cvKey, -1);
                response = json.toString();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Matches the only version registered in keyByVersion.
     */
    public int getVersion() {
        return 1;
    }

    /**
     * Plain decryption without token or time checks. Returns "-5" for an unknown version or any
     * failure, and otherwise the trimmed text.
     */
    public String decryptField(String field, int version) {
        String decrypted = "-5";
        try {
            String key = keyByVersion.get(version);
            if (key != null) {
                byte[] decodedKey = Base64.decode(key, Base64.NO_WRAP);
                KeyedCipher cipher = new KeyedCipher(new String(decodedKey));
                byte[] encryptedBytes = Base64.decode(field, Base64.NO_WRAP);
                byte[] decryptedBytes = cipher.decrypt(encryptedBytes);
                decrypted = new String(decryptedBytes).trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    public String buildDiResponse(String json, String timestamp, int timeout) {
        return buildResponse(diKey, json, timestamp, timeout);
    }

    /**
     * Field bytes use the platform default charset. Returns "-1" for an unknown version and "-2"
     * on failure. Standard Base64 output never contains '-', so these codes cannot be mistaken for
     * ciphertext.
     */
    public String encryptField(String field, int version) {
        String encrypted;

        try {
            String key = keyByVersion.get(version);
            if (key != null) {
                byte[] decodedKey = Base64.decode(key, Base64.NO_WRAP);
                KeyedCipher cipher = new KeyedCipher(new String(decodedKey));
                byte[] encryptedBytes = cipher.encrypt(field.getBytes());
                byte[] encodedBytes = Base64.encode(encryptedBytes, Base64.NO_WRAP);
                encrypted = new String(encodedBytes).trim();
            } else {
                encrypted = ResultConstants.FAILURE_CODE;
            }
        } catch (Exception e) {
            e.printStackTrace();
            encrypted = ResultConstants.ERROR_CODE;
        }
        return encrypted;
    }

    public String buildRcResponse(String json, String timestamp, int timeout) {
        return buildResponse(rcKey, json, timestamp, timeout);
    }

    public String buildTiResponse(String json, String timestamp, int timeout) {
        return buildResponse(tiKey, json, timestamp, timeout);
    }
    public String buildTiBytesResponse(String json, String timestamp, int timeout, Charset charset) {
        return buildBytesResponse(tiKey, json, timestamp, timeout, charset);
    }
    /**
     * VR 필드로 수신되는 코드를 기존 코드 값으로 변환한다.
     */
    private String normalizeResultCode(String vrcode) {
        String result;
        // Example: "-2004" becomes "1", "-2005" becomes "0", and "-6" stays "-6".
        if ("-2008".equals(vrcode) ||
                "-2004".equals(vrcode)) {
            result = "1";
        } else if ("-2005".equals(vrcode) ||
                "0".equals(vrcode)) {
            result = "0";
        } else {
            result = vrcode;
        }
        return result;
    }

    public String buildAiResponse(String json, String timestamp, int timeout) {
        return buildResponse(aiKey, json, timestamp, timeout);
    }

    /**
     * Encrypts the current time as decimal milliseconds, the same form decodeField decrypts and
     * parses as a time part.
     */
    public String encryptCurrentTime(int version) {
        return encryptField("" + System.currentTimeMillis(), version);
    }
}
