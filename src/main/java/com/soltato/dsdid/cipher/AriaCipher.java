/*
 * Encrypts and decrypts byte arrays with ARIA in CBC mode with PKCS5 padding, and registers the
 * SpongyCastle provider on construction. The constructor derives a 16-byte key and a 16-byte IV
 * from the device UUID through deriveKey, an iterated HMAC-SHA256 routine. encrypt and decrypt
 * each build a fresh Cipher from those stored fields, so data decrypts only with an instance built
 * from the same UUID. Failures in either direction are logged and rethrown as SecurityException.
 */
package com.soltato.dsdid.cipher;

import android.content.Context;
import android.util.Log;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

class AriaCipher extends CipherBase {

    private static final String logTag = "";

    private Context appContext;
    /**
     * Both stay empty when the UUID is null; SecretKeySpec rejects an empty key, so encrypt and
     * decrypt then throw SecurityException.
     */
    private byte[] key = {};
    private byte[] iv = {};

    public AriaCipher(Context context, String deviceUuid){

        appContext = context;

        Security.addProvider(new BouncyCastleProvider());

        // deviceUUID 기반으로 암호화에서 사용할 Key 와 IV 생성
        if(deviceUuid != null){

            // The UUID is the HMAC input for the key and the HMAC key (salt) for the IV, so the
            // two outputs differ even though both come from the same UUID.
            byte[] ivSecret = {};
            byte[] ivSalt = deviceUuid.getBytes();
            this.key = deriveKey(deviceUuid.getBytes(), 32, new byte[]{}, 16);
            this.iv = deriveKey(ivSecret, 32, ivSalt, 16);
        }
    }

    /**
     * Output is the input rounded up to the next 16-byte ARIA block, because PKCS5 always adds at
     * least one pad byte. For example, 20 bytes become 32 and 32 bytes become 48.
     */
    @Override
    public byte[] encrypt(byte[] plainText) {

        byte[] output = null;
        try {
            Log.e(logTag, "no isMagicCrypto");

            Key secureKey = new SecretKeySpec(key, "ARIA");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(secureKey.getAlgorithm() + "/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secureKey, ivSpec);
            output = cipher.doFinal(plainText);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(logTag, "call error encrypt : " + e.getMessage());
            Log.e(logTag, "call error encrypt : " + e.getLocalizedMessage());
            Log.e(logTag, "call error encrypt : " + e.getStackTrace().toString());
            throw new SecurityException("ERROR : " + e.getMessage());
        }
        return output;
    }

    /**
     * Reverses encrypt with the same key and IV. A different key, altered bytes or a length that
     * is not a multiple of 16 usually fails the padding or block check and surfaces as
     * SecurityException.
     */
    @Override
    public byte[] decrypt(byte[] cipherText) {

        byte[] output = null;
        try {

            Key secureKey = new SecretKeySpec(key, "ARIA");
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(secureKey.getAlgorithm() + "/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secureKey, ivSpec);
            output = cipher.doFinal(cipherText);

        } catch (Exception e) {
            Log.e(logTag, "call error decrypt : " + e.getMessage());
            throw new SecurityException("ERROR : " + e.getMessage());
        }
        return output;
    }

    /**
     * PBKDF2-style derivation. Round 1 computes HMAC(salt, secret || 00 00 00 01), and each later
     * round computes the HMAC of the previous result. All 32 rounds are XORed into derivedKey. For
     * dkBytes 16, k stays 0, so the outer loop runs once.
     */
    private static byte[] deriveKey(byte[] secret, int iteration, byte[] salt, int dkBytes) {
        int k = 0;
        if (dkBytes > 32) {
            k = dkBytes/32;
        }
        byte[] derivedKey = new byte[32];
        byte[] buf = new byte[16];
        Mac mac;
        try {
            mac = Mac.getInstance("HmacSHA256", "JCAOS");
            SecretKeySpec secKey = new SecretKeySpec(salt, "HmacSHA256");
            byte[] U_i = null;
            for(int k_i=0; k_i<=k; k_i++){
                for(int i=0; i<32; i++){
                    if(i==0){
                        mac.init(secKey);
                        mac.reset();
                        for(int j=0; j<secret.length; j++){
                            mac.update(secret, j, 1);
                        }
                        // Appends the 32-bit big-endian block index 1, as PBKDF2 does for its
                        // first block.
                        mac.update((byte)0x00);
                        mac.update((byte)0x00);
                        mac.update((byte)0x00);
                        mac.update((byte)0x01);
                        U_i = mac.doFinal();
                    }else{
                        mac.init(secKey);
                        mac.update(U_i);
                        U_i = mac.doFinal();
                    }
                    for(int j=0; j<U_i.length; j++){
                        derivedKey[j] ^= U_i[j];
                    }
                }
                // Only the first 16 of the 32 accumulated bytes are returned, so the output is 16
                // bytes whatever dkBytes says.
                for(int i=0; i<16; i++){
                    buf[i] = derivedKey[i];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buf;
    }
}
