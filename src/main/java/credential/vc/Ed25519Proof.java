/*
 * Proof preset at construction to the Ed25519Signature2018 type name.
 */
package credential.vc;

import com.soltato.dsdid.didprops.proof.Proof;

public class Ed25519Proof extends Proof {
    public Ed25519Proof() {
        this.setType("Ed25519Signature2018");
    }
}
