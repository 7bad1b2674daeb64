package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.sg.welleza.api.exception.SGCryptoException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Mac;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC over the ZenveTia_advance provider. init must be given a key before update or digest.
 */
public class SGHMac {

    public SGHMac() throws SGCryptoException {
        if (CryptoConfig.getInstance() != null) {
            // The name is "HMACwith" plus the configured digest name, for example "HMACwithSHA256"
            // for "SHA256". Without a configuration, the field default "HMACwithSHA1" is used.
            algorithm = "HMACwith" + CryptoConfig.getInstance().getCryptoInfo().getMessageDigestAlg().getName();
        }
        initAlgorithm(algorithm);
    }

    private void initAlgorithm(String algorithm) throws SGCryptoException {
        if (!isValidAlgorithm(algorithm)) {
            Object[] arg = { algorithm };
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", arg);
        }

        // The stored name falls back to "HMACwithSHA1" when the argument is null or empty.
        this.algorithm = (algorithm == null) || (algorithm.length() < 1) ? "HMACwithSHA1" : algorithm;

        try {
            // A missing provider is reported as an SGCryptoException, not a
            // NoSuchProviderException.
            mac = Mac.getInstance(this.algorithm, "ZenveTia_advance");
        } catch (NoSuchAlgorithmException e) {
            Object[] arg = { algorithm };
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", arg, e);
        } catch (NoSuchProviderException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        }
    }

    private boolean isValidAlgorithm(String algorithm) {
        return true;
    }

    private String algorithm = "HMACwithSHA1";

    private Mac mac = null;

    public byte[] digest() {
        if (mac == null)
            throw new IllegalStateException("not initialized!!");
        return mac.doFinal();
    }

    /**
     * 알고 리즘을 얻어낸다.
     * @return algorithm 알고 리즘
     */
    public String getAlgorithm() {
        if (mac == null)
            throw new IllegalStateException("not initialized!!");
        return mac.getAlgorithm();
    }

    /**
     * MAC의 길이를 얻어낸다.
     * @return MAC 길이
     */
    public int getMacLength() {
        if (mac == null)
            throw new IllegalStateException("not initialized!!");
        return mac.getMacLength();
    }

    /**
     * HMAC 초기화시 사용될 대칭키를 설정한다.
     * @param key 둘 이상의 당사자간에 공유된 대칭키
     */
    public void init(SGSecretKey key) throws SGCryptoException {
        // The key bytes are wrapped with the algorithm label "HMAC". An invalid key becomes
        // SGCryptoException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getKey(), "HMAC");
        try {
            mac.init(secretKeySpec);
        } catch (InvalidKeyException e) {
            throw new SGCryptoException("sg.common.invalidKey", e);
        }
    }

    /**
     * Mac의 상태를 초기화한다. Mac이 처음(또는 reset 호출 전)에 초기화되던 상태를 유지한다.
     */
    public void reset() {
        if (mac == null)
            throw new IllegalStateException("not initialized!!");

        mac.reset();
    }

    /**
     * 다이제스트를 처리한다.
     * @param input 다이제스트할 바이트 배열
     * @param offset input 버퍼내의 오프셋위치
     * @param len input으로부터 다이제스트할 길이
     * @return MAC 값을 이루는 결과 바이트 배열
     */
    public byte[] digest(byte[] input, int offset, int len) {
        update(input, offset, len);
        return digest();
    }

    /**
     * 다이제스트를 처리한다.
     * @param input 다이제스트할 바이트 배열
     * @return MAC 값을 이루는 결과 바이트 배열
     */
    public byte[] digest(byte[] input) {
        update(input);
        return digest();
    }

    /**
     * 하나의 식별자를 사용해서 새로운 Mac 객체를 생성한다.
     * @param algorithm 알고 리즘의 이름
     */
    public SGHMac(String algorithm) throws SGCryptoException {
        initAlgorithm(algorithm);
    }

    /**
     * 다이제스트를 처리한다.
     * @param output 결과를 위해 MAC을 가리키는 버퍼
     * @param outOffset output 버퍼안의 오프셋
     */
    public void digest(byte[] output, int outOffset) throws SGCryptoException
     {
        // output must have room for getMacLength() bytes from outOffset; otherwise the
        // ShortBufferException is wrapped in SGCryptoException.
        if (mac == null)
            throw new IllegalStateException("not initialized!!");

        try {
            mac.doFinal(output, outOffset);
        } catch (ShortBufferException e) {
            throw new SGCryptoException(e);
        }
    }

    /**
     * 지정된 바이트를 다이제스트에 복사한다.
     * @param input 새로운 복사될 바이트
     */
    public void update(byte[] input) {
        // A null input throws NullPointerException when input.length is read.
        update(input, 0, input.length);
    }

    /**
     * 지정된 바이트를 다이제스트에 복사한다.
     * @param input 새로운 복사될 바이트 배열
     * @param offset input 버퍼안의 오프셋
     * @param len 새로 복사될 바이트 길이
     */
    public void update(byte[] input, int offset, int len) {
        mac.update(input, offset, len);
    }

}
