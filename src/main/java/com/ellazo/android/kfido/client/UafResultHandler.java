/*
 * Runs the client side of a UAF exchange with a FIDO client app over Android intents, and reports
 * every outcome as a Bundle holding ErrorCode and ErrorMessage plus any data keys. Requests go out
 * through a UafIntentLauncher that is created lazily and kept in connector. Returned intents are
 * parsed by handleOperationResult. Server replies are handled by processServerResponse and
 * handleReturnUafRequest, which also send a completion status back through the launcher's intent.
 * Along the way, certificate infos, signed data lists and postData are stored in fields for the
 * getters to read. sendCompletionStatus needs connector to have been created by an earlier call.
 */
package com.ellazo.android.kfido.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.internal.LinkedTreeMap;
import com.ellazo.android.fido.uaf.application.ReturnUAFRequest;
import com.ellazo.android.fido.uaf.application.SendUAFResponse;
import com.ellazo.android.fido.uaf.application.ServerResponse;
import com.ellazo.android.fido.uaf.application.StatusCode;
import com.ellazo.android.fido.uaf.application.UAFMessage;
import com.ellazo.android.fido.uaf.protocol.kfido.KCertificateInfo;
import com.ellazo.android.fido.uaf.protocol.kfido.KExclusiveData;
import com.ellazo.android.fido.uaf.protocol.kfido.KFIDOType;
import com.ellazo.android.fido.uaf.protocol.kfido.KICASignedData;
import com.ellazo.android.fido.uaf.util.Base64URLHelper;

import com.ellazo.android.kfido.rp.api.FIDOResult;
import com.ellazo.android.kfido.rp.api.exception.KICARPException;

import java.util.ArrayList;

public class UafResultHandler {
	/**
	 * Copied into each SendUAFResponse, so setContext must be called before handleOperationResult
	 * for the context to be included.
	 */
	private String context;
	/**
	 * sendCompletionStatus reads its intent; handleReturnUafRequest replaces it on each successful
	 * reply.
	 */
	private UafIntentLauncher connector = null;
	/**
	 * Filled from kexclusiveData on a successful discovery.
	 */
	private KCertificateInfo[] certificateInfos = null;
	/**
	 * Lists are created on first use and only appended to, so entries build up across operations.
	 */
	private ArrayList<byte[]> rpSignedDataList = null;
	private ArrayList<KICASignedData> kicaSignedDataList = null;
	private String postData = null;
	/**
	 * When true, handleReturnUafRequest reports success without launching the client.
	 */
	private boolean checkUserId = false;
	private int clientMode;

	public UafResultHandler(int clientMode) {
		this.clientMode = clientMode;
	}

	/**
	 * ErrorCode 0 means success; callers add data keys to the same Bundle.
	 */
	private static Bundle createResultBundle(int aCode, String aMessage) {
		Bundle lResult = new Bundle();
		lResult.putInt("ErrorCode", aCode);
		lResult.putString("ErrorMessage", aMessage);
		return lResult;
	}
	
	protected final String getPostData() {
		return postData;
	}
	
	protected final ArrayList<byte[]> getRpSignedDataList() {
		return rpSignedDataList;
	}
	
	protected final ArrayList<KICASignedData> getKicaSignedDataList(){
		return kicaSignedDataList;
	}
	
	protected final Bundle handleOperationResult(Context context, Intent aIntent) {
		Bundle lResult;
		
		lResult = parseIntentResult(aIntent);
		
		KicaLogger.debug("KICA_Client", "=== checkRegInit: " + lResult);
		
		// A non-null result means the intent carried a response status, so it is answered without
		// the checks below.
		if( lResult != null ) {
			return lResult;
		}
		
		if(connector == null) {
			connector = new UafIntentLauncher(context, clientMode);
		}
		
		// The extras and componentName are assumed present.
		String componentName = aIntent.getExtras().getString("componentName");
		
		KicaLogger.debug("KICA_Client", "componentName : " + componentName);
		KicaLogger.debug("KICA_Client", "send name : " + UafIntentLauncher.getPackageName());
		
		// This is a substring test, so any component name that contains the launcher's package
		// name passes.
		if(componentName.indexOf(UafIntentLauncher.getPackageName()) == -1) {
			return createResultBundle(1006, "Not Match Sending FIDO Client with Receive FIDO Client");
		}
		
		String lUafIntentType = aIntent.getExtras().getString("UAFIntentType");
		// The bundle starts as success; the branches below add data to it or replace it.
		lResult = createResultBundle(0, null);
		
		if(lUafIntentType.equalsIgnoreCase("UAF_OPERATION_RESULT")) {
			// getShort returns 0 when the key is missing, so an absent errorCode counts as
			// success.
			short lErrorCode = aIntent.getExtras().getShort("errorCode");
			
			if(lErrorCode != 0) {
				KicaLogger.debug("KICA_Client", "erroCode : " + lErrorCode);
				lResult = createResultBundle(KICARPException.getFIDOResultError(lErrorCode),
						KICARPException.getErrorMessage(lErrorCode));
				
				return lResult;
			}
			
			String lUafMsg = aIntent.getExtras().getString("message");
			
			// A null message leaves the success bundle without MessageData.
			if(lUafMsg != null) {
				KicaLogger.debug("KICA_Client", "uafmsg = " + lUafMsg);

				try {
					UAFMessage uafmsg;
					KicaLogger.debug("KICA_Client", "RegRespons in..");
					KicaLogger.debug("KICA_Client", lUafMsg);
					
					uafmsg = UAFMessage.fromJSON(lUafMsg);
					
					KicaLogger.debug("KICA_Client", "uafmsg = " + uafmsg.getUafProtocolMessage());

					SendUAFResponse lUafRes = new SendUAFResponse();
					lUafRes.setUafResponse(uafmsg.getUafProtocolMessage());
					
					// An exception from decoding RP signed data reaches the catch below and
					// becomes code 1005.
					processAdditionalData(uafmsg);
					
					lUafRes.setContext(this.context);
					String lSendMsg = lUafRes.toJSON();
					
					KicaLogger.debug("KICA_Client", "[GEN] server send msg is "
							+ lUafRes.getContext());

					KicaLogger.debug("KICA_Client", "[GEN] server send msg is " + lSendMsg);
					
					KicaLogger.debug("KICA_Client", "uafmsg.getUafProtocolMessage() = " + uafmsg.getUafProtocolMessage());
					
					// MessageData holds the SendUAFResponse JSON, built from the protocol message
					// and the stored context.
					lResult.putString("MessageData", lSendMsg);
				} catch (Exception e) {
					e.printStackTrace();
					lResult = createResultBundle(1005,
															"UAFRes parser error : " + e.getMessage());
				}
			}
		} else if (lUafIntentType.equalsIgnoreCase("DISCOVER_RESULT")) {
			short lErrorCode = aIntent.getExtras().getShort("errorCode");
			KicaLogger.debug("KICA_Client", "errorCode = " + lErrorCode);
			
			if (lErrorCode == 0) {
				String discoverMsg = aIntent.getExtras().getString("discoveryData");
				
				if (discoverMsg != null) {
					KicaLogger.debug("KICA_Client", "discovermsg = " + discoverMsg);
					lResult.putString("DiscoverData", discoverMsg);
				}
				
				// Without this extra, the whole bundle is replaced with code 3001, so any
				// DiscoverData added above is dropped.
				String exclusiveData = aIntent.getStringExtra("kexclusiveData");
				String userID = null;
				if(exclusiveData != null){
					try {
						
						KExclusiveData kExclusiveData = new KExclusiveData();
						kExclusiveData.fromJSON(exclusiveData);
						
						certificateInfos = kExclusiveData.getKCertificateInfo();
						// The first certificate's subject DN becomes userName; an empty array
						// throws and is reported as 1005.
						userID = certificateInfos[0].getSubjectDN();
						
					} catch (Exception e) {
						e.printStackTrace();
						return createResultBundle(1005, "JSON 메세지 분석 중 오류가 발생하였습니다.");
					}			
					lResult.putString("userName", userID);
				} else {
					KicaLogger.debug("KICA_Client", "Does not registered SignCert");
					lResult = createResultBundle(3001, "인증장치에 등록된 인증서가 없습니다.");
				}								
								
			} else {
				lResult = createResultBundle(9999, "Discover failed");
			}
		} else {
			// Other intent types only check errorCode and otherwise return the bare success
			// bundle.
			short lErrorCode = aIntent.getExtras().getShort("errorCode");
			
			if(lErrorCode != 0) {
				KicaLogger.debug("KICA_Client", "erroCode : " + lErrorCode);
				lResult = createResultBundle(KICARPException.getFIDOResultError(lErrorCode),
						KICARPException.getErrorMessage(lErrorCode));
				
				return lResult;
			}
		}

		return lResult;
	}
	
	protected final Bundle sendRequest(Context context, String uafIntentType, int requestCode, int clientMode) {
		Bundle lResult = null;
		
		if (connector == null) {
			// The clientMode parameter is used here, not the field.
			connector = new UafIntentLauncher(context, clientMode);
		}
		
		lResult = createResultBundle(0, "성공");
		
		try {
			// The bundle reports only whether the launch threw, not how the operation ended.
			connector.launchUafActivity(uafIntentType, null, null, requestCode, null);
		} catch (KICARPException e) {
			e.printStackTrace();
			lResult = createResultBundle(255, e.getMessage());
		}
		
		return lResult;
	}
	
	protected final Bundle processServerResponse(Context context, String serverResponse, String uafProtocolMessage) {
		ServerResponse lServerResponse;
		Bundle lResult = null;
		String srvResMsg = serverResponse;
		int statusCode = -1;
		
		if (srvResMsg == null || srvResMsg.isEmpty()) {
			KicaLogger.error("KICA_Client", "server response is null");
			lResult = createResultBundle(1001, "전달 인자값이 올바르지 않습니다.(server response is null)");
		} else {
			try {
				lServerResponse = ServerResponse.fromJSON(srvResMsg);
			} catch (Exception e) {
				e.printStackTrace();
				lResult = createResultBundle(1005, srvResMsg);
				return lResult;
			}
			statusCode = lServerResponse.getStatusCode();
			try {
				if (lServerResponse.getNewUAFRequest() != null) {
					// The completion status goes to the client before statusCode is checked, so
					// the client is told even when the server failed. The server's newUAFRequest
					// is preferred; otherwise the caller's protocol message is wrapped in a
					// UAFMessage.
					sendCompletionStatus(context,
							(short) statusCode, lServerResponse.getNewUAFRequest());
				} else {
					UAFMessage completeUAFMsg = new UAFMessage();
					completeUAFMsg.setUafProtocolMessage(uafProtocolMessage);
					sendCompletionStatus(context, (short) statusCode,
							completeUAFMsg.toJSON());
				}
				
				// Only 1200 counts as success; any other code uses its StatusCode message, or the
				// raw response if it has none.
				if (statusCode != 1200) {
					KicaLogger.error("KICA_Client",
							"server response for authentication is fail.. \nresmsg is " + srvResMsg);
					lResult = createResultBundle(statusCode, StatusCode
							.getStatusMessage(statusCode) != null ? StatusCode
							.getStatusMessage(statusCode) : srvResMsg);
				} else {
					KicaLogger.debug("KICA_Client",
							"server response for registration is success..\nresmsg is "
									+ srvResMsg);
					
					// postData is kept only on success, for getPostData.
					postData = lServerResponse.getPostData();
					lResult = createResultBundle(0, "성공");
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This catches failures from sendCompletionStatus, such as a launcher with no
				// intent.
				lResult = createResultBundle(9999, e.getMessage());
			}
		}
		
		return lResult;
	}
	
	protected final Bundle handleReturnUafRequest(Context context, String serverResponse, String channelBinding, int requestCode, String requestType, String exclusiveData, String deviceId, String authDivision) {
		ReturnUAFRequest lReturnUafReq = null;
		Bundle lResult = null;
		
		String msg = serverResponse;
		KicaLogger.debug("KICA_Client", "requestUAFTypeCallback : " + msg);
		
		if (msg == null || msg.isEmpty()) {
			KicaLogger.error("KICA_Client", "Server response is null");
			lResult = createResultBundle(1001, "전달 인자값이 올바르지 않습니다.(Server response is null)");
		} else {
			try {
				lReturnUafReq = ReturnUAFRequest.fromJSON(msg);
			} catch (Exception e) {
				e.printStackTrace();
				lResult = createResultBundle(1005, "JSON 메세지 분석 중 오류가 발생하였습니다.(" + e.getMessage() + ")");
				return lResult;
			}
			
			// A status other than 1200 is returned as the error code, without launching anything.
			if (lReturnUafReq.getStatusCode() != 1200L) {
				KicaLogger.debug("KICA_Client", "ReturnUAFRequest statuscode = " + lReturnUafReq.getUafRequest());
				
				int statusCode = (int)lReturnUafReq.getStatusCode();
				
				lResult = createResultBundle(statusCode,
						StatusCode.getStatusMessage(statusCode) != null ? StatusCode
								.getStatusMessage(statusCode) : lReturnUafReq.getUafRequest());
			} else {		
				KicaLogger.debug("KICA_Client", "call startActivityForResult");
				
				// A fresh launcher replaces connector, and it is that launcher's intent that a
				// later sendCompletionStatus reuses.
				connector = new UafIntentLauncher(context, clientMode);
				
				lResult = createResultBundle(0, "성공");
				KicaLogger.debug("KICA_Client", "mCheckUserID:" + checkUserId);
				
				if (!checkUserId) {
					try {
						KicaLogger.debug("KICA_Client", "reqOperation_exclusiveData : " + exclusiveData);
						
						connector.launchUafActivity(requestType, lReturnUafReq.getUafRequest(), channelBinding, requestCode, exclusiveData, deviceId, authDivision);
					} catch (KICARPException e) {
						e.printStackTrace();
						lResult = createResultBundle(255, e.getMessage());
					}
				}
			}
		}
		
		return lResult;
	}
	
	/**
	 * Returns null when the status extra is absent. A nonzero status becomes 9999 with the
	 * client's message. A zero status must carry certificate JSON with a subject DN, which becomes
	 * userName; otherwise the result is 1005.
	 */
	private Bundle parseIntentResult(Intent intent) {
		short resStatus;
		String resultMsg;
		Bundle lResult = createResultBundle(0, "성공");
		
		// -72 marks an intent that carries no response status
		resStatus = intent.getShortExtra(KFIDOType.ResStatus, (short) -72);
		
		KicaLogger.debug("KICA_Client", "responseInit resStatus: " + resStatus);
		
		if(resStatus == -72) {
			return null;
		}
		
		resultMsg = intent.getStringExtra(KFIDOType.ResMessage);
		
		if (resStatus != 0) {
			lResult = createResultBundle(9999, resultMsg);
		} else {
			KCertificateInfo lCertificateInfo = null;
			String userID = null;
			
			try {
				lCertificateInfo = KCertificateInfo.fromJSON(resultMsg);
				userID = lCertificateInfo.getSubjectDN();
			} catch (Exception e) {
				// A parse failure is logged, and the null userID check below turns it into an
				// error bundle.
				e.printStackTrace();
			}
			
			
			if(userID == null){
				return createResultBundle(1005, "JSON 메세지 분석 중 오류가 발생하였습니다.");
			}
			
			lResult.putString("userName", userID);
		}
		
		return lResult;
	}
	
	protected final FIDOResult startFidoOperation(Context context, String jsonMessage, int clientMode) {
		// The clientMode argument is unused; the request code is 161, and the message type asks
		// for the context.
		return launchFidoActivity(context, jsonMessage, 161, KFIDOType.Type_GetKContext);
	}
	
	/**
	 * context must be an Activity because of the casts below. The result is always success, since
	 * the activity's outcome arrives later.
	 */
	protected static FIDOResult launchFidoActivity(Context context, String jsonMessage, int requestCode, String message) {
		Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
	
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setType("application/fido.uaf_client+json");
		
		String APP_PACKAGENAME = context.getPackageName();
		FIDOResult lResult = new FIDOResult(0, "성공");
		
		// The target activity is looked up inside the calling app's own package.
		intent.setComponent(new ComponentName(APP_PACKAGENAME, "com.ellazo.android.kfido.asm.ASMActivity"));
		intent.putExtra("message", message);
		
		if (jsonMessage != null) {
			intent.putExtra(KFIDOType.ReqKMessage, jsonMessage);
		}
		
		((Activity)context).startActivityForResult(intent, requestCode);
		((Activity)context).overridePendingTransition(0, 0);
		
		return lResult;
	}

	private void sendCompletionStatus(Context context, short lResponseCode, String lMessage) throws KICARPException {
		// connector must already exist, or this line throws before the null check can be reached.
		Intent lIntent = connector.getIntent();
		
		if (lIntent == null) {
			throw new KICARPException("Not initialized Fido client app");
		}

		// Reusing the launcher's intent overwrites its type, so the completion status goes to the
		// same component that was launched.
		lIntent.putExtra("UAFIntentType", "UAF_OPERATION_COMPLETION_STATUS");
		lIntent.putExtra("responseCode", lResponseCode);
		
		if(lMessage != null) {
			lIntent.putExtra("message", lMessage);
		}
		
		((Activity)context).startActivity(lIntent);
		((Activity)context).overridePendingTransition(0, 0);
	}
	
	/*
	 * Additional Data 처리
	 */
	private void processAdditionalData(UAFMessage uafMsg) {
		// Items are Gson LinkedTreeMaps with string "id" and "data" fields; anything other than an
		// ArrayList is ignored.
		if(uafMsg.getAdditionalData() instanceof ArrayList) {
			KicaLogger.debug(UafResultHandler.class.getName(), "Additional Data");
			
			@SuppressWarnings("unchecked")
			ArrayList<LinkedTreeMap> aryData = (ArrayList) uafMsg.getAdditionalData();
			
			for(int i=0; i<aryData.size(); i++) {
				LinkedTreeMap itemData = aryData.get(i);
				
				// Each item needs an "id", or the cast string is null and equalsIgnoreCase throws.
				if(((String)itemData.get("id")).equalsIgnoreCase("ID_KFIDO_RP_SIGNED_DATA")) {
					if(rpSignedDataList == null) {
						rpSignedDataList = new ArrayList<byte[]>();
					}
					
					String itemValue = (String)itemData.get("data");
					
					byte[] tempValue = Base64URLHelper.decode(itemValue);
					rpSignedDataList.add(tempValue);
				}
				
				if(((String)itemData.get("id")).equalsIgnoreCase("ID_KFIDO_KICA_SIGNED_DATA_LIST")) {
					try {
						if(kicaSignedDataList == null) {
							kicaSignedDataList = new ArrayList<KICASignedData>();
						}
						String itemValue = (String)itemData.get("data");
						byte[] tempValue = Base64URLHelper.decode(itemValue);
						// data is Base64URL-decoded and read as UTF-8 JSON; a failure is logged,
						// that item is skipped, and the list is still created.
						KICASignedData kicaSignedData = KICASignedData.fromJSON(new String(tempValue, "UTF-8"));
						kicaSignedDataList.add(kicaSignedData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}
		}
	}

	protected final void setContext(String context) {
		this.context = context;
	}
	
	/**
	 * Read by handleReturnUafRequest to decide whether to launch.
	 */
	protected final void setCheckUserId(boolean checkUserId){
		this.checkUserId = checkUserId;
	}

	protected final KCertificateInfo[] getCertificateInfos() {
		return certificateInfos;
	}
}
