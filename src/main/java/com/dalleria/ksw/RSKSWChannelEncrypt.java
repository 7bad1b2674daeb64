package com.dalleria.ksw;

import android.content.Context;
import android.util.Base64;

import com.dalleria.crypto.KSBase64;
import com.dalleria.crypto.KSEnv;
import com.dalleria.crypto.KSHex;
import com.dalleria.crypto.KSHmacSha;
import com.dalleria.crypto.KSNative;
import com.dalleria.crypto.KSRand;
import com.dalleria.crypto.KSSeed;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 채널 암호화 API 클래스
 * <p>
 * SEED + HMAC 방식의 자체 채널 암호화를 제공합니다.<br>
 * 인스턴스를 직접 생성할 수 없으며 getInstance(Context)를 통해 획득합니다.<br>
 * 세션 관리는 RSKSWSidManager를 통해 이루어지며, 서버 인증서 설정 후 사용해야 합니다.
 *
 * @see RSKSWSidManager
 */
public final class RSKSWChannelEncrypt
{
    // 인코딩 방식
    /** Base64 인코딩 방식 */
    public static final int RSKSW_CHE_ENCODING_BASE64 = 1;

    // ---- 내부 상수 ----
    private final int macLength         = 20;   // MAC 길이 (20바이트)
    private final int lengthPrefixSize  = 4;    // 길이 필드 크기 (4바이트)
    private final int keyLength         = 16;   // SEED 키 길이 (16바이트)
    private final int ivLength          = 16;   // IV 길이 (16바이트)
    private final int sidLength         = 20;   // SID 길이 (20바이트)
    private final int dummyLength       = 8;    // 더미 필드 길이 (8바이트)

    private byte[] serverCert = null;    // 서버 인증서 바이트 배열
    private Context context   = null;    // 애플리케이션 컨텍스트

    private String sid = "";             // 현재 설정된 Session ID
    private static RSKSWSidManager sidManager;

    private static RSKSWChannelEncrypt instance = null;

    // =========================================================================
    // 생성자
    // =========================================================================

 	private RSKSWChannelEncrypt(Context c) throws RSKSWException
    {
 		sidManager = RSKSWSidManager.getInstance(c);
 		context = c;
    }

    public static int chainVerify(final byte[] serverRootCA, byte[] root)
    {
    	if(root == null)
    	{	
    		// 기본 루트 인증서 (DER)
    		root = new byte[] {48,-126,4,30,48,-126,3,6,-96,3,2,1,2,2,9,0,-73,12,52,74,117,-76,-10,32,48,13,6,9,42,-122,72,-122,-9,13,1,1,11,5,0,48,103,49,11,48,9,6,3,85,4,6,19,2,75,82,49,29,48,27,6,3,85,4,10,19,20,82,97,111,110,83,101,99,117,114,101,32,67,111,46,44,32,76,116,100,46,49,26,48,24,6,3,85,4,11,19,17,81,117,97,108,105,116,121,32,65,115,115,117,114,97,110,99,101,49,29,48,27,6,3,85,4,3,19,20,82,97,111,110,83,101,99,117,114,101,32,67,111,46,44,32,76,116,100,46,48,30,23,13,49,51,48,50,48,55,48,57,48,54,50,53,90,23,13,52,51,48,49,51,49,48,57,48,54,50,53,90,48,103,49,11,48,9,6,3,85,4,6,19,2,75,82,49,29,48,27,6,3,85,4,10,19,20,82,97,111,110,83,101,99,117,114,101,32,67,111,46,44,32,76,116,100,46,49,26,48,24,6,3,85,4,11,19,17,81,117,97,108,105,116,121,32,65,115,115,117,114,97,110,99,101,49,29,48,27,6,3,85,4,3,19,20,82,97,111,110,83,101,99,117,114,101,32,67,111,46,44,32,76,116,100,46,48,-126,1,34,48,13,6,9,42,-122,72,-122,-9,13,1,1,1,5,0,3,-126,1,15,0,48,-126,1,10,2,-126,1,1,0,-86,7,67,44,82,-32,34,-18,-107,-107,-103,21,-102,9,46,-28,1,-89,45,-55,-61,32,-122,99,-116,-19,24,-116,110,101,-14,30,102,-83,92,-106,-21,-76,-23,77,-84,97,-4,94,94,31,118,64,-119,-113,37,4,-37,-51,-67,-51,12,-66,-107,50,118,59,117,40,-36,-39,-5,-52,-83,-2,-35,73,-67,-100,52,23,55,107,90,-91,-87,-101,-74,19,-105,-77,70,-121,-114,116,66,-74,-30,-52,57,35,-27,3,29,58,-93,76,-121,63,89,-50,25,-91,123,-123,-10,61,63,34,99,33,88,125,46,79,-24,22,-98,64,-5,11,34,-45,8,-112,-8,-125,76,14,-71,-65,-21,22,107,-94,-127,24,-17,-12,-53,50,113,56,-65,-23,-21,-7,-54,72,127,120,82,-82,-14,53,-128,100,-14,-112,91,70,11,45,-117,123,88,110,-87,-92,-54,-112,79,74,-48,33,127,73,-33,10,-67,-26,-29,-23,31,-116,-122,88,-98,13,120,-116,101,118,67,-5,-22,81,-103,-34,28,2,97,-128,-102,113,-89,-31,-121,73,51,40,117,-23,48,-100,112,-8,-45,-21,66,-92,50,-1,56,-72,-43,99,92,27,-25,106,-65,25,-105,52,80,74,2,33,-62,-99,74,-111,24,-116,18,-77,27,85,96,-89,2,3,1,0,1,-93,-127,-52,48,-127,-55,48,29,6,3,85,29,14,4,22,4,20,-4,-56,12,-84,42,43,-125,-62,-110,86,-113,-24,-54,-72,97,119,106,-16,-57,50,48,-127,-103,6,3,85,29,35,4,-127,-111,48,-127,-114,-128,20,-4,-56,12,-84,42,43,-125,-62,-110,86,-113,-24,-54,-72,97,119,106,-16,-57,50,-95,107,-92,105,48,103,49,11,48,9,6,3,85,4,6,19,2,75,82,49,29,48,27,6,3,85,4,10,19,20,82,97,111,110,83,101,99,117,114,101,32,67,111,46,44,32,76,116,100,46,49,26,48,24,6,3,85,4,11,19,17,81,117,97,108,105,116,121,32,65,115,115,117,114,97,110,99,101,49,29,48,27,6,3,85,4,3,19,20,82,97,111,110,83,101,99,117,114,101,32,67,111,46,44,32,76,116,100,46,-126,9,0,-73,12,52,74,117,-76,-10,32,48,12,6,3,85,29,19,4,5,48,3,1,1,-1,48,13,6,9,42,-122,72,-122,-9,13,1,1,11,5,0,3,-126,1,1,0,112,81,-108,64,120,-98,-17,-32,31,5,69,71,58,-101,20,-23,104,71,-74,-127,-45,18,26,48,60,-92,49,107,104,-67,113,-44,65,-60,-26,-104,108,-104,66,125,27,49,102,-122,84,32,-5,74,4,97,-44,88,-84,125,-56,-119,-52,-77,-5,127,-61,-120,-27,-2,-21,3,107,98,5,-112,-11,60,27,75,49,78,-52,-54,-47,-120,98,85,127,-127,-57,-42,61,-71,-22,5,91,10,14,109,121,0,69,42,31,-74,90,-124,-23,-69,-98,-98,29,-28,90,-4,-18,-67,91,-113,102,-38,93,3,-54,72,-41,125,-54,56,124,-11,-7,122,46,-40,86,44,68,17,96,-94,-80,-124,-10,0,3,-12,36,120,29,-111,19,-45,31,-74,107,-114,92,-98,-116,-99,-116,-78,-57,-100,68,100,-83,-88,126,-84,43,68,27,-61,-103,95,-49,-113,7,66,75,24,101,-94,34,85,20,122,-23,-14,82,-113,10,-58,114,-64,-99,-17,-12,-125,-23,-71,-40,-32,5,14,-46,90,-88,67,112,-13,104,-39,-40,-122,7,103,80,-37,-99,-96,-33,-94,-75,31,-69,-73,105,63,87,-123,-83,-9,48,84,23,77,49,3,-51,80,-31,105,124,-38,26,78,-41,-23,63,111,-37,-105,108,59,35,-102,44,10};
    	}
    	
    	return KSNative.getInstance().KSVerifyChain(serverRootCA, serverRootCA.length, root, root.length);

    }

    /**
     * 채널 암호화 객체를 획득합니다.
     *
     * @param context 애플리케이션 컨텍스트
     * @return 채널 암호화 객체 (라이브러리 초기화 실패 시 null)
     */
    public static synchronized RSKSWChannelEncrypt getInstance(Context context)
    {
    	if(instance == null){
    		try {
    			// 라이브러리 초기화 시도
    			RSKSWLibrary.getInstance(context);
    			int errCode = RSKSWLibrary.getLibraryState(RSKSWLibrary.bitA);
    			if (errCode < 0) {
    				throw new RSKSWException(errCode);
    			}
    			instance = new RSKSWChannelEncrypt(context);
    		} catch (RSKSWException e) {
    			instance = null;
    			// 초기화 실패 시 스택 트레이스 출력
    			RSKSWLog.printStackTrace(e);
    		}
    	}
    	return instance;
    }
    
    /**
     * 라이브러리 초기화 상태를 확인합니다.
     *
     * @param context 애플리케이션 컨텍스트
     * @return 초기화 상태 코드 (실패 시 음수 오류 코드)
     */
    public  static int getLibraryState(Context context)
    {
        RSKSWLibrary.getInstance(context);
        
        return RSKSWLibrary.getLibraryState(RSKSWLibrary.bitA);
    }
    
    public static void setBufSize(int size)
    {
    	KSEnv.setBufSize(size);
    }

    // 10바이트 난수를 대문자 hex 문자열로 반환 (인자는 사용하지 않음)
    private String generateRandomHex(int l) throws RSKSWException
    {
        byte[] random;
        KSRand rand = new KSRand();
        
        random = rand.getRand(10);
        
        return KSHex.encodeUpper(random);
    }

    /**
     * 세션 ID를 생성합니다. 생성된 ID는 setSid()로 설정해야 합니다.
     *
     * @return 새 세션 ID
     */
    public String generateSid(String caller) throws RSKSWException
    {
        return generateRandomHex(sidLength / 2);
    }    

    /**
     * 데이터 암호화
     * <p>
     * 현재 SID의 세션 파라미터와 평문을 연결한 뒤 서버 인증서로 CMS Enveloped Data를 생성합니다.
     *
     * @param data     암호화할 바이트 배열 (null 불가)
     * @param encoding 인코딩 방식 (RSKSW_CHE_ENCODING_BASE64: Base64, 0: 바이너리)
     * @return 암호화된 바이트 배열
     * @throws RSKSWException 암호화 실패 시
     */
    public synchronized byte[] encrypt(byte[] data, int encoding) throws RSKSWException
    {
        // 서버 인증서 설정 여부 확인
        if (serverCert == null) {
            throw new RSKSWException(-8801);
        }
        // 유효한 SID 존재 여부 확인
        if (sid == null || sid.equals("") || sid.length() != 20) {
            throw new RSKSWException(-8811);
        }

        byte[] sessionInfo;    // 세션 파라미터 첫 항목
        byte[] seedKey;        // SEED 키 16바이트
        byte[] iv;             // IV 16바이트
        byte[] hmacKey;        // HMAC 키 20바이트
        byte[] rfu;            // RFU 8바이트
        byte[] buf;            // 암호화할 전체 버퍼

        ArrayList<byte[]> encParams = sidManager.getEncParams(this.sid);

        sessionInfo    = encParams.get(0);
        seedKey        = encParams.get(1);
        iv             = encParams.get(2);
        hmacKey        = encParams.get(3);
        rfu            = encParams.get(4);

        // 암호화할 데이터 버퍼 구성 (세션 파라미터 + 평문)
        buf = buildPacket(sessionInfo, seedKey, iv, hmacKey, rfu, data);

        // CMS Enveloped Data로 암호화 (서버 인증서 사용)
        // 실패/성공 어느 경우 모두 민감 버퍼를 즉시 지움
        byte[] outBuf;
        try {
            outBuf = KSEnv.cmsEnv(buf, serverCert);
        } catch (RSKSWException e) {
            throw e;
        } finally {
            // 민감 데이터 복사본 폐기
            RSKSWUtils.removeBytes(buf);
        }

        // 인코딩 방식에 따라 Base64 변환 후 반환
        if (encoding > 0) {
            try {
                return KSBase64.encode(outBuf);
            } catch (Exception e) {
                throw new RSKSWException(-8902);
            }
        } else {
            return outBuf;
        }
    }

    /*
     * 빅엔디안 4바이트 배열을 정수로 변환
    */
    private final int bytesToInt(byte[] bytes)
    {
        return (bytes[0] << 24) + ((bytes[1] & 0xFF) << 16) + ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF);
    }

    /*
     * 채널 암호화 데이터 패킷 구성
     *
     * 구성: 세션 파라미터 + SEED 키 + IV(16) + HMAC 키 + RFU + 평문
     */
    private byte[] buildPacket(final byte[] sessionInfo,
                               final byte[] seedKey,
                               final byte[] iv,
                               final byte[] hmacKey,
                               final byte[] rfu,
                               final byte[] data)
    {
        byte[] ret = new byte[sessionInfo.length + seedKey.length + iv.length + hmacKey.length + rfu.length + data.length];
        int pos = 0;

        System.arraycopy(sessionInfo, 0, ret, pos, sessionInfo.length);
        pos += sessionInfo.length;
        System.arraycopy(seedKey, 0, ret, pos, seedKey.length);        // SEED 키
        pos += seedKey.length;
        System.arraycopy(iv, 0, ret, pos, 16);                         // IV (16바이트만 복사)
        pos += iv.length;
        System.arraycopy(hmacKey, 0, ret, pos, hmacKey.length);        // HMAC 키
        pos += hmacKey.length;
        System.arraycopy(rfu, 0, ret, pos, rfu.length);                // RFU
        pos += rfu.length;
        System.arraycopy(data, 0, ret, pos, data.length);              // 평문 데이터

        return ret;
    }

    /**
     * 데이터 복호화
     * <p>
     * 입력 데이터 구조: 헤더(20) + 암호문길이(4) + 암호문 + MAC(20)
     * HMAC 무결성 검증 후 SEED-CBC 복호화(패딩 제거) 수행
     *
     * @param data     복호화할 바이트 배열 (null 불가)
     * @param encoding 인코딩 방식 (RSKSW_CHE_ENCODING_BASE64: Base64, 0: 바이너리)
     * @return 복호화된 바이트 배열
     * @throws RSKSWException 복호화 실패 시
     */
    public synchronized byte[] decrypt(byte[] data, int encoding) throws RSKSWException
    {
        // 입력 데이터 유효성 검증
        if (data == null || data.length == 0) {
            throw new RSKSWException(-8002);
        }

        byte[] tmp = null;         // 임시 버퍼
        byte[] ret = null;         // 복호화된 최종 데이터
        byte[] cipher = null;      // 암호문 영역

        int cipherLen = 0;         // 암호문 길이

        if (encoding > 0)
        {
            // Base64 디코딩
            try {
                data = Base64.decode(data, Base64.DEFAULT);
            } catch (Exception e) {
                throw new RSKSWException(-8903);
            }
        }

        ArrayList<byte[]> encParams;
        byte[] lenByte   = new byte[4];     // 암호문 길이 저장 배열
        tmp = new byte[macLength];          // 헤더 저장 배열 (20바이트)

        if (data.length < macLength + lengthPrefixSize + macLength) {
            throw new RSKSWException(-8820);
        }

        // 헤더(20바이트) 추출
        System.arraycopy(data, 0, tmp, 0, macLength);

        // 암호문 길이(4바이트) 추출
        System.arraycopy(data, macLength, lenByte, 0, 4);
    	// 빅엔디안 정수로 변환
    	cipherLen = bytesToInt(lenByte);

        if (cipherLen < 0 || cipherLen > data.length - macLength - lengthPrefixSize - macLength) {
            throw new RSKSWException(-8820);
        }

        if(cipherLen > java.lang.Runtime.getRuntime().freeMemory()){
            System.gc();
        }

        // 암호문 추출
        cipher = new byte[cipherLen];
        System.arraycopy(data, macLength + lengthPrefixSize, cipher, 0, cipherLen);

        // SID에 해당하는 암호화 파라미터 조회
        encParams = sidManager.getEncParams(this.sid);
        if (encParams == null) {
        	throw new RSKSWException(-8811);
        }

        // HMAC 무결성 검증
        if (!verifyMac(data, encParams.get(3), cipherLen)) {
            throw new RSKSWException(-8805);  // 무결성 검증 실패
        }

        // SEED-CBC 복호화 후 패딩 제거
        KSSeed seed = new KSSeed();
        tmp = seed.CBCDecrypt(cipher, encParams.get(1), encParams.get(2));

        // 패딩 마지막 바이트에서 패딩 길이 추출 후 유효성 검증
        int paddingByte = tmp[tmp.length - 1] & 0xFF;
        for(int i = 0; i < paddingByte; i++) {
            int verifyIndex = (tmp[tmp.length - 1 - i] & 0xFF);
            if (verifyIndex != paddingByte) {
                throw new RSKSWException(-8302);
            }
        }

        // 패딩 제거 후 평문 추출
        ret = new byte[tmp.length - paddingByte];
        System.arraycopy(tmp, 0, ret, 0, ret.length);
        Arrays.fill(tmp, (byte) 0x00);
        tmp = null;

        return ret;
    }

    // HMAC 연산
    private byte[] computeHmac(byte[] key, byte[] msg) throws RSKSWException
    {
        KSHmacSha hmac = new KSHmacSha();
        try {
            return (hmac.hmacSha(msg, key));
        } catch (RSKSWException ke) {
            throw ke;
        }
    }

    // HMAC 무결성 검증
    private boolean verifyMac(final byte[] data, byte[] key, int cipherLen) throws RSKSWException
    {
        byte[] dataBuf = null;
        byte[] tag = null;
        byte[] macTag = null;

        // HMAC 입력: 헤더(20) + 길이(4) + 암호문
        dataBuf = new byte[macLength + lengthPrefixSize + cipherLen];
        System.arraycopy(data, 0, dataBuf, 0, dataBuf.length);

        tag = computeHmac(key, dataBuf);

        macTag = new byte[macLength];
        System.arraycopy(data, macLength + lengthPrefixSize + cipherLen, macTag, 0, macTag.length);

        return MessageDigest.isEqual(tag, macTag);
    }

    /**
     * SID 설정
     *
     * @param sid 세션 ID (20자 hex 문자열)
     */
    public void setSid(String sid)
    {
    	if (sid != null && !sid.equals(this.sid)) {
			this.sid = sid;
			byte[] key;
			byte[] iv;
			byte[] hmacKey;
			byte[] dummy;
			KSRand rand = new KSRand();
			try {
				key = rand.getRand(16);
				iv = rand.getRand(16);
				hmacKey = rand.getRand(20);
				dummy = new byte[8];
				sidManager.setEncParams(sid, key, iv, hmacKey, dummy);
			} catch (RSKSWException e1) {
				RSKSWLog.printStackTrace(e1);
			}
		}
    }

    /**
     * 현재 설정된 SID를 반환합니다.
     * @return 세션 ID
     */
    public String getSid()
    {
    	return this.sid;
    }
    
    /**
     * 서버 인증서 설정
     *
     * @param cert 서버 인증서 바이트 배열 (DER 형식)
     */
    public void setServerCert(byte[] cert)
    {
        serverCert = cert;
    }
    
    /**
     * 세션 파라미터 재설정
     * 
     * @hide
     */
    public void reset()
    {
    	sidManager.reset();
    }
    
    /**
     * 서버 인증서를 반환합니다.
     * @return serverCert 서버 인증서 바이트 배열 (DER 형식)
     */
    public byte[] getServerCert()
    {
    	return this.serverCert;
    }
    
    public boolean isOaep()
    {
    	RSKSWCertManager certManager = RSKSWCertManager.getInstance(context);
    	return certManager.isOaep();
    }

	/**
	 * <p>OAEP Padding Scheme 설정
	 * <p>CMS Enveloped Data 암호화시 OAEP Padding 설정 및 해제합니다.
	 * @param isOaep true: OAEP Padding 설정, false: OAEP Padding 해제
	 */
	public void setIsOaep(boolean isOaep)	
	{
		RSKSWCertManager certManager = RSKSWCertManager.getInstance(context);
		certManager.setIsOaep(isOaep);
	}
}
