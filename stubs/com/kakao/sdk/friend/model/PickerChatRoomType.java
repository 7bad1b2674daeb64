// Stand-in for the messenger SDK (not served): chat room types of the friend picker.
package com.kakao.sdk.friend.model;

public enum PickerChatRoomType {
    DIRECT_CHAT, MULTI_CHAT, OPEN_CHAT
}
