// Stand-in for the messenger SDK (not served): light/dark look of the picker.
package com.kakao.sdk.friend.model;

public enum ViewAppearance {
    AUTO, LIGHT, DARK
}
