/*
 * Runs the client side of a certificate relay protocol: it builds request packets, sends each one
 * over its own KSNet connection to the configured host and port, and turns every reply into a
 * Hashtable holding an error code, a translated message and, for import replies, decrypted payload
 * fields. Import takes two calls in order. import1 creates a session key table, saves the session
 * key, IV, salt and user random value in fields, and sends the first frame. import2 sends the
 * second frame with that same session key, and readResponse decrypts import payloads with the
 * saved salt and IV. The export1 overloads send a certificate and key on a separate connection and
 * return the parsed reply. The table from the last import call is kept in result, which the
 * getters read.
 */
package com.dalleria.ksw;

import android.content.Context;

import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSICRProtocolTools;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSNetException;
import com.dalleria.crypto.ReqInfoBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/** 
 * A class for using the ICR service
 */
public final class RSKSWICRProtocol extends KSICRProtocolTools {

    static final int protocolVersion = 4;
    /**
     * Fixed size of the reply header that readResponse reads first; the response type and the body
     * length both come from these 44 bytes.
     */
    static final int headerLength = 44; // header field

    /**
     * Set by import1 from the generated key table and sent again in import2's frame; it stays null
     * until import1 has run.
     */
    private byte sessionKey[] = null;
    /**
     * Set by import1 from the same key table as the session key, and added to import1's result
     * when the reply code shows success.
     */
    public String userRandomValue = null;

    /**
     * Both arrays are replaced by import1 with arrays from the key table; readResponse passes them
     * to readAndDecrypt for import payloads.
     */
    private byte sessionSalt[] = new byte[16];
    private byte sessionIv[] = new byte[16];
    /**
     * Five ASCII '0' bytes unless a constructor is given a non-null, non-empty array; it is sent
     * in both import frames and in the four-argument export1 packet, but not in the three-argument
     * one.
     */
    private byte defaultPin[] = {(byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0'};

    private Context context;
    private String host;
    private int port;

    /**
     * primaryNet serves import1, secondaryNet import2 and exportNet both export1 overloads; each
     * field is overwritten by the next call of its method, and close() reaches whichever ones are
     * set.
     */
    KSNet primaryNet = null;
    KSNet secondaryNet = null;
    KSNet exportNet = null;

    /**
     * Replaced at the start of import1 and import2 and then by the parsed reply; getCert, getKey,
     * getKmCert and getKmKey return null only while it is still null.
     */
    Hashtable result = null;

    /**
     * constructor
     * @param context     Context object of the application's activity (no default value)
     * @param host        ICR PROXY host
     * @param port        ICR PROXY port
     * @exception RSKSWException if the library state is negative
     */
    public RSKSWICRProtocol(Context context, String host, int port)
            throws RSKSWException {
        // A null pin makes the four-argument constructor keep the built-in default.
        this(context, host, port, null);
    }

    /**
     * constructor
     * @param context     Context object of the application's activity (no default value)
     * @param host        ICR PROXY host
     * @param port        ICR PROXY port
     * @param defaultPin  default pin. (optional, default value is {(byte)'0', (byte)'0', (byte)'0', (byte)'0', (byte)'0'})
     * @exception RSKSWException if the library state is negative
     */
    public RSKSWICRProtocol(Context context, String host, int port, byte[] defaultPin)
            throws RSKSWException {
        this.context = context;
        this.host = host;
        this.port = port;

        // Gets the library instance for this context before querying its state; a negative state
        // throws an exception carrying that value, so no object is returned.
        RSKSWLibrary.getInstance(context);
        int state = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitN);
        if (state < 0)
            throw new RSKSWException(state);
        if (defaultPin != null && defaultPin.length > 0)
            this.defaultPin = defaultPin;
    }

    @Deprecated
    public RSKSWICRProtocol(String host, int port) {
        this(host, port, null);
    }

    @Deprecated
    public RSKSWICRProtocol(String host, int port, byte[] defaultPin) {
        // Host and port are cleared first, so when the state check fails the object is still
        // built, with a null host and port 0, and only a log entry records the failure; no
        // exception is thrown.
        this.context = null;
        this.host = null;
        this.port = 0;

        if (RSKSWLibrary.getLibraryState(RSKSWLibrary.bitN) < 0) {
            RSKSWLog.e(KSHmacSha.decryptString(""),
                    ReqInfoBean.decryptString(""));
            return;
        }
        this.host = host;
        this.port = port;
        if (defaultPin != null && defaultPin.length > 0)
            this.defaultPin = defaultPin;
    }

    // builds a result table holding the error code and its translated message
    private Hashtable errorTable(String errorCode) {
        Hashtable resultTable = new Hashtable();
        resultTable.put(KSHmacSha.decryptString(""), errorCode);
        resultTable.put(ReqInfoBean.decryptString(""),
                RSKSWUtils.getTranslator().TranslateICRPErrorMessage(errorCode));
        return resultTable;
    }

    /**
     * @return the state of the library
     */
    public static int getLibraryState(Context context) {
        // Runs the same check as the constructor, but returns the state to the caller instead of
        // throwing.
        RSKSWLibrary.getInstance(context);
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.bitN);
    }


    // read message & return {errCode, errMsg, responseDetail}
    private Hashtable readResponse(KSNet net) {
        byte[] inPacketHeader = new byte[headerLength];
        byte[] data;
        String errorCode;
        String errorMessage;
        int length;

        Hashtable resultTable = new Hashtable();

        // Every failure up to the end of the body read, whether a header read error, an unknown
        // type, a bad or negative length, or a body read error, returns a table with an empty code
        // and a translated message rather than throwing.
        try {
            net.read(inPacketHeader);
        } catch (IOException e) {
            resultTable.put(KSHmacSha.decryptString(""), "");
            resultTable.put(ReqInfoBean.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable; // read fail
        }

        // The type string from the header must equal one of four accepted values; any other value
        // ends the parse before the body is read.
        String response = readTypeString(inPacketHeader);
        if (!response.equals(KSHmacSha.decryptString("")) &&
                !response.equals(ReqInfoBean.decryptString("")) &&
                !response.equals(KSHmacSha.decryptString("")) &&
                !response.equals(ReqInfoBean.decryptString(""))) {
            resultTable.put(KSHmacSha.decryptString(""), "");
            resultTable.put(ReqInfoBean.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        try {
            length = getBodyLength(inPacketHeader);
        } catch (RSKSWException e) {
            resultTable.put(KSHmacSha.decryptString(""), "");
            resultTable.put(ReqInfoBean.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }
        // A negative length is rejected; a length of zero skips the loop below and leaves an empty
        // body.
        if (length < 0) {
            resultTable.put(KSHmacSha.decryptString(""), "");
            resultTable.put(ReqInfoBean.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        // read the body in chunks so memory grows only with the data actually received
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(length, 8192));
        try {
            int remaining = length;
            // Example: a length of 20000 is read as parts of 8192, 8192 and 3616 bytes; an
            // IOException from any readFully call is reported as a read failure.
            while (remaining > 0) {
                byte[] part = new byte[Math.min(remaining, 8192)];
                net.readFully(part);
                body.write(part, 0, part.length);
                remaining -= part.length;
            }
            data = body.toByteArray();
        } catch (IOException e){
            resultTable.put(KSHmacSha.decryptString(""), "");
            resultTable.put(ReqInfoBean.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        // Code and message are parsed from every accepted body; decryption below only happens for
        // one response type combined with a matching code.
        errorCode = readFieldString(data);
        errorMessage = readDataString(data);
        resultTable.put(KSHmacSha.decryptString(""), errorCode);
        resultTable.put(ReqInfoBean.decryptString(""), errorMessage);

        if (response.equals(KSHmacSha.decryptString(""))) {

            // A code matching this branch yields two decrypted fields; the later branch reads four
            // fields, adding the key-management certificate and key.
            if (errorCode.equals(ReqInfoBean.decryptString(""))) {

                byte[] remainData;

                try {
                    // Decryption depends on the salt and IV saved by import1, so import replies
                    // are only decodable after import1 on this same object. On failure the code
                    // and message already stored are dropped and errorTable builds a fresh table.
                    remainData = readAndDecrypt(data, sessionSalt, sessionIv);
                } catch (Exception e) {
                    return errorTable("");

                }

                byte bContent[];
                try {
                   bContent = getFirstField(remainData);
                } catch(Exception e) {
                   // The codes -8841 to -8844 tell which field could not be read: first, second,
                   // third or fourth.
                   return errorTable(Integer.toString(-8841));
                }

                byte bPrivateKey[];
                try {
                   bPrivateKey = getSecondField(remainData);
                } catch(Exception e) {
                   return errorTable(Integer.toString(-8842));
                }

                // The content is stored under the same literal key that getCert reads, and the
                // private key beside it.
                resultTable.put("", bContent);
                resultTable.put(KSHmacSha.decryptString(""), bPrivateKey);

            } else if (errorCode.equals(ReqInfoBean.decryptString(""))) {

                byte[] remainData;

                try {
                    remainData = readAndDecrypt(data, sessionSalt, sessionIv);
                } catch (Exception e) {
                    return errorTable("");

                }

                byte bContent[];
                try {
                   bContent = getFirstField(remainData);
                } catch(Exception e) {
                   return errorTable(Integer.toString(-8841));
                }

                byte bPrivateKey[];
                try {
                   bPrivateKey = getSecondField(remainData);
                } catch(Exception e) {
                   return errorTable(Integer.toString(-8842));
                }

                byte bKmCert[];
                try {
                   bKmCert = getThirdField(remainData);
                } catch(Exception e) {
                   return errorTable(Integer.toString(-8843));
                }

                byte bKmKey[];
                try {
                   bKmKey = getFourthField(remainData);
                } catch(Exception e) {
                   return errorTable(Integer.toString(-8844));
                }

                resultTable.put("", bContent);
                resultTable.put(KSHmacSha.decryptString(""), bPrivateKey);
                resultTable.put(ReqInfoBean.decryptString(""), bKmCert);
                resultTable.put(KSHmacSha.decryptString(""), bKmKey);

            }

        }

        // For any other type or code the table holds only the code and message from the body.
        return resultTable;
    } //end of private Hashtable readResponse(KSNet net) {


    /**
     * manually close the opened sockets
     */

    public void close() {
        // Connections that were never opened are skipped; a KSNetException from closing is caught
        // here and never reaches the caller.
        try {
            if (primaryNet != null)
                primaryNet.close();
            if (secondaryNet != null)
                secondaryNet.close();
            if (exportNet != null)
                exportNet.close();
        } catch (KSNetException e) {
            ;
        }
    }

    /**
     * Exports a certificate and key, optionally with the key management certificate and key
     * @return result table of the response
     */
    public Hashtable export1(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey, String authCode) {
        // Input checks: cert and key must be non-null and pass the ASN prefix check, and each
        // rejected input returns a table with an empty code and a translated message without
        // opening a connection.
        Hashtable resultTable = new Hashtable();

        if (cert == null) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }
        if (key == null) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }
        if (!RSKSWUtils.isAsnPrefix(cert)) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }
        if (!RSKSWUtils.isAsnPrefix(key)) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        int exportType;
        byte[] certData;
        // With no kmCert only cert and key are wrapped and the export type is 0; otherwise kmCert
        // and kmKey must also pass the prefix check, all four are wrapped and the type is 1.
        if (kmCert == null) {
            certData = wrapTwoFields(cert, key);
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            exportType = 0;
        } else {
            if (!RSKSWUtils.isAsnPrefix(kmCert)) {
                resultTable.put(ReqInfoBean.decryptString(""), "");
                resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
                return resultTable;
            }
            if (!RSKSWUtils.isAsnPrefix(kmKey)) {
                resultTable.put(ReqInfoBean.decryptString(""), "");
                resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
                return resultTable;
            }
            certData = wrapFourFields(cert, key, kmCert, kmKey);
            exportType = 1;
        }

        // SHA-256 security level shifts the export type by 2
        int packetType = RSKSWCertRelay.securityLevel == RSKSWCertRelay.RSKSWConstCRSecLevel_SHA256 ? exportType + 2 : exportType;

        byte[] netPacket;
        try {
            // The subject DN parsed from cert is encoded to bytes and packed with the auth code,
            // pin, packet type and wrapped data; any parse, encode or build error returns an error
            // table.
            String subjectDn = new RSKSWCertificate(cert, null).getSubjectDn();
            netPacket = buildModePacket(ReqInfoBean.decryptString(""), authCode, defaultPin, packetType,
                    subjectDn.getBytes(KSHmacSha.decryptString("")), certData);
        } catch (RSKSWException e) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        } catch (Exception e) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        try {
            // The connection opens only after the packet is built, so input and build errors never
            // open a socket.
            exportNet = new KSNet(host, port);
        } catch (KSNetException e) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        try {
            exportNet.write(netPacket);
        } catch (IOException e) {
            resultTable.put(KSHmacSha.decryptString(""), "");
            resultTable.put(ReqInfoBean.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                exportNet.close();
            } catch (KSNetException e1) {
                ;
            }
            return resultTable;
        }

        // The reply is parsed before the connection is closed; close errors are ignored and the
        // parsed table is returned even when it holds an error code.
        Hashtable responseTable = readResponse(exportNet);
        try {
            exportNet.close();
        } catch (KSNetException e) {
            ;
        }
        return responseTable;
    }

    /**
     * Exports a certificate and key
     * @return result table of the response
     */
    public Hashtable export1(byte[] cert, byte[] key, String authCode) {
        // Unlike the four-argument overload, this one does no null or prefix checks and sends
        // neither the pin nor a security-level type; only the auth code and the two wrapped fields
        // go into the packet.
        Hashtable resultTable = new Hashtable();

        byte[] certData = wrapTwoFields(cert, key);

        byte[] netPacket;
        KSNet request;

        try {
            netPacket = buildPacket(KSHmacSha.decryptString(""), authCode, certData);
        } catch (RSKSWException e) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        try {
            exportNet = new KSNet(host, port);
        } catch (KSNetException e) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return resultTable;
        }

        try {
            request = exportNet;
            // A write failure closes the new connection before the error table is returned.
            request.write(netPacket);
        } catch (IOException e) {
            resultTable.put(ReqInfoBean.decryptString(""), "");
            resultTable.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                exportNet.close();
            } catch (KSNetException e1) {
                ;
            }
            return resultTable;
        }

        Hashtable responseTable = readResponse(exportNet);
        try {
            exportNet.close();
        } catch (KSNetException e) {
            ;
        }
        return responseTable;
    }

    /**
     * generated number after calling import
     * @return
     */
    public String generatedNumber() {
        // Reads from the table kept by the last import call; result is null until import1 or
        // import2 has run.
        return (String) result.get(ReqInfoBean.decryptString(""));
    }


    /**
     * get the stored certificate resulted from import
     * @return
     */
    public byte[] getCert() {
        if (result == null)
            return null;
        return (byte[]) result.get("");
    }

    /**
     * get the stored key resulted from import
     * @return
     */
    public byte[] getKey() {
        if (result == null)
            return null;
        return (byte[]) result.get(ReqInfoBean.decryptString(""));
    }

    /**
     * get the stored keymanagement certificate resulted from import
     * @return
     */
    public byte[] getKmCert() {
        if (result == null)
            return null;
        return (byte[]) result.get(ReqInfoBean.decryptString(""));
    }

    /**
     * get the stored keymanagement key resulted from import
     * @return
     */
    public byte[] getKmKey() {
        if (result == null)
            return null;
        return (byte[]) result.get(KSHmacSha.decryptString(""));
    }

    /**
     * First part of importing a certificate
     * @return result table of the response
     */
    public Hashtable import1() {

        Hashtable resultTable;

        // Reset first; the early error returns below build separate tables, so after such a
        // failure the getters find no fields in result.
        result = new Hashtable();

        // Session key, random value, IV and salt all come from this one table and replace any
        // earlier session, so an import2 after a repeated import1 uses the newer key.
        resultTable = generateKeyTable();

        // packet : session key
        sessionKey = getTableBytes(resultTable);

        userRandomValue = (String) resultTable.get(ReqInfoBean.decryptString(""));
        sessionIv = (byte[])resultTable.get(KSHmacSha.decryptString(""));
        sessionSalt = (byte[])resultTable.get(ReqInfoBean.decryptString(""));


        // write protocol packet
        byte[] netPacket;
        KSNet request;

        try {
            // The first frame carries the new session key and the pin.
            netPacket = buildFrame(KSHmacSha.decryptString(""),
                                                                   sessionKey,
                                                                   defaultPin);

        } catch (RSKSWException e) {
            return errorTable("");
        }

        try {
            primaryNet = new KSNet(host, port);
        } catch (KSNetException e1) {
            return errorTable("");
        }

        try {
            request = primaryNet;
            request.write(netPacket);
        } catch (IOException e){
            // A write failure records an empty code and a translated message in result itself,
            // closes the connection and returns result.
            result.put(ReqInfoBean.decryptString(""), "");
            result.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                primaryNet.close();
            } catch (KSNetException e1) {
                ;
            }
            return result;
        }

        // result is replaced by the parsed reply, so the getters see whatever fields that reply
        // held.
        result = readResponse(primaryNet);
        String errCode = (String) result.get(ReqInfoBean.decryptString(""));

        // The first two characters of the code decide success; on success the user random value is
        // added to the table that is both kept and returned.
        if (errCode.substring(0, 2).equals(KSHmacSha.decryptString(""))) {
            result.put(ReqInfoBean.decryptString(""), userRandomValue);
        } else {
            try {
                primaryNet.close();
            } catch (KSNetException e) {
                ;
            }
            return result;
        }

        // On the success path the connection is also closed before returning; close errors are
        // ignored.
        try {
            primaryNet.close();
        } catch (KSNetException e) {
            ;
        }
        return result;
    }

    /**
     * Second part of importing a certificate
     * @return result table of the response
     */
    public Hashtable import2() {

        // Sends the session key saved by import1, and its reply is decrypted with import1's salt
        // and IV, so this call must follow import1 on the same object.
        result = new Hashtable();

        // write protocol packet
        byte[] netPacket;
        KSNet request;

        try {
            netPacket = buildFrame(KSHmacSha.decryptString(""),
                                                                   sessionKey,
                                                                   defaultPin);
        } catch (RSKSWException e) {
            result.put(ReqInfoBean.decryptString(""), "");
            result.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return result;
        }

        try {
            secondaryNet = new KSNet(host, port);
        } catch (KSNetException e1) {
            result.put(ReqInfoBean.decryptString(""), "");
            result.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            return result;
        }

        try {
            request = secondaryNet;
            request.write(netPacket);
        } catch (IOException e){
            result.put(ReqInfoBean.decryptString(""), "");
            result.put(KSHmacSha.decryptString(""), RSKSWUtils.getTranslator().TranslateICRPErrorMessage(""));
            try {
                secondaryNet.close();
            } catch (KSNetException e1) {
                ;
            }
            return result;
        }

        // Storing the reply in result lets getCert, getKey, getKmCert and getKmKey return the
        // decrypted fields afterwards.
        Hashtable responseTable = readResponse(secondaryNet);

        result = responseTable;

        String errCode = (String) responseTable.get(ReqInfoBean.decryptString(""));

        // Whatever the first character of the code, the connection is closed and the reply table
        // is returned.
        if (errCode.substring(0, 1).equals(KSHmacSha.decryptString("")))
        {
            try {
                secondaryNet.close();
            } catch (KSNetException e) {
                ;
            }
            return result;
        }
        else {
             try {
                secondaryNet.close();
            } catch (KSNetException e) {
                ;
            }
            return result;
        }

    }

}
