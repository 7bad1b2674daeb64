// Stand-in for the messenger SDK (not served): a reason a friend can't be selected.
package com.kakao.sdk.friend.model;

public class DisableSelectOption {
    public final String reason;
    public final java.util.List<String> uuids;

    public DisableSelectOption(String reason, java.util.List<String> uuids) {
        this.reason = reason;
        this.uuids = uuids;
    }
}
