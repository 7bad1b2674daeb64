/*
 * Holds the parts of one request as strings: message type, DID, public key, controller, nonce,
 * signature, payload and proof. Every field starts as an empty string, so unset values read back
 * as "" rather than null. Only setMsgType checks its input. Four fixed encoded strings are kept
 * alongside and exposed only to subclasses and same-package code through protected static getters.
 */
package kr.re.etri.did.utility;

public class RequestContext {

    private String msgType = "";
    private String did = "";
    private String publicKey = "";
    private String controller = "";
    private String nonce = "";
    private String signature = "";
    private String payload = "";
    private String proof = "";


    /**
     * Returned as it stands by the getter below. This class never decodes the string.
     */
    private static final String ENCODED_KEY_2 = "pPYmqDvwwWBDPNykXVrBtKdsJDeZUGFA...tTERiLqsZ5oxCoCSodPQaggkDJy";
    protected static String getEncodedKey2() {
        return ENCODED_KEY_2;
    }
    private static final String ENCODED_KEY_1 = "5NQ4TgzNfSQxoLzf2d5AV3JNiCdMaTgm...BXiX5UggB381QU7ZCgqWivUmy4D";
    protected static String getEncodedKey1() {
        return ENCODED_KEY_1;
    }
    private static final String ENCODED_KEY_3 = "8eGWSiTiWtEA8WnBwX4T259STpxpRKuk...kpFnikqqSP3GMW7mVxC4chxFhVs";
    protected static String getEncodedKey3() {
        return ENCODED_KEY_3;
    }
    private static final String ENCODED_KEY_4 = "SNQbW3u1QV5q89qhxA1xyVqFa6jCrKwv...dsRypyuGGK3RhhBUvH1tPEL8orH";
    protected static String getEncodedKey4() {
        return ENCODED_KEY_4;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getController() {
        return this.controller;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getProof() {
        return this.proof;
    }

    public String getDid() {
        return this.did;
    }

    public String getPayload() {
        return this.payload;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setProof(String proof) {
        this.proof = proof;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setPayload(String data) {
        this.payload = data;
    }

    /**
     * Rejects an empty string with NullPointerException. A null argument also throws
     * NullPointerException, from calling equals on it, so this setter can never make msgType null
     * or empty.
     */
    public void setMsgType(String msgType) {

        if (msgType.equals("")) {
            throw new NullPointerException("the msgType value is null ");
        }

        this.msgType = msgType;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
