/*
 * Signs and verifies byte arrays with encoded keys, choosing a back end from the provider name
 * that is read once from ProofSigner when the class loads. For MJC it loads the native MagicCrypto
 * library from the app's native library directory, opens a session, loads the key and runs sign or
 * verify there. For other names it parses the key with the JCAOS classes or a plain RSA
 * KeyFactory, then uses RSA-PSS with SHA-256 from the named JCA provider.
 */
package com.soltato.dsdid.crypto;

import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.utils.MagicCryptoUtils;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.x509.X509SubjectPublicKeyInfo;
import com.soltato.magiccrypto.MagicCrypto;
import com.soltato.magiccrypto.exception.MagicCryptoException;

import java.io.File;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureHelper {
    private static String providerName = ProofSigner.getProviderName();

    public static byte[] sign(byte[] input, byte[] privateKeyEncoded) throws Exception {
        PrivateKey privateKey;
        // The MJC path needs ProofSigner.mContext to be set beforehand, because the native library
        // directory comes from its application info.
        if("MJC".equals(providerName)){
            if (ProofSigner.mContext == null) {
                System.out.println("ProofSigner setContext : Context is NULL");
                throw new Exception ("ProofSigner setContext : Context is NULL");
            }

            MagicCrypto.setenv(new File(ProofSigner.mContext.getApplicationInfo().nativeLibraryDir).getAbsolutePath());

            MagicCrypto.MC_Initialize();
            MagicCrypto mc = new MagicCrypto();
            long hSession = mc.MC_OpenSession();

            long hKeyObj = 0;
            // The key bytes are converted to the raw form that MagicCrypto expects before being
            // loaded as a key object in the session.
            hKeyObj = mc.MC_CreateObject(hSession, MagicCryptoUtils.toRawPrivateKey(privateKeyEncoded));
            mc.MC_SignInit(hSession, 285345024, null, hKeyObj);

            return mc.MC_Sign(hSession, input);
        } else {
            if ("JCAOS".equals(providerName)) {
                PKCS8PrivateKeyInfo pki = PKCS8PrivateKeyInfo.getInstance(privateKeyEncoded);
                privateKey = pki.getPrivateKey();
            } else {
                // Any provider name other than MJC or JCAOS expects a PKCS#8 RSA private key.
                KeyFactory kf = KeyFactory.getInstance("RSA");
                privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(privateKeyEncoded));
            }
        }

        if("MJC".equals(providerName)) {
            if (ProofSigner.mContext == null) {
                System.out.println("ProofSigner setContext : Context is NULL");
                throw new Exception ("ProofSigner setContext : Context is NULL");
            }

            MagicCrypto.setenv(new File(ProofSigner.mContext.getApplicationInfo().nativeLibraryDir).getAbsolutePath());

            MagicCrypto.MC_Initialize();
            MagicCrypto mc = new MagicCrypto();
            long hSession = mc.MC_OpenSession();

            long hKeyObj = 0;
            hKeyObj = mc.MC_CreateObject(hSession, MagicCryptoUtils.toRawPrivateKey(privateKey.getEncoded()));
            mc.MC_SignInit(hSession, 285345024, null, hKeyObj);

            return mc.MC_Sign(hSession, input);
        } else {
            // The provider is looked up by name, so it must be registered or getInstance throws;
            // the signature algorithm matches the one verify uses.
            Signature signature = Signature.getInstance("SHA256WithRSA/PSS", providerName);
            signature.initSign(privateKey);
            signature.update(input);
            byte[] ret = signature.sign();
            System.out.println("[DEBUG] sign algorithm: " + signature.getAlgorithm());
            return ret;
        }
    }

    public static boolean verify(byte[] input, byte[] signature, byte[] publicKeyEncoded) throws Exception {
        if("MJC".equals(providerName)){
            if (ProofSigner.mContext == null) {
                System.out.println("ProofSigner setContext : Context is NULL");
                throw new Exception ("ProofSigner setContext : Context is NULL");
            }

            try {
                MagicCrypto.setenv(new File(ProofSigner.mContext.getApplicationInfo().nativeLibraryDir).getAbsolutePath());

                MagicCrypto.MC_Initialize();
                MagicCrypto mc = new MagicCrypto();
                long hSession = mc.MC_OpenSession();

                long hKeyObj = 0;
                hKeyObj = mc.MC_CreateObject(hSession, MagicCryptoUtils.toRawPublicKey(publicKeyEncoded));
                mc.MC_VerifyInit(hSession, 285345024, null, hKeyObj);
                // Success is judged only by the absence of a MagicCryptoException; any such
                // exception, whether from setup or verification, yields false, while other
                // exceptions still propagate.
                mc.MC_Verify(hSession, input, signature);
                return true;
            }catch(MagicCryptoException e){
                return false;
            }
        }

        PublicKey publicKey;
        if ("JCAOS".equals(providerName)) {
            X509SubjectPublicKeyInfo spki = X509SubjectPublicKeyInfo.getInstance(publicKeyEncoded);
            publicKey = spki.getPublicKey();
        } else {
            // Outside JCAOS the public key must be an X.509 SubjectPublicKeyInfo encoding of an
            // RSA key.
            KeyFactory kf = KeyFactory.getInstance("RSA");
            publicKey = kf.generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
        }

        Signature sig = Signature.getInstance("SHA256WithRSA/PSS", providerName);
        sig.initVerify(publicKey);
        sig.update(input);

        return sig.verify(signature);
    }
}
