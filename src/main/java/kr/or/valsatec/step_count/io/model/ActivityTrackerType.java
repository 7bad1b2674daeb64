/*
 * Lists the two tracker kinds. Each constant carries the same string Gson uses for it, and getName
 * returns that string, so SMARTPHONE maps to SMARTPHONE_WALKER rather than to its constant name.
 */
package kr.or.valsatec.step_count.io.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public enum ActivityTrackerType {
    @SerializedName("AUTO")
    AUTO("AUTO"),
    @SerializedName("SMARTPHONE_WALKER")
    SMARTPHONE("SMARTPHONE_WALKER");

    @NonNull
    private final String name;

    private ActivityTrackerType(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return this.name;
    }
}
