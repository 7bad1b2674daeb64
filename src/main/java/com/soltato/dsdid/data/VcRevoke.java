/*
 * Revocation record for credentials, serialized with Gson. The context field carries a fixed
 * default array, and revoked_VCs keeps a raw Gson JsonArray instead of typed objects.
 */
package com.soltato.dsdid.data;

import com.soltato.dsdid.didprops.proof.Proof;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class VcRevoke {
    @SerializedName("@context")
    private String[] context = {
            "https://www.w3.org/2018/credentials/v1",
            "https://www.idservice.example/vc"
    };

    private String id;

    private String issued;

    private String issuer;

    private Proof proof;

    /**
     * Held as a JsonArray so that entries of any JSON shape pass through Gson unchanged.
     */
    private JsonArray revoked_VCs;

    public String getId() {
        return id;
    }

    public String getIssued() {
        return issued;
    }

    public String getIssuer() {
        return issuer;
    }

    public Proof getProof() {
        return proof;
    }

    public JsonArray getRevoked_VCs() {
        return revoked_VCs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIssued(String issued) {
        this.issued = issued;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setProof(Proof proof) {
        this.proof = proof;
    }

    public void setRevoked_VCs(JsonArray revoked_VCs) {
        this.revoked_VCs = revoked_VCs;
    }
}
