// Stand-in for the messenger API host of the friend picker (token, scopes, friends, chats), on 127.0.0.1.
package server.friends;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One signed-in user: the scopes agreed, the tokens issued, friends and chat rooms. Calls but the scope query
 * need a Bearer token it issued; friends need scope "friends", chats "talk_chats" (else 403, code -402). POST /oauth/token with
 * scope=a,b agrees those scopes and issues a new token.
 * Run alone: java server.friends.FriendsServer [port]  (then point ApiFactory.kapiHost at http://127.0.0.1:port/).
 */
public final class FriendsServer {
    private static final List<String> KNOWN_SCOPES = Arrays.asList("friends", "talk_chats", "talk_message");

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Set<String> agreed = new LinkedHashSet<>();
    private final Set<String> tokens = new LinkedHashSet<>();
    private final List<Map<String, Object>> friends = new ArrayList<>();
    private final List<Map<String, Object>> chats = new ArrayList<>();

    public FriendsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public static FriendsServer start(int port) throws IOException {
        FriendsServer s = new FriendsServer(port);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Signs the user in with the given scopes agreed and returns the access token. */
    public synchronized String signIn(String... scopes) {
        agreed.addAll(Arrays.asList(scopes));
        String token = "token-" + (tokens.size() + 1);
        tokens.add(token);
        return token;
    }

    public synchronized Set<String> agreedScopes() {
        return new LinkedHashSet<>(agreed);
    }

    public synchronized void addFriend(long id, String uuid, String nickname, boolean favorite) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", id);
        f.put("uuid", uuid);
        f.put("profile_nickname", nickname);
        f.put("favorite", favorite);
        f.put("app_registered", true);
        friends.add(f);
    }

    /** type: DIRECT_CHAT, MULTI_CHAT or OPEN_CHAT */
    public synchronized void addChat(long id, String title, String type, int memberCount) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("title", title);
        c.put("member_count", memberCount);
        c.put("chat_type", type);
        chats.add(c);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        boolean signedIn = auth != null && auth.startsWith("Bearer ") && tokens.contains(auth.substring(7));
        if (!signedIn && !path.equals("/v2/user/scopes")) {
            send(ex, 401, error(-401, "invalid token"));
            return;
        }
        if (path.equals("/oauth/token") && ex.getRequestMethod().equals("POST")) {
            String[] scopes = form(read(ex.getRequestBody())).getOrDefault("scope", "").split(",");
            for (String s : scopes) {
                if (!KNOWN_SCOPES.contains(s)) {
                    send(ex, 400, error(-2, "unknown scope " + s));
                    return;
                }
            }
            String token = signIn(scopes);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("access_token", token);
            body.put("scope", String.join(" ", agreed));
            send(ex, 200, body);
        } else if (path.equals("/v2/user/scopes")) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String s : gson.fromJson(query.getOrDefault("scopes", "[]"), String[].class)) {
                Map<String, Object> scope = new LinkedHashMap<>();
                scope.put("id", s);
                scope.put("using", KNOWN_SCOPES.contains(s));
                scope.put("agreed", agreed.contains(s));
                list.add(scope);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("id", 1);
            body.put("scopes", list);
            send(ex, 200, body);
        } else if (path.equals("/v1/api/talk/friends")) {
            if (!agreed.contains("friends")) {
                send(ex, 403, error(-402, "insufficient scope: friends"));
                return;
            }
            send(ex, 200, page(friends));
        } else if (path.equals("/v1/api/talk/chats")) {
            if (!agreed.contains("talk_chats")) {
                send(ex, 403, error(-402, "insufficient scope: talk_chats"));
                return;
            }
            Set<String> types = new LinkedHashSet<>();
            for (String f : query.getOrDefault("filters", "REGULAR").split(",")) {
                switch (f) {
                    case "REGULAR": types.add("DIRECT_CHAT"); types.add("MULTI_CHAT"); break;
                    case "DIRECT": types.add("DIRECT_CHAT"); break;
                    case "MULTI": types.add("MULTI_CHAT"); break;
                    case "OPEN": types.add("OPEN_CHAT"); break;
                    default: send(ex, 400, error(-2, "unknown filter " + f)); return;
                }
            }
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> c : chats) if (types.contains(c.get("chat_type"))) hits.add(c);
            send(ex, 200, page(hits));
        } else {
            send(ex, 404, error(-404, "no such path"));
        }
    }

    private static Map<String, Object> page(List<Map<String, Object>> elements) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("elements", new ArrayList<>(elements));
        body.put("total_count", elements.size());
        return body;
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        return body;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) out.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        FriendsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        s.addFriend(1, "uuid-1", "김민수", true);
        s.addFriend(2, "uuid-2", "이영희", false);
        s.addChat(10, "가족", "MULTI_CHAT", 4);
        System.out.println("token: " + s.signIn("friends") + "  " + s.baseUrl());
    }
}
