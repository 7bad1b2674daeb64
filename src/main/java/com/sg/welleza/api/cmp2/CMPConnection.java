/*
 * Posts one CMP request to the URL and returns the response body as raw bytes. Each call opens its
 * own connection, and the finally block disconnects it whether the exchange succeeded or threw.
 */
package com.sg.welleza.api.cmp2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * CA 와의 CMP 연결 (HTTP, RFC 6712): PKIMessage 하나를 POST 로 보내고 응답 PKIMessage 를 받는다.
 */
public class CMPConnection {

	private final String url;

	public CMPConnection(String url) {
		this.url = url;
	}

	public byte[] sendAndReceive(byte[] request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A 30-second limit applies to connecting and to each read, so a silent server ends in
			// an IOException rather than a hang.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/pkixcmp");
			OutputStream out = conn.getOutputStream();
			out.write(request);
			out.close();

			// Any status other than 200 fails the call before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("CMP server answered HTTP " + conn.getResponseCode());

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				bout.write(buf, 0, n);
			in.close();
			return bout.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
