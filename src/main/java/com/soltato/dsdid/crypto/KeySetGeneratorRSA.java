/*
 * Generates a random RSA key pair of the requested bit size and wraps it together with the keys'
 * standard JCA encodings.
 */
package com.soltato.dsdid.crypto;

import android.util.Log;

import com.soltato.dsdid.flags.DidFlags;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;

public class KeySetGeneratorRSA {
    protected KeySetGeneratorRSA() {}

    public static AsymmKeySet generateRSA(int keysize) throws Exception {
        boolean traceEnabled = DidFlags.traceEnabled;
        SecureRandom random = new SecureRandom();
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        // The key size goes straight to the JCA generator, which rejects sizes it does not
        // support.
        keyPairGen.initialize(keysize, random);
        KeyPair keyPair = keyPairGen.genKeyPair();

        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();

        // Logs the algorithm name, RSA here, at error level under the tag "test".
        Log.e("test","decryptToEncodedKey algorithmOid : "+privateKey.getAlgorithm());


        return new AsymmKeySet(privateKey.getAlgorithm(), privateKey, publicKey,privateKey.getEncoded(),publicKey.getEncoded());
    }
}
