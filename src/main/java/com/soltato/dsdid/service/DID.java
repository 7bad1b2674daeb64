package com.soltato.dsdid.service;

import com.soltato.dsdid.DIDGenerator;
import com.soltato.dsdid.crypto.AsymmKeySet;
import com.soltato.dsdid.crypto.Ed25519;
import com.soltato.dsdid.crypto.KeySetGeneratorEdDSA;
import com.soltato.dsdid.crypto.KeySetGeneratorRSA;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.soltato.dsdid.diddoc.pubkey.PublicKeyEd25519Signature2018;
import com.soltato.dsdid.diddoc.pubkey.PublicKeyRsaSignature2018;
import com.soltato.dsdid.didprops.Challenge;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.didprops.service.ServicePrimitive;
import com.soltato.dsdid.message.DidRootRequest;
import com.soltato.dsdid.message.id.DidCreateRequest;
import com.soltato.dsdid.message.id.DidDeactivateRequest;
import com.soltato.dsdid.message.id.DidReadRequest;
import com.soltato.dsdid.message.id.DidUpdateRequest;
import com.soltato.dsdid.service.vo.DIDVO;
import com.soltato.dsdid.service.vo.KeySetVO;
import com.soltato.dsdid.utility.DidUtility;
import com.soltato.dsdid.utility.ExtHelper;
import kr.re.etri.did.utility.Base582;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.codec.binary.Hex;

/**
 * 싱글톤 디자인으로 구현된 DID 생성 서비스
 */
public class DID {
	// Singleton instance
	private static DID didInstance;

	// KeySet generation types
	public static final int KEYSET_ED25519 = 0;
	public static final int KEYSET_RSA = 1;

	/**
	 * Synchronized so that concurrent first calls create only one instance. The instance is
	 * created lazily on the first call.
	 */
	public static synchronized DID getInstance() {
		if (didInstance == null)
			didInstance = new DID();
		return didInstance;
	}

	/**
	 * 메시지의 서명을 검증.
	 * 
	 * @param message
	 *            원서명 메시지
	 * @param sign
	 *            메시지의 서명 데이터값
	 * @param pubKey
	 *            서명에 사용한 공개 key 데이터 값
	 */
	private boolean signatureVerify(String message, byte[] sign, byte[] pubKey)  {
		boolean isVerified = false;
		try
		{
			// The message is encoded as UTF-8, as in didDeactivateRequestMessage, so both sides
			// sign and verify the same bytes. Any exception, such as a malformed key or signature,
			// is printed and returns false, so callers cannot tell an error from a mismatch.
			isVerified = Ed25519.verify(message.getBytes("UTF-8"), sign, pubKey);
		}
		catch (Exception e)
		{
			System.out.println("Signature Verification Error");
		}
		
		return isVerified;
		
	}

	
	/**
	 * DID document를 생성
	 * 키 생성 종류 정의 Ed25519(obey 0) , RSA(obey 1)
	 * @param keyGenerationObey
	 *            키 생성 종류 (KEYSET_ED25519, KEYSET_RSA)
	 * @param idHeader
	 *            DID 식별자 생성에 사용할 값
	 * @param idLength
	 *            생성될 DID의 고유한 식별자 길이
	 */
	public DIDVO didCreate(int keyGenerationObey, String idHeader, int idLength)
			throws Exception {
		KeySetVO keySetVO;

		// Any value other than KEYSET_RSA selects Ed25519, including unknown values. The same test
		// is repeated for the key entry and the proof type, and all three must agree or the
		// verification below cannot succeed.
		if (keyGenerationObey == KEYSET_RSA) {
			// The RSA key size is fixed at 2048 bits.
			keySetVO = generateRSAKeyPair(2048);
		} else {
			keySetVO = generateEd25519KeyPair();
		}

		// DID 생성
		com.soltato.dsdid.DID did = DIDGenerator
				.generate(idHeader, idLength);

		DidDocument document = new DidDocument(did.toString());
		String publickeyId = null;

		if (keyGenerationObey == KEYSET_RSA) {

			PublicKeyRsaSignature2018 publicKey = new PublicKeyRsaSignature2018();
			publicKey.setId(document.getPublicKeyIdCandidate("keys-")); // ex)did:ds:aaaaaaaaaaaaaa#keys-1

			publicKey.setController(document.getDid());
			publicKey.setPublicKeyEncoded(keySetVO.getPublicKey());

			document.addPublicKey(publicKey);
			publickeyId = publicKey.getId();

		} else {

			PublicKeyEd25519Signature2018 publicKey = new PublicKeyEd25519Signature2018();
			publicKey.setId(document.getPublicKeyIdCandidate("keys-")); // ex)did:ds:aaaaaaaaaaaaaa#keys-1

			publicKey.setController(document.getDid());
			publicKey.setPublicKeyEncoded(keySetVO.getPublicKey());

			document.addPublicKey(publicKey);
			publickeyId = publicKey.getId();
		}
		// Authentication refers to the key by its id. The same id becomes the proof's
		// verificationMethod, and the check below uses it to look the key up again.
		document.addAuthentication(publickeyId);

		// Service Info
		ServicePrimitive openIdService = generateService(document, "openid",
				"OpenIdConnectVersion1.0Service", "https://openid.example.com/");
		document.addService(openIdService);

		// DID Document Signature Generate
		
		  SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
		  "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
		  // The pattern writes a literal 'Z', which is only correct because the zone is UTC.
		  // Formatting and then parsing drops milliseconds, so 10:15:30.250 is stored as 10:15:30.
		  simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		  
		  document.setCreated(simpleDateFormat.parse(simpleDateFormat.format(new Date())));
		 
		Proof proof = new Proof();
		if (keyGenerationObey == KEYSET_RSA) {
			proof.setType("RsaSignature2018");
		} else {
			proof.setType("Ed25519Signature2018");
		}

		// The challenge is 20 bytes from Challenge.generate, Base58-encoded.
		proof.setChallenge(Base582.encode(Challenge.generate(20)));
		proof.setCreated(simpleDateFormat.parse(simpleDateFormat.format(new Date())));
		proof.setProofPurpose("authentication");
		proof.setVerificationMethod(publickeyId);

		document.sign(proof, keySetVO.getPrivateKey());

		System.out.println("\n[DID Document with Signature]\n"
				+ document.serialize());

		// This is a self-check. The key is found by the proof's verificationMethod, and the cast
		// must match the proof type. If the type is neither one, publicKey stays null. The result
		// is only printed and does not affect the return value.
		String publickeyId2 = document.getProof().getVerificationMethod();

		DidPublicKeyPrimitive key = document.findPublicKey(publickeyId2);

		// 서명 타입에 맞는 공개 key 데이터 값을 꺼내 DID Document 서명을 검증
		byte[] publicKey = null;
		if (document.getProof().getType()
				.equals("Ed25519Signature2018"))
		{
			PublicKeyEd25519Signature2018 ed25519PublicKey = (PublicKeyEd25519Signature2018) key;
			publicKey = ed25519PublicKey.getPublicKeyEncoded();
		}
		else if (document.getProof().getType()
				.equals("RsaSignature2018"))
		{
			PublicKeyRsaSignature2018 rsaPublicKey = (PublicKeyRsaSignature2018) key;
			publicKey = rsaPublicKey.getPublicKeyEncoded();
		}

		System.out.println("\n[DID Document verification]\n"
				+ document.verify(publicKey));

		// DIDDocument Creation VO Transmission
		return new DIDVO(document, keySetVO);
	}

	/**
	 * 등록 요청
	 * 
	 * @param didDocument
	 *            DidDocument 생성하고자 하는 DID document instance
	 * @throws Exception 
	 */
	public String didCreateRequestMessage(DidDocument didDocument) throws Exception
	{
		DidCreateRequest request = new DidCreateRequest();
		request.setOperation("create");
		request.setDid(didDocument.getDid());
		request.setDocument(didDocument);
		request.setNonce(DidUtility.generateNonce());

		System.out.println("request msg : "
				+ ExtHelper.getDidGson().toJson(request));

		return ExtHelper.getDidGson().toJson(request);
	}

	/**
	 * 비활성화 요청
	 * 
	 * @param did
	 *            DID 식별자
	 * @param publicKeyId
	 *            DID document 공개 key id
	 * @param key
	 *            DID 서명 개인 key
	 * @param publicKey
	 *            개인 key에 대응 되는 공개 key
	 * @throws Exception 
	 */
	public String didDeactivateRequestMessage(String did, String publicKeyId,
			byte[] key, byte[] publicKey) throws Exception
	{
		DidRootRequest request;
		request = new DidDeactivateRequest();
		
		request.setOperation("deactivate");
		request.setDid(did);
		request.setNonce(DidUtility.generateNonce());
		request.setPublicKeyId(publicKeyId);

		// The signed text joins operation, DID, hex nonce and key id with no separators, for
		// example "deactivate" + "did:ds:abc" + "0a1b" + "did:ds:abc#keys-1". A receiver must
		// rebuild it in exactly this order.
		String message = request.getOperation()
				+ request.getDid()
				+ Hex.encodeHexString(request.getNonce())
				+ request.getPublicKeyId();

		System.out.println("message : " + message);
		// 메시지의 서명. 개인 key값.
		byte[] sign = Ed25519.sign(message.getBytes("UTF-8"), key);
		request.setSignature(sign);
		System.out.println("signature : " + sign);

		// The result is only printed. The request is returned even when verification fails.
		boolean isVerified = this.signatureVerify(message, sign, publicKey);
		System.out.println("isVerified : " + isVerified);

		System.out.println("request msg : "
				+ ExtHelper.getDidGson().toJson(request));

		return ExtHelper.getDidGson().toJson(request);
	}

	/**
	 * DID Document 유도 요청
	 * 
	 * @param did
	 *            DID 식별자
	 */
	public String didReadRequestMessage(String did) throws Exception {

		DidRootRequest request = new DidReadRequest();
		request.setOperation("read");
		request.setDid(did);
		request.setNonce(DidUtility.generateNonce());

		System.out.println("request msg : "
				+ ExtHelper.getDidGson().toJson(request));

		return ExtHelper.getDidGson().toJson(request);
	}

	/**
	 * DID Document 갱신요청
	 * 
	 * @param did
	 *            DID 식별자
	 * @param didDocument
	 *            갱신하려는 DID document instance
	 * @throws Exception 
	 */
	public String didUpdateRequestMessage(String did, DidDocument didDocument) throws Exception {

		DidUpdateRequest request = new DidUpdateRequest();
		request.setOperation("update");
		request.setDid(did);
		request.setDocument(didDocument);
		request.setNonce(DidUtility.generateNonce());

		System.out.println("request msg : "
				+ ExtHelper.getDidGson().toJson(request));

		return ExtHelper.getDidGson().toJson(request);

	}

	public KeySetVO generateEd25519KeyPair() throws Exception {
		AsymmKeySet keySet = KeySetGeneratorEdDSA.generateEdDSA();
		byte[] pubKey = keySet.getPublicKeyEncoded();
		byte[] priKey = keySet.getPrivateKeyEncoded();
		return new KeySetVO(pubKey, priKey);
	}

	/**
	 * 공개키 데이터 생성
	 * 
	 * @param publicKeyId
	 *            공개 key # id 값
	 * @param didIdentifierAfterColon
	 *            DID 식별자
	 * @param keyObey
	 *            서명 방식별 public key, private key type
	 * @param publicKey
	 *            공개 key 데이터 값
	 */
	public DidPublicKeyPrimitive generatePublicKey(String publicKeyId,
			String didIdentifierAfterColon, int keyObey, byte[] publicKey) {
		DidPublicKeyPrimitive jsonObject = new DidPublicKeyPrimitive();

		// Example: "did:ds:abc" and "2" give "did:ds:abc#keys-2". Any keyObey other than
		// KEYSET_ED25519 produces the type "RsaSignature2018".
		jsonObject.setId(didIdentifierAfterColon + "#" + "keys-" + publicKeyId);
		jsonObject.setType((keyObey == KEYSET_ED25519) ? "Ed25519VerificationKey2018"
				: "RsaSignature2018");
		jsonObject.setController(didIdentifierAfterColon);
		jsonObject.setPublicKeyString(Base582.encode(publicKey));

		return jsonObject;
	}

	public KeySetVO generateRSAKeyPair(int len) throws Exception {
		AsymmKeySet keySet = KeySetGeneratorRSA.generateRSA(len);
		byte[] pubKey = keySet.getPublicKeyEncoded();
		byte[] priKey = keySet.getPrivateKeyEncoded();
		return new KeySetVO(pubKey, priKey);
	}

	/**
	 * 서비스 엔드포인트 생성
	 * 
	 * @param documents
	 *            서비스를 추가할 DID document
	 * @param id
	 *            서비스 id 후보 접두어
	 * @param type
	 *            서비스 유형
	 * @param endPoint
	 *            서비스 url 정보
	 */
	public ServicePrimitive generateService(DidDocument documents, String id,
			String type, String endPoint) {
		ServicePrimitive provided = new ServicePrimitive();
		// Only the id candidate is taken from the document. The service is not added here; the
		// caller must call addService.
		String s = documents.getServiceIdCandidate(id);

		provided.setId(s);
		provided.setType(type);
		provided.setServiceEndpoint(endPoint);

		return provided;
	}
}
