package com.soltato.dsdid.message;

/**
 * Fields shared by all DID requests. Each subclass constructor sets operation to its own value.
 */
public class DidRootRequest {
    protected String did;
    /**
     * Byte arrays are stored and returned as the same instance, not copied, so a caller's later
     * changes show up here.
     */
    protected byte[] nonce;
    protected String operation;
    protected String submitterId;
    protected String publicKeyId;
    protected byte[] signature;
    /**
     * sessionId and tid are not printed by the subclasses' toString().
     */
    protected byte[] sessionId;
    protected String tid;

    /**
     * DID를 반환한다.
     * @return did
     */
    public String getDid() {
        return did;
    }

    /**
     * nonce를 반환한다.
     * @return nonce
     */
    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Operation 타입을 반환한다.
     * @return operation
     */
    public String getOperation() {
        return operation;
    }

    /**
     * Did의 public Key ID를 반환한다.
     * @return publicKeyId
     */
    public String getPublicKeyId() {
        return publicKeyId;
    }

    /**
     * session ID를 반환한다.
     * @return session ID
     */
    public byte[] getSessionId() {
        return sessionId;
    }

    /**
     * Operation에 대한 client의 서명 값이다.
     * @return signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Operation의 요청자
     * @return submitterId
     */
    public String getSubmitterId() {
        return submitterId;
    }

    /**
     * tx_id를 반환한다.
     * @return tid
     */
    public String getTid() { return tid; }

    /**
     * DID 설정
     * @param did did
     */
    public void setDid(String did) {
        this.did = did;
    }

    /**
     * nonce 설정
     * @param nonce nonce
     */
    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    /**
     * Operation 설정
     * @param operation operation 타입.
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * did public key id
     * @param publicKeyId public key id
     */
    public void setPublicKeyId(String publicKeyId) {
        this.publicKeyId = publicKeyId;
    }

    /**
     * session ID
     * @param sessionId session ID.
     */
    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Operation에 대한 client의 서명값
     * @param signature 서명 값.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * Operation 요청자
     * @param submitterId 요청자 id
     */
    public void setSubmitterId(String submitterId) {
        this.submitterId = submitterId;
    }

    /**
     * tx_id를 설정한다.
     * @param tid tx_id
     */
    public void setTid(String tid) {
        this.tid = tid;
    }

}
