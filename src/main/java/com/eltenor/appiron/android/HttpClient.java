/*
 * Performs one UTF-8, form-encoded POST per send call to a URL fixed at creation, and returns the
 * whole response body as one string. createHttpClient stores URL, timeouts and optional trust
 * managers; AppIronClient builds an instance this way and passes it into a native method. A
 * non-200 status becomes an IOException carrying code and message.
 */
package com.eltenor.appiron.android;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

class HttpClient {

    private String        mServerUrl;
    private TrustManager[] mTrustManagers;
    /**
     * Milliseconds handed to HttpURLConnection, where 0 means no timeout; AppIronClient limits
     * both to 0 to 60000.
     */
    private int           mConnectTimeout;
    private int           mReadTimeout;

    private HttpClient(String serverUrl, int connectTimeout, int readTimeout, TrustManager[] trustManagers) {
        mServerUrl = serverUrl;
        mConnectTimeout = connectTimeout;
        mReadTimeout = readTimeout;
        mTrustManagers = trustManagers;
    }

    static HttpClient createHttpClient(String serverUrl, int connectTimeout, int readTimeout, TrustManager[] trustManagers)
    {
        return new HttpClient(serverUrl, connectTimeout, readTimeout, trustManagers);
    }

    /**
     * Opens a new connection on every call and always releases reader, stream and connection in
     * the finally block.
     */
    String  send(String body) throws IOException {
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        BufferedReader br = null;
        String response = null;

        try {
            url = new URL(mServerUrl);
            conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty("accept-charset", "utf-8");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded; charset=utf-8");

            // A custom TLS context is built only for https URLs with trust managers given; init
            // with null key managers and null SecureRandom uses the platform defaults for those.
            if (conn instanceof HttpsURLConnection && mTrustManagers != null) {

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, mTrustManagers, null);

                ((HttpsURLConnection)conn).setSSLSocketFactory(sslContext.getSocketFactory());
            }

            StringBuffer sb = new StringBuffer();
            sb.append(body);

            OutputStream os = conn.getOutputStream();
            // The body is encoded as UTF-8 to match the charset in the content-type header.
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            bw.write(sb.toString());
            bw.flush();
            bw.close();
            os.close();

            conn.connect();

            // Example: a 404 reply throws IOException("[404][Not Found]") before any body is read.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                String errorString =
                        new StringBuilder()
                                .append("[")
                                .append(responseCode)
                                .append("]")
                                .append("[")
                                .append(conn.getResponseMessage())
                                .append("]").toString();
                throw new IOException(errorString);
            }

            is = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));

            StringBuffer strBuffer = new StringBuffer();
            String tempString;
            // readLine drops line terminators, so a body "a\nb" is returned as "ab".
            while ((tempString = br.readLine()) != null) {
                strBuffer.append(tempString);
            }

            response = strBuffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } finally {
            if (br != null)
                br.close();

            if (is != null)
                is.close();

            if (conn != null)
                conn.disconnect();
        }

        return response;
    }
}
