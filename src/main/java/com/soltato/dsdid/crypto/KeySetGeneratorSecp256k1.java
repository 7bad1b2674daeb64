/*
 * Creates secp256k1 key pairs through the SpongyCastle provider and converts keys to and from raw
 * bytes: a 32-byte private scalar and a 65-byte uncompressed public point. The curve fields are
 * static but are set only in the protected constructor, which also registers the SC provider. An
 * instance must therefore be created before byteToPrivateKey or byteToPublicKey run, or they hit
 * null curve data, and before any call that asks for SC.
 */
package com.soltato.dsdid.crypto;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;

import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPrivateKeySpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.pkcs.PKCSException;
import org.spongycastle.util.BigIntegers;

public class KeySetGeneratorSecp256k1 {
    protected KeySetGeneratorSecp256k1() {
        // Position 1 gives the provider top priority; if a provider of that name is already
        // installed, the call leaves the list unchanged.
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
        namedCurve = ECNamedCurveTable.getParameterSpec("secp256k1");
        domainParams = new ECParameterSpec(namedCurve.getCurve(), namedCurve.getG(), namedCurve.getN());
    }

    private static ECNamedCurveParameterSpec namedCurve;
    private static ECParameterSpec domainParams;

    // EC
    public static PrivateKey byteToPrivateKey(byte[] privateKeyBytes) throws Exception {
        PrivateKey privateKey;
        try {
            KeyFactory kf = KeyFactory.getInstance("EC", "SC");
            // The bytes are read as an unsigned big-endian scalar, so a leading byte of 0x80 or
            // more is not taken as negative.
            privateKey = kf.generatePrivate(new ECPrivateKeySpec(new BigInteger(1, privateKeyBytes), domainParams));
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            // The original exception is not attached; only this message reaches the caller.
            throw new Exception("Could not reconstruct the private key, the given algorithm could not be found.");
        } catch (InvalidKeySpecException e) {
            throw new Exception("Could not reconstruct the private key");
        }
        return privateKey;
    }

    // EC
    public static PublicKey byteToPublicKey(byte[] publicKeyBytes) throws Exception {
        PublicKey publicKey;
        try {
            KeyFactory kf = KeyFactory.getInstance("EC", "SC");
            // decodePoint accepts compressed or uncompressed SEC encodings; a malformed point
            // throws from decodePoint itself with an unchecked exception that these catch blocks
            // do not wrap.
            publicKey = kf.generatePublic(new ECPublicKeySpec(namedCurve.getCurve().decodePoint(publicKeyBytes), domainParams));
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new Exception("Could not reconstruct the public key, the given algorithm could not be found.");
        } catch (InvalidKeySpecException e) {
            throw new Exception("Could not reconstruct the public key");
        }
        return publicKey;
    }

    // EC
    public static AsymmKeySet generateSecp256k1() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchProviderException, InvalidKeySpecException, IOException, PKCSException {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", "SC");
        kpg.initialize(new ECGenParameterSpec("secp256k1"), new SecureRandom());

        KeyPair keyPair = kpg.generateKeyPair();
        PublicKey publicKey = keyPair.getPublic();
        PrivateKey privateKey = keyPair.getPrivate();
        return new AsymmKeySet(privateKey.getAlgorithm(), privateKey, publicKey,privateKeyToByte(privateKey), publicKeyToByte(publicKey));
    }

    public static byte[] privateKeyToByte(PrivateKey privateKey){
        // The scalar is left-padded to exactly 32 bytes, so a key whose top byte is zero still
        // yields 32 bytes; the cast means only BCECPrivateKey instances are accepted.
        return BigIntegers.asUnsignedByteArray(32, ((BCECPrivateKey) privateKey).getD());
    }

    public static byte[] publicKeyToByte(PublicKey publicKey){
        // Passing false selects the uncompressed form, 0x04 followed by X and then Y, 65 bytes in
        // all, which byteToPublicKey can decode back.
        return ((ECPublicKey) publicKey).getQ().getEncoded(false);
    }
}
