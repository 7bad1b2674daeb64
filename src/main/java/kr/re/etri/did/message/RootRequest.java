/*
 * Carries a root request: the target DID, a nonce, the submitter, the id of a public key and
 * signature bytes, with operation preset to the RootRequest message name. Fields are protected so
 * subclasses can extend the message. The getters hand out the stored arrays themselves, so callers
 * share those arrays and can change them.
 */
package kr.re.etri.did.message;

import kr.re.etri.did.utility.ArrayUtils;

public class RootRequest {

  protected String did;
  protected byte[] nonce;

  protected String submitterId;
  protected String publicKeyId;
  protected byte[] signature;

  protected String operation = MessageConstants.ROOT_REQUEST;

  public String getDid() {
    return did;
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

  public String getSubmitterId() {
    return submitterId;
  }

  public void setDid(String did) {
    this.did = did;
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

  public void setSignature(byte[] signature) {
    this.signature = signature;
  }

  public void setSubmitterId(String submitterId) {
    this.submitterId = submitterId;
  }

  /**
   * Prints the nonce and signature as hex through ArrayUtils instead of as array identity strings.
   */
  @Override
  public String toString() {
    return "RootRequest{" +
        "operation='" + operation + '\'' +
        ", did='" + did + '\'' +
        ", nonce=" + ArrayUtils.bytesToHex(nonce) +
        ", submitterId='" + submitterId + '\'' +
        ", publicKeyId='" + publicKeyId + '\'' +
        ", signature=" + ArrayUtils.bytesToHex(signature) +
        '}';
  }
}
