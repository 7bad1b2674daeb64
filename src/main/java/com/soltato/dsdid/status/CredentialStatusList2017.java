/*
 * Keeps a signed list of per-credential status entries, at most one per claim id. Revoking a claim
 * builds a revoked entry, signs it with its own proof and adds it. It then re-signs the whole
 * list, so the list proof covers every entry held at that moment. Sign and verify go through
 * ProofSigner with getToBeSignedJson, which leaves the proof member out of the signed text.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.didprops.Challenge;
import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;
import com.soltato.dsdid.vc.VcContext;

import java.util.Date;

public class CredentialStatusList2017 extends SignableObject {
    private VcContext context = new VcContext();
    private IdString id = new IdString();
    private JsonString description = new JsonString("description");
    private VcStatusContainable vcStatuses = new VcStatusContainer();
    private ProofContainer proof = new ProofContainer();

    public CredentialStatusList2017() {
        context.add("https://www.ezid.com/vc");
    }

    /**
     * The first entry for a claim id wins; a later one with the same claim id is dropped, and an
     * existing entry is never replaced here.
     */
    public void addVcStatus(VcStatusInfo vcStatus) {
        // Do not add duplicated vcStatus
        for (int i = 0; i < vcStatuses.size(); i++) {
            if (vcStatuses.get(i).getClaimId().equals(vcStatus.getClaimId())) {
                return;
            }
        }

        vcStatuses.add(vcStatus);
    }

    public String getDescription() {
        return description.value();
    }

    public String getId() {
        return id.value();
    }

    public Proof getProof() {
        return proof.get();
    }

    /**
     * Linear scan by claim id; returns the first match, or null when none matches.
     */
    public VcStatusInfo getVcStatus(String claimId) {
        for (int i = 0; i< vcStatuses.size(); i++) {
            if (vcStatuses.get(i).getClaimId().equals(claimId)== true) {
                return vcStatuses.get(i);
            }
        }

        return null;
    }

    public void setDescription(String description) {
        this.description.value(description);
    }

    public void setId(String id) {
        this.id.value(id);
    }

    public void setProof(Proof proof) {
        this.proof.set(proof);
    }

    /**
     * When the claim id is already listed, this returns at once, so nothing is added and neither
     * proof is made. Otherwise the entry is signed before it is added and the list is signed
     * after, so the new entry is in the list when getToBeSignedJson runs.
     */
    public void setVcStatusToRevoke(String claimId, String claimStatusReason, String issuerDid, String workingKeyId, byte[] privKey) throws Exception {
        for (int i = 0; i < vcStatuses.size(); i++) {
            if (vcStatuses.get(i).getClaimId().equals(claimId)) {
                return;
            }
        }

        VcStatusInfo vcStatusInfo = new VcStatusInfo();
        vcStatusInfo.setClaimId(claimId);
        vcStatusInfo.setClaimStatus(ClaimStatus.CURRENT_STATUS_REVOKED);
        vcStatusInfo.setClaimStatusReason(claimStatusReason);
        vcStatusInfo.setIssuer(issuerDid);
        vcStatusInfo.setIssued(new Date());
        // Ready for signing
        Date now = new Date();
        Proof claimProof = new Proof();
        claimProof.setType("Ed25519Signature2018");
        // Both proofs share one timestamp, so the entry and the list carry the same created time.
        claimProof.setCreated(now);
            // Set challenge
        claimProof.setChallenge(Challenge.generate(20, 1));
        claimProof.setVerificationMethod(workingKeyId);
        claimProof.setProofPurpose("assertionMethod");

        vcStatusInfo.sign(claimProof, privKey);
        vcStatuses.add(vcStatusInfo);

        Proof listProof = new Proof();
        listProof.setType("Ed25519Signature2018");
        listProof.setCreated(now);
        // Set challenge
        listProof.setChallenge(Challenge.generate(20, 1));
        listProof.setVerificationMethod(workingKeyId);
        listProof.setProofPurpose("assertionMethod");

        // Replaces any earlier list proof with this one.
        sign(listProof, privKey);
    }

    /**
     * Signs the current to-be-signed JSON and stores the proof that ProofSigner returns, with a
     * missing created date filled in. Any member changed afterwards makes verify fail until the
     * list is signed again.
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
     * Recomputes the to-be-signed JSON from the current state and checks the stored proof against
     * it with pubKey; throws when no proof is stored.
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
