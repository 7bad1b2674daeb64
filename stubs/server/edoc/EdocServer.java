// Stand-in for the electronic document server (dppApi.do token and encrypted list, checkResultApp.do page), on 127.0.0.1.
package server.edoc;

import com.google.gson.Gson;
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
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * POST dppApi.do (form): AK=TK with HN issues a token; AK=LS with HN and TK answers DS, the holder's
 * document list {CNT, LST:[{TXN,TTL,RCT,RDD,RYN,URL,BIZ}]} as Base64 of AES/CBC (key: the token's first
 * 16 bytes, zero IV). GET checkResultApp.do?AK=RD&HN&TK&TXN shows one document. Documents are put in
 * with addDocument. Run alone: java server.edoc.EdocServer [port] (SERVER_ADDR_ELEC points at it).
 */
public final class EdocServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<Map<String, Object>>> docs = new LinkedHashMap<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();

    public EdocServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dppApi.do", this::api);
        server.createContext("/checkResultApp.do", this::page);
    }

    public static EdocServer start(int port) throws IOException {
        EdocServer s = new EdocServer(port);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); }

    /** rct "yyyy/MM/dd HH:mm:ss", rdd seconds to read it, ryn "Y" read / "N" not, biz "NV" or "KT". */
    public synchronized void addDocument(String hn, String txn, String title, String rct, int rdd, String ryn, String biz) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("TXN", txn);
        d.put("TTL", title);
        d.put("RCT", rct);
        d.put("RDD", rdd);
        d.put("RYN", ryn);
        d.put("URL", "checkResultApp.do?AK=RD&TXN=" + txn);
        d.put("BIZ", biz);
        docs.computeIfAbsent(hn, k -> new ArrayList<>()).add(d);
    }

    private synchronized void api(HttpExchange ex) throws IOException {
        Map<String, String> f = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        Map<String, Object> r = new LinkedHashMap<>();
        String hn = f.getOrDefault("HN", "");
        String ak = f.getOrDefault("AK", "");
        if (hn.isEmpty()) {
            r.put("CD", 400);
        } else if ("TK".equals(ak)) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder tk = new StringBuilder();
            for (byte x : b) tk.append(String.format("%02x", x));
            tokens.put(tk.toString(), hn);
            r.put("CD", 200);
            r.put("TK", tk.toString());
        } else if ("LS".equals(ak)) {
            String tk = f.getOrDefault("TK", "");
            if (!hn.equals(tokens.get(tk))) {
                r.put("CD", 401);
            } else {
                List<Map<String, Object>> list = docs.getOrDefault(hn, new ArrayList<>());
                Map<String, Object> ds = new LinkedHashMap<>();
                ds.put("CNT", list.size());
                ds.put("LST", list);
                r.put("CD", 200);
                r.put("DS", encrypt(tk, gson.toJson(ds)));
            }
        } else {
            r.put("CD", 400);
        }
        send(ex, 200, "application/json; charset=UTF-8", gson.toJson(r));
    }

    private synchronized void page(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery());
        String hn = q.getOrDefault("HN", "");
        if (!hn.equals(tokens.get(q.getOrDefault("TK", "")))) {
            send(ex, 401, "text/plain; charset=UTF-8", "invalid token");
            return;
        }
        for (Map<String, Object> d : docs.getOrDefault(hn, new ArrayList<>())) {
            if (d.get("TXN").equals(q.get("TXN"))) {
                send(ex, 200, "text/html; charset=UTF-8", "<html><body><h1>" + d.get("TTL") + "</h1></body></html>");
                return;
            }
        }
        send(ex, 404, "text/plain; charset=UTF-8", "no document");
    }

    private static String encrypt(String token, String text) {
        try {
            byte[] key = new byte[16];
            byte[] t = token.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(t, 0, key, 0, Math.min(t.length, 16));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String p : body.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) bo.write(b, 0, n);
        return bo.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18634);
        System.out.println("e-doc server on http://127.0.0.1:" + (args.length > 0 ? args[0] : "18634") + "/");
    }
}
