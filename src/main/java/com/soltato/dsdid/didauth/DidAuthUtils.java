/*
 * Builds, signs and verifies DID authentication requests and responses that carry Diffie-Hellman
 * values p, g and y together with a public key id. Each side builds a message without a signature
 * and then signs the concatParam string with an Ed25519 private key. The receiving side strips the
 * signature off the message, rebuilds the same string, finds the key with a matching id in the
 * sender's DID document, base58-decodes it and checks the signature. Build and sign are separate
 * calls, so a message must be fully built before it is signed.
 */
package com.soltato.dsdid.didauth;

import com.soltato.dsdid.crypto.Ed25519;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.soltato.dsdid.message.request.DidAuthenticationRequest;
import com.soltato.dsdid.message.response.DidAuthenticationResponse;
import com.soltato.dsdid.signature.ProofSigner;

import java.math.BigInteger;

import kr.re.etri.did.utility.Base582;

public class DidAuthUtils {
    /**
     * Passes null as the last build argument; the signature is added afterwards by
     * clientSideSignRequest.
     */
    public static DidAuthenticationRequest clientSideBuildRequest(
            String did,
            String publicKeyId,
            BigInteger p,
            BigInteger g,
            BigInteger y) {

        return DidAuthenticationRequest.build(
                did,
                publicKeyId,
                p, g, y,
                null
        );
    }

    /**
     * Writes the Ed25519 signature of concatParam into the given request and returns that same
     * object.
     */
    public static DidAuthenticationRequest clientSideSignRequest(
            DidAuthenticationRequest request,
            byte[] clientPrivateKey) throws Exception {

        request.setSignature(
                sign(
                        concatParam(request), clientPrivateKey
                )
        );

        return request;
    }

    public static boolean clientSideVerifyResponse(
            DidAuthenticationResponse response,
            DidDocument didDocument) throws Exception {

        // Clears the signature on the caller's response object, so it stays null after this method
        // returns.
        byte[] signature = response.getSignature(); response.setSignature(null);
        String signingPayload = concatParam(response);

        String publicKeyId = response.getPublicKeyId();
        DidPublicKeyPrimitive publicKey = null;
        // Does not stop at the first match: if several keys share the id, the last one wins.
        for (DidPublicKeyPrimitive pk :
                didDocument.getPublicKeySet()) {

            if (pk.getId().equals(publicKeyId)) {
                publicKey = pk;
            }

        }

        if (publicKey == null) {
            return false;
        }
        // Base58-decodes the key string into raw Ed25519 public-key bytes.
        return verify(signingPayload, signature, Base582.decode(publicKey.getPublicKeyString()));
    }

    /**
     * Joins the fields with no separators, writing BigIntegers in decimal. For example, did
     * "did:x", p=23, g=5, y=8 and id "k1" give "did:x2358k1". Any other type gives "", and a null
     * p, g or y throws.
     */
    public static String concatParam(Object o) throws Exception {

        if (o instanceof DidAuthenticationRequest) {

            DidAuthenticationRequest request = (DidAuthenticationRequest) o;

            return request.getDid() +
                    request.getP().toString() +
                    request.getG().toString() +
                    request.getY().toString() +
                    request.getPublicKeyId();

        }else if (o instanceof DidAuthenticationResponse) {

            DidAuthenticationResponse response = (DidAuthenticationResponse) o;


            // Uses the responder in the position where a request has the DID, and then the same
            // field order.
            return response.getResponder() +
                    response.getP().toString() +
                    response.getG().toString() +
                    response.getY().toString() +
                    response.getPublicKeyId();

        }else {

            return "";

        }

    }

    /**
     * Delegates to ProofSigner.canonicalize with a null second argument; the sign and verify paths
     * in this class do not call it.
     */
    public static String normalize(Object o) throws Exception {
        return ProofSigner.canonicalize(o, null);
    }

    /**
     * Server counterpart of clientSideBuildRequest, with the trailing argument left null until
     * serverSideSignResponse runs.
     */
    public static DidAuthenticationResponse serverSideBuildResponse(
            String responder,
            String publicKeyId,
            BigInteger p,
            BigInteger g,
            BigInteger y) {

        return DidAuthenticationResponse.build(
                responder,
                publicKeyId,
                p, g, y,
                null
        );

    }

    /**
     * Mutates and returns the given response, like clientSideSignRequest.
     */
    public static DidAuthenticationResponse serverSideSignResponse(
            DidAuthenticationResponse response,
            byte[] serverPrivateKey) throws Exception {

        response.setSignature(
                sign(
                        concatParam(response), serverPrivateKey
                )
        );

        return response;
    }

    /**
     * Same steps as clientSideVerifyResponse: it clears the request's signature, looks up the key
     * id in the document and returns false when no key matches.
     */
    public static boolean serverSideVerifyRequest(
            DidAuthenticationRequest request,
            DidDocument didDocument)
            throws Exception {

        byte[] signature = request.getSignature(); request.setSignature(null);
        String signingPayload = concatParam(request);

        String publicKeyId = request.getPublicKeyId();
        DidPublicKeyPrimitive publicKey = null;
        for (DidPublicKeyPrimitive pk :
                didDocument.getPublicKeySet()) {

            if (pk.getId().equals(publicKeyId)) {
                publicKey = pk;
            }

        }

        if (publicKey == null) {
            return false;
        }
        return verify(signingPayload, signature, Base582.decode(publicKey.getPublicKeyString()));
    }
    /**
     * Encodes the message as UTF-8 so that the signed bytes match those the verify overload
     * hashes.
     */
    public static byte[] sign(String message, byte[] privateKey) throws Exception {
        return sign(message.getBytes("UTF-8"), privateKey);
    }

    public static boolean verify(String message, byte[] signature, byte[] publicKey) throws Exception {
        return verify(message.getBytes("UTF-8"), signature, publicKey);
    }

    /**
     * Byte-level overloads that hand off directly to Ed25519, with keys given as raw byte arrays.
     */
    public static byte[] sign(byte[] message, byte[] privateKey) throws Exception {
        return Ed25519.sign(message, privateKey);
    }

    public static boolean verify(byte[] message, byte[] signature, byte[] publicKey) throws Exception {
        return Ed25519.verify(message, signature, publicKey);
    }




}
