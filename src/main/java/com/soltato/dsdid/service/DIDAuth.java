package com.soltato.dsdid.service;

import com.soltato.dsdid.data.DidAuthInfo;
import com.soltato.dsdid.didauth.DHParams;
import com.soltato.dsdid.didauth.DHUtils;
import com.soltato.dsdid.didauth.DidAuthUtils;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.message.request.DidAuthConnCheckRequest;
import com.soltato.dsdid.message.request.DidAuthenticationRequest;
import com.soltato.dsdid.message.response.DidAuthConnCheckResponse;
import com.soltato.dsdid.message.response.DidAuthenticationResponse;
import com.soltato.dsdid.utility.ExtHelper;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.spongycastle.util.encoders.Hex;

/*
 * DIDC의 피요청자와 DIDC, DMS와의 거래를 위한 기능.
 * 
 * DIDC 피요청자와 DIDC, DMS 주체 간에 거래에 대한 "Shared Secret Key"의 생성/동의 과정을 위한 기능을 갖는다.
 */
public class DIDAuth {
	// Singleton instance
	private static DIDAuth didAuthInstance;
	
	// KeySet generation types
	public static final int KEYSET_ED25519 = 0;
	public static final int KEYSET_RSS = 1;
	
	public static synchronized DIDAuth getInstance() {
		if (didAuthInstance == null)
			didAuthInstance = new DIDAuth();
		return didAuthInstance;
	}
	
	/*
	 *  보안채널 수립을 위한 수신측 대칭키 확인 요청 메시지 생성
	 *  @param encryptMsgPubKey(byte[]) 메시지 암호화에 사용할 키 데이터
	 *  @param version(String) DID 식별자
	 *  @param serviceCode(String) 서비스 코드
	 *  @param sessionId(String) hex 문자열 세션 id
	 *  @param encodeChallenge(byte[]) challenge 데이터
	 *  return 대칭키 확인 요청 메시지(String)
	 */
	public String didAuthCheckConnectRequestMessage(byte[] encryptMsgPubKey, String version, String serviceCode, String sessionId, byte[] encodeChallenge) {
		DidAuthInfo secretKeyDidInfo;
		secretKeyDidInfo = new DidAuthInfo();
		secretKeyDidInfo.setDid(version);
		secretKeyDidInfo.setFcmMessage("");
		secretKeyDidInfo.setChallenge(encodeChallenge);
	
		String plainTextJson = ExtHelper.getDidGson().toJson(secretKeyDidInfo);
		
		// Only the JSON holding the DID and challenge is encrypted. Service code and session id
		// travel outside the ciphertext.
		String encryptedSecretKeyInfoValue = DHUtils.encrypt(plainTextJson, encryptMsgPubKey);
		
		DidAuthConnCheckRequest didAuthConnCheckRequest = new DidAuthConnCheckRequest();
		didAuthConnCheckRequest.setServiceCode(serviceCode);
		// sessionId must be an even-length hex string, or Hex.decode throws.
		didAuthConnCheckRequest.setSessionId(Hex.decode(sessionId));
		didAuthConnCheckRequest.setEncryptMessage(encryptedSecretKeyInfoValue);
		return ExtHelper.getDidGson().toJson(didAuthConnCheckRequest);
	}
	
	/*
	 * 보안채널 수립을 위한 수신측 대칭키 확인 요청 응답처리
	 * @param message(String) 송신측 대칭키 요청 응답 메시지(DidAuthConnCheckResponse 데이터)
	 * @param encryptMsgPubKey(byte[]) 메시지 복호화에 사용할 키 데이터
	 */
	public String didAuthCheckConnectResponseMessage(String message, byte[] encryptMsgPubKey) {
		
		DidAuthConnCheckResponse connCheckResponse = ExtHelper.getDidGson().fromJson(message, DidAuthConnCheckResponse.class);
		byte[] sessionId= connCheckResponse.getSessionId();
		String sessionIdHexStr = Hex.toHexString(sessionId);
		
		String encryptSecretKeyInfoValue = connCheckResponse.getEncryptMessage();
		
		// Returns the decrypted JSON as is, and the caller parses it.
		return DHUtils.decrypt(encryptSecretKeyInfoValue, encryptMsgPubKey);
	}
	
	/*
	 * DIDC의 DID 인증 요청 메시지 생성
	 * 
	 * DH 키 교환(Diffie-Hellman Key Exchange)
	 * 상호 연관성이 없는 두 사용자 사이에 서로 상대방이 가진 키 정보를 교환함으로써 동일한 세션키를 생성해내는 방식
	 * 즉, 서로 교환한 암호화된 키와 자신이 가진 비밀키로 동일한 세션키를 생성해 내는 방식
	 * 
	 * @param did DID 식별자
	 * @param publicKeyId 공개키 id
	 * @param key 서명 생성에 사용할 개인키
	 * @param publicKey 서명 검증에 사용할 공개키
	 * @param serviceCode 서비스 코드
	 * @param y DH 공개값
	 * @param sessionId 세션 id
	 */
	public String didAuthRequestMessage(String did, String publicKeyId, byte[] key, byte[] publicKey, String serviceCode, BigInteger y, byte[] sessionId) throws Exception
	{
		DidAuthenticationRequest authRequest = DidAuthenticationRequest.build(did, publicKeyId, DHParams.getP(), DHParams.getG(), y);
		
		// Signed text is the DID, then p, g and y in decimal, then the key id, with no separators.
		// Example: p=23, g=5, y=8 gives "did:ds:abc2358did:ds:abc#keys-1". Service code and
		// session id are set after signing, so they are not covered.
		String message = authRequest.getDid()
						 + authRequest.getP().toString()
						 + authRequest.getG().toString()
						 + authRequest.getY().toString()
						 + authRequest.getPublicKeyId();
		byte[] signature = DidAuthUtils.sign(message, key);
		authRequest.setSignature(signature);
		authRequest.setServiceCode(serviceCode);
		authRequest.setSessionId(sessionId);
		
		// Checks that key and publicKey form a pair. On a mismatch it throws, and no message is
		// produced.
		boolean info = DidAuthUtils.verify(message, signature, publicKey);
		if (!info) {
			throw new Exception("Signature Verification failed");
		}
		return ExtHelper.getDidGson().toJson(authRequest);
	}


	/*
	 * 제출한 DIDC의 DID document 데이터 검증.
	 * @param message String 검증(authentication, verification) 요청 메시지
	 * @param didDocument DID 데이터 
	 * 
	 */
	public boolean didAuthResponseMessageVerified(DidDocument didDocument, String message){
		boolean result = false;
		
		DidAuthenticationResponse authResponse = ExtHelper.getDidGson().fromJson(message, DidAuthenticationResponse.class);
		// A response without a signature is rejected without verification. Exceptions during
		// verification also return false.
		if (authResponse.getSignature() == null)
		{
			return result;
		}
		
		String did = didDocument.getDid();
		try {
			result = DidAuthUtils.clientSideVerifyResponse(authResponse, didDocument);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/*
	 * DH키 생성
	 * @return KeyPair 키쌍
	 */
	public KeyPair makeKey () {
		// Both sides use the same DHParams p and g, which is required for them to derive the same
		// secret.
		return DHUtils.makeKeyPair(DHParams.getP(), DHParams.getG());
	}
	
	/*
	 * 응답 메시지의 Y 값으로 Shared Secret 세션키 생성
	 * @return SecretKey Shared Secret key
	 * @throws Exception
	 */
	public SecretKey makeSessionKey(String response, KeyPair keyPair) throws Exception {
		DidAuthenticationResponse authResponse = ExtHelper.getDidGson().fromJson(response, DidAuthenticationResponse.class);
		
		BigInteger tmpY = authResponse.getY();
		
		// keyPair must come from makeKey, so that the peer's y is combined under the same p and g.
		PublicKey tmpPubKey = DHUtils.remakePublicKey(tmpY, DHParams.getP(), DHParams.getG());
		
		return DHUtils.makeSecretKey(keyPair, tmpPubKey);
	}
}
