/*
 * Defines the RP SDK exception together with short error-code constants and two static lookups.
 * One lookup turns a code into a FIDOResult error number, and the other gives a Korean user
 * message. getMessage prefixes every message with "[RPSDK]".
 */
package com.ellazo.android.kfido.rp.api.exception;

import com.ellazo.android.fido.uaf.exception.UAFException;

/**
 * FIDO RP API 예외 클래스 
 */
public class KICARPException extends Exception {

	/**
	 * Constants cover 0 to 7 plus 255; both lookups below also accept raw numeric codes outside
	 * this set.
	 */
	public static final short NO_ERROR = (short) 0;
	public static final short WAIT_USER_ACTION = (short) 1;
	public static final short INSECURE_TRANSPORT = (short) 2;
	public static final short USER_CANCELLED = (short) 3;
	public static final short UNSUPPORTED_VERSION = (short) 4;
	public static final short NO_SUITABLE_AUTHENTICATOR = (short) 5;
	public static final short PROTOCOL_ERROR = (short) 6;
	public static final short UNTRUSTED_FACET_ID = (short) 7;
	public static final short UNKNOWN = (short) 255;

	/**
	 * 예외 생성
	 * 
	 * @param message
	 */
	public KICARPException(final String message) {
		super(message);
	}

	/**
	 * 에러 코드로 FIDOResult의 에러 코드를 반환한다.
	 * 
	 * @param errorCode
	 * @return FIDOResult 에러 코드
	 */
	public static int getFIDOResultError(final short errorCode) {
		int result = 0;

		// Traced by case: -14 and UNTRUSTED_FACET_ID (7) both give 2001, PROTOCOL_ERROR (6) gives
		// 1005 and UNKNOWN (255) gives 9999. Any other code, such as WAIT_USER_ACTION (1) or 5000,
		// comes back unchanged, widened to int.
		switch (errorCode) {
			case -14:
			case KICARPException.UNTRUSTED_FACET_ID:
				result = 2001;
				break;
			case KICARPException.PROTOCOL_ERROR:
				result = 1005;
				break;
			case KICARPException.UNSUPPORTED_VERSION:
				result = 2003;
				break;
			case KICARPException.NO_SUITABLE_AUTHENTICATOR:
				result = 2002;
				break;
			case KICARPException.USER_CANCELLED:
				result = 999;
				break;
			case KICARPException.UNKNOWN:
				result = 9999;
				break;

			default:
				result = errorCode;
				break;
		}

		return result;
	}

	/**
	 * 에러 코드로 에러 메시지를 반환한다.
	 * 
	 * @param errorCode
	 * 
	 * @return String
	 * 
	 */
	public static String getErrorMessage(final short errorCode) {
		String result = null;
		// Accepts both the named constants and the numeric codes. -14 shares the
		// UNTRUSTED_FACET_ID text, and 999 repeats the USER_CANCELLED text, matching
		// getFIDOResultError's mapping of USER_CANCELLED to 999.
		switch (errorCode) {
			case KICARPException.PROTOCOL_ERROR:
				result = "JSON 메세지 분석 중 오류가 발생하였습니다.";
				break;

			case KICARPException.UNKNOWN:
				result = "알수 없는 오류 입니다.";
				break;

			case KICARPException.UNSUPPORTED_VERSION:
				result = "지원하지 않는 FIDO 프로토콜 버전입니다.";
				break;

			case -14:
			case KICARPException.UNTRUSTED_FACET_ID:
				result = "인증되지 않은 RP Client 입니다.";
				break;

			case KICARPException.NO_SUITABLE_AUTHENTICATOR:
				result = "적합한 인증장치가 설치되어 있지 않습니다.";
				break;

			case KICARPException.USER_CANCELLED:
				result = "사용자 취소";
				break;

			case KICARPException.WAIT_USER_ACTION:
				result = "WAIT_USER_ACTION";
				break;

			case 0:
				result = "성공";
				break;

			case 5000:
				result = "지문 인증에 실패 하였습니다.";
				break;

			case 5001:
				result = "공인인증서 비밀번호를 틀렸습니다.";
				break;

			case 5002:
				result = "FIDO에 등록된 지문이 아닙니다.";
				break;

			case 999:
				result = "사용자 취소";
				break;

			case 3006:
				result = "단말기에 지문이 등록되어 있지 않습니다. 등록 후 이용해 주세요.";
				break;

			/************************************************************************
			 * PIN 관련
			 ************************************************************************/
			case 8001:
				result = "PIN 번호가 일치하지 않습니다. ";
				break;

			case 8005:
				result = "허용되지 않은 PIN 번호입니다. ";
				break;

			case 8003:
				result = "PIN 인증에 실패 하였습니다. ";
				break;

			case 8002:
				result = "등록되지 않은 인증수단입니다. ";
				break;

			case 9001:
				result = "단말 내부에 오류가 발생하였습니다. 다시 실행해 주세요.";
				break;

			case 8999:
				result = "알수 없는 오류입니다. ";
				break;

			default:
				// An unlisted negative code takes its text from a UAFException built with that
				// code. An unlisted non-negative code, for example INSECURE_TRANSPORT (2), gets
				// the fixed fallback string instead.
				if (errorCode < 0) {
					final UAFException exception = new UAFException(errorCode);
					result = exception.getMessage();
				} else {
					result = "Not Defined Error";
				}
				break;
		}

		return result;
	}

	/*
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// Prepends the tag with no separator, so a null message reads "[RPSDK]null".
		return "[RPSDK]" + super.getMessage();
	}
}
