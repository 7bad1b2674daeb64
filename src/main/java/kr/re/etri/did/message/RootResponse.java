/*
 * Carries the reply to a root request: a status code, error text, a nonce, the responder, the id
 * of a public key and signature bytes, with operation preset to the RootResponse message name. As
 * in RootRequest, the fields are protected and the array getters return the stored arrays
 * directly.
 */
package kr.re.etri.did.message;

import kr.re.etri.did.utility.ArrayUtils;

public class RootResponse {

  /**
   * Boxed Integer, so an unset status stays null rather than 0. Compare it with equals, or unbox
   * it only after a null check.
   */
  protected Integer status;
  protected String errMsg;
  protected byte[] nonce;

  protected String responder;
  protected String publicKeyId;
  protected byte[] signature;

  protected String operation = MessageConstants.ROOT_RESPONSE;

  public String getErrMsg() {
    return errMsg;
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

  public String getResponder() {
    return responder;
  }

  public byte[] getSignature() {
    return signature;
  }

  public Integer getStatus() {
    return status;
  }

  public void setErrMsg(String errMsg) {
    this.errMsg = errMsg;
  }

  public void setNonce(byte[] nonce) {
    this.nonce = nonce;
  }

  public void setOperation(String operation) {
    this.operation = operation;
  }

  public void setPublicKeyId(String publicKeyId) {
    this.publicKeyId = publicKeyId;
  }

  public void setResponder(String responder) {
    this.responder = responder;
  }

  public void setSignature(byte[] signature) {
    this.signature = signature;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  @Override
  public String toString() {
    // Byte arrays print as hex through ArrayUtils. Status and errMsg are shown even when unset, as
    // null.
    return "RootResponse{" +
        "operation='" + operation + '\'' +
        ", status=" + status +
        ", errMsg='" + errMsg + '\'' +
        ", nonce=" + ArrayUtils.bytesToHex(nonce) +
        ", responder='" + responder + '\'' +
        ", publicKeyId='" + publicKeyId + '\'' +
        ", signature=" + ArrayUtils.bytesToHex(signature) +
        '}';
  }
}
