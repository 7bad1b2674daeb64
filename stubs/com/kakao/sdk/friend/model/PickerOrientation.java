// Stand-in for the messenger SDK (not served): screen orientation of the picker.
package com.kakao.sdk.friend.model;

public enum PickerOrientation {
    AUTO, PORTRAIT, LANDSCAPE
}
