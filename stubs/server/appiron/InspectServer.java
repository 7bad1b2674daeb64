// Stand-in for the app-integrity inspection server (POST /appiron-inspect/authCheck.call), on 127.0.0.1.
package server.appiron;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Checks a form (packageName, version) against the registered apps. Answers three lines: the four-digit
 * result code ("0000" passed, "8000" unregistered package), then a new session id and token when it passed.
 * Run alone: java server.appiron.InspectServer [port] [package=version ...].
 */
public final class InspectServer {
    public static final String PATH = "/appiron-inspect/authCheck.call";

    private final HttpServer server;
    private final Set<String> registered = new HashSet<>();

    public InspectServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static InspectServer start(int port) throws IOException {
        InspectServer s = new InspectServer(port);
        s.server.start();
        return s;
    }

    public synchronized void register(String packageName, String version) { registered.add(packageName + "=" + version); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + PATH; }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        String answer;
        synchronized (this) {
            answer = registered.contains(form.get("packageName") + "=" + form.get("version"))
                    ? "0000\n" + UUID.randomUUID() + "\n" + UUID.randomUUID() : "8000";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    public static void main(String[] args) throws IOException {
        InspectServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18620);
        for (int i = 1; i < args.length; i++) { String[] pv = args[i].split("=", 2); s.register(pv[0], pv[1]); }
        System.out.println("inspection server on " + s.url());
    }
}
