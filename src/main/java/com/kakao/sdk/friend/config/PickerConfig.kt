/*
 * Holds optional view appearance and orientation settings, either of which may be null, in
 * Parcelable form so they can travel in an Intent or Bundle.
 */
package com.kakao.sdk.friend.config

import android.os.Parcelable
import com.kakao.sdk.friend.model.PickerOrientation
import com.kakao.sdk.friend.model.ViewAppearance
import kotlinx.parcelize.Parcelize

@Parcelize
class PickerConfig(
    val viewAppearance: ViewAppearance?,
    val pickerOrientation: PickerOrientation?
) : Parcelable
