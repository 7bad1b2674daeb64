package kr.or.valsatec.ipns.utils;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SSLCertificateUtil {

    /**
     * Opens an https connection with the platform's trust store and the given timeouts (ms); the
     * caller connects and reads it.
     */
    public static HttpsURLConnection postHttps(String strUrl, int connectTimeout, int readTimeout) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(strUrl).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        return connection;
    }
}
