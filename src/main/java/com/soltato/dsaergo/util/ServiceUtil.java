/*
 * Wraps the Aergo SDK calls that store and read string documents by key through the
 * DIDRepository_Query and DIDRepository_Insert contract functions. queryBlocko is the single read
 * path. deleteBlocko, registBlocko and updateBlocko call it first to check whether a non-empty
 * document exists, then write with DIDRepository_Insert, so they differ only in that precondition
 * and in the value written; delete writes an empty string. registBlockoVC writes without any
 * check. Each call creates its own AergoSDK, and failures are raised as DAException with an
 * ErrorCode value.
 */
package com.soltato.dsaergo.util;

import aergo.hera_141.AergoSDK;

import com.soltato.dsaergo.ResultSetVO;
import com.soltato.dsaergo.exception.DAException;
import com.soltato.dsaergo.exception.ErrorCode;
import com.soltato.dsdid.didprops.Challenge;
import com.fasterxml.jackson.databind.ObjectMapper;

import hera.api.model.ContractResult;
import hera.api.model.TxHash;

import java.util.Map;

import org.spongycastle.util.encoders.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Aergo SDK 호출시 Method를 정의한 Util
*/
public class ServiceUtil {
	  private static final Logger log = LoggerFactory.getLogger(ServiceUtil.class);
	
	  /* 20byte 난수값을 생성하여 16진수 문자열로 반환한다.
	   * @return 난수값(20byte) 16진수 문자열
	   */
	  public static String genRandomHex() {
		// Hex encoding gives two characters per byte, so 20 bytes yield a 40-character string.
		return Hex.toHexString(Challenge.generate(20));
	  }
	  	
	  	/* VC를 Parse 하여 Key 값을 추출한다.
	  	 * @param vc
	  	 * @return Key
	  	 * @throws DAException
	  	 */
	 	public static String getKeyFromVC(String vc) throws  DAException {
			String key=null;
			ObjectMapper mapper = new ObjectMapper();
			
			try {
				// The VC must be a JSON object with a string id. Bad JSON, or a missing or
				// non-string id, throws inside the try and is reported as
				// ERR_JSON_PARSE_EXCEPTION.
				Map<String, Object> data = mapper.readValue(vc,Map.class);
				key = (String) data.get("id");
				
				int idx = key.lastIndexOf("/");
				int endIdx = key.length();
				// Keeps the text after the last slash, so the id a/b/key1 gives key1. An id
				// without a slash is kept whole, because lastIndexOf returns -1.
				key = key.substring(idx+1, endIdx);
			} catch (Exception e) {
				throw new DAException(ErrorCode.ERR_JSON_PARSE_EXCEPTION,"ERR_JsonParseExceprion",e);
			}
			return key;
		}
		
		public static String mapToString(Map<String,Object> data) throws  DAException {
			String result = null;
			ObjectMapper mapper = new ObjectMapper();
			
			try {
				result = mapper.writeValueAsString(data);
			} catch (Exception e) {
				throw new DAException(ErrorCode.ERR_JSON_PARSE_EXCEPTION,"ERR_JsonParseExceprion",e);
			}
			return result;
		}
	 

	public String deleteBlocko(String key) throws  DAException {
		log.info("deleteBlocko() : [KEY : " + key + " ]");

		// This check runs before any SDK object is created.
		if(key==null) {
			throw new DAException(ErrorCode.ERR_INPUT_PARAMETER_NULL,"INPUT_PARAMETER null 값이 있습니다.\n");
		}
		
		AergoSDK sdk = new AergoSDK(); 
		
		/* #1. DELETE 가능성 검사  --->  기등록된 data가 있는지 확인 & 부터 DELETE. */
		ResultSetVO rvo = queryBlocko(key);		
		// A missing or empty document means there is nothing to delete. A DAException thrown by
		// queryBlocko itself passes through unchanged.
		if(rvo==null || "".equals(rvo.getDocument()) || rvo.getDocument()==null)
			throw new DAException(ErrorCode.ERR_DELETE_QUERY_RESULT_NULL,"DELETE 중 QUERY_RESULT 값이 NULL 입니다.\n");
		
		System.out.println("vo.getDocument() = "+rvo.getDocument());
		log.info("vo.getDocument() = "+rvo.getDocument());

		/* #2. DID REGISTRY */
		TxHash tx_hash = null;
		// Deletion overwrites the value with an empty string; readDidDoc treats that as absent,
		// and registBlocko accepts the key again.
		Object[] args = {key, ""};

		try {
			tx_hash = sdk.setQuery("DIDRepository_Insert",args);
			System.out.println("tx_hash:"+ tx_hash);
			log.info("tx_hash:"+ tx_hash);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			log.info(e.getMessage());
			throw new DAException(ErrorCode.ERR_DELETE_FAIL,"DELETE_FAIL 입니다.\n");
		}
		
		return tx_hash.toString();
	}
	
	public ResultSetVO queryBlocko(String key) throws  DAException {
		log.info("queryBlocko() : [KEY : " + key + " ]");

		if(key==null) {
			throw new DAException(ErrorCode.ERR_INPUT_PARAMETER_NULL,"INPUT_PARAMETER null 값이 있습니다.\n");
		}
		
	    AergoSDK sdk = new AergoSDK();
	    ContractResult result = null;
	    
	    try {
	    	// Failures of the read call become ERR_QUERY_FAIL, so the call and the binding step
	    	// below report different codes.
	    	result = sdk.getQuery("DIDRepository_Query",key);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			log.info(e.getMessage());
			throw new DAException(ErrorCode.ERR_QUERY_FAIL,"QUERY_FAIL 입니다.\n",e);
		}
	    
	    ResultSetVO rvo = null;
	    try {
	    	// Any exception here becomes ERR_QUERY_BIND_FAIL, including a NullPointerException if
	    	// result is null. A successful bind is returned as is, and callers still check it and
	    	// its document for null.
	    	rvo = result.bind(ResultSetVO.class);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			log.info(e.getMessage());
					throw new DAException(ErrorCode.ERR_QUERY_BIND_FAIL,"ERR_QUERY_BIND_FAIL 입니다.\n",e);
		}
	    
	    log.info("queryBlocko() : [vo : " + rvo + " ]");
	    
	    return rvo;
	}
	
	public String registBlocko(String key, String data) throws  DAException {
		log.info("registBlocko() : [KEY : " + key + " , DATA : "+ data + " ]");
		
		if(key==null || data==null) {
			throw new DAException(ErrorCode.ERR_INPUT_PARAMETER_NULL,"INPUT_PARAMETER null 값이 있습니다.\n");
		}
		
		AergoSDK sdk = new AergoSDK(); 
		
		/* #1. REGIST 가능성 검사  --->  기등록된 data가 있는지 확인 & 부터 REGIST. */
		ResultSetVO rvo = queryBlocko(key);		
		// Only a non-empty stored document blocks registration; a null result or an empty document
		// lets the insert go ahead.
		if(rvo!=null && !"".equals(rvo.getDocument()) && rvo.getDocument()!=null)
			throw new DAException(ErrorCode.ERR_REGIST_QUERY_RESULT_NOT_NULL,"REGIST 중 QUERY_RESULT 값이 NOT NULL 입니다.\n");
		
		/* #2. DID REGISTRY */
		TxHash tx_hash = null;
		Object[] args = {key, data};
				
		try {
			tx_hash = sdk.setQuery("DIDRepository_Insert",args);
			System.out.println("tx_hash:"+ tx_hash);
			log.info("tx_hash:"+ tx_hash);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			log.info(e.getMessage());
			throw new DAException(ErrorCode.ERR_REGIST_FAIL,"REGIST 중 QUERY_RESULT 값이 NULL 입니다.\n"+e.getMessage());
		} 

		return tx_hash.toString();
	}	
	
	/**
	 * Performs the same insert as registBlocko but without the existence check, so any value
	 * already under the key is overwritten.
	 */
	public String registBlockoVC(String key, String data) throws  DAException {
		log.info("registBlocko() : [KEY : " + key + " , DATA : "+ data + " ]");
		
		if(key==null || data==null) {
			throw new DAException(ErrorCode.ERR_INPUT_PARAMETER_NULL,"INPUT_PARAMETER null 값이 있습니다.\n");
		}
		
		AergoSDK sdk = new AergoSDK(); 
	
		/* #2. DID REGISTRY */
		TxHash tx_hash = null;
		Object[] args = {key, data};
				
		try {
			tx_hash = sdk.setQuery("DIDRepository_Insert",args);
			System.out.println("tx_hash:"+ tx_hash);
			log.info("tx_hash:"+ tx_hash);

		} catch (Exception e) {
			System.out.println(e.getMessage());
			log.info(e.getMessage());
			throw new DAException(ErrorCode.ERR_REGIST_FAIL,"REGIST 중 QUERY_RESULT 값이 NULL 입니다.\n"+e.getMessage());
		} 

		return tx_hash.toString();
	}	
		
	public String updateBlocko(String key, String data) throws  DAException {
		log.info("updateBlocko() : [KEY : " + key + " , DATA : "+ data + " ]");
		
		if(key==null || data==null) {
			throw new DAException(ErrorCode.ERR_INPUT_PARAMETER_NULL,"INPUT_PARAMETER null 값이 있습니다.\n");
		}
		
		AergoSDK sdk = new AergoSDK(); 
		
		/* #1. UPDATE 가능성 검사  --->  기등록된 data가 있는지 확인 & 부터 UPDATE. */
		ResultSetVO rvo = queryBlocko(key);		
		// Update needs an existing non-empty document, the mirror of registBlocko's check. The
		// write itself is the same insert and replaces the whole value.
		if(rvo==null || "".equals(rvo.getDocument()) || rvo.getDocument()==null)
			throw new DAException(ErrorCode.ERR_UPDATE_QUERY_RESULT_NULL,"UPDATE 중 QUERY_RESULT 값이 NULL 입니다.\n");
		
		System.out.println("vo.getDocument() = "+rvo.getDocument());
		log.info("vo.getDocument() = "+rvo.getDocument());

		/* #2. DID REGISTRY */
		TxHash tx_hash = null;
		Object[] args = {key, data};

		try {
			tx_hash = sdk.setQuery("DIDRepository_Insert",args);
			System.out.println("tx_hash:"+ tx_hash);
			log.info("tx_hash:"+ tx_hash);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			log.info(e.getMessage());
			throw new DAException(ErrorCode.ERR_UPDATE_FAIL,"UPDATE_FAIL 입니다.\n");
		}
		
		return tx_hash.toString();
	}
	
}
