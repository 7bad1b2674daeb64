/*
 * Holds one Ed25519Proof under the proof key and exposes it through the ProofContainable get and
 * set pair; set casts, so any other ProofMarker throws ClassCastException.
 */
package credential.vc;

import com.soltato.dsdid.json.JsonMember;

public class ProofMember extends JsonMember<Ed25519Proof> implements com.soltato.dsdid.didprops.proof.ProofContainable {

    public ProofMember() {
        super(Ed25519Proof.class, "proof");
    }

    @Override
    public Ed25519Proof get() {
        return value();
    }

    @Override
    public void set(com.soltato.dsdid.didprops.proof.ProofMarker proof) {
        value((Ed25519Proof) proof);
    }
}
