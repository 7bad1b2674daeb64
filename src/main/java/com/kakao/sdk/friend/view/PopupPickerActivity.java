package com.kakao.sdk.friend.view;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.kakao.sdk.friend.R;
import com.kakao.sdk.friend.picker.FriendsPickerActivity;

import kotlin.Metadata;

import nullness.MaybeNull;

import popup.PopupDimensions;

@Metadata(bv = {}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\b\0\u0018\u00002\u00020\u0001B\u0007\u00a2\u0006\u0004\b\u0002\u0010\u0003\u00a8\u0006\u0004"}, d2 = {"Lcom/kakao/sdk/friend/view/PopupPickerActivity;", "Lcom/kakao/sdk/friend/m/a;", "<init>", "()V", "friend_release"}, k = 1, mv = {1, 6, 0})
public final class PopupPickerActivity extends FriendsPickerActivity {
    @Override
    public void onCreate(@MaybeNull Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kakao_sdk_activity_popup_picker);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PopupDimensions.width;
        params.height = PopupDimensions.height;
        params.dimAmount = 0.5f;
    }
}
