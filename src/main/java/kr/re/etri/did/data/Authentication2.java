/*
 * Holds one authentication entry of a DID document: either a reference id or an embedded
 * PublicKey2. When JsonHelper writes it, a non-null id wins and the key is left out.
 */
package kr.re.etri.did.data;

public class Authentication2 {

    private String id;
    private PublicKey2 publicKey;

    public String getId() {
        return this.id;
    }

    public PublicKey2 getPublicKey() {
        return this.publicKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublicKey(PublicKey2 publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public String toString() {
        return "Authentication{" +
                "id='" + id + '\'' +
                ", publicKey=" + publicKey +
                '}';
    }
}
