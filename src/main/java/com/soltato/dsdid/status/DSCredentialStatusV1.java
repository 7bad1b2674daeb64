/*
 * Signed status record for one verifiable credential. It names the credential through its
 * ClaimStatus and records whether that claim is valid or revoked, along with the issuer and issue
 * date. checkVcStatus and isVcValid match the record against a credential. Sign and verify protect
 * it with a proof over getToBeSignedJson, which leaves the proof out. The constructor creates no
 * ClaimStatus, so one must be set before the status methods run.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.IssuerString;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.json.member.JsonDate;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;
import com.soltato.dsdid.vc.VcContext;
import com.soltato.dsdid.vc.VerifiableCredential;

import java.util.Date;

public class DSCredentialStatusV1 extends SignableObject {
    private VcContext context = new VcContext();
    private IdString id = new IdString();
    private DSCredStatusV1Type type = new DSCredStatusV1Type();
    private JsonString description = new JsonString("description");
    private ClaimStatusContainer claimStatus = new ClaimStatusContainer();
    private IssuerString issuer = new IssuerString();
    private JsonDate issued = new JsonDate("issued");
    private ProofContainer proof = new ProofContainer();

    public DSCredentialStatusV1() {
        this.context.add("https://www.ezid.com/vc");
    }

    /**
     * Runs three checks in order and throws on the first one that fails. This record's id must
     * equal the id in the credential's credentialStatus, and the claim id must equal the
     * credential's id. The current status must then be "valid", so "revoked" throws with the
     * status in the message. The mismatch messages give both ids that were compared.
     */
    public void checkVcStatus(VerifiableCredential vc) throws Exception {
        String id2Check;

        // Compare id
        id2Check = vc.getCredentialStatus().getId();
        if (!this.id.value().equals(id2Check)) {
            throw new Exception("검증 대상 VC의 CredentialStatus 정보의 ID와 DSCredentialStatusV1 상태 정보의 ID가 일치하지 않습니다.\nCredentialStatus ID in VC: " + vc.getCredentialStatus().getId() + "\nDSCredentialStatusV1 ID: " + this.id.value());
        }

        // Compare id
        ClaimStatus claimStatus = this.claimStatus.get();
        if (!claimStatus.getId().equals(vc.getId())) {
            throw new Exception("검증 대상 VC의 ID와 DSCredentialStatusV1 상태 정보가 가리키는 VC의 ID가 일치하지 않습니다.\nVC ID: " + vc.getId() + "\nVC ID in DSCredentialStatusV1: " + claimStatus.getId());
        }

        // Check current status
        if (!claimStatus.getCurrentStatus().equals(ClaimStatus.CURRENT_STATUS_VALID))
            throw new Exception("VC status: " + claimStatus.getCurrentStatus());
    }
    public ClaimStatus getClaimStatus() {
        return claimStatus.get();
    }

    public String getCurrentStatus() {
        return claimStatus.get().getCurrentStatus();
    }

    public String getDescription() {
        return description.value();
    }

    public String getId() {
        return id.value();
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

    public String getType() {
        return type.get(1);
    }

    /**
     * True only when the status is "valid" and vcId equals the claim id. Unlike checkVcStatus, it
     * does not compare the record id and returns false instead of throwing on a mismatch.
     */
    public boolean isVcValid(String vcId) {
        ClaimStatus claimStatus = this.claimStatus.get();

        if (claimStatus.getCurrentStatus().equals(ClaimStatus.CURRENT_STATUS_VALID) && vcId.equals(claimStatus.getId())) {
            return true;
        }

        return false;
    }
    /**
     * Replaces the held ClaimStatus object itself.
     */
    public void setClaimStatus(ClaimStatus acl) {
        claimStatus.value(acl);
    }

    public void setDescription(String description) {
        this.description.value(description);
    }

    public void setId(String id) {
        this.id.value(id);
    }

    public void setIssued(Date issued) {
        this.issued.value(issued);
    }

    public void setIssuer(String did) {
        this.issuer.value(did);
    }

    public void setProof(Proof proof) {
        this.proof.set(proof);
    }

    /**
     * Changes the held ClaimStatus to "revoked" in place; the proof is not renewed here. Verify
     * rebuilds the signed JSON with the new status, so a proof made before this call is checked
     * against different bytes.
     */
    public void setVcStatusToRevoke() {
        ClaimStatus claimStatus = this.claimStatus.get();
        claimStatus.setCurrentStatus(ClaimStatus.CURRENT_STATUS_REVOKED);
        this.claimStatus.value(claimStatus);
    }

    /**
     * Signs the record as it stands now and keeps the returned proof, whose created date
     * ProofSigner fills in when missing.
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
     * Checks the stored proof against the to-be-signed JSON rebuilt from current values, so any
     * change since signing gives false.
     */
    public boolean verify(byte[] pubKey) throws Exception {
        // Validation check of proof
        if ((proof == null) || (proof.get() == null))
            throw new NullPointerException("proof is null.");

        // Validation check of parameter-byte[] pubKey
        if (pubKey == null) throw new NullPointerException("private key is null.");

        // Proof verifying
        ProofSigner prfSigner = new ProofSigner();
        return prfSigner.verify(getToBeSignedJson(), this.proof.get(), pubKey);
    }
    /**
     * Reads the type list at index i, while getType() always reads index 1.
     */
    public String getType(int i) {
        return type.get(i);
    }

    /**
     * The same in-place update as setVcStatusToRevoke, but with any status string; the object is
     * stored back through set.
     */
    public void setClaimStatus(String claimCurrentStatus) {
        ClaimStatus claimStatus = this.claimStatus.get();
        claimStatus.setCurrentStatus(claimCurrentStatus);

        this.claimStatus.set(claimStatus);
    }
}
