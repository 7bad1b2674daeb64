/*
 * Plain holder for request metadata: request and key ids, nonce, operation, signature, session id
 * and tid. Byte arrays are stored and returned by reference, so changing an array after passing it
 * in also changes the request.
 */
package kr.or.valsatec.wbm.activity.ext;

public class VcRequest {

    private String requestId;

    private byte[] nonce;

    /**
     * Protected, so subclasses can assign the operation directly without the setter.
     */
    protected String operation;

    private String publicKeyId;

    private byte[] signature;

    private byte[] sessionId;

    private String tid;


    public String getRequestId() {
        return requestId;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public String getOperation() {

        return operation;
    }


    public String getPublicKeyId() {
        return publicKeyId;
    }

    public byte[] getSignature() {
        return signature;
    }

    public byte[] getSessionId() {
        return sessionId;
    }

    public String getTid() {
        return tid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Keeps the caller's array itself, not a copy.
     */
    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
    public void setPublicKeyId(String publicKeyId) {
        this.publicKeyId = publicKeyId;
    }

    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
