/*
 * Parses and builds length-prefixed binary messages and SEED-CBC encrypts or decrypts their
 * payloads. The parsers walk a byte array in one of two layouts. One starts with a one-byte length
 * prefix followed by two-byte big-endian lengths. The other is a two-byte-prefixed header followed
 * by numbered two-byte-prefixed fields. The builders write a two-byte type, a two-byte big-endian
 * body length, then key material and ciphertext. deriveKeyTable and generateKeyTable turn a
 * 12-digit string into a digest, key and IV through a native routine and return them in a
 * Hashtable, which buildPacket and buildModePacket read before calling encryptPayload.
 */
package com.dalleria.crypto;

import com.dalleria.ksw.RSKSWCertRelay;
import com.dalleria.ksw.RSKSWException;
import com.dalleria.ksw.RSKSWSidManager;

import java.util.Hashtable;

/**
 * Extends RSKSWCertRelay; the unqualified securityLevel and RSKSWConstCRSecLevel_* names used in
 * generateKeyTable are resolved through it.
 */
public class KSICRProtocolTools extends RSKSWCertRelay {


    /**
     * Upper bound that getBodyLength applies to the two-byte length at offsets 2–3; larger values
     * raise CODE_ERR_PT_LENGTH.
     */
    public static final int MAX_PROTOCOL_DATA_LENGTH = 8192;
    /**
     * Codes carried by RSKSWException. Of this group, NULL_DATA, NULL_IV, NULL_KEY and
     * NULL_RANDOMVALUE are thrown by methods in this class.
     */
    public static final String CODE_ERR_NULL_CERT = "";
    public static final String CODE_ERR_NULL_DATA = "";
    public static final String CODE_ERR_NULL_IV = "";
    public static final String CODE_ERR_NULL_PRIKEY = "";
    public static final String CODE_ERR_NULL_KEY = "";
    public static final String CODE_ERR_NULL_RANDOMVALUE = "";
    public static final String CODE_ERR_INVALID_KMKEY = "";


    /**
     * Of this group, PT_LENGTH, PT_ENCRYPTION, PT_DECRYPTION and PD_INVALID are thrown in this
     * class; PT_LENGTH comes from both getBodyLength and getTableString.
     */
    public static final String CODE_ERR_NET_WRITE = "";
    public static final String CODE_ERR_NET_READ = "";
    public static final String CODE_ERR_PT_LENGTH = "";
    public static final String CODE_ERR_PT_ENCRYPTION = "";
    public static final String CODE_ERR_PT_DECRYPTION = "";
    public static final String CODE_ERR_PT_PICK_LENGTH = "";
    public static final String CODE_ERR_PT_PICK_CERTPLUSKEY = "";
    public static final String CODE_ERR_PT_INVALID_TYPE = "";
    public static final String CODE_ERR_PD_INVALID = "";
    public static final String CODE_ERR_PT_MAKE_INDEX = "";
    public static final String CODE_SUCCESS_A1 = "";
    public static final String CODE_SUCCESS_A2_SAVE_CERT_KMCERT = "";
    public static final String CODE_SUCCESS_A2_SAVE_CERT = "";
    public static final String CODE_ERR_CL_PASSWORD_ATTEMPT_COUNT_EXCEED = "";
    public static final String CODE_ERR_CL_SAVE_CERT_AND_KEY_FAIL = "";
    public static final String CODE_ERR_NET_CONNECTION_FAIL = "";
    public static final String CODE_ERR_INVALID_CERT = "";
    public static final String CODE_ERR_NULL_CERTPLUSKEY = "";
    public static final String CODE_ERR_NULL_INDEX = "";
    public static final String CODE_ERR_INVALID_KEY = "";
    public static final String CODE_ERR_NULL_USERRANDOMINPUT = "";
    public static final String CODE_ERR_INVALID_KMCERT = "";

    /**
     * Treats indata[0] as a length and returns the next len bytes; for {3,'a','b','c',...} it
     * returns "abc", and a zero prefix gives an empty array. Returns null for empty input or a
     * prefix that runs past the buffer.
     */
    protected byte[] readByteLengthField(byte[] indata) {
        byte[] result = null;
        byte len = 0;

        if (indata.length == 0)
            return null;

        len = indata[0];
        // The prefix is a signed byte, so 0x80–0xFF read as negative and are rejected here,
        // limiting this field to 127 bytes.
        if (len < 0 || len > indata.length - 1)
            return null;
        result = new byte[len];
        System.arraycopy(indata, 1, result, 0, len);
        return result;
    }

    /**
     * Reads a two-byte big-endian length and returns that many following bytes; {0x01,0x02,...}
     * gives 258. There is no bounds check, so a short array makes the indexing or arraycopy throw
     * an IndexOutOfBoundsException.
     */
    protected byte[] readHeader(byte[] indata) {
        byte[] result = null;
        int len = (indata[0] & 0xFF) * 256 + (indata[1] & 0xFF);

        result = new byte[len];
        System.arraycopy(indata, 2, result, 0, len);
        return result;
    }

    /**
     * Expects [1-byte len | field | 2-byte len | data field | 2-byte len | ciphertext], skips the
     * first two fields and decrypts the third with decryptPayload.
     */
    protected byte[] readAndDecrypt(byte[] indata, byte[] key, byte[] iv) throws Exception, RSKSWException {
        if (indata == null)
            throw new RSKSWException(CODE_ERR_PD_INVALID);
        if (key == null)
            throw new RSKSWException(CODE_ERR_NULL_KEY);
        if (iv == null)
            throw new RSKSWException(CODE_ERR_NULL_IV);

        /* InputData */
        byte[] lengthField = readByteLengthField(indata);
        // getDataField parses the leading length field again itself, so both results describe the
        // same offsets.
        byte[] dataField = getDataField(indata);
        if (lengthField == null || dataField == null)
            throw new RSKSWException(CODE_ERR_PD_INVALID);

        // posOffset ends up at 1 + first field + 2 + data field. With a 3-byte first field and a
        // 5-byte data field it is 4 + 5 + 2 = 11, so the ciphertext length sits at 11–12 and the
        // ciphertext starts at 13.
        int posOffset = 0;
        posOffset += lengthField.length + 1;
        posOffset += dataField.length;
        posOffset += 2; // 2-byte length of the data field

        // Makes sure both bytes of the ciphertext length exist before they are read.
        if (posOffset + 2 > indata.length)
            throw new RSKSWException(CODE_ERR_PD_INVALID);

        int len = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        // Rejects a declared ciphertext length larger than what remains; any extra trailing bytes
        // are ignored.
        if (len > indata.length - (posOffset + 2))
            throw new RSKSWException(CODE_ERR_PD_INVALID);

        byte[] encData = new byte[len];
        byte[] decData = new byte[len];

        System.arraycopy(indata, posOffset + 2, encData, 0, len);

        /* Decryption */
        decData = decryptPayload(encData, key, iv);

        return decData;
    }




    /**
     * Skips the two-byte-prefixed header and the first field, then returns the second field. With
     * a 4-byte header, posOffset is 6; a first field of length 10 moves it to 18, so the second
     * length is at 18–19 and its data starts at 20. No bounds checks are made, so truncated input
     * throws.
     */
    protected byte[] getSecondField(byte[] indata) {
        byte[] result = null;
        int posOffset = 0;

        /* Skip Header */
        posOffset += readHeader(indata).length;
        posOffset += 2; // header length

        /* Skip First Field */
        int firstLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        posOffset += 2; // first field length

        posOffset += firstLen;

        /* GET SECOND FIELD */
        int secondLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF); //secondLen
        result = new byte[secondLen];
        System.arraycopy(indata, posOffset + 2, result, 0, secondLen);

        return result;
    }

    /**
     * Same walk as getSecondField with one more skip: header, first field, second field, then the
     * third field's length and bytes.
     */
    protected byte[] getThirdField(byte[] indata) {
        byte[] result = null;
        int posOffset = 0;

        /* Skip Header */
        posOffset += readHeader(indata).length;
        posOffset += 2; // header length

        /* Skip First Field */
        int firstLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        posOffset += 2; // first field length

        posOffset += firstLen;

        /* Skip Second Field */
        int secondLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        posOffset += 2; // second field length

        posOffset += secondLen;

        /* GET THIRD FIELD */
        int thirdLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF); //thirdLen
        result = new byte[thirdLen];
        System.arraycopy(indata, posOffset + 2, result, 0, thirdLen);
        return result;
    }

    /**
     * Each loop pass adds the two length bytes plus the field length, stepping over fields one to
     * three before reading the fourth.
     */
    protected byte[] getFourthField(byte[] indata) {
        byte[] result = null;
        int posOffset = 0;

        /* Skip Header */
        posOffset += readHeader(indata).length;
        posOffset += 2; // header length

        /* Skip First, Second and Third Field */
        for (int i = 0; i < 3; i++) {
            int len = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
            posOffset += 2 + len;
        }

        /* GET FOURTH FIELD */
        int fourthLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        result = new byte[fourthLen];
        System.arraycopy(indata, posOffset + 2, result, 0, fourthLen);
        return result;
    }

    /**
     * Returns the field that directly follows the two-byte-prefixed header; this is the layout
     * wrapTwoFields and wrapFourFields produce for the fields.
     */
    protected byte[] getFirstField(byte[] indata) {
        byte[] result = null;
        int posOffset = 0;

        /* Skip Header */
        posOffset += readHeader(indata).length;
        posOffset += 2; // header length

        /* GET FIRST FIELD */
        int firstLen = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        result = new byte[firstLen];
        System.arraycopy(indata, posOffset + 2, result, 0, firstLen);

        return result;
    }


    /**
     * Returns the field after the one-byte-prefixed field, or null when input is empty or
     * malformed. Trace for {2,'x','y',0,3,'a','b','c'}: posOffset becomes 2, and the minimum-size
     * check needs 5 ≤ 8. posOffset then becomes 3, len is 3, and 3 ≤ 8 − 5 holds, so bytes 5–7
     * ("abc") are returned.
     */
    protected byte[] getDataField(byte[] indata) {
        byte[] result = null;

        if (indata.length == 0)
            return null;

        int posOffset = 0;
        byte[] lengthField = readByteLengthField(indata);
        if (lengthField == null)
            return null;
        posOffset += lengthField.length; // Skip the leading byte-length field

        // 1 + posOffset + 1 + 1 counts the prefix byte, the first field and both bytes of the next
        // length; anything shorter has no data field.
        if ((indata.length == posOffset) || ((1 + posOffset + 1 + 1) > indata.length)) //No data in byte array
            return null;

        // Moves past the prefix byte so posOffset points at the two-byte length.
        posOffset++; // Skip the 1-byte length prefix
        int len = (indata[posOffset] & 0xFF) * 256 + (indata[posOffset + 1] & 0xFF);
        // Rejects a declared length that would read past the end of indata.
        if (len > indata.length - (posOffset + 2))
            return null;
        result = new byte[len];
        System.arraycopy(indata, posOffset + 2, result, 0, len);
        return result;
    }

    // <editor-fold defaultstate="collapsed" desc="Utility Functions">
    protected Hashtable generateKeyTable() {
        // Makes 12 random bytes and maps each to an ASCII digit. It then runs the native routine
        // selected by securityLevel, which fills digest, iv and key, and returns the results in a
        // table with the same keys as deriveKeyTable.
        byte[] rand = new byte[12];
        byte[] digest = new byte[20];
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        Hashtable table = new Hashtable();

        try {
            // If generateRandom throws, the stack trace is printed and execution continues with
            // the array allocated above.
            rand = KSCrypto.generateRandom(12);
        } catch (RSKSWException ex) {
            ex.printStackTrace();
        }


        for (int i = 0; i < 12; i++) {
            // (b & 0xFF) % 10 + 0x30 yields '0'–'9'; for example 0xC7 = 199 gives 9 and then '9'.
            rand[i] = (byte) ((rand[i] & 0xFF) % 10 + 0x30);
        }

        String tempKey = new String(rand, 0, 12); // 12자리 숫자 문자열

        // When securityLevel matches neither constant, no native routine runs and the three arrays
        // go into the table without being filled.
        if (securityLevel == RSKSWConstCRSecLevel_SHA1) {
            KSNative.getInstance().icrpcore(digest, iv, key, rand, rand.length);
        } else if (securityLevel == RSKSWConstCRSecLevel_SHA256) {
            KSNative.getInstance().icrpcore2(digest, iv, key, rand, rand.length);
        }


        // A 20-byte digest becomes 40 lowercase hex characters, stored as the bytes of that
        // string.
        String tempKeyStr = KSHex.encodeLower(digest);
        // Entries are keyed by identifiers from KSPkcs5 and RSKSWSidManager; buildPacket,
        // buildModePacket, getTableString and getTableBytes look them up with the same calls.
        table.put(KSPkcs5.anyValidIdentifierName(""), tempKeyStr.getBytes()); // byte[] hex digest
        table.put(RSKSWSidManager.anyValidIdentifierName(""), tempKey); // String 12-digit value
        table.put(KSPkcs5.anyValidIdentifierName(""), iv); // byte[] iv
        table.put(RSKSWSidManager.anyValidIdentifierName(""), key); // byte[] sym

        return table;
    }

    /**
     * Decodes the one-byte-prefixed field with the platform charset. A null from
     * readByteLengthField makes the String constructor throw NullPointerException.
     */
    protected String readFieldString(byte[] indata) {
        byte[] bytes = readByteLengthField(indata);
        return new String(bytes);
    }

    /**
     * Reads the two-byte type that the builders place at offsets 0–1; input shorter than two bytes
     * throws ArrayIndexOutOfBoundsException.
     */
    protected String readTypeString(byte[] indata) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < 2; i++)
            bytes[i] = indata[i];
        return new String(bytes);
    }

    /**
     * Malformed input yields "" instead of null, so callers need no null check.
     */
    protected String readDataString(byte[] indata) {
        byte[] bytes = getDataField(indata);
        if (bytes == null)
            return "";
        return new String(bytes);
    }

    /**
     * Reads the big-endian length at offsets 2–3, accepts only 40..8192 and subtracts 40 (5 * 8),
     * which matches the 40 bytes the builders place between offset 4 and offset 44. For example,
     * 0x00 0x64 = 100 gives 60.
     */
    protected int getBodyLength(byte[] data) throws RSKSWException {
        int val = 0;
        val = (data[2] & 0xFF) * 256 + (data[3] & 0xFF);
        if ((val < 0 || val > MAX_PROTOCOL_DATA_LENGTH) || (val < 5 * 8))
            throw new RSKSWException(CODE_ERR_PT_LENGTH);
        val = val - 5 * 8;

        return val;
    }

    /**
     * Both a null table and a missing entry raise CODE_ERR_PT_LENGTH. An entry of another type
     * makes the String cast throw ClassCastException.
     */
    protected String getTableString(Hashtable table) throws RSKSWException {
        if (table == null)
            throw new RSKSWException(CODE_ERR_PT_LENGTH);
        String str = (String) table.get(KSPkcs5.anyValidIdentifierName(""));
        if (str == null)
            throw new RSKSWException(CODE_ERR_PT_LENGTH);
        return str;
    }

    /**
     * Returns null when the entry is absent and throws NullPointerException for a null table.
     */
    protected byte[] getTableBytes(Hashtable table) {
        return (byte[]) table.get(KSPkcs5.anyValidIdentifierName(""));
    }

    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Packet Builder">
    protected byte[] wrapTwoFields(byte[] field_1, byte[] field_2) {
        // Writes each field as a two-byte big-endian length followed by its bytes; a 300-byte
        // field gets the prefix 0x01 0x2C. Lengths above 65535 keep only their low 16 bits.
        byte[] outdata = new byte[2 + field_1.length + 2 + field_2.length];

        outdata[0] = (byte) ((field_1.length >>> 8) & 0xFF);
        outdata[1] = (byte) ((field_1.length) & 0xFF);
        System.arraycopy(field_1, 0, outdata, 2, field_1.length);

        int offset = 2 + field_1.length;
        outdata[offset + 0] = (byte) ((field_2.length >>> 8) & 0xFF);
        outdata[offset + 1] = (byte) ((field_2.length) & 0xFF);
        System.arraycopy(field_2, 0, outdata, offset + 2, field_2.length);

        return outdata;
    }

    /**
     * Same encoding for four fields; the output is 8 bytes plus all field lengths. With lengths 1,
     * 2, 3 and 4, the total is 18 and field_4's prefix sits at offset 12.
     */
    protected byte[] wrapFourFields(byte[] field_1, byte[] field_2, byte[] field_3, byte[] field_4) {
        byte[] outdata = new byte[2 + field_1.length + 2 + field_2.length + 2 + field_3.length + 2 + field_4.length];

        outdata[0] = (byte) ((field_1.length >>> 8) & 0xFF);
        outdata[1] = (byte) ((field_1.length) & 0xFF);
        System.arraycopy(field_1, 0, outdata, 2, field_1.length);

        int offset = 2 + field_1.length;
        outdata[offset + 0] = (byte) ((field_2.length >>> 8) & 0xFF);
        outdata[offset + 1] = (byte) ((field_2.length) & 0xFF);
        System.arraycopy(field_2, 0, outdata, offset + 2, field_2.length);

        offset = 2 + field_1.length + 2 + field_2.length;
        outdata[offset + 0] = (byte) ((field_3.length >>> 8) & 0xFF);
        outdata[offset + 1] = (byte) ((field_3.length) & 0xFF);
        System.arraycopy(field_3, 0, outdata, offset + 2, field_3.length);

        offset = 2 + field_1.length + 2 + field_2.length + 2 + field_3.length;
        outdata[offset + 0] = (byte) ((field_4.length >>> 8) & 0xFF);
        outdata[offset + 1] = (byte) ((field_4.length) & 0xFF);
        System.arraycopy(field_4, 0, outdata, offset + 2, field_4.length);

        return outdata;
    }

    /**
     * Writes the type, then a body length of data.length + 1 + data2.length, then data from offset
     * 4. The data2 length byte always goes at 44, so data is expected to occupy exactly bytes
     * 4–43, i.e. 40 bytes. With 40 bytes of data and 10 of data2, the length is 51 in a 55-byte
     * array.
     */
    protected byte[] buildFrame(String type, byte[] data, byte[] data2) throws RSKSWException {
        if (data == null)
            throw new RSKSWException(CODE_ERR_NULL_DATA);

        // layout: [2-byte type|2-byte length|data from 4|1-byte data2 length at 44|data2 from 45]
        byte[] outdata = new byte[data2.length + 45];

        byte[] typeBytes = type.getBytes();
        for (int i = 0; i < 2; i++)
            outdata[i] = (byte) (outdata[i] + typeBytes[i]);

        outdata[2] = (byte) (((data.length + 1 + data2.length) >>> 8) & 0xFF);
        outdata[3] = (byte) ((data.length + 1 + data2.length) & 0xFF);

        System.arraycopy(data, 0, outdata, 4, data.length);

        // Only the low 8 bits of data2's length fit in this byte.
        outdata[44] = (byte) ((data2.length) & 0xFF);

        System.arraycopy(data2, 0, outdata, 45, data2.length);

        return outdata;
    }

    /**
     * Derives key and IV from a 12-character randomValue in mode 0, encrypts inData, and writes
     * [type | length | symKey | 2-byte ciphertext length | ciphertext].
     */
    protected byte[] buildPacket(String type, String randomValue, byte[] inData) throws RSKSWException {
        Hashtable table = new Hashtable();
        table = deriveKeyTable(randomValue, 0);
        byte[] encInData;
        byte[] symKey = (byte[]) table.get(RSKSWSidManager.anyValidIdentifierName(""));
        byte[] iv = (byte[]) table.get(KSPkcs5.anyValidIdentifierName(""));

        encInData = encryptPayload(inData, symKey, iv);

        // layout: [2-byte type|2-byte length|symKey|2-byte enc length|enc data]
        int indataLength = encInData.length + 46;

        byte[] outdata = new byte[indataLength]; // *** Here 46 is a magic
        // number.
        byte[] typeBytes = type.getBytes();
        for (int i = 0; i < 2; i++)
            outdata[i] = (byte) (outdata[i] + typeBytes[i]);

        outdata[2] = (byte) (((symKey.length + 2 + encInData.length) >>> 8) & 0xFF);
        outdata[3] = (byte) ((symKey.length + 2 + encInData.length) & 0xFF);

        System.arraycopy(symKey, 0, outdata, 0 + 4, symKey.length);

        outdata[0 + 4 + symKey.length] = (byte) ((encInData.length >>> 8) & 0xFF);
        outdata[0 + 4 + symKey.length + 1] = (byte) (encInData.length & 0xFF);

        System.arraycopy(encInData, 0, outdata, 0 + 4 + symKey.length + 2, encInData.length);

        return outdata;
    }

    /**
     * Derives a table from type and mode, encrypts plain with encKey using myKey as the IV, and
     * writes kmid's first two bytes, a length, myIV, a certid length, certid, the mode byte, a
     * one-byte indata length, indata, and a two-byte ciphertext length with the ciphertext.
     */
    protected byte[] buildModePacket(String kmid, String type, byte[] certid, int mode, byte[] indata, byte[] plain) throws RSKSWException {
        Hashtable table = new Hashtable();
        table = deriveKeyTable(type, mode);
        byte[] encInData;
        byte[] myIV = (byte[]) table.get(KSPkcs5.anyValidIdentifierName(""));
        byte[] myKey = (byte[]) table.get(RSKSWSidManager.anyValidIdentifierName(""));
        byte[] encKey = (byte[]) table.get(KSPkcs5.anyValidIdentifierName(""));

        encInData = encryptPayload(plain, encKey, myKey);
        // This sizing assumes a 40-byte myIV. With certid 20, indata 8 and ciphertext 16 bytes,
        // the array is 93 bytes and the length field is 89.
        byte[] outdata = new byte[certid.length + 45 + 1 + 1 + indata.length + 2 + encInData.length];

        byte[] typeBytes = kmid.getBytes();
        for (int i = 0; i < 2; i++)
            outdata[i] = (byte) (outdata[i] + typeBytes[i]);

        outdata[2] = (byte) (((myIV.length + 1 + certid.length + 1 + 1 + indata.length + 2 + encInData.length) >>> 8) & 0xFF);
        outdata[3] = (byte) ((myIV.length + 1 + certid.length + 1 + 1 + indata.length + 2 + encInData.length) & 0xFF);

        System.arraycopy(myIV, 0, outdata, 0 + 4, myIV.length);

        // The fixed offset 44 equals 4 + myIV.length only for a 40-byte myIV.
        outdata[44] = (byte) (certid.length & 0xFF);

        System.arraycopy(certid, 0, outdata, 0 + 4 + myIV.length + 1, certid.length);

        outdata[0 + 4 + myIV.length + 1 + certid.length] = (byte) (mode & 0xFF);

        // The indata and certid lengths are single bytes, so only their low 8 bits are recorded.
        outdata[0 + 4 + myIV.length + 1 + certid.length + 1] = (byte) (indata.length & 0xFF);

        System.arraycopy(indata, 0, outdata, 0 + 4 + myIV.length + 1 + certid.length + 1 + 1, indata.length);

        outdata[0 + 4 + myIV.length + 1 + certid.length + 1 + 1 + indata.length] = (byte) ((encInData.length >>> 8) & 0xFF);
        outdata[0 + 4 + myIV.length + 1 + certid.length + 1 + 1 + indata.length + 1] = (byte) (encInData.length & 0xFF);

        System.arraycopy(encInData, 0, outdata, 0 + 4 + myIV.length + 1 + certid.length + 1 + 1 + indata.length + 2, encInData.length);

        return outdata;
    }

    // </editor-fold>


    // <editor-fold defaultstate="collapsed" desc="Utility Functions ... SEED CBC">
    protected byte[] encryptPayload(byte[] indata, byte[] key, byte[] iv) throws RSKSWException, RSKSWException {
        byte[] padData = null;
        byte[] encData = null;
        byte[] outData = null;
        int len = 0;
        int nPad = 0;

        int i = 0;

        if (indata == null)
            throw new RSKSWException(CODE_ERR_PT_ENCRYPTION);
        if (key == null)
            throw new RSKSWException(CODE_ERR_PT_ENCRYPTION);
        if (iv == null)
            throw new RSKSWException(CODE_ERR_PT_ENCRYPTION);

        len = indata.length;

        // nPad is always between 1 and 16, so input already a multiple of 16 gains a whole extra
        // block. For example, 20 bytes get 12 bytes of 0x0C, giving 32.
        nPad = 16 - (len % 16);

        padData = new byte[len + nPad];
        System.arraycopy(indata, 0, padData, 0, len);

        i = 0;

        while (i < nPad) {
            padData[len + i] = (byte) nPad;
            i++;
        }

        KSSeed seed = new KSSeed();
        // KSSeed performs the SEED-CBC step on the padded block.
        encData = seed.CBCEncrypt(padData, key, iv);
        outData = encData;

        return outData;
    }

    /**
     * Decrypts, then uses the last byte as the pad count and strips that many bytes. A value
     * outside 1..16 or longer than the data raises CODE_ERR_PT_DECRYPTION. A 32-byte result ending
     * in 0x0C returns 20 bytes.
     */
    protected byte[] decryptPayload(byte[] indata, byte[] key, byte[] iv) throws Exception, RSKSWException {
        if (indata == null)
            throw new RSKSWException(CODE_ERR_PT_DECRYPTION);
        if (key == null)
            throw new RSKSWException(CODE_ERR_PT_DECRYPTION);
        if (iv == null)
            throw new RSKSWException(CODE_ERR_PT_DECRYPTION);

        byte[] padData = null;
        byte[] decData = null;
        byte[] outData = null;
        byte nPad = 0;
        KSSeed seed = new KSSeed();

        decData = seed.CBCDecrypt(indata, key, iv);

        if (decData == null || decData.length == 0)
            throw new RSKSWException(CODE_ERR_PT_DECRYPTION);

        /* Get PaddingSize */
        nPad = decData[decData.length - 1];

        if (nPad < 1 || nPad > 16 || nPad > decData.length)
            throw new RSKSWException(CODE_ERR_PT_DECRYPTION);

        outData = new byte[decData.length - nPad];
        System.arraycopy(decData, 0, outData, 0, decData.length - nPad);

        return outData;
    }

    /**
     * Requires a 12-character seed; other lengths raise CODE_ERR_NULL_RANDOMVALUE and null throws
     * NullPointerException. The table has the same layout as generateKeyTable's.
     */
    protected Hashtable deriveKeyTable(String seedValue, int mode) throws RSKSWException {
        if (seedValue.length() != 12)
            throw new RSKSWException(CODE_ERR_NULL_RANDOMVALUE);

        byte[] digest = new byte[20];
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        Hashtable table = new Hashtable();

        // The platform charset encodes the seed, and all of its bytes go to the native routine,
        // while tempKey keeps only the first 12.
        byte[] randBytes = seedValue.getBytes();

        String tempKey = new String(randBytes, 0, 12); // 12자리 숫자 문자열

        // Modes 0 and 1 use icrpcore and modes 2 and 3 use icrpcore2; any other mode runs no
        // routine and leaves the arrays unfilled.
        switch (mode) {
            case 0:
            case 1:
                KSNative.getInstance().icrpcore(digest, iv, key, randBytes, randBytes.length);
                break;
            case 2:
            case 3:
                KSNative.getInstance().icrpcore2(digest, iv, key, randBytes, randBytes.length);
                break;
            default:
                break;
        }

        String tempKeyStr = KSHex.encodeLower(digest);
        table.put(KSPkcs5.anyValidIdentifierName(""), tempKeyStr.getBytes()); // byte[] hex digest
        table.put(RSKSWSidManager.anyValidIdentifierName(""), tempKey); // String 12-digit value
        table.put(KSPkcs5.anyValidIdentifierName(""), iv); // byte[] iv
        table.put(RSKSWSidManager.anyValidIdentifierName(""), key); // byte[] sym

        return table;
    }

    // </editor-fold>
}
