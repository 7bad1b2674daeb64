/*
 * Offers static DID and VC operations and forwards each call to one shared ServiceDID or ServiceVC
 * instance, which is created during class initialization. It returns the string result from that
 * instance. No state is kept between calls beyond those two instances and the logger. Failures
 * surface as the unchecked DAException thrown by the services, which carries an ErrorCode value.
 */
package com.soltato.dsaergo;

import com.soltato.dsaergo.exception.DAException;
import com.soltato.dsaergo.services.ServiceDID;
import com.soltato.dsaergo.services.ServiceVC;
import com.soltato.dsdid.diddoc.DidDocument;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* DID 등록/질의/삭제, 상태확인/갱신을 무상태로 처리하는 DsAergoBroker
*/
public class DsAergoBroker {

	
	/*
	*@ServiceDID
	*/
	private static ServiceDID did = new ServiceDID();

	/** DID Document를 삭제한다.
	 * */
	public static String deleteDidDoc(String dId) throws DAException {
		// Deletion goes through ServiceUtil.deleteBlocko, which stores an empty document under the
		// key instead of removing it.
		return did.deleteDidDoc(dId);
	}
	
	/** DID Document를 조회한다.
	 * */
	public static String readDidDoc(String dId) throws DAException {
		return did.readDidDoc(dId);
	}
	
	/** DID Document를 등록한다.
	 * */
	public static String registDidDoc(DidDocument didDoc) throws DAException {
		return did.registDidDoc(didDoc);
	}
	
	/** DID Document를 수정한다.
	 * */
	public static String updateDidDoc(DidDocument didDoc) throws DAException {
		// The caller's DidDocument is changed in place before it is serialized and stored.
		didDoc.setUpdated(new Date());
		return did.updateDidDoc(didDoc);
	}	
	
	/*
	*@ServiceVC
	*/
	private static ServiceVC vc = new ServiceVC();
	
	/** VC의 상태를 조회한다.
	 * */
	public static String readStatusVC(String url) throws DAException {
		return vc.readStatusVC(url);
	}
	
	/** VC의 상태를 등록한다.
	 * */
	public static String registStatusVC(String vc_vp) throws DAException {
		return vc.registStatusVC(vc_vp);
	}

	 public static final Log LOGGER = LogFactory.getLog(DsAergoBroker.class);
}
