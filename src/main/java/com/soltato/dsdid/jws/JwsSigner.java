/*
 * Signs and verifies JWS messages whose payload is supplied separately. sign builds a header
 * holding the algorithm and Base64Url-encodes it. It then joins the header to the caller's
 * already-encoded payload with a dot, signs those bytes and serializes a JwsMessage with the
 * header and signature but a null payload. verify parses such a message, re-encodes its header the
 * same way and checks the signature over the header joined to the supplied payload. The payload
 * bytes given to verify must therefore match those given to sign exactly.
 */
package com.soltato.dsdid.jws;

import com.soltato.dsdid.jws.part.JwsHeader;
import com.soltato.dsdid.jws.part.JwsPayload;
import com.soltato.dsdid.crypto.Ed25519;
import com.soltato.dsdid.crypto.SignatureHelper;
import kr.re.etri.did.utility.Base64Url2;
import com.jws.sign.message.JwsMessage;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

/**
 * JWS 서명생성 및 검증을 수행한다.
 */
public final class JwsSigner {

    /**
     * JWS 메시지에 대한 서명 생성한다.
     *
     * @param algorithm 알고리즘명
     * @param jws_payload JWS 페이로드에 대한 Base64Url 인코딩 값
     * @param privateKey 개인키 바이트
     * @return 서명된 JWS 메시지
     */
    public final String sign( String algorithm, byte[] jws_payload, byte[] privateKey ) throws Exception {

        JwsHeader header = new JwsHeader();

        header.setAlgorithm(algorithm);

        JwsPayload headerValue = new JwsPayload();

        // The header travels in a JwsPayload object. The cast to Base64UrlValue lets this package
        // reach the package-private bytes field, which JwsPayload does not inherit because it sits
        // in another package.
        byte[] headerBytes = header.serialize().getBytes("utf8");
        ((Base64UrlValue) headerValue).bytes = headerBytes;
        byte[] encodedHeader = Base64Url2.encodeBase64Url(headerBytes).getBytes("utf8");

        // The signing input is encodedHeader, a dot, then the payload. For example, "eyJ" and
        // "abc" give the 7 bytes "eyJ.abc".
        byte[] concat  = concatWithDot( encodedHeader, jws_payload );

        byte[] sign;

        // EdDSA signs the 64-byte SHA-512 digest of the input, not the input itself. The EdDSA
        // branch of verify hashes the same way, so the two must change together.
        if( algorithm.equals( "EdDSA" ) ){

            byte[] digest = MessageDigest.getInstance("SHA-512").digest(concat);

            sign = Ed25519.sign( digest, privateKey );

        } else if( algorithm.equals( "" ) ){

            sign = SignatureHelper.sign( concat, privateKey );

        } else if( algorithm.equals( "" ) ){

            String alg = "";
            String KFactory = "";
            String param = "";
            AlgorithmParameters params = AlgorithmParameters.getInstance(alg, KFactory);
            params.init(new ECGenParameterSpec(param));
            ECParameterSpec ecParameters = params.getParameterSpec(ECParameterSpec.class);

            // generate private key
            BigInteger d = new BigInteger(1, privateKey);
            ECPrivateKeySpec keySpec = new ECPrivateKeySpec(d, ecParameters);
            PrivateKey privkey = KeyFactory.getInstance("").generatePrivate(keySpec);

            // generage signature
            Signature ecdsa = Signature.getInstance("");
            ecdsa.initSign(privkey);
            ecdsa.update(concat);
            sign = ecdsa.sign();
        } else {

            // An unhandled algorithm name throws before anything is signed.
            throw new NoSuchAlgorithmException("unsupported sign type.");
        }

        SignatureValue signature = new SignatureValue();

        signature.bytes = sign;

        JwsMessage jws = new JwsMessage();

        jws.setHeader(headerValue);
        // The payload is left unset, so the serialized message carries only the header and the
        // signature.
        jws.setPayload(null);
        jws.setSignature(signature);

        return jws.serialize();
    }

    /**
     * JWS 메시지에 대한 서명 검증한다.
     *
     * @param algorithm 알고리즘명
     * @param jws 검증할 JWS 메시지
     * @param jws_payload JWS 페이로드에 대한 Base64Url 인코딩 값
     * @param publicKey 공개키 바이트
     * @return 검증 결과
     */
    public final boolean verify(String algorithm, String jws, byte[] jws_payload, byte[] publicKey) throws Exception {

        JwsMessage message = new JwsMessage();

        message.parse(jws);

        // Re-encoding the parsed header rebuilds the signed prefix. It matches only if the sender
        // encoded the header in the same form Base64Url2 produces.
        byte[] jwsHeader = message.getHeader().bytes;
        byte[] encodedHeader = Base64Url2.encodeBase64Url(jwsHeader).getBytes("utf8");

        byte[] concat = concatWithDot(encodedHeader, jws_payload);
        byte[] signature = message.getSignature().bytes;

        // Mirrors sign: the signature is checked against the SHA-512 digest of the joined bytes.
        if( algorithm.equals( "EdDSA" ) ){

            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] hashed_message = digest.digest(concat);

            //verify the data
            return Ed25519.verify(hashed_message, signature, publicKey);
        } else if( algorithm.equals( "" ) ){

            //verify the data
            return SignatureHelper.verify(concat, signature, publicKey);
        } else if( algorithm.equals( "" ) ){

            byte[] x = new byte[32]; //32byte( a number must be 256bit )
            byte[] y = new byte[32]; //32byte

            //copy x and y from public key.
            if (publicKey.length != 65) {
                throw new InvalidKeyException("not supported key format. unexpected length.");
            }

            byte public_key_begin = publicKey[0];

            // not compressed key
            if( public_key_begin == 0x04 ){

                System.arraycopy(publicKey, 1, x, 0, 32);
                System.arraycopy(publicKey, 1 + 32, y, 0, 32);

                // generate public key
                String alg = "";
                String KFactory = "";
                String param = "";

                AlgorithmParameters params = AlgorithmParameters.getInstance(alg, KFactory);
                params.init(new ECGenParameterSpec(param));
                ECParameterSpec ecParameters = params.getParameterSpec(ECParameterSpec.class);
                BigInteger ecx = new BigInteger(1, x);
                BigInteger ecy = new BigInteger(1, y);
                ECPoint point = new ECPoint( ecx, ecy );
                ECPublicKeySpec keySpec = new ECPublicKeySpec(point, ecParameters);
                ECPublicKey pubkey = (ECPublicKey) KeyFactory.getInstance(alg).generatePublic(keySpec);

                // verify the signature
                Signature ecdsa = Signature.getInstance(KFactory);
                ecdsa.initVerify(pubkey);
                ecdsa.update(concat);

                return ecdsa.verify(signature);
            } else if(public_key_begin == 0x03){

                throw new InvalidKeyException("compressed key format is not supported.");
            } else{

                throw new InvalidKeyException("not supported key format. unexpected header.");
            }
        } else {

            // An unknown algorithm throws instead of returning false.
            throw new NoSuchAlgorithmException("unsupported sign type.");
        }
    }

    /**
     * Returns a new array of length first + second + 1. For example, 3 and 5 bytes give 9 bytes
     * with the dot at index 3. A null argument throws NullPointerException.
     */
    private static byte[] concatWithDot( byte[] first, byte[] second ) {

        byte[] dot = { '.' };

        byte[] result = new byte[ first.length + second.length + 1 ];

        System.arraycopy( first,  0, result, 0,                   first.length  );
        System.arraycopy( dot,    0, result, first.length,         1             );
        System.arraycopy( second, 0, result, first.length + 1,    second.length );

        return result;
    }
}
