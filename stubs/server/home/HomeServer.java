// Stand-in for the service's home web server (loginError.do, alamMenuNew.do, intro images and files), on 127.0.0.1.
package server.home;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers the pages the app calls on its home host from the data it holds: error reports posted
 * to loginError.do are kept, alamMenuNew.do gives the risk levels of a zone, other GET paths give
 * the files put under them (an intro image is there from the start).
 * Run alone: java server.home.HomeServer [port]  (then point BASE_HOME_HOST at http://127.0.0.1:port).
 */
public final class HomeServer {
    public static final String LOGIN_ERROR_PATH = "/mg/wbmma0010/loginError.do";
    public static final String ALARM_MENU_PATH = "/mg/wbmmb0010/alamMenuNew.do";
    public static final String INTRO_IMAGE_PATH = "/images/intro/intro_main.png";

    private static final String[] ZONE_CODES = {"11", "26", "27", "28", "29", "30", "31", "41", "42", "43", "44", "45", "46", "47", "48", "49", "99"};
    private static final String[] ZONE_NAMES = {"서울시", "부산시", "대구시", "인천시", "광주시", "대전시", "울산시", "경기도", "강원도", "충북", "충남", "전북", "전남", "경북", "경남", "제주도", "전국"};
    // 1x1 PNG
    private static final String INTRO_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    private final HttpServer server;
    private final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<>());
    /** zone code -> risk level (1..4) per disease code 1..5 */
    private final Map<String, int[]> risks = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String> fileTypes = new ConcurrentHashMap<>();

    public HomeServer(int port) throws IOException {
        for (int i = 0; i < ZONE_CODES.length; i++) {
            risks.put(ZONE_CODES[i], new int[]{1 + i % 4, 1 + (i + 1) % 4, 1 + (i + 2) % 4, 1 + (i + 3) % 4, 1 + i % 3});
        }
        putFile(INTRO_IMAGE_PATH, "image/png", Base64.getDecoder().decode(INTRO_PNG));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static HomeServer start(int port) throws IOException {
        HomeServer s = new HomeServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Map<String, String>> errorReports() {
        return new ArrayList<>(errorReports);
    }

    public void setRisks(String zoneCode, int... levels) {
        risks.put(zoneCode, levels);
    }

    public void putFile(String path, String contentType, byte[] data) {
        files.put(path, data);
        fileTypes.put(path, contentType);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (LOGIN_ERROR_PATH.equals(path) && "POST".equals(ex.getRequestMethod())) {
                errorReports.add(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
                send(ex, 200, "application/json;charset=UTF-8", "{\"resultCode\":\"00\"}".getBytes(StandardCharsets.UTF_8));
            } else if (ALARM_MENU_PATH.equals(path)) {
                String zone = parseForm(ex.getRequestURI().getRawQuery()).get("znCd");
                int[] levels = zone == null ? null : risks.get(zone);
                if (levels == null) {
                    send(ex, 404, "text/plain", "unknown zone".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String name = ZONE_NAMES[java.util.Arrays.asList(ZONE_CODES).indexOf(zone)];
                StringBuilder sb = new StringBuilder("{\"znCd\":\"").append(zone).append("\",\"riskMentList\":[");
                for (int i = 0; i < levels.length; i++) {
                    if (i > 0) sb.append(',');
                    sb.append("{\"znnm\":\"").append(name).append("\",\"disscd\":").append(i + 1).append(",\"risk\":").append(levels[i]).append('}');
                }
                send(ex, 200, "application/json;charset=UTF-8", sb.append("]}").toString().getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(path)) {
                send(ex, 200, fileTypes.get(path), files.get(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    public static void main(String[] args) throws IOException {
        HomeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("home server on " + s.baseUrl());
    }
}
