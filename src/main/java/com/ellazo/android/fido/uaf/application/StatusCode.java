/*
 * Maps a UAF server status code to its English reason phrase; 1200 to 1500 follow HTTP codes
 * raised by 1000, while the 1480s and 1490s are UAF-specific.
 */
package com.ellazo.android.fido.uaf.application;

/**
 * UAF 서버 상태 코드와 설명
 */
public class StatusCode {

	public static String getStatusMessage(int statusCode) {
		switch (statusCode) {
			case 1200: return "OK";
			case 1202: return "Accepted";
			case 1400: return "Bad Request";
			case 1401: return "Unauthorized";
			case 1403: return "Forbidden";
			case 1404: return "Not Found";
			case 1408: return "Request Timeout";
			case 1480: return "Unknown AAID";
			case 1481: return "Unknown KeyID";
			case 1490: return "Channel Binding Refused";
			case 1491: return "Request Invalid";
			case 1492: return "Unacceptable Authenticator";
			case 1493: return "Revoked Authenticator";
			case 1494: return "Unacceptable Key";
			case 1495: return "Unacceptable Algorithm";
			case 1496: return "Unacceptable Attestation";
			case 1497: return "Unacceptable Client Capabilities";
			case 1498: return "Unacceptable Content";
			case 1500: return "Internal Server Error";
			// Any code not listed gives null, so a caller showing the message must handle null,
			// for example for 1201.
			default: return null;
		}
	}
}
