/*
 * One entry in a credential status list: the claim's status, its issuer and issue date, and a
 * proof of its own. The ClaimStatus is created up front, and the claim setters change that one
 * object in place. Sign stores the proof it makes, and verify checks it against getToBeSignedJson,
 * which leaves the proof out.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.didprops.IssuerString;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.json.member.JsonDate;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;

import java.util.Date;

public class VcStatusInfo extends SignableObject {
    private ClaimStatusContainer claimStatus = new ClaimStatusContainer();
    private IssuerString issuer = new IssuerString();
    private JsonDate issued = new JsonDate("issued");
    private ProofContainer proof = new ProofContainer();

    public VcStatusInfo() {
        claimStatus.set(new ClaimStatus());

        // Leave the proof out of the JSON while it is not set
        proof.deleteIfNull();
        proof.errorIfNull(false);
    }

    public String getClaimId() {
        return claimStatus.get().getId();
    }

    public String getClaimStatus() {
        return claimStatus.get().getCurrentStatus();
    }

    public String getClaimStatusReason() {
        return claimStatus.get().getStatusReason();
    }

    public String getIssued() {
        return issued.value();
    }

    public String getIssuer() {
        return issuer.value();
    }

    public Proof getProof() {
        return proof.get();
    }

    public void setClaimId(String claimId) {
        claimStatus.get().setId(claimId);
    }

    /**
     * Updates the status in place; the set call stores the same object back.
     */
    public void setClaimStatus(String claimStatus) {
        ClaimStatus claimStat = this.claimStatus.get();
        claimStat.setCurrentStatus(claimStatus);
        this.claimStatus.set(claimStat);
    }

    public void setClaimStatusReason(String claimStatusReason) {
        claimStatus.get().setStatusReason(claimStatusReason);
    }

    public void setIssued(Date issued) {
        this.issued.value(issued);
    }

    public void setIssuer(String issuer) {
        this.issuer.value(issuer);
    }

    public void setProof(Proof proof) {
        this.proof.set(proof);
    }

    /**
     * Signs the entry as it stands; CredentialStatusList2017 signs each revoked entry this way
     * before adding it. Any change made afterwards makes verify fail until the entry is signed
     * again.
     */
    public void sign(Proof proof, byte[] privKey) throws Exception {
        // Validation check of parameter-Proof
        if (proof == null) throw new NullPointerException("proof is null.");

        // Validation check of parameter-byte[] privKey
        if (privKey == null) throw new NullPointerException("private key is null.");

        // Proof signing
        ProofSigner prfSigner = new ProofSigner();
        proof = prfSigner.sign(getToBeSignedJson(), proof, privKey);

        this.proof.set(proof);
    }

    /**
     * Throws when no proof is set, which holds until sign or setProof runs.
     */
    public boolean verify(byte[] pubKey) throws Exception {
        // Validation check of proof
        if ((proof == null) || (proof.get() == null))
            throw new NullPointerException("proof is null.");

        // Validation check of parameter-byte[] pubKey
        if (pubKey == null) throw new NullPointerException("private key is null.");

        // Proof verifying
        ProofSigner prfSigner = new ProofSigner();
        return prfSigner.verify(getToBeSignedJson(), proof.get(), pubKey);
    }
}
