/*
 * Status record for one claim: its id, its current status and a reason, with each getter and
 * setter passing straight through to a JSON member. The two constants are the values the status
 * classes write and compare, such as "valid" in DSCredentialStatusV1.
 */
package com.soltato.dsdid.status;

import com.soltato.dsdid.didprops.IdString;
import com.soltato.dsdid.json.member.JsonString;
import com.soltato.dsdid.json.value.JsonObject;

public class ClaimStatus extends JsonObject {
    public static String CURRENT_STATUS_REVOKED = "revoked";
    public static String CURRENT_STATUS_VALID = "valid";

    private IdString id = new IdString();
    private JsonString currentStatus = new JsonString("currentStatus");

    private JsonString statusReason = new JsonString("statusReason");

    public String getCurrentStatus() {
        return currentStatus.value();
    }

    public String getId() {
        return id.value();
    }

    public String getStatusReason() {
        return statusReason.value();
    }

    public void setCurrentStatus(String currentStatus) {

        this.currentStatus.value(currentStatus);
    }

    public void setId(String id) {
        this.id.value(id);
    }

    public void setStatusReason(String statusReason) {
        this.statusReason.value(statusReason);
    }
}
