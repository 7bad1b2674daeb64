/*
 * Names the intent extras and the two special message values that ASMActivity checks before it
 * reads a request as JSON.
 */
package com.ellazo.android.fido.uaf.protocol.kfido;

/**
 * K-FIDO 확장 인텐트 키와 메시지 종류
 */
public class KFIDOType {
	public static final String ReqKMessage = "KFIDOReqMessage";
	public static final String ResStatus = "KFIDOResStatus";
	public static final String ResMessage = "KFIDOResMessage";

	public static final String Type_GetKContext = "GetKContext";
	public static final String Type_ErrorKFIDOReg = "ErrorKFIDOReg";
}
