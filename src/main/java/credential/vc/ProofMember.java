package credential.vc;

import com.soltato.dsdid.json.JsonMember;

/**
 * Stored under "proof". Only Ed25519Proof values are accepted.
 */
public class ProofMember extends JsonMember<Ed25519Proof> implements com.soltato.dsdid.didprops.proof.a_2 {

    public ProofMember() {
        super(Ed25519Proof.class, "proof");
    }

    @Override
    public Ed25519Proof get() {
        return value();
    }

    @Override
    public void set(com.soltato.dsdid.didprops.proof.b_2 proof) {
        // Any other proof implementation throws ClassCastException.
        value((Ed25519Proof) proof);
    }
}
