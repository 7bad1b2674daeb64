/*
 * Models a verifiable presentation as a SignableObject whose JSON members are context, id, type,
 * credentials, holder and proof. The getters and setters read and write those member wrappers in
 * place, except context and type, which are replaced whole. sign asks ProofSigner to sign
 * getToBeSignedJson() with a private key and stores the proof it returns. verify checks the stored
 * proof against the same JSON with a public key, so a proof must be set by sign or setProof first,
 * or verify throws.
 */
package com.soltato.dsdid.vp;

import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;
import com.soltato.dsdid.vc.VcContext;
import com.soltato.dsdid.vc.VerifiableCredential;
import com.soltato.dsdid.vc.VerifiableCredentialContainer;

import java.util.ArrayList;

public class VerifiablePresentation extends SignableObject {
    private VcContext context;
    private IdString id;
    private VpTypes type;
    private VerifiableCredentialContainer verifiableCredentials;
    private JsonString holder;
    private ProofContainer proof;

    public VerifiablePresentation() {
        this.context = new VcContext();
        this.id = new IdString();
        this.type = new VpTypes();
        this.verifiableCredentials = new VerifiableCredentialContainer();
        this.holder = new JsonString("holder");
        this.proof = new ProofContainer();

        // Only id, credentials, holder and proof get deleteIfNull(true) and errorIfNull(false);
        // context and type keep whatever defaults their own classes set.
        id.deleteIfNull(true);
        id.errorIfNull(false);
        verifiableCredentials.deleteIfNull(true);
        verifiableCredentials.errorIfNull(false);
        holder.deleteIfNull(true);
        holder.errorIfNull(false);
        proof.deleteIfNull(true);
        proof.errorIfNull(false);
    }

    public void addVerifiableCredentials(VerifiableCredential vc) {
        this.verifiableCredentials.add(vc);
    }

    public VcContext getContext() {
        return context;
    }

    public String getHolder() {
        return holder.value();
    }

    public String getId() {
        return id.value();
    }

    public Proof getProof() {
        return proof.get();
    }

    public VpTypes getType() {
        return type;
    }

    /**
     * Builds a new list on each call, so adding to or removing from the result leaves the
     * container unchanged, though the credential objects are the same instances.
     */
    public ArrayList<VerifiableCredential> getVerifiableCredentials() {
        ArrayList<VerifiableCredential> result = new ArrayList<>();
        for(int i = 0; i < verifiableCredentials.size(); i++) {
            result.add(verifiableCredentials.get(i));
        }
        return result;
    }

    public void setContext(VcContext context) {
        this.context = context;
    }

    public void setHolder(String did) {
        holder.value(did);
    }

    public void setId(String id) {
        this.id.value(id);
    }

    public void setProof(Proof proof) {
        this.proof.set(proof);
    }

    public void setType(VpTypes type) {
        this.type = type;
    }

    /**
     * Both arguments are checked before any signing, so a null proof or key fails fast with
     * NullPointerException and leaves any stored proof untouched.
     */
    public void sign(Proof proof, byte[] sk) throws Exception {
        if(proof == null) throw new NullPointerException("proof is null.");
        if(sk == null) throw new NullPointerException("private key is null.");

        ProofSigner ps = new ProofSigner();
        // The proof returned by ProofSigner, not the argument, is what replaces the stored proof.
        proof = ps.sign(getToBeSignedJson(), proof, sk);
        this.proof.set(proof);
    }

    /**
     * Returns whatever ProofSigner.verify reports for the stored proof over the current
     * getToBeSignedJson() output.
     */
    public boolean verify(byte[] pk) throws Exception {
        if(this.proof == null || this.proof.get() == null) throw new NullPointerException("proof is null.");
        if(pk == null) throw new NullPointerException("private key is null.");

        ProofSigner ps = new ProofSigner();
        return ps.verify(getToBeSignedJson(), this.proof.get(), pk);
    }
}
