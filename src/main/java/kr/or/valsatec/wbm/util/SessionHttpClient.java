/*
 * Sends form POSTs over HttpURLConnection and keeps one JSESSIONID value per key string in
 * sessionIds. postMultipart builds its multipart body in memory and sends the stored cookie for
 * its URL; after reading the reply, it stores any new JSESSIONID under that same URL string.
 * postParams sends URL-encoded fields and leaves the session map alone. The apply/store helpers
 * copy the id into or out of header maps under caller-chosen keys.
 */
package kr.or.valsatec.wbm.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.X509TrustManager;

public class SessionHttpClient {

	private static final String SET_COOKIE_HEADER = "Set-Cookie";

	private static final String COOKIE_HEADER = "Cookie";

	private static final String SESSION_ID_NAME = "JSESSIONID";

	/**
	 * Cleared at the start of each postMultipart call and set to the exception message when that
	 * call fails; postParams never changes it.
	 */
	private String iLastError = "";
	private boolean debug= false;
	/**
	 * Maps the key string a caller passes to the bare session id. postMultipart uses the full URL
	 * as the key, and a later store for the same key replaces the earlier one.
	 */
	private HashMap<String, String> sessionIds = new HashMap<String, String>();

	public SessionHttpClient() {
	}

	@SuppressWarnings("null")
	private void trustAllCertificates(){
		X509TrustManager trustManager = new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[] {};
			}

			@Override
			public void checkClientTrusted(
					java.security.cert.X509Certificate[] arg0, String arg1)
					throws CertificateException {
			}

			@Override
			public void checkServerTrusted(
					java.security.cert.X509Certificate[] arg0, String arg1)
					throws CertificateException {
			}
		};

		try {
			HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepends the stored id to any Cookie value already in the map, so id "abc" with existing
	 * "lang=ko" gives "JSESSIONID=abc; lang=ko". A missing or empty id leaves the map unchanged.
	 */
	public final void applySessionCookie(String hostUrl, Map<String, String> headers) {

		String sessionId = sessionIds.get(hostUrl);
		if (sessionId == null) {
			sessionId = "";
		}
		if (sessionId.length() > 0) {
			StringBuilder buf = new StringBuilder();
			buf.append(SESSION_ID_NAME).append("=").append(sessionId);
			if (headers.containsKey(COOKIE_HEADER)) {
				buf.append("; ").append(headers.get(COOKIE_HEADER));
			}
			headers.put(COOKIE_HEADER, buf.toString());
		}
	}

	/**
	 * For each header starting with JSESSIONID, cuts at the first ';' and keeps the text between
	 * the first and second '=', so "JSESSIONID=abc; Path=/" stores "abc". The last matching header
	 * wins, and a match with no '=' throws ArrayIndexOutOfBoundsException.
	 */
	public final void storeSessionFromList(String hostUrl, List<String> headers) {
		for (String header : headers) {
			if (header.startsWith(SESSION_ID_NAME)) {
				String value = header.split(";")[0];

				String sessionId = value.split("=")[1];

				sessionIds.put(hostUrl, sessionId);
			}
		}
	}

	public final void storeSessionFromHeaders(String hostUrl, Map<String, String> headers) {
		if (headers.containsKey(SET_COOKIE_HEADER) && headers.get(SET_COOKIE_HEADER).startsWith(SESSION_ID_NAME)) {
			String cookie = headers.get(SET_COOKIE_HEADER);
			if (cookie.length() > 0) {
				String[] values = cookie.split(";");
				String[] pairs = values[0].split("=");
				
				String sessionId = pairs[1];
				sessionIds.put(hostUrl, sessionId);
			}
		}
	}

	public void clearSessions() {
		sessionIds.clear();
	}

	public String getLastError() {
		return iLastError;
	}

	/**
	 * Returns "JSESSIONID=<id>", or an empty string when nothing is stored, so the result can be
	 * used directly as a Cookie header value.
	 */
	public final String getSessionCookie(String hostUrl) {

		String sessionId = sessionIds.get(hostUrl);
		if (sessionId == null) {
			sessionId = "";
		}

		if (sessionId.length() > 0) {
			return SESSION_ID_NAME + "=" + sessionId;
		}

		return "";
	}

	public String postParams(String hosturl, String uri, Hashtable<String, Object> params) {
		HttpURLConnection conn = null;
		try {
			
			URL url = new URL(hosturl + uri);
			if(url.getProtocol().toLowerCase().equals("https")){
				trustAllCertificates();
				conn=(HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			Enumeration<String> keys = params.keys();
			StringBuffer sb = new StringBuffer();
			// Pairs follow the Hashtable's enumeration order. A String value gives key=value, and
			// each element of a String[] gives its own pair, so id mapped to {"a","b"} yields
			// "id=a&id=b". Values of other types add no pair.
			for (int i = 0; keys != null && keys.hasMoreElements(); i++) {
				if (i > 0) {
					sb.append("&");
				}
				String key = keys.nextElement();

				Object value = params.get(key);
				if (value instanceof String) {
					String p = (String) value;
					sb.append(URLEncoder.encode(key, "UTF-8"));
					sb.append("=");
					if (p != null) {
						sb.append(URLEncoder.encode(p, "UTF-8"));
					}
				} else if (value instanceof String[]) {
					String[] arr = (String[]) value;
					for (int k = 0; k < arr.length; k++) {
						if (k > 0) {
							sb.append("&");
						}
						sb.append(URLEncoder.encode(key, "UTF-8"));
						sb.append("=");
						String p = arr[k];
						if (p != null) {
							sb.append(URLEncoder.encode(p, "UTF-8"));
						}
					}
				}
			}
			String body = sb.toString();

			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("X-HTTP-Method-Override", "GET");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Every character of body comes from URLEncoder or is '=' or '&', all ASCII, so its
			// length equals the number of bytes written.
			conn.setRequestProperty("Content-Length", Integer.toString(body.length()));

			OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());

			writer.write(body);
			writer.flush();
			writer.close();

			BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
			conn.getHeaderFields();
			
			// The buffer is Content-Length bytes when the server sends one and 1024 otherwise. The
			// loop reads until end of stream either way, so this only sets the chunk size.
			int len = conn.getContentLength();
			byte[] buffer = new byte[1024];
			if (len > 0) {
				buffer = new byte[len];
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int l = 0;
			do {
				l = in.read(buffer);
				if (l > -1) {
					out.write(buffer, 0, l);
				}
			} while (l > -1);
			out.flush();
			in.close();
			conn.disconnect();
			byte[] buf = out.toByteArray();
			String result = new String(buf, 0, buf.length, "UTF8");
			
			
			Log.i("CHECK", result);
			return result;
		} catch (Exception e) {
			Log.e("CHECK", "", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "FAIL";
	}

	

	/**
	 * 파라미터와 파일을 multipart/form-data 형식으로 전송한다.
	 * 
	 * @param strUrl
	 *            송신대상 Host
	 * @param params
	 *            전송 데이터
	 * @param arrFiles
	 *            전송 파일
	 * @return 응답 문자열 실패 NULL
	 */
	public String postMultipart(String strUrl, Hashtable<String, String> params, ArrayList<FormFile> arrFiles) {
		iLastError = "";
		HttpURLConnection conn = null;
		try {

			URL url = new URL(strUrl);
			if(url.getProtocol().toLowerCase().equals("https")){
				trustAllCertificates();
				conn=(HttpsURLConnection) url.openConnection();
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// A new boundary is made on each call from the fixed prefix plus the hex of a random
			// int, so 255 gives a boundary ending in "7dff".
			String boundary = "---------------------------7d" + Integer.toHexString(Math.abs(new Random().nextInt()));
			Enumeration<String> keys = params.keys();
			String reqDelimStart = "--" + boundary + "\r\n";

			// The whole body is buffered before sending so that Content-Length can be set to its
			// exact byte count with out.size().
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; keys != null && keys.hasMoreElements(); i++) {
				String key = keys.nextElement();
				String value = params.get(key);
				out.write(reqDelimStart.getBytes());
				out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes());
				if (value == null || "".equals(value)) {
					out.write(("\r\n").getBytes());
				} else {
					out.write((value + "\r\n").getBytes("UTF8"));
				}
			}

			for (int i = 0; i < arrFiles.size(); i++) {
				FormFile file = arrFiles.get(i);
				if (file.getFileData() != null) {
					out.write(reqDelimStart.getBytes());
					out.write(("Content-Disposition: form-data; name=\"" + file.getFormName() + "\"; filename=\""
							+ file.getFileName() + "\"\r\n").getBytes());
					out.write(("Content-Type: application/octet-stream\r\n\r\n").getBytes());
					out.write(file.getFileData(), 0, file.getFileData().length);
					out.write(("\r\n").getBytes());
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes());

			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("Content-Length", Integer.toString(out.size()));

			// The cookie is looked up by the full strUrl, the same key used to store the reply's
			// cookie below. A session therefore carries over to later calls that pass the
			// identical URL string.
			conn.setRequestProperty(COOKIE_HEADER, getSessionCookie(strUrl));

			BufferedOutputStream outstr = new BufferedOutputStream(conn.getOutputStream());
			outstr.write(out.toByteArray());
			outstr.flush();
			outstr.close();

			BufferedInputStream in = new BufferedInputStream(conn.getInputStream());
			// Reading starts with a buffer of Content-Length bytes, or 1024 when there is none.
			// Whenever the count read reaches the buffer size, the bytes are copied into a buffer
			// 1024 bytes larger.
			int len = conn.getContentLength();
			if (len == -1) {
				len = 1024;
			}
			byte[] buffer = new byte[len];
			int nread = in.read(buffer, 0, len);
			int bytes_read = nread;
			while (nread > -1) {
				nread = in.read(buffer, bytes_read, len - bytes_read);
				bytes_read += nread;
				if (bytes_read == len) {
					len += 1024;
					byte[] tempBuffer = new byte[len];
					System.arraycopy(buffer, 0, tempBuffer, 0, len - 1024);
					buffer = tempBuffer;
				}
			}
			in.close();

			// This runs after the body has been read. Every set-cookie value goes to
			// storeSessionFromList, so a JSESSIONID in the reply replaces the one stored for
			// strUrl.
			Map<String, List<String>> headers = conn.getHeaderFields();
			if (headers != null) {
				if (headers.get("set-cookie") != null) {
					List<String> aList = (List<String>) headers.get("set-cookie");
					
					
						storeSessionFromList(strUrl, aList);
				}
			}

			conn.disconnect();
			return new String(buffer, 0, bytes_read + 1, "UTF8");
		} catch (Exception e) {
			iLastError = e.getMessage();
			Log.i("CHECK", "Request Exception");
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}

	public void setDebug(boolean iDebug){
		this.debug = iDebug;
	}
	// 예외 문자열에서 첫 ':' 뒤의 메시지만 남긴다.
	protected String extractMessage(Object e){
        // Null, or an object equal to "", gives an empty string. With no ':' the whole toString()
        // is returned, and "java.io.IOException: timed out" gives "timed out".
        if(e == null || e.equals("")) return "";
        String message = e.toString();
        int n = message.indexOf(':');
        if(n >= 0){
            message = message.substring(n+1).trim();
        }
		return message;
	}
}
