package util

import com.kakao.sdk.friend.config.PickerConfig
import com.kakao.sdk.friend.internal.InternalTabParams

/**
 * Takes from the tab picker's settings what the picker screen applies itself: appearance and orientation.
 */
object PickerParamsMapper {
    fun map(params: InternalTabParams): PickerConfig = PickerConfig(params.viewAppearance, params.orientation)
}
