/*
 * Plain holder for an authentication entry: a string id paired with a PublicKey object, both set
 * through setters and printed together by toString.
 */
package com.soltato.dsdid.data;

public class Authentication {
    private String id;
    private PublicKey publicKey;

    public String getId() {
        return id;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Embeds the PublicKey's own toString output, so a null key prints as "null".
     */
    @Override
    public String toString() {
        return "Authentication{" +
                "id='" + id + '\'' +
                ", publicKey=" + publicKey +
                '}';
    }
}
