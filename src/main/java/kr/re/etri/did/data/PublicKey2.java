/*
 * Holds one public key entry of a DID document: its id, its controller, a message type and the key
 * material in up to five text encodings (PEM, JWK, hex, Base64, Base58). Nothing here requires or
 * limits which encodings are set, so readers must null-check each one. JsonHelper reads this type
 * from embedded authentication objects using DID_GSON.
 */
package kr.re.etri.did.data;

public class PublicKey2 {

    private String controller;
    private String id;
    private String msgType;
    private String publicKeyPem;
    /**
     * Typed as String, so Gson fills it only from a JSON string value and not from a nested JSON
     * object.
     */
    private String publicKeyJwk;

    private String publicKeyHex;
    private String publicKeyBase64;
    private String publicKeyBase58;

    public String getController() {
        return this.controller;
    }

    public String getId() {
        return this.id;
    }

    public String getPublicKeyBase58() {
        return this.publicKeyBase58;
    }

    public String getPublicKeyBase64() {
        return this.publicKeyBase64;
    }

    public String getPublicKeyHex() {
        return this.publicKeyHex;
    }

    public String getPublicKeyJwk() {
        return this.publicKeyJwk;
    }

    public String getPublicKeyPem() {
        return this.publicKeyPem;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublicKeyBase58(String publicKeyBase58) {
        this.publicKeyBase58 = publicKeyBase58;
    }

    public void setPublicKeyBase64(String publicKeyBase64) {
        this.publicKeyBase64 = publicKeyBase64;
    }

    public void setPublicKeyHex(String publicKeyHex) {
        this.publicKeyHex = publicKeyHex;
    }

    public void setPublicKeyJwk(String publicKeyJwk) {
        this.publicKeyJwk = publicKeyJwk;
    }

    public void setPublicKeyPem(String publicKeyPem) {
        this.publicKeyPem = publicKeyPem;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        // Every field is printed, with unset ones shown as null, under the label PublicKey. Key
        // material appears in full.
        return "PublicKey{" +
                "id='" + id + '\'' +
                ", msgType='" + msgType + '\'' +
                ", controller='" + controller + '\'' +
                ", publicKeyPem='" + publicKeyPem + '\'' +
                ", publicKeyJwk='" + publicKeyJwk + '\'' +
                ", publicKeyHex='" + publicKeyHex + '\'' +
                ", publicKeyBase64='" + publicKeyBase64 + '\'' +
                ", publicKeyBase58='" + publicKeyBase58 + '\'' +
                '}';
    }
}
