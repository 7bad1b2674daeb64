/*
 * Sends an auth token as the body of a POST to the configured server on a new thread, then passes
 * the trimmed response body to the callback. "-2" is reported when no server address or token is
 * set, and "-4" on any failure.
 */
package com.telsarix.v3mobileplus.interfaces.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Checks a root-check auth token with the TDS server and hands back its result code ("-2": no server, "-4": failed). */
public class TDSConnectionMgr {
    /** TDS server address; none is configured by default. */
    public static String tdsUrl = null;

    public interface TDSConnectionCallback {
        void onTDSResult(String codeString);
    }

    public void reuqestTdsAuth(final String authToken, final TDSConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Because the code starts as "-2", no request is made without a URL or token, yet
                // the callback still fires.
                String code = "-2";
                if (tdsUrl != null && authToken != null) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(tdsUrl).openConnection();
                        c.setDoOutput(true);
                        try (OutputStream os = c.getOutputStream()) {
                            os.write(authToken.getBytes(StandardCharsets.UTF_8));
                        }
                        try (InputStream in = c.getInputStream()) {
                            code = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                        }
                    } catch (Exception e) {
                        code = "-4";
                    }
                }
                // The callback runs on the worker thread, not the caller's, so listeners that
                // touch the UI must switch threads themselves.
                callback.onTDSResult(code);
            }
        }).start();
    }
}
