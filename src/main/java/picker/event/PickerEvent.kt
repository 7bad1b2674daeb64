/*
 * Defines the closed set of picker events; index and count events carry one integer.
 */
package picker.event

sealed class PickerEvent {
    class IndexSelected(val index: Int) : PickerEvent()
    class CountChanged(val count: Int) : PickerEvent()
    object Confirmed : PickerEvent()
    object Dismissed : PickerEvent()
}
