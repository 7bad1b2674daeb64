/*
 * Encrypts a private key into a password-protected PKCS#8 structure and decrypts it back, with a
 * pin as the password. encrypt returns the DER bytes of the encrypted structure, and decrypt
 * parses those bytes and rebuilds an RSA, EdDSA or secp256k1 key from the algorithm identifier
 * inside. decryptToEncodedKey builds on decrypt to return the raw form that each key type uses
 * elsewhere in this package.
 */
package com.soltato.dsdid.crypto;

import net.i2p.crypto.eddsa.EdDSAPrivateKey;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;

import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PrivateKeyInfo;
import org.spongycastle.asn1.x9.X9ObjectIdentifiers;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECPrivateKeySpec;
import org.spongycastle.openssl.PKCS8Generator;
import org.spongycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.spongycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.spongycastle.operator.InputDecryptorProvider;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.OutputEncryptor;
import org.spongycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.spongycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.spongycastle.util.io.pem.PemGenerationException;
import org.spongycastle.util.io.pem.PemObject;

public class PKCS8Encryptor {
    public static PrivateKey decrypt(byte[] data, String pin) throws Exception{
        // addProvider appends the provider and does nothing when one with the same name is already
        // installed; the builders below name SC explicitly, so its position does not matter.
        Security.addProvider(new BouncyCastleProvider());

        //1. 입력 데이터를 EncryptedPrivateKeyInfo 인스턴스 객체로 변환
        PKCS8EncryptedPrivateKeyInfo encryptedInfo = new PKCS8EncryptedPrivateKeyInfo(data);

        //2. 입력 데이터를 복호화할 복호기(InputDecryptor) 생성
        //(InputDecryptor 클래스는 복호기의 역할을 위해 제공)
        JcePKCSPBEInputDecryptorProviderBuilder builder = new JcePKCSPBEInputDecryptorProviderBuilder();
        builder.setProvider("SC");
        InputDecryptorProvider providerDecryptor = builder.build(pin.toCharArray());
        // A wrong pin or corrupted data makes this call throw rather than return a key.
        PrivateKeyInfo privateKeyInfo = encryptedInfo.decryptPrivateKeyInfo(providerDecryptor);

        // RSA : 1.2.840.113549.1.1.1
        // EC : 1.2.840.10045.2.1
        // EdDSA : 1.3.101.112
        String algorithmOid = privateKeyInfo.getPrivateKeyAlgorithm().getAlgorithm().toString();
        PKCS8EncodedKeySpec keySpec;

        PrivateKey privateKeyInstance = null;
        //3. PrivateKeyInfo 인스턴스를 PrivateKey 인스턴스로 변환
        if (PKCSObjectIdentifiers.rsaEncryption.toString().equals(algorithmOid)) {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            converter.setProvider("SC");
            privateKeyInstance = converter.getPrivateKey(privateKeyInfo);
        } else if ("1.3.101.112".equals(algorithmOid)) {
            // The EdDSA key is rebuilt by re-parsing the decrypted PKCS#8 DER encoding with the
            // i2p key class.
            keySpec = new PKCS8EncodedKeySpec(privateKeyInfo.getEncoded());
            privateKeyInstance = new EdDSAPrivateKey(keySpec);
        } else if (X9ObjectIdentifiers.id_ecPublicKey.toString().equals(algorithmOid)) {
            JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
            converter.setProvider("SC");
            PrivateKey internalPrivateKey = converter.getPrivateKey(privateKeyInfo);
            KeyFactory keyFactory = KeyFactory.getInstance("EC", "SC");
            ECNamedCurveParameterSpec namedCurve = ECNamedCurveTable.getParameterSpec("secp256k1");
            // Only the scalar D is kept, and the key is rebuilt with secp256k1 parameters whatever
            // curve the decrypted info names.
            privateKeyInstance = keyFactory.generatePrivate(new ECPrivateKeySpec(((BCECPrivateKey) internalPrivateKey).getD(), namedCurve));
        } else {
            throw new InvalidKeySpecException("Unknown PrivateKey algorithm from Magic DID.");
        }

        return privateKeyInstance;
    }

    public static byte[] decryptToEncodedKey(byte[] data, String pin) throws Exception {
        PrivateKey privateKey = decrypt(data, pin);
        String algorithmOid = privateKey.getAlgorithm();
        System.out.println("decryptToEncodedKey algorithmOid : " + algorithmOid);
        // Branches on the JCA algorithm name: RSA returns the PKCS#8 DER encoding, EdDSA the
        // 32-byte seed, and EC the 32-byte big-endian scalar.
        if ("RSA".equals(algorithmOid)) {
            return privateKey.getEncoded();
        } else if ("EdDSA".equals(algorithmOid)) {
            return ((EdDSAPrivateKey) privateKey).getSeed();
        } else if ("EC".equals(algorithmOid)) {
            return KeySetGeneratorSecp256k1.privateKeyToByte(privateKey);
        }

        // Reached for any other algorithm name, even though decrypt already rejects unknown
        // identifiers.
        throw new InvalidKeySpecException("Unknown PrivateKey algorithm from Magic DID.");
    }

    public static byte[] encrypt(PrivateKey privateKey, String pin) throws OperatorCreationException, PemGenerationException {
        Security.addProvider(new BouncyCastleProvider());

        System.out.println("encrypt algorithmOid : " + privateKey.getAlgorithm());
        // The key's getEncoded must be PKCS#8 DER, since it is parsed back into a PrivateKeyInfo
        // here.
        PrivateKeyInfo privateKeyInfo = PrivateKeyInfo.getInstance(privateKey.getEncoded());

        /* 암호화 설정 */
        JceOpenSSLPKCS8EncryptorBuilder jce = new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_128_CBC);
        // With AES-128-CBC, 2048 PBE iterations and a fresh SecureRandom for salt and IV,
        // encrypting the same key with the same pin gives different bytes on each call.
        jce.setIterationCount(2048);
        jce.setRandom(new SecureRandom());
        jce.setPasssword(pin.toCharArray());
        OutputEncryptor outputEncryptor = jce.build();

        /* 암호화된 키 데이터 생성 */
        PKCS8Generator pkcs8Generator = new PKCS8Generator(privateKeyInfo, outputEncryptor);

        PemObject pemObject = pkcs8Generator.generate();
        // Returns the DER content of the PEM object rather than PEM text, which is the form
        // decrypt expects.
        return pemObject.getContent();
    }
}
