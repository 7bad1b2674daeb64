package com.sg.welleza.api.crypto;

import com.ellazo.crypto.config.CryptoConfig;
import com.sg.welleza.api.exception.SGCryptoException;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import java.security.MessageDigest;

/**
 * 원 데이터로 다이제스트 값을 생성하여 데이터의 무결성을 검증하는 클래스
 */
public class SGMessageDigest {

    public SGMessageDigest() throws SGCryptoException {
        if (CryptoConfig.getInstance() != null) {
            // Uses the configured digest name; without a configuration, the field default "SHA1"
            // applies.
            algorithm = CryptoConfig.getInstance()
                    .getCryptoInfo().getMessageDigestAlg().getName();
        }
        initAlgorithm(algorithm);
    }

    /**
     * 기본 알고리즘으로 데이터의 다이제스트를 계산한다.
     * @param data 다이제스트할 바이트 배열
     * @return 다이제스트 결과 바이트 배열
     * @throws com.sg.welleza.api.exception.SGCryptoException
     */
    public static byte[] digestData(byte[] data) throws SGCryptoException {
        // Creates a new instance per call, so calls share no digest state.
        SGMessageDigest md =
          new SGMessageDigest();
        md.update(data);
        return md.digest();
    }

    private void initAlgorithm(String algorithm) throws SGCryptoException {
        // The name is stored before the lookup so the error message reports the requested
        // algorithm.
        this.algorithm = algorithm;
        try {
            md = MessageDigest.getInstance(algorithm, "ZenveTia_advance");
        } catch (NoSuchAlgorithmException e) {
            Object[] arg = { this.algorithm };
            throw new SGCryptoException("sg.cipher.invalidAlgorithm", arg, e);
        } catch (NoSuchProviderException e) {
            throw new SGCryptoException("sg.common.noSuchPadding", e);
        }
    }

    public SGMessageDigest(String algorithm) throws SGCryptoException {
        initAlgorithm(algorithm);
    }

    byte[] data = null;

    String algorithm = "SHA1";

    private MessageDigest md = null;

    /**
     * 다이제스트를 처리한다.
     * @return 다이제스트 결과 바이트 배열
     */
    public byte[] digest() {
        return md.digest();
    }

    /**
     * 다이제스트를 처리한다.
     * @param input 다이제스트할 바이트 배열
     * @param offset input 버퍼내의 오프셋위치
     * @param len input으로부터 다이제스트할 길이
     * @return 다이제스트 결과 바이트 배열
     */
    public byte[] digest(byte[] input, int offset, int len) {
        update(input, offset, len);
        return md.digest();
    }

    /**
     * 다이제스트를 처리한다.
     * @param input 다이제스트할 바이트 배열
     * @return 다이제스트 결과 바이트 배열
     */
    public byte[] digest(byte[] input) {
        // Only this overload checks for null; update(byte[]) fails on input.length instead.
        if (input == null) {
            throw new IllegalArgumentException("Input data is null.");
        }

        return digest(input, 0, input.length);
    }

    /**
     * 보관 중인 데이터와 알고리즘 이름을 해제한다.
     *
     */
    public void doFinal() {
        // Clears only the stored fields; the digest engine stays usable, but getAlgorithm returns
        // null afterwards.
        data = null;
        algorithm = null;
    }

    /**
     * 알고 리즘을 얻어낸다.
     * @return algorithm 알고 리즘
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * 다이제스트 길이를 얻어낸다.
     * @return 다이제스트 길이
     */
    public int getDigestLength() {
        return md.getDigestLength();
    }

    /**
     * 메시지 다이제스트들을 초기화 시킨다.
     */
    public void reset() {
        md.reset();
    }

    /**
     * 지정된 바이트를 다이제스트에 복사한다.
     * @param input 새로운 복사될 바이트
     */
    public void update(byte[] input) {
        update(input, 0, input.length);
    }

    /**
     * 지정된 바이트를 다이제스트에 복사한다.
     * @param input 새로운 복사될 바이트 배열
     * @param offset input 버퍼안의 오프셋
     * @param len 새로 복사될 바이트 길이
     */
    public void update(byte[] input, int offset, int len) {
        md.update(input, offset, len);
    }

}
