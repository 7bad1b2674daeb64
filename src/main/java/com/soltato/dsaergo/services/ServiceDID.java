package com.soltato.dsaergo.services;

import com.soltato.dsaergo.ResultSetVO;
import com.soltato.dsaergo.exception.DAException;
import com.soltato.dsaergo.exception.ErrorCode;
import com.soltato.dsaergo.util.ServiceUtil;
import com.soltato.dsdid.diddoc.DidDocument;

public class ServiceDID {
	private static final ServiceUtil serviceUtil = new ServiceUtil();

	/* DID 삭제하기 */
	public String deleteDidDoc(String key) throws  DAException {
		// Delete stores an empty document under the key instead of removing it.
		return serviceUtil.deleteBlocko(key);
	}
	
	/* DID 등록 정보 불러오기 */
	public String readDidDoc(String key) throws  DAException {
		ResultSetVO rvo = serviceUtil.queryBlocko(key);		
		// An empty document, as stored by delete, is treated as no result.
		if(rvo==null || rvo.getDocument()==null || rvo.getDocument().isEmpty())
			throw new DAException(ErrorCode.ERR_QUERY_RESULT_NULL,"QUERY_RESULT_NULL");
		
		return rvo.getDocument();
	}
	
	/* DID 발급하기 */
	public String registDidDoc(DidDocument didDoc) throws  DAException {
        // The DID is the key. Registration fails if a non-empty document is already stored under
        // it.
        return serviceUtil.registBlocko(didDoc.getDid(),didDoc.serialize());
	}
	
	/* DID 수정하기 */
	public String updateDidDoc(DidDocument didDoc) throws  DAException {
		return serviceUtil.updateBlocko(didDoc.getDid(),didDoc.serialize());
	}
}
