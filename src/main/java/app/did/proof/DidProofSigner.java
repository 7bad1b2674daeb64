package app.did.proof;

import app.did.model.ProofModel;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.signature.ProofSigner;
import com.google.common.io.BaseEncoding;

public class DidProofSigner {
    public final int STATE_IDLE = 0;
    public final int STATE_ACTIVE = 1;

    /**
     * Copies the unsigned fields into a library Proof, signs jsonData with the privateKey bytes,
     * and builds a new ProofModel; proofModel itself is only read.
     */
    public ProofModel signProof(String jsonData, ProofModel proofModel, byte[] privateKey, int state) throws Exception {
        // Only a missing model or type is rejected here; created, domain, challenge, purpose and
        // verification method pass through even when null.
        if (proofModel == null || proofModel.getType() == null) {
            throw new NullPointerException("Set the type, creator values \u200b\u200bin the Proof class");
        }
        if (privateKey == null) {
            throw new NullPointerException("The private key path value is null.");
        }
        if (jsonData == null) {
            throw new NullPointerException("The jsondata value is null.");
        }
        ProofSigner proofSigner = new ProofSigner();
        Proof proof = new Proof();
        proof.setType(proofModel.getType());
        proof.setCreated(proofModel.getCreated());
        proof.setDomain(proofModel.getDomain());
        proof.setChallenge(proofModel.getChallenge());
        proof.setProofPurpose(proofModel.getProofPurpose());
        proof.setVerificationMethod(proofModel.getVerificationMethod());
        // signature is the only field the result gains; created comes back as a string through
        // getCreatedAsString.
        Proof signedProof = proofSigner.sign(jsonData, proof, privateKey);
        ProofModel signedModel = new ProofModel();
        signedModel.setType(signedProof.getType());
        signedModel.setCreated(signedProof.getCreatedAsString());
        signedModel.setDomain(signedProof.getDomain());
        signedModel.setChallenge(signedProof.getChallenge());
        signedModel.setProofPurpose(signedProof.getProofPurpose());
        signedModel.setVerificationMethod(signedProof.getVerificationMethod());
        signedModel.setSignature(signedProof.getSignature());
        return signedModel;
    }

    /**
     * A null privateKeyHex throws from toUpperCase before signProof's own null check runs, and the text is
     * upper-cased before decoding.
     */
    public ProofModel signProofEncoded(String jsonData, ProofModel proofModel, String privateKeyHex, int state) throws Exception {
        // the key arrives as text and is decoded to bytes before signing
        return signProof(jsonData, proofModel, BaseEncoding.base16().decode(privateKeyHex.toUpperCase()), state);
    }

    /**
     * Returns the ProofSigner verdict; failures inside the library propagate as exceptions.
     */
    public boolean verifyProof(String jsonData, byte[] publicKey) throws Exception {
        return new ProofSigner().verify(jsonData, publicKey);
    }
}
