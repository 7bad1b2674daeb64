/*
 * Signable JSON document that carries only a vcId and a tid, plus one proof. The constructor seeds
 * @context with two entries. sign stores the proof that ProofSigner returns, and verify checks it
 * against a public key. The proof-based getters throw NullPointerException until a proof is
 * present.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.DID;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.json.member.JsonArrayList;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;

public class VcIdDocument extends SignableObject {

    private JsonArrayList<String> context = new JsonArrayList<String>(String.class, "@context");

    /**
     * Identifier of the credential this document refers to; only set and read here.
     */
    private JsonString vcId = new JsonString("vcId");

    /**
     * Holds at most one proof and is empty until sign stores one.
     */
    private ProofContainer proof = new ProofContainer();

    private JsonString tid = new JsonString("tid");

    public VcIdDocument() {
        //NOTE : 1. Default Context Add
        context.add("https://www.w3.org/2018/credentials/v1");
        //NOTE : 2. EZDID Context Add
        context.add("https://www.ezid.com/vc");
    }

    public Proof getProof() {
        return proof.get();
    }

    /**
     * Declares Exception, so every caller must handle it, even when the proof is present.
     */
    public String getVerificationMethod() throws Exception {
        return proof.get().getVerificationMethod();
    }

    public void setTid(String s) {
        tid.value(s);
    }

    public void setVcId(String s) {
        vcId.value(s);
    }

    /**
     * Parses the verification method into a DID with DID.getInstance and returns its string form.
     */
    public String getSignerDid() throws Exception {
        return (DID.getInstance(proof.get().getVerificationMethod())).toString();
    }

    public String getTid() {
        return tid.value();
    }

    public String getVcId() {
        return vcId.value();
    }

    /**
     * Both arguments are checked before any work, so a null argument leaves the stored proof
     * unchanged.
     */
    public void sign(Proof proof, byte[] privateKey) throws Exception {
        if(proof == null) {
            throw new NullPointerException("proof is null.");
        }
        else if(privateKey == null) {
            throw new NullPointerException("private key is null.");
        }

        // The returned proof from ProofSigner, not the argument, replaces the container's content.
        Proof signedProof = (new ProofSigner()).sign(getToBeSignedJson(), proof, privateKey);
        this.proof.set(signedProof);
    }

    public boolean verify(byte[] publicKey) throws Exception {
        if(this.proof == null || this.proof.get() == null) {
            throw new NullPointerException("proof is null.");
        }
        else if(publicKey == null) {
            throw new NullPointerException("private key is null.");
        }

        // false means the signature does not match. Exceptions from ProofSigner reach the caller.
        return (new ProofSigner()).verify(getToBeSignedJson(), this.proof.get(), publicKey);
    }
}
