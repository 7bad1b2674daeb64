package com.dalleria.ksw;

import android.content.Context;
import android.util.Base64;

import com.dalleria.crypto.KSCmp;
import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSNet;
import com.dalleria.crypto.KSPkcs5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

//<c>RSSecureWeb - Cert Manage - CMP</c>
public final class RSKSWCmp extends RSKSWShared {

	String host 	= null;
	int port 		= 0;
	int certType 	= 0;
	int initMode 	= 1;
	int pinBioIndex = 0;

	KSNet net 		= null;
	KSCmp cmp;

	byte[] userCert	= null;
	byte[] userKey	= null;
	byte[] kmCert	= null;
	byte[] kmKey	= null;
	byte[] caKey	= null;
	byte[] rootKey 	= null;

	int certMode = RSKSWDefine.RSKSWConstCertMode_DEFAULT;

	/**
	 * 생성자
	 * 
	 * @param context 애플리케이션의 context
	 * @param host 인증서 발급 대행사 서버 URL
	 * @param port 인증서 발급 대행사 서버 PORT
	 * @param cert_type 이니샬라이즈 & 업데이트할 인증서 타입
	 */
	public RSKSWCmp(Context context, String host, int port, int cert_type) {
		appContext		= context;
		this.host 		= host;
		this.port 		= port;
		this.certType	= cert_type;
		cmp 			= new KSCmp();
	}

	/**
	 * 인증서를 신규 발급 (CMP 절차 1)
	 * 
	 * @param ident 사용자식별번호(localPin)
	 * @param auth 인증번호
	 * @param ref_info KICA이사용 참조번호
	 * @param ext_info 피싱방지 키 혹은 금융 인증서 2차 패스워드
	 * @param pinbioOk 기기정보를 포함시킬지 여부
	 *
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int issueInit(String ident, String auth, byte[] ref_info, byte[] ext_info, boolean pinbioOk) {

		initMode = pinbioOk ? 1 : 2;
		int ret = KSNative.getInstance().cmpIssueInit(ident, auth, certType, ref_info,
				(ref_info != null ? ref_info.length : 0), ext_info,
				(ext_info != null ? ext_info.length : 0), 0x100, initMode);

		if (ret < 0)
			return ret;

		/* 서버와 연결 */
		return connect();
	}

	/**
	 * CMP 발급가능 서버로부터 사용자인증서(및 공인인증서일 경우 사설인증서)를 다운받는다(CMP 절차 2)
	 * 
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int issueMain() {

		int ret = 0;

		/* 요청메시지 생성 후 전송 */
		ret = __PKIMessage(21);
		if (ret < 0) {
			return ret;
		}

		/* 응답메세지 수신 */
		ret = __dPKIMessage(22);
		if (ret < 0) {
			return ret;
		}

		if((certMode & 0x0f) == RSKSWDefine.CERT_NEW) {
			// PKIMessage 생성 후 전송
			ret = __PKIMessage(0);
			if(ret < 0) {
				return ret;
			}
			// 응답 수신 및 정합성 확인
			ret = __dPKIMessage(1);
			if(ret < 0) {
				return ret;
			}
		}
		else {
			// PKIMessage 생성 후 전송
			ret = __PKIMessage(9);
			if(ret < 0) {
				return ret;
			}
			// 응답 수신 및 정합성 확인
			ret = __dPKIMessage(10);
			if(ret < 0) {
				return ret;
			}
		}

		ret = __PKIMessage(19);
		if (ret < 0) {
			return ret;
		}

		try {
			userCert = cmp.getUserCertFromServer();
		} catch (RSKSWException e) {
			return e.errorCode;
		}

		try {
			kmCert = cmp.getKmCertFromServer();
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
		}

		return 0;
	}

	/**
	 * 인증서(P10 키 정보 전달) 발급 최종처리
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int issueFinal(byte[] user_cert, byte[] ref_info, int select_pinbio, String ident) {

		int ret;
		byte[] tmp;

		pinBioIndex = select_pinbio;

		RSKSWCertificate cert = null;

		try {
			cert = new RSKSWCertificate(ref_info, null);
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
			return e.errorCode;
		}
		try {
			tmp = encryptWithCert(cert,user_cert);
		} catch (RSKSWException re) {
			RSKSWLog.printStackTrace(re);
			return re.errorCode;
		}

		ret = KSNative.getInstance().cmpFinal(tmp, tmp.length, pinBioIndex, ident);
		if (ret < 0) {
			return ret;
		}

		/* 생성된 신규 인증서로 대칭키 복호화*/
		if(ret == 0x02) {
			try {
				kmKey = cmp.getKmKeyFromServer();
			} catch (RSKSWException e) {
				RSKSWLog.printStackTrace(e);
				return e.errorCode;
			}
		}

		/* 사용자 키복호화 */
		try {
			userKey = cmp.getUserKeyFromServer();
		} catch (RSKSWException e) {
			return e.errorCode;
		}
		tmp = null;

		return ret;
	}

	/**
	 * 인증서를 갱신 (CMP 절차 1)
	 * 
	 * @param cert 갱신할 인증서
	 * @param ref_info KICA이사용 참조번호
	 * @param ext_info 피싱방지 키 혹은 금융 인증서 2차 패스워드
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int updateInit(RSKSWCertificate cert, byte[] ref_info, byte[] ext_info)
			throws RSKSWException {

		byte[] cer_der = cert.getCertData();
		byte[] priv_der = cert.getKeyData();
		byte[] tmp = encryptWithCert(cert,ref_info);
		if (tmp == null) {
			return -8501;
		}

		int ret = KSNative.getInstance().cmpUpdateInit(tmp, tmp.length, cer_der,
				cer_der.length, priv_der, (priv_der == null ? 0 : priv_der.length),
				ext_info, (ext_info != null ? ext_info.length : 0), certType, 0x100);
		if (ret < 0) {
			return ret;
		}

		return connect();
	}

	/**
	 * 유효기간, subj 등 갱신할 사항을 포함한 P10 메세지를 전송하고
	 * X509 형식의 사용자인증서(및 공인인증서일 경우 사설인증서)를 다운받아 조회할 수 있다(CCMP 절차 2)
	 * 
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int updateMain() {

		int ret = 0;

		/* 요청메시지 생성 후 전송 */
		ret = __PKIMessage(21);
		if (ret < 0) {
			return ret;
		}

		/* 응답메세지 수신 */
		ret = __dPKIMessage(22);
		if (ret < 0) {
			return ret;
		}

		// PKIMessage 생성 후 전송
		ret = __PKIMessage(7);
		if(ret < 0) {
			return ret;
		}
		// PKIMessage 수신 및 정합성 확인
		ret = __dPKIMessage(8);
		if(ret < 0) {
			return ret;
		}

		ret = __PKIMessage(19);
		if (ret < 0) {
			return ret;
		}

		try {
			userCert = cmp.getUserCertFromServer();
		} catch (RSKSWException e) {
			return e.errorCode;
		}

		try {
			kmCert = cmp.getKmCertFromServer();
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
		}

		return 0;
	}

	/**
	 * 인증서(P10 키 정보 전달) 갱신 최종처리
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int updateFinal(byte[] user_cert, RSKSWCertificate oldCert, int select_pinbio, String ident) {

		int ret;
		byte[] tmp;

		pinBioIndex = select_pinbio;

		try {
			tmp = encryptWithCert(oldCert,user_cert);
		} catch (RSKSWException re) {
			RSKSWLog.printStackTrace(re);
			return re.errorCode;
		}

		ret = KSNative.getInstance().cmpFinal(tmp, tmp.length, pinBioIndex, ident);
		if (ret < 0) {
			return ret;
		}

		/* 생성된 신규 인증서로 대칭키 복호화*/
		if(ret == 0x02) {
			try {
				kmKey = cmp.getKmKeyFromServer();
			} catch (RSKSWException e) {
				RSKSWLog.printStackTrace(e);
				return e.errorCode;
			}
		}

		/* 사용자 키복호화 */
		try {
			userKey = cmp.getUserKeyFromServer();
		} catch (RSKSWException e) {
			return e.errorCode;
		}
		tmp = null;

		return ret;
	}

	/**
	 * 서버와 socket 연결 수립
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	private int connect() {

		try {
			net = new KSNet(host, port);
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
			return -8714;
		}

		return 0; // success
	}

	/**
	 * KSNative.getInstance().cmp_PKIMessage 를 호출하여 요청PKIMessage를 생성한 후
	 * writePacket 을 호출하여 KICA에 전송
	 * 
	 * @param msg_code 전송할 메세지타입
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int __PKIMessage(int msg_code) {

		byte[] pkiBuffer 	= new byte[6144];
		int ret 					= 0;
		Hashtable<Object, Object> data = new Hashtable<Object, Object>();

		/* 미리 생성한 PKI메시지를 돌려받는다 */
		ret = KSNative.getInstance().cmp_PKIMessage(pkiBuffer,  msg_code);
		if(ret < 0){
			return ret;
		}
		try {
			byte[] st = new byte[ret];
			System.arraycopy(pkiBuffer, 0, st, 0, ret);
			writePacket(st);
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
			return -8715;
		}

		return ret;
	}

	/**
	 * KICA로부터 응답PKIMessage(data)를 읽은 후 
	 * 오류 메시지와 데이터를 각각 분리하여 돌려받는다
	 * 
	 * @param msg_code 수신할 메세지타입
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int __dPKIMessage(int msg_code) {

		int ret 		= 0;
		byte[] data = null;
		Hashtable<Object, Object> tmp = new Hashtable<Object, Object>();

		/* PKI Message 수신 */
		try {
			data = readPacket();
		} catch (Exception e) {
			RSKSWLog.printStackTrace(e);
			return -8714;
		}

		ret = KSNative.getInstance().cmp_dPKIMessage(data, data.length, msg_code);
		if (ret < 0) {
			return ret;
		}

		return ret;
	}

	/**
	 * 어플리케이션에서 입력한 패킷을 서버로 전송
	 * 
	 * @param pReq 전송할 패킷
	 * @exception RSKSWException
	 * @exception IOException
	 */
	private void writePacket(byte[] pReq) throws RSKSWException, IOException {

		int size	= pReq.length + 1; // data + 1byte padding
		byte[] header = new byte[5];
		byte[] net_data = new byte[5 + pReq.length];

		if (certType == 200
				|| certType == 400
				|| KSCmp.IS_SIGNKOREA(certType)) {
			/* Variables */
			header[0] = (byte) (((long) size >>> 24) & 0xFF);
			header[1] = (byte) (((long) size >>> 16) & 0xFF);
			header[2] = (byte) (((long) size >>> 8) & 0xFF);
			header[3] = (byte) (((long) size) & 0xFF);
			header[4] = 0;
		} 
		else {
			throw new RSKSWException(KSPkcs5.decodeString("")+certType);
		}

		/* 서버로 데이터 전송 */
		System.arraycopy(header, 0, net_data, 0, 5);
		System.arraycopy(pReq, 0, net_data, 5, pReq.length);

		net.write(net_data);
		header = null;
		pReq = null;
		net_data = null;
	}

	/**
	 * 서버로부터 패킷을 읽음
	 * 
	 * @return 서버의 응답값
	 * @exception RSKSWException
	 * @exception IOException
	 */
	private byte[] readPacket() throws RSKSWException, IOException {

		int remain = 0, i = 0;
		byte[] header 	= new byte[5];

		net.readFully(header);

		i = ((header[0] << 0x18) & 0xFF000000)
				+ ((header[1] << 0x10) & 0x00FF0000)
				+ ((header[2] << 0x08) & 0x0000FF00) + ((header[3]) & 0x000000FF);

		if (i < 1 || i > 0x8000) {
			/* 데이터 길이 이상 */
			throw new RSKSWException(KSHmacSha.decodeString("")+i);
		}

		remain	= i - 1;
		byte[] st = new byte[remain];
		net.readFully(st);

		return st;
	}

	/**
	 * 에러 메시지 반환
	 * 
	 * @return 서버의 응답 메시지
	 */
	public String cmpErrMsg() {
		byte[] buf 	= new byte[1024];
		String msg 	= null;
		KSNative.getInstance().cmpGetErrMsg(buf);
		try {
			msg = new String(buf, KSHmacSha.decodeString("")).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * 생성된 KMCert, KMKey, UserCert, UserKey 를 KICA로 부터 받아서 파일로 저장
	 * @return 오류 코드
	 * @see com.dalleria.ksw.<a href="RSKSWErrorCode.html">RSKSWErrorCode</a>
	 */
	public int cmpSave() {

		RSKSWCertManager cManager = RSKSWCertManager.getInstance(appContext);

		try {
			if(RSKSWShared.isPinBioId(RSKSWShared.serverCert.getId())) {
				if(pinBioData == null || pinBioData.length == 0)
					return -8075;
				cManager.savePinBioCert(userCert, userKey, pinBioData, pinBioIndex + 25856);
			}
			else if(RSKSWShared.isSecondaryPinBioId(RSKSWShared.serverCert.getId())) {
				if(pinBioData == null || pinBioData.length == 0)
					return -8075;
				cManager.savePinBioCert(userCert, userKey, pinBioData, pinBioIndex + 25856);
			}
			else {
				if(kmCert != null)
					cManager.saveCert(userCert, userKey, kmCert, kmKey);
				else
					cManager.saveCert(userCert, userKey);
			}
		} catch (RSKSWException e) {
			RSKSWLog.printStackTrace(e);
			return e.errorCode;
		} catch (IOException e) {
			RSKSWLog.printStackTrace(e);
			return -8051;
		}
		return 0;
	}

	/**
	 * Error Message 얻기
	 * 
	 * @return 에러 메시지
	 */
	public String getCmpError() {

		return cmp.getCmpError();
	}

	/**
	 * CA 키 얻기
	 * 
	 * @return CA 키
	 */
	public byte[] getmCaKey() {

		return caKey;
	}

	/**
	 * 사용자 인증서 바이너리 얻기
	 * 
	 * @return 인증서 바이너리
	 */
	public byte[] getmCert() {

		return userCert;
	}

	/**
	 * 사용자 키 바이너리 얻기
	 * 
	 * @return 키 바이너리
	 */
	public byte[] getmKey() {

		return userKey;
	}

	/**
	 * KM 인증서 바이너리 얻기
	 * 
	 * @return 
	 * 	-CA에서 발급되지 않은형태의 인증서인 경우 null
	 */
	public byte[] getmKmCert() {

		return kmCert;
	}

	/**
	 * KM 키 바이너리 얻기
	 * 
	 * @return
	 * 	-CA에서 발급되지 않은형태의 인증서인 경우 null
	 */
	public byte[] getmKmKey() {

		return kmKey;
	}

	/**
	 * Root 인증서 바이너리 얻기
	 * 
	 * @return 루트 인증서
	 */
	public byte[] getmRootKey() {

		return rootKey;
	}

	/**
	 * PinBio 테스트
	 * 입력값과, 입력값에 기기정보를 덧붙인 값을 각각 인증서로 처리해 본다
	 * 
	 * @param strPW 주민번호 혹 사업자등록번호(암호화 되지 않음)
	 */
	public void testPinbio(String strPW) {

		String encodedCert = KSPkcs5.decodeString("");

		try {
			strPW = RSKSWUtils.encode(strPW.getBytes(), Base64.NO_WRAP);
			byte[] rsp = null;

			byte[] cert = RSKSWUtils.decode(encodedCert,Base64.NO_WRAP);

			rsp= encryptWithCert(new RSKSWCertificate(cert, null),strPW.getBytes());

			String encodedDeviceInfo = RSKSWUtils.encode(deviceInfo,Base64.NO_WRAP);

			String pwWithDeviceInfo = new StringBuilder().insert(0, strPW).append("").append(encodedDeviceInfo).toString();
			
			rsp=encryptWithCert(new RSKSWCertificate(cert, null), pwWithDeviceInfo.getBytes());


		} catch (RSKSWException e) {
			e.printStackTrace();
		}
	}
}
