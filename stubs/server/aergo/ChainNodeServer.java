// Stand-in for an Aergo chain node running the DID repository contract (POST /tx and /query, JSON), on 127.0.0.1.
package server.aergo;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contract keeps one document per key: DIDRepository_Insert(key, document) stores (an empty document
 * stays stored as empty), DIDRepository_Query(key) answers {"document": ...} ({} when the key was never
 * written). Each transaction is kept in order and answered with its SHA-256 hash in hex.
 * Run alone: java server.aergo.ChainNodeServer [port]; point aergo-broker.base-url at the printed URL.
 */
public final class ChainNodeServer {
    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, String> state = new HashMap<>();
    private final List<String> transactions = new ArrayList<>();

    public ChainNodeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tx", ex -> handle(ex, true));
        server.createContext("/query", ex -> handle(ex, false));
    }

    public static ChainNodeServer start(int port) throws IOException {
        ChainNodeServer s = new ChainNodeServer(port);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized List<String> transactions() { return new ArrayList<>(transactions); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex, boolean tx) throws IOException {
        Map<?, ?> call = mapper.readValue(ex.getRequestBody().readAllBytes(), Map.class);
        String name = (String) call.get("name");
        List<?> args = (List<?>) call.get("args");
        Object answer;
        int status = 200;
        synchronized (this) {
            if (tx && "DIDRepository_Insert".equals(name) && args.size() == 2) {
                state.put(String.valueOf(args.get(0)), String.valueOf(args.get(1)));
                String body = transactions.size() + ":" + mapper.writeValueAsString(call);
                transactions.add(body);
                answer = Map.of("hash", sha256Hex(body));
            } else if (!tx && "DIDRepository_Query".equals(name) && args.size() == 1) {
                Map<String, String> doc = new LinkedHashMap<>();
                String key = String.valueOf(args.get(0));
                if (state.containsKey(key)) doc.put("document", state.get(key));
                answer = doc;
            } else {
                status = 400;
                answer = Map.of("error", "unknown function " + name);
            }
        }
        byte[] body = mapper.writeValueAsBytes(answer);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static String sha256Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ChainNodeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18630);
        System.out.println("chain node on " + s.url());
    }
}
