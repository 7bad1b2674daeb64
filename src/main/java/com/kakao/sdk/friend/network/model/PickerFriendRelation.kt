/*
 * Parcelable holder for a picker friend's optional talk relation.
 */
package com.kakao.sdk.friend.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PickerFriendRelation(val talk: PickerRelation? = null) : Parcelable
