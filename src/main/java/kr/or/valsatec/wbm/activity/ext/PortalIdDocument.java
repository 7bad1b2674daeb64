/*
 * Signable JSON document that carries a portal user's name, birth date, uuid and tid, plus one
 * proof. The constructor seeds @context with two entries. sign computes a proof over the base
 * class's to-be-signed JSON and stores it, replacing any earlier proof. verify checks the stored
 * proof against a public key. The proof-based getters dereference the stored proof, so they throw
 * NullPointerException until sign has run or a proof has been set.
 */
package kr.or.valsatec.wbm.activity.ext;

import com.soltato.dsdid.DID;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.proof.ProofContainer;
import com.soltato.dsdid.json.member.JsonArrayList;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.signature.SignableObject;

public class PortalIdDocument extends SignableObject {

    /**
     * Filled with two context entries, in fixed order, by the constructor.
     */
    private JsonArrayList<String> context = new JsonArrayList<String>(String.class, "@context");

    private JsonString name = new JsonString("name");
    private JsonString birthdate = new JsonString("birthdate");
    private JsonString uuid = new JsonString("uuid");
    private JsonString tid = new JsonString("tid");

    /**
     * Holds at most one proof and is empty until sign stores one.
     */
    private ProofContainer proof = new ProofContainer();



    public String getBirthdate() {
        return birthdate.value();
    }

    public String getName() {
        return name.value();
    }

    /**
     * Parses the verification method into a DID with DID.getInstance and returns its string form.
     */
    public String getSignerDid() {
        return (DID.getInstance(proof.get().getVerificationMethod())).toString();
    }

    public String getTid() {
        return tid.value();
    }

    public String getUuid() {
        return uuid.value();
    }


    public void setBirthdate(String s) {
        birthdate.value(s);
    }

    public void setTid(String s) {
        tid.value(s);
    }

    public void setUuid(String s) {
        uuid.value(s);
    }

    public PortalIdDocument() {
        //NOTE : 1. Default Context Add
        context.add("https://www.w3.org/2018/credentials/v1");
        //NOTE : 2. EZDID Context Add
        context.add("https://www.ezid.com/vc");
    }

    public Proof getProof() {
        return proof.get();
    }

    public String getVerificationMethod() {
        return proof.get().getVerificationMethod();
    }

    public void setName(String name) {
        this.name.value(name);
    }

    /**
     * Reads the same uuid member as getUuid, so both getters always agree.
     */
    public String getUuidValue() {
        return uuid.value();
    }

    /**
     * Writes the same member as setUuid, so whichever call comes last wins.
     */
    public void setUuidValue(String uuidvalue) {
        uuid.value(uuidvalue);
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

        // The returned proof from ProofSigner, not the argument, is what gets stored.
        Proof signedProof = (new ProofSigner()).sign(getToBeSignedJson(), proof, privateKey);
        this.proof.set(signedProof);
    }

    public boolean verify(byte[] publicKey) throws Exception {
        // The container is created at construction, so in practice this fails when the container
        // is empty.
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
