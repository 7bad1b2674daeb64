package com.soltato.dsdid.message;

import com.soltato.dsdid.didprops.proof.Proof;

/**
 * Fields shared by all DID responses. Each subclass constructor sets operation.
 */
public class DidRootResponse {
    /**
     * Byte arrays are held and returned by reference, not copied.
     */
    protected byte[] nonce;
    protected String operation;
    /**
     * proof and sessionId are not printed by the subclasses' toString().
     */
    protected Proof proof;
    protected String publicKeyId;
    protected String responder;
    protected byte[] signature;
    /**
     * The subclasses' toString() labels resultCode as status and resultMsg as errMsg.
     */
    protected String resultCode;
    protected String resultMsg;
    protected byte[] sessionId;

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
     * 증명을 반환한다.
     * @return Proof
     */
    public Proof getProof() {
        return proof;
    }

    /**
     * response 발행자의 public key ID
     * @return response 발행자의 public key ID
     */
    public String getPublicKeyId() {
        return publicKeyId;
    }

    /**
     * response 발행자
     * @return response 발행자
     */
    public String getResponder() {
        return responder;
    }

    /**
     * 응답에 대한 서명 값을 반환한다.
     * @return signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * 응답 코드를 반환한다.
     * @return resultCode
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * 응답 메세지를 반환한다.
     * @return resultMsg
     */
    public String getResultMsg() {
        return resultMsg;
    }

    /**
     * session ID를 반환한다.
     * @return session ID
     */
    public byte[] getSessionId() {
        return sessionId;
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
     * @param operation Operation설정.
     */
    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * 증명설정
     * @param proof 증명.
     */
    public void setProof(Proof proof) {
        this.proof = proof;
    }

    /**
     * response 발행자의 public key ID
     * @param publicKeyId response 발행자의 public key ID.
     */
    public void setPublicKeyId(String publicKeyId) {
        this.publicKeyId = publicKeyId;
    }

    /**
     * response 발행자
     * @param responder response 발행자.
     */
    public void setResponder(String responder) {
        this.responder = responder;
    }

    /**
     * 응답에 대한 서명 값을 설정한다.
     * @param signature 서명 값.
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * response 응답 코드설정.
     * @param resultCode response 응답 코드
     */
    public void setResultCode(String resultCode){
        this.resultCode = resultCode;
    }

    /**
     * response 응답 메세지를 설정한다.
     * @param resultMsg response에 대한 메세지 결과값.
     */
    public void setResultMsg(String resultMsg){
        this.resultMsg = resultMsg;
    }

    /**
     * session ID
     * @param sessionId session ID.
     */
    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

}
