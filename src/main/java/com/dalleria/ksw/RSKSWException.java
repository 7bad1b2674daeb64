package com.dalleria.ksw;

import com.dalleria.crypto.KSPkcs5;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RSKSW 예외처리 오류 코드, 오류 메시지를 정의한 객체
 */
public class RSKSWException extends Exception {
	private static final long serialVersionUID = 1L;

	/** 인증서 최대 크기 */
	public static final int CERT_SIZE_MAX                                  = 2048;
	/** 최대 경로 길이 */
	public static final int MAX_PATH_LEN                                   = 64;

	// module RSKSW kernel
	public static final int RSKSW_SUCCESS                                  = 0;

	// module OTHER GENERAL MESSAGE
	/**	일반 오류 메시지 */
	public static final int RSKSW_ERR                                      = -8000; 
	/**	메모리 할당 실패 */
	public static final int RSKSW_ERR_MALLOC_FAILED                        = -8001; 
	/**	잘못된 입력 */
	public static final int RSKSW_ERR_INVALID_INPUT                        = -8002; 
	/**	UniqueID를 이용한 ID 생성 오류 */
	public static final int RSKSW_ERR_GET_UNIQUE_ID_FAILED                 = -8003; 
	/**	라이브러리 경로 길이 초과 */
	public static final int RSKSW_ERR_LIBPATH_TOO_LONG                     = -8006; 
	/**	자체시험 실패 */
	public static final int RSKSW_ERR_SELFTEST_FAILED                      = -8007; 
	/** 길이가 음수가 된다거나 배열을 벗어나는 상황 */
	public static final int RSKSW_ERR_BUFFER_OVERFLOW                      = -8008; 
	/** 입출력 오류 */
	public static final int RSKSW_ERR_IO                                   = -8009;
	/**	라이센스 파일 오류 */
	public static final int RSKSW_ERR_LICENSE_CHECK_FAILED                 = -8010; 
	/**	라이센스 중복 확인 오류 */
	public static final int RSKSW_ERR_LICENSE_DBLCHECK_FAILED              = -8011; 
	/**	build option 불일치 */
	public static final int RSKSW_ERR_LICENSE_WRONG_OPTIONS                = -8012; 
	/**	라이센스 권한 외 기능 */
	public static final int RSKSW_ERR_LICENSE_NOTALLOWED_FUNC              = -8013; 
	/** crypto 라이브러리 로드 실패 */
	public static final int RSKSW_ERR_LOAD_CRYPTO_FAILED 	               = -8021; 
	/** ksw_jni 라이브러리 로드 실패 */
	public static final int RSKSW_ERR_LOAD_KSWJNI_FAILED 	               = -8022; 
	/** crypto 라이브러리 자체시험 실패 */
	public static final int RSKSW_ERR_SELFTEST_CRYPTO_FAILED               = -8023; 
	/** ksw_jni 라이브러리 자체시험 실패 */
	public static final int RSKSW_ERR_SELFTEST_KSWJNI_FAILED 	           = -8024; 
	/** crypto 라이브러리 함수 수행 실패 */
	public static final int RSKSW_ERR_EXECUTE_CRYPTO_FAILED                = -8025; 
	/** crypto 파일이 존재하지 않음 */
	public static final int RSKSW_ERR_CRYPTO_FILE_NOT_EXIST                = -8004; 
	/** 라이브러리 경로 획득 실패 */
	public static final int RSKSW_ERR_GETLIBPATH_FAILED                    = -8005; 
	/** 유효하지 않은 인증서 */
	public static final int RSKSW_ERR_INVALID_CERT                         = -8041; 
	/** 유효하지 않은 key */
	public static final int RSKSW_ERR_INVALID_KEY                          = -8042; 
	public static final int RSKSW_ERR_SOCK_BUFFER_OVERFLOW                 = -8040; 

	// module JNI ANDROID
	public static final int RSKSW_ERR_ANDROID                              = -8950; 
	public static final int RSKSW_ERR_ANDROID_PERM_DENIAL                  = -8951; 

	// module UTIL
	public static final int RSKSW_ERR_UTIL                                 = -8900; 
	/**	문자열이 BASE64에 맞지 않음 */
	public static final int RSKSW_ERR_BASE64_INVALID_FORMAT                = -8901; 
	/**	BASE64 encoding 실패 */
	public static final int RSKSW_ERR_BASE64_ENCODE_FAIL                   = -8902; 
	/**	BASE64 decoding 실패 */
	public static final int RSKSW_ERR_BASE64_DECODE_FAIL                   = -8903; 
	/**	문자열이 HEX 문자열이 아님 */
	public static final int RSKSW_ERR_HEX_INVALID_FORMAT                   = -8904; 
	/**	HEX encoding 실패 */
	public static final int RSKSW_ERR_HEX_ENCODE_FAIL                      = -8905; 
	/**	HEX decoding 실패 */
	public static final int RSKSW_ERR_HEX_DECODE_FAIL                      = -8906; 
	/** 지원되지 않는 character encoding */
	public static final int RSKSW_ERR_UTIL_NOT_SUPPORTED_ENCODING          = -8907; 

	// module MTRANKEY
	/** 입력으로 받은 MTranKey가 Null 인 경우 */
	public static final int RSKSW_ERR_MTRANKEY_RANDOM_IS_NULL              = -8922; 
	/** MTranKey 복호화 실패 */
	public static final int RSKSW_ERR_MTRANKEY_DECRYPT_FAILED              = -8923; 


	// module PASSWORD
	/** 팩스워드 유효성 검사 - 동일한 이전 암호사용 */
	public static final int RSKSW_ERR_PWD_SAME_OLD_N_NEW                   = -8910; 
	/** 팩스워드 유효성 검사 - 최소 팩스워드 개수 만족 안함 */
	public static final int RSKSW_ERR_PWD_SHORT_LENGTH                     = -8911; 
	/** 팩스워드 유효성 검사 - 영어 포함 필요  */
	public static final int RSKSW_ERR_PWD_NO_ALPHABET                      = -8912; 
	/** 팩스워드 유효성 검사 - 숫자 포함 필요  */
	public static final int RSKSW_ERR_PWD_NO_NUMERIC                       = -8913; 
	/** 팩스워드 유효성 검사 - 특수문자 포함 필요  */
	public static final int RSKSW_ERR_PWD_NO_SPECIAL_CHAR                  = -8914; 
	/** 팩스워드 유효성 검사 - 지원되지 않는 특수문자  */
	public static final int RSKSW_ERR_PWD_UNAVAILABLE_CHAR                 = -8915; 
	/** 잘못된 RSSecData */
	public static final int RSKSW_ERR_INVALID_RSSECDATA                    = -8921;

	// module FILEMANAGER
	/** FileManager 파일 읽기 실패 */
	public static final int RSKSW_ERR_FM_FILE_READ_FAIL                    = -8861; 
	/** FileManager 해당하는 파일 없음 */
	public static final int RSKSW_ERR_FM_FILE_NOTFOUND                     = -8862; 
	/** FileManager 헤더 길이 오류 */
	public static final int RSKSW_ERR_FM_WRONG_HEADER_LENGTH               = -8863; 
	/** FileManager 헤더 타입 오류 */
	public static final int RSKSW_ERR_FM_WRONG_HEADER_TYPE                 = -8864; 
	/** FileManager decrypt 한 file 의 hash 가 내부에 기록된 값과 다름 */
	public static final int RSKSW_ERR_FM_WRONG_HASH                        = -8865; 
	/** FileManager encryption 시 실패 */
	public static final int RSKSW_ERR_FM_ENCRYPT_FAIL                      = -8866; 
	/** FileManager decryption 시 실패 */
	public static final int RSKSW_ERR_FM_DECRYPT_FAIL                      = -8867; 
	/** FileManager File IO 관련 실패  */
	public static final int RSKSW_ERR_FM_FILE_IO_FAIL                      = -8868; 
	/** FileManager file의 길이가 0 */
	public static final int RSKSW_ERR_FM_EMPTY_FILE                        = -8869; 
	/** FileManager 잘못된 padding */
	public static final int RSKSW_ERR_FM_INVALID_PADDING                   = -8870; 

	// module CHE
	public static final int RSKSW_ERR_CHE                                  = -8800; 
	public static final int RSKSW_ERR_CHE_INVALID_SERVERCERT               = -8801; 
	public static final int RSKSW_ERR_CHE_SERVERCERT_EXPIRED               = -8802; 
	public static final int RSKSW_ERR_CHE_CACERT_EXPIRED                   = -8803; 
	public static final int RSKSW_ERR_CHE_SERVERCERT_UPDATE                = -8804; 

	/** 메시지의 무결성 검증 실패 */
	public static final int RSKSW_ERR_CHE_BAD_MAC                          = -8805; 
	/** 체인검증 실패 */
	public static final int RSKSW_ERR_CHE_CHAINVERIFY_FAIL                 = -8806; 
	/** 잘못된 마스터키 */
	public static final int RSKSW_ERR_CHE_INVALID_KEY                      = -8812; 
	/** 잘못된 IV */
	public static final int RSKSW_ERR_CHE_INVALID_IV                       = -8813; 
	/** mac 이 일치하지 않음 */
	public static final int RSKSW_ERR_CHE_INVALID_MAC                      = -8814; 
	/** GETSID 실패 */
	public static final int RSKSW_ERR_CHE_GETSID_FAILED                    = -8815; 
	/** 잘못된 형식 */
	public static final int RSKSW_ERR_CHE_INVALID_FORMAT                   = -8820; 
	/** SessionKey 미작성 */ 
	public static final int RSKSW_ERR_CHE_INVALID_SID                      = -8811; 

	// module QR RELAY
	public static final int RSKSW_ERR_QRRELAY                              = -8820;
	/** QR카메라 없음 */
	public static final int RSKSW_ERR_QRRELAY_CAMERA_NOTEXIST              = -8822;
	/** 잘못된 QR코드 */
	public static final int RSKSW_ERR_QRRELAY_WRONG_QRCODE                 = -8823;
	/** 직전 상태로 회귀 */
	public static final int RSKSW_ERR_QRRELAY_BACK_TO_PREV_STATE           = -8824;
	/** 통신 실패 */
	public static final int RSKSW_ERR_QRRELAY_FAILTOCOMM                   = -8825;
	/** Timeout */
	public static final int RSKSW_ERR_QRRELAY_TIMEOUT                      = -8828;
	/** 도메인 오류 */
	public static final int RSKSW_ERR_QRRELAY_WRONG_DOMAIN                 = -8827;
	/** 잘못된 서버 인증서 */
	public static final int RSKSW_ERR_QRRELAY_WRONG_SVRCERT                = -8826;
	/** 신뢰할 수 있는 서버가 아님 */
	public static final int RSKSW_ERR_QRRELAY_NOT_TRUSTED_SVR              = -8829;
	/** 잘못된 CA 인증서 */
	public static final int RSKSW_ERR_QRRELAY_WRONG_CACERT                 = -8830;
	/** 지원되지 않는 키스토어 */
	public static final int RSKSW_ERR_QRRELAY_NOT_SUPPORTED_KEYSOTRE       = -8837;
	/** 지원되지 않는 인코딩 */
	public static final int RSKSW_ERR_QRRELAY_NOT_SUPPORTED_ENCODING       = -8835;
	/** 키스토어 가져오기 실패 */
	public static final int RSKSW_ERR_QRRELAY_GET_KEYSTORE_FAILED          = -8836;

	// module ICRP
	/** ICRP Exchange */
	public static final int RSKSW_ERR_ICRP                                 = -8840; 
	/** Import 시 잘못된 인증서  */
	public static final int RSKSW_ERR_ICRP_IMPORT_INVALID_CERT             = -8841; 
	/** Import 시 잘못된 키  */
	public static final int RSKSW_ERR_ICRP_IMPORT_INVALID_KEY              = -8842; 
	/** Import 시 잘못된 KM인증서  */
	public static final int RSKSW_ERR_ICRP_IMPORT_INVALID_KMCERT           = -8843; 
	/** Import 시 잘못된 KM키  */
	public static final int RSKSW_ERR_ICRP_IMPORT_INVALID_KMKEY            = -8844; 
	/** Export 시 잘못된 인증서  */
	public static final int RSKSW_ERR_ICRP_EXPORT_INVALID_CERT             = -8845; 
	/** Export 시 잘못된 키  */
	public static final int RSKSW_ERR_ICRP_EXPORT_INVALID_KEY              = -8846; 
	/** Export 시 잘못된 KM인증서  */
	public static final int RSKSW_ERR_ICRP_EXPORT_INVALID_KMCERT           = -8847; 
	/** Export 시 잘못된 KM키  */
	public static final int RSKSW_ERR_ICRP_EXPORT_INVALID_KMKEY            = -8848; 
	/** 키복호화시 실패 */
	public static final int RSKSW_ERR_ICRP_EXPORT_FAIL_TO_DECRYPT          = -8849; 

	// module FINCERT
	/** FinCert 함수 */
	public static final int RSKSW_ERR_FINCERT                              = -8600; 
	/** FinCert 잘못된 입력 */
	public static final int RSKSW_ERR_FINCERT_INVALID_PARAM                = -8601; 
	/** FinCert 잘못된 JSON 형식 */
	public static final int RSKSW_ERR_FINCERT_INVALID_JSON_FORMAT          = -8602; 

	// module CMP
	/** CMP PACKET */
	public static final int RSKSW_ERR_CMP                                  = -8700; 
	/** 지원되지 않는 packetType */
	public static final int RSKSW_ERR_CMP_INVALID_TYPE                     = -8701; 
	/** ErrorBuf OverFlow */
	public static final int RSKSW_ERR_CMP_ERRBUF_OVERFLOW                  = -8702; 
	/** TLV 내부 Tag 오류 */
	public static final int RSKSW_ERR_CMP_INVALID_TAG                      = -8703; 
	/** TLV 내부 Len 오류 */
	public static final int RSKSW_ERR_CMP_INVALID_LENGTH                   = -8704; 
	/** 서명검증 오류 */
	public static final int RSKSW_ERR_CMP_SIGN_FAILED                      = -8705; 
	/** ClientNonce 불일치 */
	public static final int RSKSW_ERR_CMP_CLNTNONCE_MISMATCH               = -8706; 
	/** ServerNonce 불일치 */
	public static final int RSKSW_ERR_CMP_SRVRNONCE_MISMATCH               = -8707; 
	/** 잘못된 컨텍스트 */
	public static final int RSKSW_ERR_CMP_INVALID_CONTEXT                  = -8708; 
	/** 잘못된 CertMem */
	public static final int RSKSW_ERR_CMP_INVALID_CERTMEM                  = -8709; 
	/** 잘못된 CertReqId */
	public static final int RSKSW_ERR_CMP_INVALID_CERTREQID                = -8710; 
	/** 지원하지 않는 CMP 메시지 */
	public static final int RSKSW_ERR_CMP_MSG_NOT_SUPPORTED                = -8711; 
	/** 잘못된 상태값 */
	public static final int RSKSW_ERR_CMP_INVALID_STATUS                   = -8713; 
	/** Connect 실패 */
	public static final int RSKSW_ERR_CMP_CONNECT_FAIL                     = -8714; 
	/** Send 실패 */
	public static final int RSKSW_ERR_CMP_SEND_FAIL                        = -8715; 
	/** Receive 실패 */
	public static final int RSKSW_ERR_CMP_RECV_FAIL                        = -8716; 
	/** 키 생성 오류 */
	public static final int RSKSW_ERR_CMP_KEYGENERATE_FAIL                 = -8717; 
	/** 공개키 인코딩 실패 */
	public static final int RSKSW_ERR_CMP_PUBKEYENCODE_FAIL                = -8718; 
	/** 공개키 디코딩 실패 */
	public static final int RSKSW_ERR_CMP_PUBKEYDECODE_FAIL                = -8719; 
	/** 개인키 인코딩 실패 */
	public static final int RSKSW_ERR_CMP_PRIKEYENCODE_FAIL                = -8720; 
	/** EmeEncrypt 오류 */
	public static final int RSKSW_ERR_CMP_EME_ENCRYPT_FAIL                 = -8721; 
	/** DecodeTbsCertReq 오류 */
	public static final int RSKSW_ERR_CMP_TBSCERTDECODE_FAIL               = -8722; 
	/** CACertOpen 오류 */
	public static final int RSKSW_ERR_CMP_CACERTOPEN_FAIL                  = -8724; 
	/** UserCertOpen 오류 */
	public static final int RSKSW_ERR_CMP_USERCERTOPEN_FAIL                = -8723; 
	/** 개인키 디코딩 실패 */
	public static final int RSKSW_ERR_CMP_PRIKEYDECODE_FAIL                = -8725; 
	/** SignData 오류 */
	public static final int RSKSW_ERR_CMP_SIGN_FAIL                        = -8726; 
	/** DES-CBC 오류 */
	public static final int RSKSW_ERR_CMP_DESCBC_FAIL                      = -8727; 
	/** 잘못된 OPTMSG 수신 */
	public static final int RSKSW_ERR_CMP_INVALID_OPTMSG                   = -8728; 
	/** 잘못된 OPTVAL 수신 */
	public static final int RSKSW_ERR_CMP_INVALID_OPTVAL                   = -8729; 

	/** BlockEncrypt 오류 */
	public static final int RSKSW_ERR_CMP_BLOCKENCRYPT_FAIL                = -8730; 
	/** BlockDecrypt 오류 */
	public static final int RSKSW_ERR_CMP_BLOCKDECRYPT_FAIL                = -8731; 

	public static final int RSKSW_ERR_CMP_CIPHERINIT_FAIL                  = -8732; 
	public static final int RSKSW_ERR_CMP_CIPHERUPDATE_FAIL                = -8733; 
	public static final int RSKSW_ERR_CMP_CIPHERFINAL_FAIL                 = -8734; 

	public static final int RSKSW_ERR_CMP_NONEXIST_USERCERT                = -8751; 
	public static final int RSKSW_ERR_CMP_NONEXIST_USERKEY                 = -8752; 
	public static final int RSKSW_ERR_CMP_NONEXIST_KMCERT                  = -8753; 
	public static final int RSKSW_ERR_CMP_NONEXIST_KMKEY                   = -8754; 

	/** PKI Fail Info */
	public static final int RSKSW_ERR_CMP_PKIERROR                         = -8799; 

	// module CHANGEPWD
	public static final int RSKSW_ERR_CHANGE_PASSWORD_FAILED               = -8502; 

	// module WRAPPER
	public static final int RSKSW_ERR_WRAP                                 = -8500; 
	/** 잘못된 비밀번호 */
	public static final int RSKSW_ERR_INVALID_PASSWORD                     = -8501; 
	/** VID 랜덤값 획득 실패 */
	public static final int RSKSW_ERR_GET_VIDRANDOM_FAILED                 = -8503; 
	/** 자체 검증 실패 */
	public static final int RSKSW_ERR_SELF_VERIFY_FAILED                   = -8504;
	/** CRL 서명검증 오류 */
	public static final int RSKSW_ERR_CRL_VERIFY_FAILED                    = -8505; 
	/** 랜덤 생성 실패 */
	public static final int RSKSW_ERR_GET_RANDOM_FAILED                    = -8506; 

	// module BIO
	public static final int RSKSW_ERR_BIO_E1_IS_NULL                       = -8071; 
	public static final int RSKSW_ERR_BIO_FAIL_TO_SAVE_E1                  = -8072; 
	public static final int RSKSW_ERR_BIO_FAIL_TO_DELETE_E1                = -8073; 
	public static final int RSKSW_ERR_BIO_GET_RAND_FAIL                    = -8074; 
	public static final int RSKSW_ERR_BIO_INVALID_E1                       = -8075; 
	public static final int RSKSW_ERR_BIO_NOT_SUPPORTED_IN_DEFAULT_KEY_TYPE = -8076; 
	public static final int RSKSW_ERR_BIO_SHOULD_LEFT_1KEY                 = -8077; 
	public static final int RSKSW_ERR_BIO_NONEXIST_KEYTYPE                 = -8078; 
	public static final int RSKSW_ERR_BIO_SHOULD_LEFT_DEFAULT_KEY          = -8079; 

	// module CERTMAN 
	/** 인증서 저장시 오류 */
	public static final int RSKSW_ERR_SAVE_CERT_FAILED                     = -8051; 
	/** 인증서 수정시 오류 */
	public static final int RSKSW_ERR_UPDATE_CERT_FAILED                   = -8054; 
	/** 인증서 삭제시 오류 */
	public static final int RSKSW_ERR_DELETE_CERT_FAILED                   = -8052; 
	public static final int RSKSW_ERR_DELETE_KEY_FAILED                    = -8053; 
	/** 전화번호 인증서 요청중 전화번호 얻는 데 오류 */
	public static final int RSKSW_ERR_GET_PHONENUM_FAILED                  = -8061; 
	/** 인증서 목록을 얻는 도중 오류 발생 */
	public static final int RSKSW_ERR_GET_CERTLIST_FAILED                  = -8062; 

	// module SOCKET
	/** 소켓 정보를 얻는 데 실패 */
	public static final int RSKSW_ERR_SOCK_GETADDR_FAILED                  = -8031; 
	/** 소켓을 생성하는 데 실패 */
	public static final int RSKSW_ERR_SOCK_CREATE_FAILED                   = -8032; 
	/** 소켓을 연결하는 데 실패 */
	public static final int RSKSW_ERR_SOCK_CONNECT_FAILED                  = -8033; 
	/** 소켓 수신 타임아웃 */
	public static final int RSKSW_ERR_SOCK_TIMEOUT                         = -8034; 
	/** GETSOCKOPT 실패 */
	public static final int RSKSW_ERR_SOCK_GETSOCKOPT_FAILED               = -8035; 
	/** SELECT 실패 */
	public static final int RSKSW_ERR_SOCK_SELECT_FAILED                   = -8036; 
	/** SETFD 실패 */
	public static final int RSKSW_ERR_SOCK_SETFD_FAILED                    = -8037; 
	/** RECV 실패 */
	public static final int RSKSW_ERR_SOCK_RECV_FAILED                     = -8038; 
	/** SEND 실패 */
	public static final int RSKSW_ERR_SOCK_SEND_FAILED                     = -8039; 

	// module KSASN1
	public static final int RSKSW_ERR_ASN1                                 = -8210; 
	/** 비정상 LENGTH */
	public static final int RSKSW_ERR_ASN1_BAD_LENGTH                      = -8211; 
	/** 잘못된 데이터 */
	public static final int RSKSW_ERR_ASN1_BAD_DATA                        = -8212; 

	// module KSDER
	public static final int RSKSW_ERR_DER                                  = -8200; 
	/** 잘못된 TAG */
	public static final int RSKSW_ERR_DER_INVALID_TAG                      = -8201; 
	/** 잘못된 LENGTH */
	public static final int RSKSW_ERR_DER_INVALID_LENGTH                   = -8202; 

	// module KSX509
	public static final int RSKSW_ERR_X509                                 = -8220; 
	/** 잘못된 입력 */
	public static final int RSKSW_ERR_X509_INVALID_INPUT                   = -8223; 
	/** 지원히지 않는 인증서 */
	public static final int RSKSW_ERR_X509_UNSUPPORTED_CERT                = -8225; 
	/** 디코딩 에러 */
	public static final int RSKSW_ERR_X509_DECODE_ERROR                    = -8226; 

	// module KSPKCS1
	public static final int RSKSW_ERR_PKCS1                                = -8100; 
	public static final int RSKSW_ERR_PKCS1_TOO_LARGE_INTEGER              = -8101; 
	public static final int RSKSW_ERR_PKCS1_WRONG_KEY_TYPE                 = -8102; 

	// module KSPKCS5 
	public static final int RSKSW_ERR_PKCS5                                = -8120; 
	/** 지원되지 않는 알고리즘 */
	public static final int RSKSW_ERR_PKCS5_NOT_SUPPORTED_ALGID            = -8121; 
	/** 잘못된 ASN1 포맷 */
	public static final int RSKSW_ERR_PKCS5_INVALID_DERTYPE                = -8122; 
	/** 잘못된 패딩 */
	public static final int RSKSW_ERR_PKCS5_INVALID_PADDING                = -8123; 

	// module KSPKCS7
	public static final int RSKSW_ERR_PKCS7                                = -8140; 
	/** 지원되지 않는 알고리즘 */
	public static final int RSKSW_ERR_PKCS7_NOT_SUPPORTED_ALGID            = -8141; 
	public static final int RSKSW_ERR_PKCS7_INVALID_CERT                   = -8142; 

	// module KSPKCS8
	public static final int RSKSW_ERR_PKCS8                                = -8160; 
	/** 지원되지 않는 OID */
	public static final int RSKSW_ERR_PKCS8_NOT_SUPPORTED_OID              = -8161; 
	/** 존재하지 않는 OID */
	public static final int RSKSW_ERR_PKCS8_OID_NOT_EXIST                  = -8162; 

	// module KSPKCS10
	public static final int RSKSW_ERR_PKCS10                               = -8180; 
	/** 잘못된 입력 */
	public static final int RSKSW_ERR_PKCS10_INVALID_INPUT                 = -8181; 
	public static final int RSKSW_ERR_PKCS10_INVALID_OPTVAL                = -8182; 
	public static final int RSKSW_ERR_PKCS10_WRONG_KEY_SIZE                = -8183; 
	/** 존재하지 않는 OID */
	public static final int RSKSW_ERR_PKCS10_OID_NOT_EXIST                 = -8184; 
	/** 지원되지 않는 OID */
	public static final int RSKSW_ERR_PKCS10_NOT_SUPPORTED_OID             = -8185; 

	// module KSSYM
	public static final int RSKSW_ERR_SYM                                  = -8300; 
	/** 복호화에 실패 한경우 */
	public static final int RSKSW_ERR_SYM_DEC_FAILED                       = -8301; 
	public static final int RSKSW_ERR_SYM_WRONG_PADDING                    = -8302; 

	// module KSASYM
	public static final int RSKSW_ERR_ASYM                                 = -8350; 
	public static final int RSKSW_ERR_SIGN_FAILED                          = -8351; 
	public static final int RSKSW_ERR_ENVELOPE_FAILED                      = -8352; 

	// module KSKCDSA
	/** 잘못된 파라미터 */
	public static final int RSKSW_ERR_KCDSA_INVALID_PARAM                  = -8361; 
	/** 잘못된 입력 */
	public static final int RSKSW_ERR_KCDSA_INVALID_INPUT                  = -8362; 
	/** 잘못된 공개키 */
	public static final int RSKSW_ERR_KCDSA_INVALID_PUBKEY                 = -8363; 
	/** 잘못된 키쌍 */
	public static final int RSKSW_ERR_KCDSA_INVALID_KEYPAIR                = -8364; 
	/** 잘못된 서명 */
	public static final int RSKSW_ERR_KCDSA_INVALID_SIGNATURE              = -8365; 

	protected String message = "";
	public int errorCode;

	/**
	 * 자바의 예외처리를 RSKSW에서도 일관되게 처리하기 위해서 정의한 함수
	 * @param t 원인이 된 java의 exception
	 */
	public RSKSWException(Throwable t) {
		super(t);
		this.message = t.getMessage();
	}

	/**
	 * 기본 객체 생성 함수
	 */
	public RSKSWException() {
		super();
	}

	/**
	 * errorCode와 message를 이용하는 객체 생성 함수. <br>
	 * @param errorCode 오류 코드값(RSKSWException에 맞게)
	 * @param message 오류 메시지(전달된 값)
	 */
	public RSKSWException(int errorCode, String message) {
		this(message);
		this.errorCode = errorCode;
	}

	/**
	 * message를 이용하는 객체 생성 함수.<br>
	 * errorCode는 설정되지 않으므로 정확한 오류처리를 위해서는  <br>
	 * 위의 함수를 이용해서 객체를 생성하도록 권장.       <br>
	 * @param message 오류 메시지(전달된 값)
	 */
	public RSKSWException(String message) {
		super(message);
		this.message = message;
	}

	public RSKSWException(int errorCode) {
		super();
		message = "";
		this.errorCode = errorCode;
	}

	/**
	 * 오류 코드와 메시지를 json 포멧으로 formatting 하는 함수
	 * 
	 * @return 오류 코드와 메시지를 json으로 생성한 문자열
	 */
	public String error2json() {
		JSONObject jobj = new JSONObject();
		try {
			RSKSWLog.d(RSKSWSidManager.decodeString(""), KSPkcs5.decodeString("") + errorCode);
			RSKSWLog.d(RSKSWSidManager.decodeString(""), KSPkcs5.decodeString("") + message);
			if (errorCode != 0) jobj.put(RSKSWSidManager.decodeString(""), errorCode);
			if (message != null) jobj.put(KSPkcs5.decodeString(""), message);
		} catch (JSONException e) {
			RSKSWLog.printStackTrace(e);
		}
		RSKSWLog.d(RSKSWSidManager.decodeString(""), KSPkcs5.decodeString("") + jobj.toString());
		return jobj.toString();
	}

	/**
	 * 예외처리 또는 오류메시지를 출력하는 함수
	 * @see Exception#getMessage()
	 * @return 오류메시지  
	 */
	@Override
	public String getMessage() 
	{
		if(message == null) {
			return super.getMessage();
		}
		else if(message.length() > 0) {
			return message;
		}
		else {
			String errStr;
	        switch (errorCode) 
	        {
		        case RSKSW_ERR_CHANGE_PASSWORD_FAILED:
		        case RSKSW_ERR_INVALID_PASSWORD:
		        case RSKSW_ERR_GET_VIDRANDOM_FAILED:
		        case RSKSW_ERR_SELF_VERIFY_FAILED:
		        case RSKSW_ERR_CRL_VERIFY_FAILED:
		        case RSKSW_ERR_GET_RANDOM_FAILED:
		        case RSKSW_ERR_PWD_SHORT_LENGTH:
		        case RSKSW_ERR_PWD_NO_ALPHABET:
		        case RSKSW_ERR_PWD_NO_NUMERIC:
		        case RSKSW_ERR_PWD_NO_SPECIAL_CHAR:
		        case RSKSW_ERR_PWD_UNAVAILABLE_CHAR:
		        case RSKSW_ERR_CMP_CONNECT_FAIL:
		        case RSKSW_ERR_PKCS7_NOT_SUPPORTED_ALGID:
		        case RSKSW_ERR_BUFFER_OVERFLOW:          
		        case RSKSW_ERR_ENVELOPE_FAILED: 
		        case RSKSW_ERR_SIGN_FAILED: 
		        case RSKSW_ERR_DELETE_CERT_FAILED:
		        case RSKSW_ERR_DELETE_KEY_FAILED: 
		        case RSKSW_ERR: {
		        	errStr = RSKSWUtils.getTranslator().TranslateKSExceptionErrorMessage(errorCode);
		        	break;
		        	}
	        	default: {		

	        		errStr = RSKSWUtils.getTranslator().TranslateKSExceptionErrorMessage(errorCode);

	        		Field[] fs = RSKSWException.class.getDeclaredFields();
	        		for (Field f : fs)
	        		{
	        			if(f != null)
	        			{
	        				try {
	        					if (RSKSWSidManager.decodeString("").equals(f.getName()) 
	        							&& f.getInt(this) == errorCode )
	        					{
	        						errStr = f.getName();
	        						break;
	        					}
	        				} 
	        				catch (IllegalArgumentException | IllegalAccessException e) {
	        					// not an int field or not accessible: skip it
	        				}
	        			}
	        		}	                
	        	}
        		break;
	        }
	        errStr += KSPkcs5.decodeString("") + String.valueOf(errorCode) + RSKSWSidManager.decodeString("");
	        return errStr;
        	
		}
	}
	

	/**
	 * 일반적인 RSKSWException인지 CMPPacket관련 RSKSWException인지를 구분한다. 
	 * 
	 * @param err 확인하고자 하는 errorCode
	 * @return  CMP관련 RSKSWException이면 true 그렇지 않을 경우 false를 리턴한다.
	 */
	public static final boolean IS_RSKSW_CMP_ERR(int err) { return err<RSKSW_ERR_CMP && err>RSKSW_ERR_CHE; }


}
