package com.soltato.dsdid.service;

import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.didauth.DHUtils;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.soltato.dsdid.didprops.Challenge;
import com.soltato.dsdid.didprops.CredentialStatus;
import com.soltato.dsdid.didprops.Types;
import com.soltato.dsdid.json.member.JsonArrayList;
import com.soltato.dsdid.message.request.VcRevokeRequest;
import com.soltato.dsdid.message.response.VcIssueAcceptResponse;
import com.soltato.dsdid.message.response.VcIssueCompleteAcceptResponse;
import com.soltato.dsdid.message.response.VcPresentResponse;
import com.soltato.dsdid.message.response.VcRegistrationAcceptResponse;
import com.soltato.dsdid.message.response.VcStatusResponse;
import com.soltato.dsdid.status.ClaimStatus;
import com.soltato.dsdid.status.CredentialStatusList2017;
import com.soltato.dsdid.status.DSCredentialStatusV1;
import com.soltato.dsdid.status.VcStatusInfo;
import com.soltato.dsdid.utility.ExtHelper;
import com.soltato.dsdid.utility.JsonSigner;
import kr.re.etri.did.utility.Base582;
import com.soltato.dsdid.vc.VerifiableCredential;
import com.soltato.dsdid.vc.core.Proof;
import com.soltato.dsdid.vc.employment.VCEmployMentCertificate;

import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.spongycastle.util.encoders.Hex;

/*
 * DIDC의 VC 발급 및 제출을 위한 기능.
 * VC의 발급 및 제출 과정에서의 메시지 생성 및 메시지 처리 기능을 갖는다.
 */
public class DIDVC {
	// Singleton instance
	private static DIDVC didVCInstance;
	
	// KeySet generation types
	public static final int KEYSET_ED25519 = 0;
	public static final int KEYSET_RSS = 1;
	
	public static synchronized DIDVC getInstance() {
		if (didVCInstance == null)
			didVCInstance = new DIDVC();
		return didVCInstance;
	}
	
	/*
	 * VC 상태값 조회
	 *  @param row String Verifiable Credential(JSON-LD)
	 *  @param response String 조회 응답 메시지
	 *  @return String VC 상태값
	 */
	public String getVCStatus(String row, String response) {
		// Returns "정상" for valid, "폐기" for revoked, and "" when any exception is thrown.
		String vcStatus = "";
		try {
			try {
				VerifiableCredential cr = new VerifiableCredential();
				cr.deserialize(row);

				JsonArrayList types = cr.getType();
				// The second entry of the type array selects the credential class. A VC with fewer
				// than two types throws, and the method returns "".
				String type = (String) types.get(1);
				
				boolean isValidRevocationStatus = true;
				
				VCEmployMentCertificate vc = new VCEmployMentCertificate();
				// Only EmploymentCredential is deserialized. For any other type, vc keeps its
				// unset fields.
				if (type.equals("EmploymentCredential"))
				{
					vc.deserialize(row);
				}
			
				// The VC id is the key looked up in both status formats.
				String employEe = vc.getId();
				
				CredentialStatus credentialStatus = vc.getCredentialStatus();
			
				String statusId = credentialStatus.getId();
				Types statusTypes = credentialStatus.getType();
				
				VcStatusResponse statusResponseMsg = ExtHelper.getDidGson().fromJson(response, VcStatusResponse.class);				
				String credentialStatusContainer = statusResponseMsg.getVcStatus();
				
				if (credentialStatusContainer == null || credentialStatusContainer.length() <= 0)
				{
					// 상태 정보가 없으면 CredentialStatusList2017 유형만 정상으로 본다
					if (statusTypes.isType("DSCredentialStatus1.0"))
					{
						isValidRevocationStatus = false;
					}
					else if(!statusTypes.isType("CredentialStatusList2017"))
					{
						isValidRevocationStatus = false;
					}
				}
				else if (statusTypes.isType("DSCredentialStatus1.0"))
				{
					DSCredentialStatusV1 dsCredentialStatus = new DSCredentialStatusV1();
					dsCredentialStatus.deserialize(credentialStatusContainer);
					
					ClaimStatus certStatus = dsCredentialStatus.getClaimStatus();
					
					// For DSCredentialStatus1.0, validity is decided entirely by isVcValid for
					// this VC id.
					isValidRevocationStatus = dsCredentialStatus.isVcValid(employEe);
				}
				else if(statusTypes.isType("CredentialStatusList2017"))
				{
					CredentialStatusList2017 credentialStatusList2017 = new CredentialStatusList2017();
					credentialStatusList2017.deserialize(credentialStatusContainer);
					
					// 목록에 포함된 VC는 폐기된 것으로 본다
					VcStatusInfo vcStatusInfo = credentialStatusList2017.getVcStatus(employEe);
					// Any entry counts as revoked, whatever its status or reason values.
					if (vcStatusInfo != null)
					{						
						String certStatus = vcStatusInfo.getClaimStatus();
						String certStatusResult = vcStatusInfo.getClaimStatusReason();
						isValidRevocationStatus = false;
					}
				}
				else
				{
					// Status types other than the two known ones count as revoked.
					isValidRevocationStatus = false;
				}
				
				if (isValidRevocationStatus)
					vcStatus = "정상";
				else
					vcStatus = "폐기";
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable ignored) {
		}
		
		return vcStatus;
	}
	
	/*
	 * VC 폐기상태 조회 서비스  URL 추출
	 *  @param row String Verifiable Credential(JSON-LD)
	 *  @return String 폐기상태 조회 service의URL
	 */
	public String getVCStatusUrl(String row) {
		String statusUrl="";
		
		VCEmployMentCertificate vc = new VCEmployMentCertificate();
		try {
			try {
				vc.deserialize(row);

				CredentialStatus credentialStatus = vc.getCredentialStatus();

				// The credential status id is used as the status service URL. The method returns
				// "" on failure.
				statusUrl = credentialStatus.getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable ignored) {
		}
		return statusUrl;
	}
	
	/*
	 * DIDC의 VC 발급 요청 수락(Acccept)
	 * 
	 * @param did String DIDC식별자
	 * @param claim Claim 발급요청 Claim 메시지(java object)
	 * @return String
	 */
	public String vcIssueAcceptRequestMessage(String nonce, String did, String vcDid, Claim claim, String sharedSecretKey, String sessionId) {
		
		VcIssueAcceptResponse accept = new VcIssueAcceptResponse();
		// nonce, sharedSecretKey and sessionId are hex strings, and Hex.decode throws on bad hex.
		// The whole accept object is encrypted with the shared key. The outer message carries only
		// the session id and the ciphertext.
		accept.setNonce(Hex.decode(nonce));
		accept.setDid(did);
		accept.setVcDid(vcDid);
		accept.setClaim(claim);
		accept.setIssueAccept(true);
		
		String encData = ExtHelper.getDidGson().toJson(accept);
		byte[] sharedSecretKeyByte = Hex.decode(sharedSecretKey);
		String encryptedVcIssueAcceptValue = DHUtils.encrypt(encData, sharedSecretKeyByte);
		
		String decryptText = DHUtils.decrypt(encryptedVcIssueAcceptValue, sharedSecretKeyByte);

		VcIssueAcceptResponse encRes = new VcIssueAcceptResponse();
		encRes.setSessionId(Hex.decode(sessionId));
		encRes.setVcIssueAcceptEncoded(encryptedVcIssueAcceptValue);
		
		return ExtHelper.getDidGson().toJson(encRes);
	}
	
	/*
	 * DIDC의 VC 발급 요청
	 * (공동생성한 AES대칭키를 이용한 메지시 암호화 전송)
	 * 
	 * @param did String DIDC식별자
	 * @param claim Claim 발급요청 Claim 메시지(java object)
	 * @return String
	 */
	public String vcIssueRequestMessage(String nonce, String did, String vcDid, Claim claim, String sharedSecretKey, String sessionId) {
			
		VcIssueCompleteAcceptResponse accept = new VcIssueCompleteAcceptResponse();
		accept.setNonce(Hex.decode(nonce));
		accept.setDid(did);
		accept.setVcDid(vcDid);
		accept.setClaim(claim);
		accept.setIssueCompleteAccept(true);
		
		String encData = ExtHelper.getDidGson().toJson(accept);
		byte[] sharedSecretKeyByte = Hex.decode(sharedSecretKey);
		String encryptedVcIssueAcceptValue = DHUtils.encrypt(encData, sharedSecretKeyByte);
		
		// These are set after encrypting, so the ciphertext does not include the session id.
		// The outer message carries only the session id and the ciphertext.
		VcIssueCompleteAcceptResponse encRes = new VcIssueCompleteAcceptResponse();
		encRes.setSessionId(Hex.decode(sessionId));
		encRes.setVcIssueCompleteAcceptEncoded(encryptedVcIssueAcceptValue);
		
		return ExtHelper.getDidGson().toJson(encRes);
		
	}
	
	/*
	 * VC 제출
	 * @param nonce String hex 문자열 nonce
	 * @param did String DIDC식별자
	 * @param vcString String 제출할 VP 문자열
	 * @param sharedSecretKey String hex 문자열 공유 대칭키
	 * @param sessionId String hex 문자열 세션 id
	 * @return String
	 */
	public String vcPresentRequestMessage(String nonce, String did, String vcString, String sharedSecretKey, String sessionId)
	{
		byte[] nonces = Hex.decode(nonce);
		VcPresentResponse vcPresentResponse = new VcPresentResponse();
		vcPresentResponse.setDid(did);
		vcPresentResponse.setNonce(nonces);
		vcPresentResponse.setVpString(vcString);
		vcPresentResponse.setVcPresentApccept(true);
		
		// The VP string travels only inside the ciphertext. The outer object holds just the
		// session id and the encrypted value.
		String encData = ExtHelper.getDidGson().toJson(vcPresentResponse);
		byte[] sharedSecretKeyByte = Hex.decode(sharedSecretKey);
		String encryptedVcPresentValue = DHUtils.encrypt(encData, sharedSecretKeyByte);
		
		VcPresentResponse encRes = new VcPresentResponse();
		encRes.setSessionId(Hex.decode(sessionId));
		encRes.setVcPresentEncoded(encryptedVcPresentValue);
		
		return ExtHelper.getDidGson().toJson(encRes);
	}
	
	/*
	 * VC 게시
	 * @param nonce String hex 문자열 nonce
	 * @param did String DIDC식별자
	 * @param verifiableCredential String VC 문자열
	 * @param sharedSecretKey String hex 문자열 공유 대칭키
	 * @param sessionId String hex 문자열 세션 id
	 * @return String
	 */
	public String vcRegistrationAcceptRequestMessage(String nonce, String did, String verifiableCredential, String sharedSecretKey, String sessionId)
	{
		byte[] nonces = Hex.decode(nonce);
		VcRegistrationAcceptResponse vcRegistrationAcceptRequest = new VcRegistrationAcceptResponse();
		vcRegistrationAcceptRequest.setNonce(nonces);
		vcRegistrationAcceptRequest.setDid(did);
		vcRegistrationAcceptRequest.setVerifiableCredential(verifiableCredential);
		vcRegistrationAcceptRequest.setRegAccept(true);
		// The VC is encrypted with the shared key decoded from hex. The outer response carries
		// only the session id and the ciphertext.
		String encData = ExtHelper.getDidGson().toJson(vcRegistrationAcceptRequest);
		
		byte[] sharedSecretKeyHexByte = Hex.decode(sharedSecretKey);
		
		String encryptedVcRegiValue = DHUtils.encrypt(encData, sharedSecretKeyHexByte);
		
		VcRegistrationAcceptResponse resRegReq = new VcRegistrationAcceptResponse();
		resRegReq.setSessionId(Hex.decode(sessionId));
		resRegReq.setVcRegistrationEncoded(encryptedVcRegiValue);
		
		return ExtHelper.getDidGson().toJson(resRegReq);
	}
	
	/*
	 * VC 폐기 요청
	 * @param vid String DIDC VC식별자
	 * @param didDocument DidDocument DIDC의 DID document
	 * @param key byte[] 서명에 사용하는 개인키
	 * @param publicKey byte[] 개인키에 대응되는 공개키
	 * @throws Exception 
	 */
	public String vcRevokeRequestMessage(String vid, DidDocument didDocument, byte[] key, byte[] publicKey) throws Exception 
	{
		VcRevokeRequest vcRevokeRequest = new VcRevokeRequest();
		vcRevokeRequest.setVid(vid);
		vcRevokeRequest.setDid(didDocument.getDid());
		
		// Serialized before the key id and proof are set, so the signed data covers only vid and
		// did.
		String requestData = ExtHelper.getDidGson().toJson(vcRevokeRequest);
		
		ArrayList<DidPublicKeyPrimitive> publicKeySet = didDocument.getPublicKeySet();
		// Always uses the document's first public key. An empty key set throws
		// IndexOutOfBoundsException.
		DidPublicKeyPrimitive didPubKeyPrimitive = publicKeySet.get(0);
		String publicKeyId = didPubKeyPrimitive.getId();
		
		vcRevokeRequest.setPublicKeyId(publicKeyId);
		
		// 0: Ed25519, 1: RSA
		int signKeyType = 0;
		// The document's proof type decides the signing algorithm. Any type other than the two
		// below throws NoSuchAlgorithmException.
		String proofType = didDocument.getProof().getType();
		System.err.println("proofType:" + proofType);
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		  simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		  
		JsonSigner jsonSigner = null;
		if ("Ed25519Signature2018".equals(proofType)) {
			jsonSigner = new JsonSigner();
		} else if ("RsaSignature2018".equals(proofType)) {
			jsonSigner = new JsonSigner();
			// signKeyType 1 selects RSA and 0 selects Ed25519 in signToData.
			signKeyType = 1;
		} else {
			throw new NoSuchAlgorithmException("unsupported algorithm type: " + proofType);
		}

		Proof proof = new Proof();
		proof.setType(proofType);
		proof.setProofPurpose("authentication");
		proof.setVerificationMethod(publicKeyId);
		// Here created is a formatted UTC string, not a Date, and has second precision.
		proof.setCreated(simpleDateFormat.format(new Date()));
		proof.setChallenge(Base582.encode(Challenge.generate(20)));

		// The Proof returned by signToData is the one attached, not the one built above.
		Proof altered = new JsonSigner().signToData(requestData, proof, key, signKeyType);
		
		vcRevokeRequest.setProof(altered);
		
		return ExtHelper.getDidGson().toJson(vcRevokeRequest);
	}
}
