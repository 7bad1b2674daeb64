/*
 * Models a DID document as a Gson-mapped bean holding a DID, arrays of public keys, authentication
 * entries and services, creation and update times, and a proof. When it is serialized with
 * JsonHelper.DID_GSON, the dates become UTC strings and byte arrays become hex. Each
 * authentication entry becomes either a bare id string or an embedded key object.
 */
package kr.re.etri.did.data;

import java.util.Arrays;
import java.util.Date;

import com.google.gson.annotations.SerializedName;

import app.did.model.ProofModel;

public class DidDoc extends DidDocBase {

    @SerializedName("@context")
    String context = UrlConstants.dataUrl;

    String did;

    PublicKey2[] publicKey;

    Authentication2[] authentication;

    Service2[] service;

    Date created;

    Date updated;

    ProofModel proof;

    public Authentication2[] getAuthentication() {
        return this.authentication;
    }

    public String getContext() {
        return this.context;
    }

    public Date getCreated() {
        return this.created;
    }

    public String getDid() {
        return this.did;
    }

    public ProofModel getProof() {
        return this.proof;
    }

    public PublicKey2[] getPublicKey() {
        return this.publicKey;
    }

    public Service2[] getService() {
        return this.service;
    }

    public Date getUpdated() {
        return this.updated;
    }

    public void setAuthentication(Authentication2[] authentication) {
        this.authentication = authentication;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setProof(ProofModel proof) {
        this.proof = proof;
    }

    public void setPublicKey(PublicKey2[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setService(Service2[] service) {
        this.service = service;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element through its own toString and prints a null array as
        // "null", so unset fields never make this throw.
        return "DidDoc{" +
                "context='" + context + '\'' +
                ", did='" + did + '\'' +
                ", publicKey=" + Arrays.toString(publicKey) +
                ", authentication=" + Arrays.toString(authentication) +
                ", service=" + Arrays.toString(service) +
                ", created=" + created +
                ", updated=" + updated +
                ", proof=" + proof +
                '}';
    }
}
