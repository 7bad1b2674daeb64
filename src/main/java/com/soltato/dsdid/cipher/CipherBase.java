/*
 * Base cipher type whose default encrypt and decrypt return an empty array; subclasses override
 * both.
 */
package com.soltato.dsdid.cipher;

public abstract class CipherBase {

    public byte[] encrypt(byte[] plainText) throws Exception {

        return new byte[0];
    }
    public byte[] decrypt(byte[] cyphertext) throws Exception {

        return new byte[0];
    }
}
