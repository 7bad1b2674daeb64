// Stand-in for the credential issuer / verifier (DH session, VC issue, registration, presentation, revocation, status), on 127.0.0.1.
package server.did;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soltato.dsdid.data.Claim;
import com.soltato.dsdid.didauth.DHParams;
import com.soltato.dsdid.didauth.DHUtils;
import com.soltato.dsdid.didprops.CredentialStatus;
import com.soltato.dsdid.diddoc.DidDocument;
import com.soltato.dsdid.diddoc.pubkey.DidPublicKeyPrimitive;
import com.soltato.dsdid.didprops.proof.Proof;
import com.soltato.dsdid.message.request.VcRevokeRequest;
import com.soltato.dsdid.message.response.VcIssueAcceptResponse;
import com.soltato.dsdid.message.response.VcIssueCompleteAcceptResponse;
import com.soltato.dsdid.message.response.VcPresentResponse;
import com.soltato.dsdid.message.response.VcRegistrationAcceptResponse;
import com.soltato.dsdid.service.DID;
import com.soltato.dsdid.service.DIDAuth;
import com.soltato.dsdid.service.vo.DIDVO;
import com.soltato.dsdid.signature.ProofSigner;
import com.soltato.dsdid.status.CredentialStatusList2017;
import com.soltato.dsdid.utility.ExtHelper;
import com.soltato.dsdid.vc.employment.EmployMentClaimInfo;
import com.soltato.dsdid.vc.employment.EmployMentCredentialSubject;
import com.soltato.dsdid.vc.employment.VCEmployMentCertificate;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.interfaces.DHPublicKey;

/**
 * POST /vc {"y"} opens a DH session (answers y, sessionId, nonce, issuer did). Sealed under the session key:
 * vcIssueAcceptEncoded (takes the claim), vcIssueCompleteAcceptEncoded (answers vcIssueCompleteEncoded: a VC signed
 * with the issuer's Ed25519 key), vcRegistrationEncoded and vcPresentEncoded (the VC must verify, be issued to that
 * DID and not be revoked). A revoke request {vid, did, publicKeyId, proof} must be signed by the holder's key in the
 * DID registry; it adds the VC to the signed CredentialStatusList2017 that GET /vc/status answers as vcStatus. The
 * issuer's DID document is in the registry, so a holder can check an issued VC with its key.
 * Answers resultCode "200", "400" bad request, "403" refused.
 */
public final class VcIssuerServer {
    public static final String PATH = "/vc";

    private final HttpServer server;
    private final DidRegistryServer registry;
    private final DIDVO issuer = DID.getInstance().didCreate(DID.KEYSET_ED25519, "ds", 22);
    private final CredentialStatusList2017 statusList = new CredentialStatusList2017();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String> holders = new HashMap<>();
    private final Set<String> registered = new HashSet<>();

    private static final class Session {
        byte[] key;
        byte[] nonce;
        String holder;
        Claim claim;
    }

    private VcIssuerServer(int port, DidRegistryServer registry) throws Exception {
        this.registry = registry;
        registry.register(JsonParser.parseString(issuer.getDidDocument().serialize()).getAsJsonObject());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
        statusList.setId(url() + "/status");
    }

    public static VcIssuerServer start(int port, DidRegistryServer registry) throws Exception {
        VcIssuerServer s = new VcIssuerServer(port, registry);
        s.server.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + PATH; }

    public String issuerDid() { return issuer.getDidDocument().getDid(); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            synchronized (this) {
                if ("GET".equals(ex.getRequestMethod())) {
                    answer.addProperty("vcStatus", statusList.serialize());
                } else {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    answer.addProperty("resultCode", process(body, JsonParser.parseString(body).getAsJsonObject(), answer));
                }
            }
        } catch (Exception | Error e) {
            answer.addProperty("resultCode", "400");
            answer.addProperty("resultMsg", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private String process(String body, JsonObject request, JsonObject answer) throws Exception {
        if (request.has("y")) {
            KeyPair pair = DIDAuth.getInstance().makeKey();
            Session session = new Session();
            session.key = DHUtils.makeSecretKey(pair, DHUtils.remakePublicKey(request.get("y").getAsBigInteger(),
                    DHParams.getP(), DHParams.getG())).getEncoded();
            session.nonce = random();
            byte[] sessionId = random();
            sessions.put(DHUtils.byteArrayToHex(sessionId), session);
            answer.addProperty("y", ((DHPublicKey) pair.getPublic()).getY());
            answer.addProperty("sessionId", DHUtils.byteArrayToHex(sessionId));
            answer.addProperty("nonce", DHUtils.byteArrayToHex(session.nonce));
            answer.addProperty("did", issuerDid());
            return "200";
        }
        if (request.has("vid")) return revoke(ExtHelper.getDidGson().fromJson(body, VcRevokeRequest.class));
        Session session = sessions.get(request.get("sessionId").getAsString().toLowerCase());
        if (session == null) return "403";
        if (request.has("vcIssueAcceptEncoded")) {
            VcIssueAcceptResponse accept = open(session, request.get("vcIssueAcceptEncoded"), VcIssueAcceptResponse.class);
            if (!Arrays.equals(session.nonce, accept.getNonce()) || !accept.isIssueAccept() || !issuerDid().equals(accept.getVcDid())) return "403";
            session.holder = accept.getDid();
            session.claim = accept.getClaim();
            return "200";
        }
        if (request.has("vcIssueCompleteAcceptEncoded")) {
            VcIssueCompleteAcceptResponse accept = open(session, request.get("vcIssueCompleteAcceptEncoded"), VcIssueCompleteAcceptResponse.class);
            if (session.claim == null || !Arrays.equals(session.nonce, accept.getNonce()) || !accept.isIssueCompleteAccept()
                    || !accept.getDid().equals(session.holder)) return "403";
            answer.addProperty("vcIssueCompleteEncoded", DHUtils.encrypt(issue(session), session.key));
            return "200";
        }
        if (request.has("vcRegistrationEncoded")) {
            VcRegistrationAcceptResponse reg = open(session, request.get("vcRegistrationEncoded"), VcRegistrationAcceptResponse.class);
            String vcId = valid(reg.getVerifiableCredential(), reg.getDid());
            if (!Arrays.equals(session.nonce, reg.getNonce()) || !reg.isRegAccept() || vcId == null) return "403";
            registered.add(vcId);
            return "200";
        }
        if (request.has("vcPresentEncoded")) {
            VcPresentResponse present = open(session, request.get("vcPresentEncoded"), VcPresentResponse.class);
            String vcId = valid(present.getVpString(), present.getDid());
            return Arrays.equals(session.nonce, present.getNonce()) && present.isVcPresentApccept() && vcId != null && registered.contains(vcId) ? "200" : "403";
        }
        return "400";
    }

    private static <T> T open(Session session, com.google.gson.JsonElement sealed, Class<T> type) {
        return ExtHelper.getDidGson().fromJson(DHUtils.decrypt(sealed.getAsString(), session.key), type);
    }

    private String issue(Session session) throws Exception {
        Claim claim = session.claim;
        EmployMentClaimInfo info = new EmployMentClaimInfo();
        info.setName(claim.getName());
        info.setCompany(claim.getCompany());
        info.setDept(claim.getDept());
        info.setRank(claim.getRank());
        EmployMentCredentialSubject subject = new EmployMentCredentialSubject();
        subject.setId(session.holder);
        subject.setEmployMentClaimInfo(info);
        CredentialStatus status = new CredentialStatus();
        status.setId(url() + "/status");
        status.addType("CredentialStatusList2017");

        VCEmployMentCertificate vc = new VCEmployMentCertificate();
        vc.setId(url() + "/credentials/" + (holders.size() + 1));
        vc.setIssuer(issuerDid());
        vc.setIssuanceDate(new Date());
        vc.setCredentialStatus(status);
        vc.addCredentialSubject(subject);
        vc.sign(proof(), issuer.getKeySet().getPrivateKey());
        holders.put(vc.getId(), session.holder);
        return vc.serialize();
    }

    /** The VC id when the VC verifies with the issuer's key, was issued to holder and is not revoked; else null. */
    private String valid(String json, String holder) throws Exception {
        VCEmployMentCertificate vc = new VCEmployMentCertificate();
        vc.deserialize(json);
        boolean ok = vc.verify(issuer.getKeySet().getPublicKey()) && holder != null && holder.equals(holders.get(vc.getId()))
                && statusList.getVcStatus(vc.getId()) == null;
        return ok ? vc.getId() : null;
    }

    private String revoke(VcRevokeRequest request) throws Exception {
        com.soltato.dsdid.vc.core.Proof signed = request.getProof();
        String did = request.getDid();
        if (signed == null || did == null || !did.equals(holders.get(request.getVid()))) return "403";
        DidDocument doc = new DidDocument();
        doc.deserialize(registry.document(did).toString());
        DidPublicKeyPrimitive key = doc.findPublicKey(request.getPublicKeyId());
        request.setPublicKeyId(null);
        request.setProof(null);
        Proof proof = new Proof();
        proof.setType(signed.getType());
        proof.setCreated(signed.getCreated());
        proof.setDomain(signed.getDomain());
        proof.setChallenge(signed.getChallenge());
        proof.setProofPurpose(signed.getProofPurpose());
        proof.setVerificationMethod(signed.getVerificationMethod());
        proof.setSignature(signed.getJws());
        if (key == null || !new ProofSigner().verify(ExtHelper.getDidGson().toJson(request), proof, key.getPublicKeyEncoded())) return "403";
        statusList.setVcStatusToRevoke(request.getVid(), "revoked by holder", issuerDid(),
                issuer.getDidDocument().getPublicKeySet().get(0).getId(), issuer.getKeySet().getPrivateKey());
        return "200";
    }

    private Proof proof() {
        Proof proof = new Proof();
        proof.setType("Ed25519Signature2018");
        proof.setCreated(new Date());
        proof.setVerificationMethod(issuer.getDidDocument().getPublicKeySet().get(0).getId());
        proof.setProofPurpose("assertionMethod");
        proof.setChallenge(DHUtils.byteArrayToHex(random()));
        return proof;
    }

    private static byte[] random() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
