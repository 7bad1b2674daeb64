// Stand-in for the messenger SDK (not served): kinds of chat rooms the tab picker lists.
package com.kakao.sdk.friend.model;

public enum PickerChatFilter {
    REGULAR, DIRECT, MULTI, OPEN
}
