/*
 * Sleep stages keyed by codes 0 to 3, with fromCode turning a device code into its constant.
 */
package com.calrovia.plugin.ble.data.tracker;

public enum ATSleepState {

    /**
     * Awake
     */
    Awake(0),
    /**
     * Light sleep
     */
    LightSleep(1),
    /**
     * Deep sleep
     */
    DeepSleep(2),
    Unknown(3);


    private int code;

    ATSleepState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ATSleepState fromCode(int code) {

        ATSleepState[] values = ATSleepState.values();
        for (ATSleepState state : values) {
            if (state.getCode() == code) {
                return state;
            }
        }

        // Code 3 and every unmatched code, such as 7 or -1, both end as Unknown, so the two cases
        // cannot be told apart after conversion.
        return ATSleepState.Unknown;
    }
}
