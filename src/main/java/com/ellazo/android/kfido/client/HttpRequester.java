package com.ellazo.android.kfido.client;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.security.cert.X509Certificate;

/**
 * RP 서버와의 통신. 본문(JSON)을 POST하고 응답을 메인 스레드에서 콜백으로 돌려준다.
 * type 1(UAF 요청 받기)은 서버 인증서와 X- 헤더를 함께 onRequestSuccess로, type 2(UAF 응답 보내기)는
 * onCompletion으로 알린다.
 */
public class HttpRequester {
	private static int connectTimeout = 30000;
	private static int readTimeout = 30000;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void init(int connect, int read) {
		setTimeouts(connect, read);
	}

	public static void configure(int connect, int read) {
		setTimeouts(connect, read);
	}

	public static void setTimeouts(int connect, int read) {
		connectTimeout = connect;
		readTimeout = read;
	}

	public static void request(final String url, final int type, final String body, final DeregCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection con = null;
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(connectTimeout);
					con.setReadTimeout(readTimeout);
					con.setRequestMethod("POST");
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/fido+uaf; charset=utf-8");
					OutputStream os = con.getOutputStream();
					os.write(body.getBytes("UTF-8"));
					os.close();

					int code = con.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						post(callback, "HTTP " + code, null, null, 0);
						return;
					}
					InputStream in = con.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) > 0)
						bos.write(buf, 0, n);
					in.close();
					String reply = bos.toString("UTF-8");

					X509Certificate cert = null;
					if (con instanceof HttpsURLConnection) {
						Certificate[] certs = ((HttpsURLConnection) con).getServerCertificates();
						if (certs.length > 0)
							cert = X509Certificate.getInstance(certs[0].getEncoded());
					}
					Hashtable<String, String> headers = new Hashtable<String, String>();
					for (Map.Entry<String, List<String>> e : con.getHeaderFields().entrySet()) {
						if (e.getKey() != null && e.getKey().startsWith("X-") && !e.getValue().isEmpty())
							headers.put(e.getKey(), e.getValue().get(0));
					}
					post(callback, reply, cert, headers, type);
				} catch (Exception e) {
					post(callback, String.valueOf(e.getMessage()), null, null, 0);
				} finally {
					if (con != null)
						con.disconnect();
				}
			}
		}).start();
	}

	private static void post(final DeregCallback callback, final String msg, final X509Certificate cert,
							 final Hashtable<String, String> headers, final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (type == 1)
					callback.onRequestSuccess(msg, cert, headers);
				else if (type == 2)
					callback.onCompletion(msg);
				else
					callback.onError(msg);
			}
		});
	}
}
