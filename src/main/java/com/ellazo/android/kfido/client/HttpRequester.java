/*
 * Sends each request on a new thread: it POSTs the body as UTF-8 with the FIDO UAF content type,
 * reads the reply and posts the result to the main looper. A non-200 status or any exception goes
 * to onError. With status 200, type 1 goes to onRequestSuccess with the reply, the first server
 * certificate (HTTPS only) and the X- headers; type 2 goes to onCompletion; any other type goes to
 * onError carrying the reply text. init, configure and setTimeouts all set the same static
 * timeouts, and every request opened after that uses them.
 */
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
	/**
	 * Defaults of 30000 ms. Each request's thread reads these values when it opens its connection.
	 */
	private static int connectTimeout = 30000;
	private static int readTimeout = 30000;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called request.
	 */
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
						// Type 0 forces onError, with text such as "HTTP 500".
						post(callback, "HTTP " + code, null, null, 0);
						return;
					}
					// the server certificate is read while the connection is open, before its body is consumed
					X509Certificate cert = null;
					// Over plain HTTP the certificate stays null; for HTTPS only the peer's own
					// certificate, first in the chain, is wrapped.
					if (con instanceof HttpsURLConnection) {
						Certificate[] certs = ((HttpsURLConnection) con).getServerCertificates();
						if (certs.length > 0)
							cert = new ServerCertificate((java.security.cert.X509Certificate) certs[0]);
					}
					InputStream in = con.getInputStream();
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// Reading stops when read returns -1 at end of stream. The body is then
					// decoded as UTF-8 whatever charset the response declares.
					while ((n = in.read(buf)) > 0)
						bos.write(buf, 0, n);
					in.close();
					String reply = bos.toString("UTF-8");

					Hashtable<String, String> headers = new Hashtable<String, String>();
					for (Map.Entry<String, List<String>> e : con.getHeaderFields().entrySet()) {
						// The status line shows up under a null key, so the null check skips it.
						// Names must start with "X-" in that exact case, and only the first value
						// of each header is kept.
						if (e.getKey() != null && e.getKey().startsWith("X-") && !e.getValue().isEmpty())
							headers.put(e.getKey(), e.getValue().get(0));
					}
					post(callback, reply, cert, headers, type);
				} catch (Exception e) {
					// String.valueOf turns a null exception message into the text "null", so
					// onError always gets a string.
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
				// Types 1 and 2 pick the success callbacks; 0 and any other value go to onError.
				if (type == 1)
					callback.onRequestSuccess(msg, cert, headers);
				else if (type == 2)
					callback.onCompletion(msg);
				else
					callback.onError(msg);
			}
		});
	}

	/**
	 * The server's TLS certificate in the javax.security.cert form the callbacks take. Built by wrapping, because
	 * X509Certificate.getInstance needs a JDK class that newer JDKs no longer have.
	 */
	private static final class ServerCertificate extends X509Certificate {
		private final java.security.cert.X509Certificate cert;

		ServerCertificate(java.security.cert.X509Certificate cert) { this.cert = cert; }

		@Override public byte[] getEncoded() throws javax.security.cert.CertificateEncodingException {
			try {
				return cert.getEncoded();
			} catch (java.security.cert.CertificateEncodingException e) {
				// Same failure, rethrown in the javax type with the original message.
				throw new javax.security.cert.CertificateEncodingException(e.getMessage());
			}
		}
		@Override public void verify(java.security.PublicKey key) throws javax.security.cert.CertificateException {
			// A null provider makes verify use the default provider.
			verify(key, null);
		}
		@Override public void verify(java.security.PublicKey key, String sigProvider) throws javax.security.cert.CertificateException {
			try {
				if (sigProvider == null) cert.verify(key); else cert.verify(key, sigProvider);
			} catch (Exception e) {
				throw new javax.security.cert.CertificateException(e.getMessage());
			}
		}
		@Override public String toString() { return cert.toString(); }
		@Override public java.security.PublicKey getPublicKey() { return cert.getPublicKey(); }
		@Override public void checkValidity() throws javax.security.cert.CertificateExpiredException, javax.security.cert.CertificateNotYetValidException {
			checkValidity(new java.util.Date());
		}
		@Override public void checkValidity(java.util.Date date) throws javax.security.cert.CertificateExpiredException, javax.security.cert.CertificateNotYetValidException {
			// Expiry is checked before not-yet-valid; a date exactly equal to either bound passes.
			if (date.after(cert.getNotAfter())) throw new javax.security.cert.CertificateExpiredException();
			if (date.before(cert.getNotBefore())) throw new javax.security.cert.CertificateNotYetValidException();
		}
		/**
		 * The java.security form gives 1 to 3 while the javax form gives 0 to 2, so a v3
		 * certificate returns 2.
		 */
		@Override public int getVersion() { return cert.getVersion() - 1; }
		@Override public java.math.BigInteger getSerialNumber() { return cert.getSerialNumber(); }
		@Override public java.security.Principal getIssuerDN() { return cert.getIssuerX500Principal(); }
		@Override public java.security.Principal getSubjectDN() { return cert.getSubjectX500Principal(); }
		@Override public java.util.Date getNotBefore() { return cert.getNotBefore(); }
		@Override public java.util.Date getNotAfter() { return cert.getNotAfter(); }
		@Override public String getSigAlgName() { return cert.getSigAlgName(); }
		@Override public String getSigAlgOID() { return cert.getSigAlgOID(); }
		@Override public byte[] getSigAlgParams() { return cert.getSigAlgParams(); }
	}
}
