// Stand-in for the messenger SDK (not served): the picker's result, friends chosen and their count.
package com.kakao.sdk.friend.model;

import java.util.List;

public class SelectedUsers {
    public final int totalCount;
    public final List<SelectedUser> users;

    public SelectedUsers(int totalCount, List<SelectedUser> users) {
        this.totalCount = totalCount;
        this.users = users;
    }
}
