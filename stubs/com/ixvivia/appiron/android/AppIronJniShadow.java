// Stand-in for AppIron's JNI library (its four native libraries can't load on the JVM): a Robolectric shadow of AppIron that posts to the inspection server.
package com.ixvivia.appiron.android;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Plays AppIron's JNI library: posts the app's name and version to the inspection server, keeps session and token. */
@Implements(AppIron.class)
public class AppIronJniShadow {
    private String sessionId, token;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    public String authApp(Context context, String url, String packageName, String version, int timeout, int interval) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(timeout * 1000);
            c.setReadTimeout(timeout * 1000);
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(("packageName=" + URLEncoder.encode(packageName, "UTF-8") + "&version="
                        + URLEncoder.encode(version, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            String[] lines;
            try (InputStream in = c.getInputStream()) {
                lines = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n");
            }
            if ("0000".equals(lines[0])) {
                sessionId = lines[1];
                token = lines[2];
            }
            return lines[0];
        } catch (Exception e) {
            return "1100" + e.getMessage();
        }
    }

    @Implementation
    public String getSessionId() {
        return sessionId;
    }

    @Implementation
    public String getToken() {
        return token;
    }
}
