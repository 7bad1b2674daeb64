/*
 * VcRequest that also carries a policy name and a map from claim names to values. The map is
 * stored and returned by reference, not copied.
 */
package kr.or.valsatec.wbm.activity.ext;

import java.util.Map;

public class PolicyClaimRequest extends VcRequest {

    private String policyName;

    private Map<String, String> claims;

    public Map<String, String> getClaims() {
        return claims;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setClaims(Map<String, String> claims) {
        this.claims = claims;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }
}
