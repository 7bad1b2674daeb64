// Stand-in for the certificate authority's CMP server (RFC 4210 over HTTP, RFC 6712), on 127.0.0.1.
package server.ca;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cmp.CMPCertificate;
import org.bouncycastle.asn1.cmp.CMPObjectIdentifiers;
import org.bouncycastle.asn1.cmp.CertOrEncCert;
import org.bouncycastle.asn1.cmp.CertifiedKeyPair;
import org.bouncycastle.asn1.cmp.ErrorMsgContent;
import org.bouncycastle.asn1.cmp.GenMsgContent;
import org.bouncycastle.asn1.cmp.GenRepContent;
import org.bouncycastle.asn1.cmp.InfoTypeAndValue;
import org.bouncycastle.asn1.cmp.PBMParameter;
import org.bouncycastle.asn1.cmp.PKIBody;
import org.bouncycastle.asn1.cmp.PKIConfirmContent;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIHeader;
import org.bouncycastle.asn1.cmp.PKIHeaderBuilder;
import org.bouncycastle.asn1.cmp.PKIMessage;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.cmp.ProtectedPart;
import org.bouncycastle.asn1.crmf.CertReqMessages;
import org.bouncycastle.asn1.crmf.CertReqMsg;
import org.bouncycastle.asn1.crmf.EncryptedValue;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

/**
 * A CA with its own RSA key and self-signed certificate. Users are registered with a reference number
 * (the senderKID), an authorization code (the PasswordBasedMac secret) and a subject. It answers:
 * genm with the CA certificate, key pair types and symmetric algorithm; krr with one certificate per
 * requested public key (first signing, then key management), each encrypted under a SEED session key that
 * is itself encrypted to the certificate's key; pkiconf of the same transaction (protected with that session
 * key as HMAC-SHA1 key) by marking the certificates confirmed. Replies are PasswordBasedMac-protected; anything that fails a
 * check gets an error body. Run alone: java server.ca.CaServer [port] [refNum=authCode=subjectDN ...].
 */
public final class CaServer {
    public static final String PATH = "/cmp";
    private static final DERObjectIdentifier HMAC_SHA1 = new DERObjectIdentifier("1.2.840.113549.2.7");
    private static final DERObjectIdentifier SEED_CBC = new DERObjectIdentifier("1.2.410.200004.1.4");
    private static final DERObjectIdentifier RSA = new DERObjectIdentifier("1.2.840.113549.1.1.1");

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;
    private final X509Certificate caCert;
    private final Map<String, String[]> users = new ConcurrentHashMap<>();
    /** senderNonce of a krp -> {session key, reference number, certificates, transactionID}, until its pkiconf */
    private final Map<String, Object[]> pending = new ConcurrentHashMap<>();
    private final List<X509Certificate> confirmed = new ArrayList<>();
    private long serial = 1000;

    public CaServer(int port) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(2048);
        caKeys = kpg.generateKeyPair();
        // The CA certificate gets KeyUsage only, no BasicConstraints; RFC 5280 has a CA
        // certificate assert cA true there, and path validation that requires it rejects this
        // issuer.
        caCert = issue(new X500Principal("CN=CA stand-in,O=Test,C=KR"), caKeys.getPublic(), KeyUsage.keyCertSign | KeyUsage.cRLSign);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    public static CaServer start(int port) throws Exception {
        CaServer s = new CaServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws Exception {
        CaServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 4502);
        for (int i = 1; i < args.length; i++) {
            String[] u = args[i].split("=", 3);
            s.register(u[0], u[1], u[2]);
        }
        System.out.println("CMP CA on " + s.url());
    }

    public void register(String refNum, String authCode, String subjectDN) { users.put(refNum, new String[]{authCode, subjectDN}); }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort() + PATH; }

    public X509Certificate caCertificate() { return caCert; }

    public synchronized List<X509Certificate> confirmedCertificates() { return new ArrayList<>(confirmed); }

    public void stop() { server.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        byte[] answer;
        try {
            answer = answer(PKIMessage.getInstance(new ASN1InputStream(ex.getRequestBody().readAllBytes()).readObject())).getDEREncoded();
        } catch (Exception e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/pkixcmp");
        ex.sendResponseHeaders(200, answer.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(answer); }
    }

    private PKIMessage answer(PKIMessage req) throws Exception {
        PKIHeader h = req.getHeader();
        String ref = h.getSenderKID() == null ? "" : new String(h.getSenderKID().getOctets(), StandardCharsets.UTF_8);
        String[] user = users.get(ref);
        if (user == null) return reply(req, null, error("unknown reference number"), new byte[16]);
        byte[] senderNonce = new byte[16];
        random.nextBytes(senderNonce);
        byte[] part = new ProtectedPart(h, req.getBody()).getDEREncoded();
        byte[] protection = req.getProtection() == null ? new byte[0] : req.getProtection().getBytes();
        DERObjectIdentifier alg = h.getProtectionAlg() == null ? null : h.getProtectionAlg().getObjectId();
        int type = req.getBody().getType();

        // RFC 4210 has the end entity confirm with certConf and the CA answer with pkiconf; here
        // the client's pkiconf is itself the confirmation, matched to the pending krp by its
        // recipNonce, reference number and transactionID, and answered with another pkiconf.
        if (type == PKIBody.TYPE_CONFIRM) {
            Object[] p = h.getRecipNonce() == null ? null : pending.get(hex(h.getRecipNonce().getOctets()));
            if (p == null || !ref.equals(p[1]) || !java.util.Objects.equals(p[3], h.getTransactionID()) || !HMAC_SHA1.equals(alg) || !MessageDigest.isEqual(protection, hmac((byte[]) p[0], part)))
                return reply(req, user[0], error("confirmation not accepted"), senderNonce);
            pending.remove(hex(h.getRecipNonce().getOctets()));
            synchronized (this) {
                for (Object c : (List<?>) p[2]) confirmed.add((X509Certificate) c);
            }
            return reply(req, user[0], new PKIBody(PKIBody.TYPE_CONFIRM, new PKIConfirmContent()), senderNonce);
        }
        // Only PasswordBasedMac is accepted for the other messages; signature-based protection,
        // which RFC 4210 also allows, gets the bad-protection error.
        if (!CMPObjectIdentifiers.passwordBasedMac.equals(alg)
                || !MessageDigest.isEqual(protection, pbm(user[0], PBMParameter.getInstance(h.getProtectionAlg().getParameters()), part)))
            return reply(req, user[0], error("bad message protection"), senderNonce);

        if (type == PKIBody.TYPE_GEN_MSG) {
            List<InfoTypeAndValue> out = new ArrayList<>();
            AlgorithmIdentifier rsa2048 = new AlgorithmIdentifier(RSA, new DERInteger(2048));
            for (InfoTypeAndValue itv : GenMsgContent.getInstance(req.getBody().getContent()).toInfoTypeAndValueArray()) {
                DERObjectIdentifier t = itv.getInfoType();
                if (t.equals(CMPObjectIdentifiers.it_caProtEncCert))
                    out.add(new InfoTypeAndValue(t, cmpCert(caCert)));
                else if (t.equals(CMPObjectIdentifiers.it_signKeyPairTypes) || t.equals(CMPObjectIdentifiers.it_encKeyPairTypes))
                    out.add(new InfoTypeAndValue(t, new DERSequence(rsa2048)));
                else if (t.equals(CMPObjectIdentifiers.it_preferredSymAlg))
                    out.add(new InfoTypeAndValue(t, new DERSequence(new AlgorithmIdentifier(SEED_CBC))));
            }
            return reply(req, user[0], new PKIBody(PKIBody.TYPE_GEN_REP, new GenRepContent(out.toArray(new InfoTypeAndValue[0]))), senderNonce);
        }
        if (type == PKIBody.TYPE_KEY_RECOVERY_REQ) {
            byte[] sessionKey = new byte[16];
            random.nextBytes(sessionKey);
            ASN1EncodableVector pairs = new ASN1EncodableVector();
            List<X509Certificate> issued = new ArrayList<>();
            int i = 0;
            for (CertReqMsg m : CertReqMessages.getInstance(req.getBody().getContent()).toCertReqMsgArray()) {
                // RFC 4210 key recovery returns keys the CA holds; this CA holds none, so each
                // request must bring its own public key, and each CertifiedKeyPair carries only
                // the encrypted certificate, never a private key.
                if (m.getCertReq().getCertTemplate().getPublicKey() == null)
                    return reply(req, user[0], error("key generation by the CA is not offered"), senderNonce);
                PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                        new X509EncodedKeySpec(m.getCertReq().getCertTemplate().getPublicKey().getDEREncoded()));
                X509Certificate cert = issue(new X500Principal(user[1]), pub, i++ == 0
                        ? KeyUsage.digitalSignature | KeyUsage.nonRepudiation : KeyUsage.keyEncipherment);
                issued.add(cert);
                pairs.add(new CertifiedKeyPair(new CertOrEncCert(encrypt(cert.getEncoded(), sessionKey, pub))));
            }
            ASN1EncodableVector content = new ASN1EncodableVector();
            content.add(new PKIStatusInfo(PKIStatus.GRANTED));
            content.add(new DERTaggedObject(true, 1, new DERSequence(cmpCert(caCert))));
            content.add(new DERTaggedObject(true, 2, new DERSequence(pairs)));
            pending.put(hex(senderNonce), new Object[]{sessionKey, ref, issued, h.getTransactionID()});
            return reply(req, user[0], PKIBody.getInstance(new DERTaggedObject(true, PKIBody.TYPE_KEY_RECOVERY_REP, new DERSequence(content))), senderNonce);
        }
        return reply(req, user[0], error("message type " + type + " not supported"), senderNonce);
    }

    private PKIMessage reply(PKIMessage req, String secret, PKIBody body, byte[] senderNonce) throws Exception {
        PKIHeader h = req.getHeader();
        PKIHeaderBuilder hb = new PKIHeaderBuilder(PKIHeader.CMP_2000,
                new GeneralName(X509Name.getInstance(caCert.getSubjectX500Principal().getEncoded())), h.getSender());
        hb.setMessageTime(new DERGeneralizedTime(new Date()));
        if (h.getTransactionID() != null) hb.setTransactionID(h.getTransactionID());
        hb.setSenderNonce(senderNonce);
        if (h.getSenderNonce() != null) hb.setRecipNonce(h.getSenderNonce());
        if (secret == null) return new PKIMessage(hb.build(), body);
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        PBMParameter pbm = new PBMParameter(salt, new AlgorithmIdentifier(new DERObjectIdentifier("1.3.14.3.2.26")), 1000,
                new AlgorithmIdentifier(new DERObjectIdentifier("1.3.6.1.5.5.8.1.2")));
        hb.setProtectionAlg(new AlgorithmIdentifier(CMPObjectIdentifiers.passwordBasedMac, pbm));
        PKIHeader header = hb.build();
        return new PKIMessage(header, body, new DERBitString(pbm(secret, pbm, new ProtectedPart(header, body).getDEREncoded())));
    }

    private static PKIBody error(String text) {
        return new PKIBody(PKIBody.TYPE_ERROR, new ErrorMsgContent(new PKIStatusInfo(PKIStatus.REJECTION, new PKIFreeText(new String[]{text}))));
    }

    private synchronized X509Certificate issue(X500Principal subject, PublicKey key, int usage) throws Exception {
        X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
        gen.setSerialNumber(BigInteger.valueOf(serial++));
        gen.setIssuerDN(caCert == null ? subject : caCert.getSubjectX500Principal());
        gen.setSubjectDN(subject);
        gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
        gen.setNotAfter(new Date(System.currentTimeMillis() + 365L * 86400000L));
        gen.setPublicKey(key);
        gen.setSignatureAlgorithm("SHA256withRSA");
        gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(usage));
        return gen.generate(caKeys.getPrivate());
    }

    private static ASN1Encodable cmpCert(X509Certificate c) throws Exception {
        return new CMPCertificate(X509CertificateStructure.getInstance(new ASN1InputStream(c.getEncoded()).readObject()));
    }

    /** EncryptedValue: SEED/CBC/PKCS5 under the session key, the session key RSA-encrypted to the key. */
    private EncryptedValue encrypt(byte[] value, byte[] sessionKey, PublicKey to) throws Exception {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        PaddedBufferedBlockCipher seed = new PaddedBufferedBlockCipher(new CBCBlockCipher(new SEEDEngine()));
        seed.init(true, new ParametersWithIV(new KeyParameter(sessionKey), iv));
        byte[] enc = new byte[seed.getOutputSize(value.length)];
        int n = seed.processBytes(value, 0, value.length, enc, 0);
        seed.doFinal(enc, n);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, to);
        return new EncryptedValue(null, new AlgorithmIdentifier(SEED_CBC, new DEROctetString(iv)),
                new DERBitString(rsa.doFinal(sessionKey)), null, null, new DERBitString(enc));
    }

    /**
     * The owf and mac identifiers in the parameters are ignored: SHA-1 and HMAC-SHA1 are always
     * used, whereas RFC 4210 takes both from the PBMParameter; salt and iteration count are
     * honoured, so 1000 iterations mean one hash of secret and salt plus 999 more.
     */
    private static byte[] pbm(String secret, PBMParameter p, byte[] data) throws Exception {
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        sha1.update(secret.getBytes(StandardCharsets.UTF_8));
        byte[] key = sha1.digest(p.getSalt().getOctets());
        for (int i = 1; i < p.getIterationCount().getValue().intValue(); i++) key = sha1.digest(key);
        return hmac(key, data);
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key, "HmacSHA1"));
        return mac.doFinal(data);
    }

    private static String hex(byte[] b) { return new BigInteger(1, b).toString(16) + ":" + b.length; }
}
