/*
 * Defines the base picker list row type plus header, spacer and divider rows.
 */
package picker.model

sealed class PickerItem {
    data class Header(val title: String) : PickerItem()
    object SpacerItem : PickerItem()
    object DividerItem : PickerItem()
}
