/*
 * Describes one public key with an id, a controller, a type and five string slots for different
 * key encodings. The class does not check how many encodings are filled, so any mix of the five
 * may be set or left null. The fields are plain mutable strings, and toString prints all of them.
 */
package com.soltato.dsdid.data;

public class PublicKey {
    private String id;
    private String controller;
    /**
     * The encoding slots are independent; setting one leaves the others unchanged.
     */
    private String publicKeyPem;
    private String publicKeyJwk;
    private String publicKeyHex;
    private String publicKeyBase64;
    private String publicKeyBase58;
    /**
     * Stored under the name type, but toString prints it with the label msgType.
     */
    private String type;

    public String getController() {
        return controller;
    }

    public String getId() {
        return id;
    }

    public String getPublicKeyBase58() {
        return publicKeyBase58;
    }

    public String getPublicKeyBase64() {
        return publicKeyBase64;
    }

    public String getPublicKeyHex() {
        return publicKeyHex;
    }

    public String getPublicKeyJwk() {
        return publicKeyJwk;
    }

    public String getPublicKeyPem() {
        return publicKeyPem;
    }

    public String getType() {
        return type;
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

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Prints every field, including all five encodings, in the order id, type, controller, pem,
     * jwk, hex, base64, base58; unset fields appear as 'null' in quotes.
     */
    @Override
    public String toString() {
        return "PublicKey{" +
                "id='" + id + '\'' +
                ", msgType='" + type + '\'' +
                ", controller='" + controller + '\'' +
                ", publicKeyPem='" + publicKeyPem + '\'' +
                ", publicKeyJwk='" + publicKeyJwk + '\'' +
                ", publicKeyHex='" + publicKeyHex + '\'' +
                ", publicKeyBase64='" + publicKeyBase64 + '\'' +
                ", publicKeyBase58='" + publicKeyBase58 + '\'' +
                '}';
    }
}
