/*
 * Reads and registers VC status records in the same contract store used for DID documents. Each
 * record is keyed by the last path segment of a status URL or of the VC's id field.
 */
package com.soltato.dsaergo.services;

import com.soltato.dsaergo.ResultSetVO;
import com.soltato.dsaergo.config.DsAergoConfig;
import com.soltato.dsaergo.exception.DAException;
import com.soltato.dsaergo.exception.ErrorCode;
import com.soltato.dsaergo.util.ServiceUtil;

public class ServiceVC {
	private static final ServiceUtil serviceUtil = new ServiceUtil();
	
	/**  String statusURL를  Blocko에 조회 
	 * */
	public String readStatusVC(String statusURL) throws  DAException {
		
		String vc_status_sdk_url = DsAergoConfig.getInstance().getString("aergo-broker.vc-status-sdk-url");
		vc_status_sdk_url.substring(vc_status_sdk_url.length()-1,vc_status_sdk_url.length()).equals("/");
		
		// Keeps the text after the last slash, so a/b/abc gives abc. A URL with no slash is used
		// whole, because lastIndexOf returns -1.
		String key = statusURL.substring(statusURL.lastIndexOf("/")+1,statusURL.length());
		ResultSetVO rvo = serviceUtil.queryBlocko(key);		
		// An empty document is returned as is, unlike readDidDoc, which throws for it.
		if(rvo==null || rvo.getDocument()==null)
			throw new DAException(ErrorCode.ERR_QUERY_RESULT_NULL,"QUERY_RESULT_NULL");
		
		return rvo.getDocument();
	}
	
	/**  String statusURL에 요청한 data를  Blocko에 등록 
	 * */
	public String registStatusVC(String vc_data) throws  DAException {
		// registBlockoVC skips the existence check, so an existing status under the same key is
		// overwritten.
		return serviceUtil.registBlockoVC(ServiceUtil.getKeyFromVC(vc_data),vc_data);
	}
}
