/*
 * Holds a public key and a private key as raw byte arrays. The arrays are kept by reference and
 * not copied, so later changes to a caller's array show through the getters.
 */
package com.soltato.dsdid.service.vo;

public class KeySetVO {
    private byte[] _publicKey;
    private byte[] _privateKey;

    public byte[] getPrivateKey() {
        return _privateKey;
    }

    public byte[] getPublicKey() {
        return _publicKey;
    }

    public void setPrivateKey(byte[] secretKey) {
        this._privateKey = secretKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this._publicKey = publicKey;
    }

    public KeySetVO(byte[] publicKey, byte[] privateKey) {
        _publicKey = publicKey;
        _privateKey = privateKey;
    }
}
