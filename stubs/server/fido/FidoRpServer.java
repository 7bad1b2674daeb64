// Stand-in for the FIDO UAF relying-party server (NHIS/AP/processUafRequest.jspx, processUafResponse.jspx), on 127.0.0.1.
package server.fido;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Issues UAF Reg/Auth/Dereg requests with fresh challenges (GetUAFRequest -> ReturnUAFRequest) and checks the
 * UAF responses sent back (SendUAFResponse -> ServerResponse): the final challenge must be one it issued, a
 * registration assertion must be signed by the key it carries (surrogate) or by the stand-in kernel's attestation
 * key (basic full, see KernelShadow) and is then kept per device, an authentication assertion must be signed by a
 * kept key. Status codes: 1200 OK, 1400 bad request, 1401 not registered / bad signature, 1491 unknown challenge.
 * Run alone: java server.fido.FidoRpServer [port] [app facet id android:apk-key-hash:...]
 * (then point FIDO_SERVER_HOST at https://127.0.0.1:port/).
 */
public final class FidoRpServer {
    public static final String REQUEST_PATH = "/NHIS/AP/processUafRequest.jspx";
    public static final String RESPONSE_PATH = "/NHIS/AP/processUafResponse.jspx";
    /** the app's facet id (android:apk-key-hash:...), sent as the requests' appID */
    private final String appId;

    /** one kept registration */
    public static final class Registration {
        public final String deviceId, aaid, keyId;
        final byte[] publicKey;
        final short alg, keyFormat;

        Registration(String deviceId, String aaid, String keyId, byte[] publicKey, short alg, short keyFormat) {
            this.deviceId = deviceId; this.aaid = aaid; this.keyId = keyId;
            this.publicKey = publicKey; this.alg = alg; this.keyFormat = keyFormat;
        }
    }

    /** PKCS#12 key store (password "fidorp") with the server's self-signed certificate for 127.0.0.1 */
    private static final String KEY_STORE = "MIID6AIBAzCCA5IGCSqGSIb3DQEHAaCCA4MEggN/MIIDezCCASIGCSqGSIb3DQEHAaCCARMEggEPMIIBCzCCAQcGCyqGSIb3DQEMCgECoIG9MIG6MGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBTlj6dLS1WpFTYtyCZMVz80D0sZogICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEEH/aAcyiUY5FbOvDziGdf2wEUDoyTAvp4jMYCuH1IIUYPfIxj4+FAr/6zxsmqTf5XbqWfnJ3+0S38wzNiMvGoUnJzciK4XaQ3Reo1wqqroQLRp3NA6ORNUeopT6U4qr+Sh0vMTgwEwYJKoZIhvcNAQkUMQYeBAByAHAwIQYJKoZIhvcNAQkVMRQEElRpbWUgMTc5NzQ3OTE2OTQzMjCCAlEGCSqGSIb3DQEHBqCCAkIwggI+AgEAMIICNwYJKoZIhvcNAQcBMGYGCSqGSIb3DQEFDTBZMDgGCSqGSIb3DQEFDDArBBSm9644MHE4LII5xjvpltyj+CD3bwICJxACASAwDAYIKoZIhvcNAgkFADAdBglghkgBZQMEASoEELku4YL/kZ0C7+vGKAveV2KAggHAdEKbshVp5xArmGs2n5ImaouYu42LwwEC2zmLHXGdZd0RcqP3ziyNM3KcTnkTEqzBqnGRZbecVttAxrA6H6VIvboZvEWBJhMC9n170j0buUBsTGGVWxoqBpYwfX6xtg8s1RShUSOXfmXweBzihi66FXCkxprjlCEcak0GYjJZnKHyBqSvkcCrDhHnkNT7QNjwLv/9PfICsG22z5WchZuiECZJD5QPtoOl2nutpK/U6uYPcSqff6wkBnv/W+JVPiyuHsLk6r8u4Zr4ww5HxaPfcO8kopcxV5pTN+GJ6oCRGAAaIOuTIR3+nlGiKiTC+cve08P8woMOvZlJ+qetgG4VC7bmac1sfcTAt5i8Dby+IrPi78TUUr6dcjWQrkdil6Pr8tP+ttsJnwaCmMD3IsrF6ve/luQcXPDti1t+bRo9rmKFZ7KvWN7hJTA6zfxhNVuLcWaCXDldmhYVcsqZfF0o/L+SlD0jQUn+32+BYHUpW/r9GS1E/9SfvM02YOsmP8/ZQ8fs5TpcAMyW/+2/icJYB8Y6428dsfrhRMgQVXdYhDQqjFqsWDr6uPDjzn3uhUfT8T4e5pvDg2L7Ra9lH7Y4zDBNMDEwDQYJYIZIAWUDBAIBBQAEIAUiQEA5aOmXu2xamoi9rFMEkPyEHVyNcTOo4+b5H4UeBBRioGU52vIqL6pgpu7FPVjMiPvP0wICJxA=";
    private static final char[] KEY_STORE_PASSWORD = "fidorp".toCharArray();
    /** the public half (X.509) of the stand-in kernel's attestation key, KernelShadow.KEY (a constant, so no Android class loads) */
    private static final byte[] ATTESTATION_KEY = attestationKey(com.ellazo.android.kfido.authenticator.kernel.KernelShadow.KEY);

    private final HttpsServer server;
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    /** challenge -> {op, deviceId} */
    private final Map<String, String[]> challenges = new ConcurrentHashMap<>();
    private final List<Registration> registrations = new ArrayList<>();
    /** authentication assertions verified so far */
    private int authentications;

    public FidoRpServer(int port, String appId) throws IOException {
        this.appId = appId;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        server.createContext(REQUEST_PATH, ex -> answer(ex, uafRequest(body(ex))));
        server.createContext(RESPONSE_PATH, ex -> answer(ex, uafResponse(body(ex))));
    }

    public static FidoRpServer start(int port, String appId) throws IOException {
        FidoRpServer s = new FidoRpServer(port, appId);
        s.server.start();
        return s;
    }

    /** The UAF client needs the server's TLS certificate for the channel binding, so the stand-in speaks HTTPS. */
    private static javax.net.ssl.SSLContext serverContext() throws IOException {
        try {
            java.security.KeyStore ks = keyStore();
            javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_STORE_PASSWORD);
            javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** A client context that trusts this stand-in's certificate (for runs on this machine). */
    public static javax.net.ssl.SSLContext clientContext() throws Exception {
        javax.net.ssl.TrustManagerFactory tmf = javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore());
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    private static byte[] attestationKey(String pkcs8) {
        try {
            java.security.interfaces.RSAPrivateCrtKey k = (java.security.interfaces.RSAPrivateCrtKey) KeyFactory.getInstance("RSA")
                    .generatePrivate(new java.security.spec.PKCS8EncodedKeySpec(Base64.getDecoder().decode(pkcs8)));
            return KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.RSAPublicKeySpec(k.getModulus(), k.getPublicExponent())).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static java.security.KeyStore keyStore() throws Exception {
        java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
        ks.load(new java.io.ByteArrayInputStream(Base64.getDecoder().decode(KEY_STORE)), KEY_STORE_PASSWORD);
        return ks;
    }

    public synchronized int authentications() {
        return authentications;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18610, args.length > 1 ? args[1] : "");
    }

    // ---- GetUAFRequest {op, previousRequest, context} -> ReturnUAFRequest

    String uafRequest(String body) {
        JsonObject req = JsonParser.parseString(body).getAsJsonObject();
        String op = req.has("op") ? req.get("op").getAsString() : "";
        String deviceId = deviceId(req);
        String challenge = b64(randomBytes(32));
        JsonObject header = new JsonObject();
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", appId);
        header.addProperty("serverData", challenge);
        JsonObject msg = new JsonObject();
        msg.add("header", header);
        List<Registration> mine = registrationsOf(deviceId);
        switch (op) {
            case "Reg":
                msg.addProperty("challenge", challenge);
                msg.addProperty("username", deviceId);
                msg.add("policy", policy(null));
                break;
            case "Auth":
                if (mine.isEmpty()) return returnRequest(1401, op, null);
                msg.addProperty("challenge", challenge);
                msg.add("policy", policy(mine));
                break;
            case "Dereg":
                if (mine.isEmpty()) return returnRequest(1401, op, null);
                JsonArray auths = new JsonArray();
                for (Registration r : mine) {
                    JsonObject a = new JsonObject();
                    a.addProperty("aaid", r.aaid);
                    a.addProperty("keyID", r.keyId);
                    auths.add(a);
                }
                msg.add("authenticators", auths);
                synchronized (this) {
                    registrations.removeAll(mine);
                }
                break;
            default:
                return returnRequest(1400, op, null);
        }
        challenges.put(challenge, new String[]{op, deviceId});
        JsonArray arr = new JsonArray();
        arr.add(msg);
        // uafRequest is a UAFMessage: the protocol message as a string under uafProtocolMessage
        JsonObject uafMessage = new JsonObject();
        uafMessage.addProperty("uafProtocolMessage", arr.toString());
        return returnRequest(1200, op, uafMessage.toString());
    }

    private String returnRequest(int status, String op, String uafRequest) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("op", op);
        if (uafRequest != null) o.addProperty("uafRequest", uafRequest);
        o.addProperty("lifetimeMillis", 60000L);
        return o.toString();
    }

    private JsonObject policy(List<Registration> regs) {
        JsonArray accepted = new JsonArray();
        JsonArray set = new JsonArray();
        JsonObject mc = new JsonObject();
        if (regs != null) {
            JsonArray aaids = new JsonArray();
            JsonArray keyIds = new JsonArray();
            for (Registration r : regs) {
                aaids.add(r.aaid);
                keyIds.add(r.keyId);
            }
            mc.add("aaid", aaids);
            mc.add("keyIDs", keyIds);
        } else {
            mc.addProperty("userVerification", 1023);
        }
        set.add(mc);
        accepted.add(set);
        JsonObject p = new JsonObject();
        p.add("accepted", accepted);
        return p;
    }

    // ---- SendUAFResponse {uafResponse, context} -> ServerResponse

    String uafResponse(String body) {
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject();
            JsonObject msg = JsonParser.parseString(req.get("uafResponse").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
            String op = msg.getAsJsonObject("header").get("op").getAsString();
            String fcParams = msg.get("fcParams").getAsString();
            JsonObject fcp = JsonParser.parseString(new String(unb64(fcParams), StandardCharsets.UTF_8)).getAsJsonObject();
            // Only the challenge inside fcParams is matched here, against one this server issued
            // for the same op; under the FIDO UAF specification a relying party also checks the
            // appID, facetID and channel binding carried in those parameters, none of which this
            // stub reads.
            String[] issued = challenges.remove(fcp.get("challenge").getAsString());
            if (issued == null || !issued[0].equals(op)) return serverResponse(1491, "unknown challenge", null);
            byte[] fcHash = MessageDigest.getInstance("SHA-256").digest(fcParams.getBytes(StandardCharsets.UTF_8));
            JsonArray assertions = msg.getAsJsonArray("assertions");
            if (assertions == null || assertions.size() == 0) return serverResponse(1400, "no assertion", null);
            for (int i = 0; i < assertions.size(); i++) {
                byte[] tlv = unb64(assertions.get(i).getAsJsonObject().get("assertion").getAsString());
                String err = "Reg".equals(op) ? checkRegistration(tlv, fcHash, issued[1]) : checkAuthentication(tlv, fcHash, issued[1]);
                if (err != null) return serverResponse(1401, err, null);
            }
            return serverResponse(1200, "OK", b64(randomBytes(16)));
        } catch (Exception e) {
            return serverResponse(1400, String.valueOf(e.getMessage()), null);
        }
    }

    private String serverResponse(int status, String description, String session) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", status);
        o.addProperty("description", description);
        if (session != null) o.addProperty("postData", session);
        return o.toString();
    }

    private String checkRegistration(byte[] tlv, byte[] fcHash, String deviceId) throws Exception {
        Map<Integer, byte[]> outer = tags(tlv, 0, tlv.length);
        byte[] reg = outer.get(0x3E01);
        if (reg == null) return "no registration assertion";
        Map<Integer, byte[]> inner = tags(reg, 0, reg.length);
        byte[] krdValue = inner.get(0x3E03);
        byte[] att = inner.containsKey(0x3E08) ? inner.get(0x3E08) : inner.get(0x3E07);
        if (krdValue == null || att == null) return "incomplete registration assertion";
        Map<Integer, byte[]> krd = tags(krdValue, 0, krdValue.length);
        if (!MessageDigest.isEqual(fcHash, krd.get(0x2E0A))) return "final challenge mismatch";
        byte[] info = krd.get(0x2E0E);
        short alg = le16(info, 3);
        short format = le16(info, 5);
        byte[] pub = krd.get(0x2E0C);
        Map<Integer, byte[]> attTags = tags(att, 0, att.length);
        byte[] signature = attTags.get(0x2E06);
        boolean signedOk;
        // For basic full attestation this stub checks the signature against one fixed key and
        // never parses the certificate under tag 0x2E05; a UAF relying party per the specification
        // takes the key from that certificate and validates its chain against the authenticator's
        // metadata.
        if (attTags.containsKey(0x2E05)) {
            // basic full attestation: signed by the stand-in authenticator's attestation key (the stand-in kernel's;
            // the certificate sent along is the vendor's, whose key lives in its native library)
            signedOk = verify(ATTESTATION_KEY, (short) 257, alg, element(0x3E03, krdValue), signature);
        } else {
            signedOk = verify(pub, format, alg, element(0x3E03, krdValue), signature);
        }
        if (!signedOk) return "bad attestation signature";
        synchronized (this) {
            registrations.add(new Registration(deviceId, new String(krd.get(0x2E0B), StandardCharsets.US_ASCII),
                    b64(krd.get(0x2E09)), pub, alg, format));
        }
        return null;
    }

    private String checkAuthentication(byte[] tlv, byte[] fcHash, String deviceId) throws Exception {
        Map<Integer, byte[]> outer = tags(tlv, 0, tlv.length);
        byte[] auth = outer.get(0x3E02);
        if (auth == null) return "no authentication assertion";
        Map<Integer, byte[]> inner = tags(auth, 0, auth.length);
        byte[] signedValue = inner.get(0x3E04);
        if (signedValue == null) return "no signed data";
        Map<Integer, byte[]> signed = tags(signedValue, 0, signedValue.length);
        if (!MessageDigest.isEqual(fcHash, signed.get(0x2E0A))) return "final challenge mismatch";
        String keyId = b64(signed.get(0x2E09));
        // Any valid signature by a kept key of this device is accepted; the signature counter
        // inside the signed data is not read here, while the UAF specification has the server
        // compare it with the stored value to detect a cloned authenticator.
        for (Registration r : registrationsOf(deviceId)) {
            if (r.keyId.equals(keyId)) {
                if (!verify(r.publicKey, r.keyFormat, r.alg, element(0x3E04, signedValue), inner.get(0x2E06))) return "bad signature";
                synchronized (this) {
                    authentications++;
                }
                return null;
            }
        }
        return "key not registered";
    }

    // ---- helpers

    private synchronized List<Registration> registrationsOf(String deviceId) {
        List<Registration> out = new ArrayList<>();
        for (Registration r : registrations) if (r.deviceId.equals(deviceId)) out.add(r);
        return out;
    }

    /** deviceId from context {"rpContext":"{\"deviceId\":...}"} */
    private String deviceId(JsonObject req) {
        try {
            JsonObject ctx = JsonParser.parseString(req.get("context").getAsString()).getAsJsonObject();
            JsonObject rp = JsonParser.parseString(ctx.get("rpContext").getAsString()).getAsJsonObject();
            return rp.get("deviceId").getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    /** top-level TLV elements (tag, 2-byte little-endian length) of buf[start, end) */
    private static Map<Integer, byte[]> tags(byte[] buf, int start, int end) {
        Map<Integer, byte[]> out = new java.util.HashMap<>();
        int p = start;
        while (p + 4 <= end) {
            int tag = le16(buf, p) & 0xffff;
            int len = le16(buf, p + 2) & 0xffff;
            byte[] v = new byte[len];
            System.arraycopy(buf, p + 4, v, 0, len);
            out.put(tag, v);
            p += 4 + len;
        }
        return out;
    }

    private static byte[] element(int tag, byte[] value) {
        byte[] out = new byte[4 + value.length];
        out[0] = (byte) tag; out[1] = (byte) (tag >> 8);
        out[2] = (byte) value.length; out[3] = (byte) (value.length >> 8);
        System.arraycopy(value, 0, out, 4, value.length);
        return out;
    }

    private static short le16(byte[] b, int off) {
        return (short) ((b[off] & 0xff) | ((b[off + 1] & 0xff) << 8));
    }

    /** alg 1/2: ECDSA P-256 SHA-256 (1 = raw r||s), 3/4 RSASSA-PSS SHA-256, others RSA SHA-256; key format 256 = raw EC point, else X.509 */
    private static boolean verify(byte[] pub, short format, short alg, byte[] data, byte[] signature) throws Exception {
        boolean ec = alg == 1 || alg == 2;
        PublicKey key;
        if (format == 256) {
            java.security.AlgorithmParameters params = java.security.AlgorithmParameters.getInstance("EC");
            params.init(new java.security.spec.ECGenParameterSpec("secp256r1"));
            java.security.spec.ECParameterSpec spec = params.getParameterSpec(java.security.spec.ECParameterSpec.class);
            ECPoint w = new ECPoint(new BigInteger(1, java.util.Arrays.copyOfRange(pub, 1, 33)),
                    new BigInteger(1, java.util.Arrays.copyOfRange(pub, 33, 65)));
            key = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, spec));
        } else {
            key = KeyFactory.getInstance(ec ? "EC" : "RSA").generatePublic(new X509EncodedKeySpec(pub));
        }
        boolean pss = alg == 3 || alg == 4;
        Signature s = Signature.getInstance(ec ? "SHA256withECDSA" : pss ? "RSASSA-PSS" : "SHA256withRSA");
        if (pss) s.setParameter(new java.security.spec.PSSParameterSpec("SHA-256", "MGF1", java.security.spec.MGF1ParameterSpec.SHA256, 32, 1));
        s.initVerify(key);
        s.update(data);
        return s.verify(alg == 1 ? rawToDer(signature) : signature);
    }

    private static byte[] rawToDer(byte[] raw) {
        byte[] r = new BigInteger(1, java.util.Arrays.copyOfRange(raw, 0, 32)).toByteArray();
        byte[] s = new BigInteger(1, java.util.Arrays.copyOfRange(raw, 32, 64)).toByteArray();
        byte[] out = new byte[6 + r.length + s.length];
        out[0] = 0x30; out[1] = (byte) (4 + r.length + s.length);
        out[2] = 0x02; out[3] = (byte) r.length;
        System.arraycopy(r, 0, out, 4, r.length);
        out[4 + r.length] = 0x02; out[5 + r.length] = (byte) s.length;
        System.arraycopy(s, 0, out, 6 + r.length, s.length);
        return out;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static byte[] unb64(String s) {
        return Base64.getUrlDecoder().decode(s.replace("=", ""));
    }

    private static String body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toString("UTF-8");
    }

    private static void answer(HttpExchange ex, String json) throws IOException {
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
