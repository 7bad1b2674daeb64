/*
 * Converts a certificate delivery command between a nested tag-length-value byte layout and six
 * fields. The fields hold a delivery type and either a certificate path, or a signing certificate
 * and key with an optional encryption certificate and key pair. parse walks an incoming buffer
 * with a running offset. It checks each fixed tag in order and requires the offset to land exactly
 * on the buffer end. loadCertificate fills the fields from a KCertificate, and encode then sizes
 * the buffer through encodedLength before writing the same layout, so encode relies on the fields
 * already being set. Each element carries a 2-byte tag and a 2-byte length ahead of its value.
 */
package com.ellazo.android.kfido.asm;

import com.ellazo.android.fido.uaf.auth.common.AuthException;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificate;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;
import com.ellazo.android.fido.uaf.util.TLVHelper;
import com.ellazo.android.kfido.asm.util.AsmLogger;

import java.util.Arrays;

public class KCertificateCmd {
	/**
	 * Delivery type: encode accepts only 1 (path layout) or 2 (binary layout), while parse treats
	 * any value other than 1 as the binary layout.
	 */
	private short certDeliveryType;
	private byte[] certPath;
	private byte[] signCert;
	private byte[] signPri;
	/**
	 * Encryption certificate and key: encode writes both whenever kmCert is non-null, and parse
	 * sets both or neither.
	 */
	private byte[] kmCert;
	private byte[] kmPri;

	/**
	 * Reads the outer header, then the delivery type element at offset 4, then the elements for
	 * that type; a tag or length mismatch, or a read past the array end, becomes an AuthException.
	 */
	public static KCertificateCmd parse(byte[] encoded) throws AuthException {
		try {
			KCertificateCmd cmd;
			short tag, len, delType;
			int inx;
			byte[] value;

			cmd = new KCertificateCmd();

			// 디코딩할 TLV의 시작주소 유효성 검증
			if (encoded == null) {
				AsmLogger.error("KICA_ASM", "디코딩할 TLV가 null임");
				throw new AuthException();
			}

			// 2바이트 태그 구하기 및 검증
			tag = TLVHelper.getTag(encoded, 0);
			if (tag != 16641) {
				AsmLogger.error("KICA_ASM", "태그가 TAG_REG_KCERTIFICATE이 아님");
				throw new AuthException("태그가 TAG_REG_KCERTIFICATE이 아님");
			}

			// TLV 전체 길이값 구하기 및 검증
			len = TLVHelper.getLength(encoded, 2);
			// The outer length counts everything after the 4-byte header, so a 20-byte value needs
			// a 24-byte array.
			if (len + 4 != encoded.length) {
				AsmLogger.error("KICA_ASM", "TLV의 길이 필드 값이 잘 못됨");
				throw new AuthException("TLV의 길이 필드 값이 잘 못됨");
			}

			{
				tag = TLVHelper.getTag(encoded, 4);
				if (tag != 16657) {
					AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_DELIVERY_TYPE이 아님");
					throw new AuthException("태그가 TAG_CERT_DELIVERY_TYPE이 아님");
				}
				// The delivery element's length is kept only to skip past it; the type itself is
				// taken from the single byte at offset 8.
				len = TLVHelper.getShortValue(encoded, 6);

				// 인증서 전달 타입 값 구하기
				delType = (short) encoded[8];
				cmd.certDeliveryType = delType;

				// Offset of the next element: 4 bytes of outer header plus 4 bytes of delivery
				// header plus its value length, giving 10 when the length is 2.
				inx = len + 4 + 4;
			}

			// 인증서 전달 타입이 인증서 경로 방식인 경우
			if (delType == 1) {

				{
					tag = TLVHelper.getTag(encoded, inx);
					if (tag != 16658) {
						AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_TYPE_PATH가 아님");
						throw new AuthException("태그가 TAG_CERT_TYPE_PATH가 아님");
					}
					len = TLVHelper.getShortValue(encoded, inx + 2);
					value = TLVHelper.getValue(encoded, inx + 4, len);
					cmd.certPath = value;
					inx = inx + (len + 4);
				}
				// 인증서 전달 타입이 이진 코드 방식인 경우
			} else {

				{
					tag = TLVHelper.getTag(encoded, inx);
					if (tag != 16659) {
						AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_TYPE_BINARY가 아님");
						throw new AuthException("태그가 TAG_CERT_TYPE_BINARY가 아님");
					}
					len = TLVHelper.getShortValue(encoded, inx + 2);
					// Only the container's own 4-byte header is skipped; the nested TLVs are then
					// read one by one, and the container's length value is not compared with them.
					inx = inx + 4;
				}

				// 태그와 길이, 값1 : 서명용 인증서
				{
					tag = TLVHelper.getTag(encoded, inx);
					if (tag != 18945) {
						AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_BINARY_SIGNCERT가 아님");
						throw new AuthException("태그가 TAG_CERT_BINARY_SIGNCERT가 아님");
					}

					// 값 길이
					len = TLVHelper.getShortValue(encoded, inx + 2);
					value = TLVHelper.getValue(encoded, inx + 4, len);
					cmd.signCert = value;
					inx = inx + (len + 4);
				}

				// 태그와 길이, 값2 : 서명용 개인키
				{
					tag = TLVHelper.getTag(encoded, inx);
					if (tag != 18946) {
						AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_BINARY_SIGNPRI가 아님");
						throw new AuthException("태그가 TAG_CERT_BINARY_SIGNPRI가 아님");
					}

					// 값 길이
					len = TLVHelper.getShortValue(encoded, inx + 2);
					value = TLVHelper.getValue(encoded, inx + 4, len);
					cmd.signPri = value;
					inx = inx + (len + 4);
				}

				// (존재하면) 태그와 길이, 값3 : 암호화용 인증서
				if (inx < encoded.length) {
					tag = TLVHelper.getTag(encoded, inx);
					if (tag != 18947) {
						AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_BINARY_KMCERT가 아님");
						throw new AuthException("태그가 TAG_CERT_BINARY_KMCERT가 아님");
					}

					// 값 길이
					len = TLVHelper.getShortValue(encoded, inx + 2);
					value = TLVHelper.getValue(encoded, inx + 4, len);
					cmd.kmCert = value;
					inx = inx + (len + 4);

					// 태그와 길이, 값4 : 암호화용 개인키
					{
						tag = TLVHelper.getTag(encoded, inx);
						if (tag != 18948) {
							AsmLogger.error("KICA_ASM", "태그가 TAG_CERT_BINARY_KMPRI 가 아님");
							throw new AuthException("태그가 TAG_CERT_BINARY_KMPRI 가 아님");
						}

						// 값 길이
						len = TLVHelper.getShortValue(encoded, inx + 2);
						value = TLVHelper.getValue(encoded, inx + 4, len);
						cmd.kmPri = value;
						inx = inx + (len + 4);
					}
				}
			}

			// Rejects trailing bytes, and also elements whose lengths do not add up to the buffer
			// size.
			if (inx != encoded.length) {
				AsmLogger.error("KICA_ASM", "디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
				throw new AuthException("디코딩 버퍼의 크기와 디코딩된 요소의 크기 합이 서로 틀림");
			}

			return cmd;

		} catch (IndexOutOfBoundsException e) {
			AsmLogger.error("KICA_ASM", "디코딩 TLV 영역 밖의 데이타에 접근함");
			throw new AuthException("디코딩 TLV 영역 밖의 데이타에 접근함");
		}
	}

	// 인코딩된 전체 바이트 배열의 길이를 구한다.
	private short encodedLength() throws AuthException {
		short len;

		try {
			if (certDeliveryType != 1 && certDeliveryType != 2) {
				AsmLogger.error("KICA_ASM", "알 수 없는 전송(" + (int) certDeliveryType + ")타입 임");
				throw new AuthException("알 수 없는 전송(" + (int) certDeliveryType + ")타입 임");
			}

			if (certDeliveryType == 1) {
				if (certPath == null) {
					AsmLogger.error("KICA_ASM", "certPath가 null 임");
					throw new AuthException("certPath가 null 임");
				}
			} else {
				if (signCert == null) {
					AsmLogger.error("KICA_ASM", "signCert가 null 임");
					throw new AuthException("signCert가 null 임");
				}
				if (signPri == null) {
					AsmLogger.error("KICA_ASM", "signPri가 null 임");
					throw new AuthException("signPri가 null 임");
				}
			}
		} catch (AuthException e) {
			throw e;
		}

		// TLV 전체 길이
		// 값 길이 연산시 2바이트 최대값을 넘을 수 있으므로 int형으로 변수 선언후 반환시 캐스팅
		int total;
		if (certDeliveryType == 1) {
			// 헤더(4) + 전달 타입 TLV(6) + 경로 TLV(4 + 값)
			total = certPath.length + 4 + 10;
		} else {
			// 헤더(4) + 전달 타입 TLV(6) + 이진 TLV 헤더(4) + 서명용 인증서 TLV + 서명용 개인키 TLV
			total = (short) ((short) (signCert.length + 4 + 14) + (signPri.length + 4));
			// 암호화용 인증서가 존재하면 해당 TLV 길이를 더함
			if (kmCert != null) {
				// kmPri is read whenever kmCert is set, matching how encode and loadCertificate
				// treat the pair.
				total = (short) (total + (kmCert.length + 4)) + (kmPri.length + 4);
			}
		}

		len = (short) total;
		return len;
	}

	public final short getCertDeliveryType() {
		return certDeliveryType;
	}

	public final byte[] getCertPath() {
		return certPath;
	}

	public final byte[] getSignCert() {
		return signCert;
	}

	public final byte[] getSignPri() {
		return signPri;
	}

	public final byte[] getKmCert() {
		return kmCert;
	}

	public final byte[] getKmPri() {
		return kmPri;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each array's full contents, or "null" for fields that are not
		// set.
		return "KCertificateCmd [certDeliveryType=" + (int) certDeliveryType + ", certPath=" + Arrays.toString(certPath)
				+ ", signCert=" + Arrays.toString(signCert) + ", signPri=" + Arrays.toString(signPri) + ", kmCert="
				+ Arrays.toString(kmCert) + ", kmPri=" + Arrays.toString(kmPri) + "]";
	}


	/**
	 * Sets only the fields for the certificate's delivery type and leaves the others as they were.
	 * The path becomes its String bytes, and the binary items are Base64URL-decoded. The
	 * encryption pair is loaded only when both of its strings are non-empty.
	 */
	public final void loadCertificate(KCertificate certificate) {
		int certType;

		certType = certificate.getDeliveryType();
		certDeliveryType = (short) certType;

		if (certType == 1) {
			certPath = certificate.getCertPath().getBytes();
		} else {
			signCert = Base64URLHelper.decode(certificate.getSignCert());
			signPri = Base64URLHelper.decode(certificate.getSignPri());
			if (certificate.getKmCert().length() > 0 && certificate.getKmPri().length() > 0) {
				kmCert = Base64URLHelper.decode(certificate.getKmCert());
				kmPri = Base64URLHelper.decode(certificate.getKmPri());
			}
		}
	}

	/**
	 * Builds the TLV into a buffer sized by encodedLength, which also rejects unknown types and
	 * missing fields before anything is written.
	 */
	public final byte[] encode() throws AuthException {
		try {
			byte[] encoded;
			int offset;
			short enclen;

			offset = 0;
			enclen = encodedLength();

			encoded = new byte[enclen];

			TLVHelper.setTag((short) 16641, encoded, 0);
			TLVHelper.setLength((short) (enclen - 4), encoded, 2);
			offset += 4;

			TLVHelper.setTag((short) 16657, encoded, offset);
			// 값 길이는 2 바이트 고정이므로 len 필드에 바로 설정
			TLVHelper.setLength((short) 2, encoded, offset + 2);
			TLVHelper.setShortValue(certDeliveryType, encoded, offset + 4);
			offset += 6;

			if (certDeliveryType == 1) {

				TLVHelper.setTag((short) 16658, encoded, offset);
				TLVHelper.setLength((short) (certPath.length), encoded, offset + 2);
				TLVHelper.setValue(certPath, encoded, offset + 4);
				// This offset is absolute: 14 bytes of headers plus the path fill the buffer
				// exactly.
				offset = certPath.length + 4 + 10;

			} else {

				short len = 0;
				TLVHelper.setTag((short) 16659, encoded, offset);
				if (certDeliveryType == 2) {
					// 이진 TLV 헤더(4)를 포함한 길이
					len = (short) ((short) (signCert.length + 4 + 4) + (signPri.length + 4));
					if (kmCert != null) {
						len = (short) ((short) (len + (kmCert.length + 4)) + (kmPri.length + 4));
					}
				}
				TLVHelper.setLength((short) (len - 4), encoded, offset + 2);
				offset += 4;

				TLVHelper.setTag((short) 18945, encoded, offset);
				TLVHelper.setLength((short) (signCert.length), encoded, offset + 2);
				TLVHelper.setValue(signCert, encoded, offset + 4);
				// This offset is absolute again: 10 bytes before the container, 4 for its header,
				// 4 for the cert header, then the cert itself, so 118 for a 100-byte cert.
				offset = signCert.length + 4 + 14;

				TLVHelper.setTag((short) 18946, encoded, offset);
				TLVHelper.setLength((short) (signPri.length), encoded, offset + 2);
				TLVHelper.setValue(signPri, encoded, offset + 4);
				offset = offset + (signPri.length + 4);

				if (kmCert != null) {

					TLVHelper.setTag((short) 18947, encoded, offset);
					TLVHelper.setLength((short) (kmCert.length), encoded, offset + 2);
					TLVHelper.setValue(kmCert, encoded, offset + 4);
					offset = offset + (kmCert.length + 4);

					TLVHelper.setTag((short) 18948, encoded, offset);
					TLVHelper.setLength((short) (kmPri.length), encoded, offset + 2);
					TLVHelper.setValue(kmPri, encoded, offset + 4);
					offset = offset + (kmPri.length + 4);
				}
			}

			// Confirms that the written offsets reach the computed size, for example 172 in the
			// 100/50 case.
			if (offset != enclen) {
				AsmLogger.error("KICA_ASM", "인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
				throw new AuthException("인코딩된 TLV 크기와 인코딩된 요소들의 크기 합이 서로 틀림");
			}

			return encoded;

		} catch (IndexOutOfBoundsException e) {
			AsmLogger.error("KICA_ASM", "인코딩 버퍼 밖의 영역에 값을 설정하려함");
			throw new AuthException("인코딩 버퍼 밖의 영역에 값을 설정하려함");
		}
	}

}
