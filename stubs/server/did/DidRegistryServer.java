// Stand-in for the DID registry (POST /did with the app's create/read/update/deactivate request JSON), on 127.0.0.1.
package server.did;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltato.dsdid.crypto.Ed25519;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.binary.Hex;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one DID document per DID. create and update need a document whose proof verifies with its own key
 * (update: with the key the registered document names); deactivate needs an Ed25519 signature over
 * operation + did + hex nonce + key id by a key of the registered document. Answers
 * {"operation","resultCode","resultMsg","nonce"[,"document"]}: "200" done, "400" bad or unsigned request,
 * "404" unknown DID, "409" already registered.
 * Run alone: java server.did.DidRegistryServer [port].
 */
public final class DidRegistryServer {
    public static final String PATH = "/did";

    private final HttpServer server;
    private final Map<String, JsonObject> documents = new HashMap<>();

    public DidRegistryServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static DidRegistryServer start(int port) throws IOException {
        DidRegistryServer s = new DidRegistryServer(port);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + PATH; }

    public void stop() { server.stop(0); }

    /** The registered document of did, or null. */
    synchronized JsonObject document(String did) { return documents.get(did); }

    /** Registers a document as a create request does (the issuer stand-in's own DID). */
    synchronized String register(JsonObject document) throws Exception {
        return store(document.get("id").getAsString(), document, document);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            answer.addProperty("operation", request.get("operation").getAsString());
            answer.add("nonce", request.get("nonce"));
            synchronized (this) {
                answer.addProperty("resultCode", process(request, answer));
            }
        } catch (Exception e) {
            answer.addProperty("resultCode", "400");
            answer.addProperty("resultMsg", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private String process(JsonObject request, JsonObject answer) throws Exception {
        String did = request.get("did").getAsString();
        JsonObject registered = documents.get(did);
        switch (request.get("operation").getAsString()) {
            case "create":
                if (registered != null) return "409";
                return store(did, request.getAsJsonObject("document"), request.getAsJsonObject("document"));
            case "update":
                if (registered == null) return "404";
                return store(did, request.getAsJsonObject("document"), registered);
            case "read":
                if (registered == null) return "404";
                answer.add("document", registered);
                return "200";
            case "deactivate":
                if (registered == null) return "404";
                String keyId = request.get("publicKeyId").getAsString();
                DidPublicKeyPrimitive key = parse(registered).findPublicKey(keyId);
                String signed = "deactivate" + did + request.get("nonce").getAsString() + keyId;
                if (key == null || !Ed25519.verify(signed.getBytes(StandardCharsets.UTF_8),
                        Hex.decodeHex(request.get("signature").getAsString()), key.getPublicKeyEncoded())) return "400";
                documents.remove(did);
                return "200";
            default:
                return "400";
        }
    }

    /** Keeps the document when its id is the DID and its proof verifies with the named key of keyHolder. */
    private String store(String did, JsonObject document, JsonObject keyHolder) throws Exception {
        DidDocument doc = parse(document);
        if (!did.equals(doc.getDid()) || doc.getProof() == null) return "400";
        DidPublicKeyPrimitive key = parse(keyHolder).findPublicKey(doc.getProof().getVerificationMethod());
        if (key == null || !doc.verify(key.getPublicKeyEncoded())) return "400";
        documents.put(did, document);
        return "200";
    }

    private static DidDocument parse(JsonObject json) throws Exception {
        DidDocument doc = new DidDocument();
        doc.deserialize(json.toString());
        return doc;
    }

    public static void main(String[] args) throws IOException {
        DidRegistryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18640);
        System.out.println("DID registry on " + s.url());
    }
}
