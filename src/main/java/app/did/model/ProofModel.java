/*
 * Holds the seven proof fields of a DID message as mutable strings, with one getter and one setter
 * for each field. The class parses and validates nothing: each field starts as null and keeps
 * whatever string a setter last stored.
 */
package app.did.model;

/**
 * Proof fields as plain strings, as they travel in DID messages.
 */
public class ProofModel {
    private String type;
    private String created;
    private String domain;
    private String challenge;
    private String proofPurpose;
    private String verificationMethod;
    private String signature;

    public String getChallenge() {
        return challenge;
    }

    public String getCreated() {
        return created;
    }

    public String getDomain() {
        return domain;
    }

    public String getProofPurpose() {
        return proofPurpose;
    }

    /**
     * Returns the signature exactly as it was stored, so its encoding is whatever the caller put
     * in.
     */
    public String getSignature() {
        return signature;
    }

    public String getType() {
        return type;
    }

    public String getVerificationMethod() {
        return verificationMethod;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setProofPurpose(String proofPurpose) {
        this.proofPurpose = proofPurpose;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerificationMethod(String verificationMethod) {
        this.verificationMethod = verificationMethod;
    }
}
