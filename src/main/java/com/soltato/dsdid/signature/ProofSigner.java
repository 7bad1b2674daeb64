/*
 * Signs and verifies linked-data proofs over JSON documents. A document is first canonicalized
 * with JSON-LD into trimmed N-Quads, using context documents loaded once from contexts.json.
 * createVerifyHash then joins the SHA-512 hash of the canonical proof with the SHA-512 hash of the
 * canonical document. JwsSigner signs or checks those bytes under the algorithm picked from the
 * proof type. Sign and verify must build identical bytes, so both go through the same two helpers.
 */
package com.soltato.dsdid.signature;

import android.content.Context;

import com.github.jsonldjava.core.DocumentLoader;
import com.github.jsonldjava.core.JsonLdOptions;
import com.github.jsonldjava.core.JsonLdProcessor;
import com.github.jsonldjava.utils.JsonUtils;
import com.soltato.dsdid.flags.DidFlags;
import com.soltato.dsdid.jws.JwsSigner;
import com.soltato.dsdid.didprops.proof.Proof;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class ProofSigner {
    public static Context mContext = null;

    // The context documents shipped in contexts.json, served without a network fetch.
    private static final DocumentLoader documentLoader = new DocumentLoader();

    // A signed document is read under the proofs' context too, so members it gives no @context for are in its
    // canonical form, and so in what the proof covers.
    private static final ArrayList<String> documentContext = new ArrayList<String>(Collections.singletonList("https://www.w3.org/2018/credentials/v1"));

    static {
        if (DidFlags.debugEnabled) {
        }

        // Runs once per class load; adding a provider that is already installed has no effect.
        Security.addProvider(new BouncyCastleProvider());

        try {
            // The resource is looked up relative to this class's package; each top-level key
            // becomes the URL under which its value, re-serialized to a string, is injected.
            Map<String, Object> contexts = (Map<String, Object>) JsonUtils.fromInputStream(ProofSigner.class.getResourceAsStream("contexts.json"));
            for (Map.Entry<String, Object> e : contexts.entrySet()) {
                documentLoader.addInjectedDoc(e.getKey(), JsonUtils.toString(e.getValue()));
            }
        } catch (Exception e) {
            // Any failure while loading the contexts leaves the class unusable, since every later
            // use of it then fails too.
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Maps the proof type to the algorithm name JwsSigner takes; for example
     * "Ed25519Signature2018" gives "EdDSA". Any type other than the three listed throws, so no
     * signature is made or checked.
     */
    private static String getSignatureAlgorithm(Proof proof) throws NoSuchAlgorithmException {
        if (proof.getType().equals("Ed25519Signature2018")) {
            return "EdDSA";
        }
        else if (proof.getType().contentEquals("RsaSignature2018")) {
            return "PS256";
        }
        else if (proof.getType().contentEquals("Secp256k1VerificationKey2019")) {
            return "ES256K";
        }
        else {
            throw new NoSuchAlgorithmException("unsupported signature type.");
        }
    }

    /**
     * Returns the trimmed canonical string, or null when the second call yields nothing. A null
     * list sets no expand context; contexts are served from contexts.json.
     */
    public static String canonicalize(Object input, ArrayList<String> documentLoaderUrlArr) throws JsonParseException, IOException {
        // A fresh options object is made per call; only the shared loader is reused.
        JsonLdOptions options = new JsonLdOptions();
        options.setDocumentLoader(documentLoader);
        if (documentLoaderUrlArr != null) {
            options.setExpandContext(documentLoaderUrlArr);
        }

        // A String is parsed to JSON first; a map, such as the one the one-argument verify passes,
        // goes in as it is.
        Object jsonLdInput = input;
        if (input instanceof String) {
            jsonLdInput = JsonUtils.fromString((String)input);
        }

        // Compaction expands the input first, which is where the expand context set above takes
        // effect.
        Map<String, Object> normalized = JsonLdProcessor.compact(jsonLdInput, null, options);

        // Setting the format after compaction makes normalize return an N-Quads string, which the
        // cast below relies on.
        options.format = "application/n-quads";
        Object rslt = JsonLdProcessor.normalize(normalized,options);

        if (rslt == null)
            return null;
        // Trimming drops the newline that ends the last N-Quad, so the hashed text does not carry
        // it.
        return ((String)rslt).trim();
    }

    /**
     * Builds the 128 bytes that get signed: the 64-byte SHA-512 of the canonical proof, then the
     * 64-byte SHA-512 of doc. Doc is hashed as given, so callers pass it already canonical. The
     * proof is changed: a missing created date is set to now and stays set.
     */
    public static byte[] createVerifyHash(Proof proof, String doc) throws JsonParseException, IOException, ParseException, NoSuchAlgorithmException {
        // clear the signature while the proof is serialized
        String pureSignature = proof.getSignature();
        // With the signature left out of the serialized proof, verify, whose proof already holds
        // one, rebuilds the same bytes that sign did.
        proof.setSignature(null);

        // Filled before serializing, so the created value that was hashed travels in the returned
        // proof and the verifier hashes the same one.
        if (proof.getCreated() == null) {
            proof.setCreated(new Date());
        }

        // stamp to be signed
        proof.setToBeSignedStatus(true);
        String proofCanonicalied = proof.serialize();
        proof.setToBeSignedStatus(false);

        // set signature back
        proof.setSignature(pureSignature);

        ArrayList<String> docLoaderOpt = new ArrayList<String>();
        docLoaderOpt.add("https://www.w3.org/2018/credentials/v1");
        // The proof is read under the credentials context, the same one used for documents.
        String proofCanonicalString = canonicalize(proofCanonicalied, docLoaderOpt);

        MessageDigest hashProof = MessageDigest.getInstance("SHA-512");

        byte[] proofHashedBytes = hashProof.digest(proofCanonicalString.getBytes("utf-8"));

        MessageDigest hashDoc = MessageDigest.getInstance("SHA-512");
        byte[] docHashedBytes = hashDoc.digest(doc.getBytes("utf-8"));

        // Proof hash goes in bytes 0 to 63 and document hash in bytes 64 to 127; sign and verify
        // both rely on this order.
        byte[] verifyData = new byte[proofHashedBytes.length + docHashedBytes.length];
        System.arraycopy(proofHashedBytes, 0, verifyData, 0, proofHashedBytes.length);
        System.arraycopy(docHashedBytes, 0, verifyData, proofHashedBytes.length, docHashedBytes.length);

        return verifyData;
    }

    /**
     * The name under which the provider added in the static block is registered.
     */
    public static String getProviderName() {
        if (DidFlags.debugEnabled && DidFlags.traceEnabled) {

        }

         return "SC";

    }

    /**
     * Stored in a static field, so it is shared by all instances.
     */
    public static void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * The given proof object itself receives the signature and is returned; it is not a copy.
     */
    public Proof sign(String doc, Proof proof, byte[] priKey) throws Exception {
        String docCanon = canonicalize(doc, documentContext);

        byte[] vHash = createVerifyHash(proof, docCanon);

        JwsSigner signer = new JwsSigner();
        String sig = signer.sign(getSignatureAlgorithm(proof), vHash, priKey);

        proof.setSignature(sig);
        return proof;
    }

    /**
     * Rebuilds the bytes sign made from doc and proof and checks the proof's signature against
     * them; doc must canonicalize the same as the JSON that was signed.
     */
    public boolean verify(String doc, Proof proof, byte[] pubKey) throws Exception {
        String docCanon = canonicalize(doc, documentContext);

        byte[] vHash = createVerifyHash(proof, docCanon);

        JwsSigner verifier = new JwsSigner();
        return verifier.verify(getSignatureAlgorithm(proof), proof.getSignature(), vHash, pubKey);
    }

    /**
     * Takes a signed document with its proof inline under "proof".
     */
    public boolean verify(String signedJsonDoc, byte[] pubKey) throws Exception {
        Object rslt = JsonUtils.fromString(signedJsonDoc);

        Map<String, Object> jsonMap = (Map<String, Object>) rslt;
        // Removing the proof leaves only the signed members, matching what sign was given.
        Map<String, Object> proofMap = (Map<String, Object>) jsonMap.remove("proof");

        Proof proof = new Proof();
        proof.deserialize(proofMap);

        // The map is canonicalized directly, so the string parse is skipped.
        String docCanon = canonicalize(jsonMap, documentContext);

        byte[] vHash = createVerifyHash(proof, docCanon);

        JwsSigner verifier = new JwsSigner();
        return verifier.verify(getSignatureAlgorithm(proof), proof.getSignature(), vHash, pubKey);
    }
}
