/*
 * Gson-mapped user profile. Birthday, height, weight and creation time are kept as strings and
 * only gender is an int; the no-argument constructor leaves every field at its default.
 */
package kr.or.valsatec.step_count.io.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("birthday")
    public String birthday;

    @SerializedName("gender")
    public int gender;

    @SerializedName("height")
    public String height;

    @SerializedName("weight")
    public String latestWeight;

    @SerializedName("name")
    public String name;

    @SerializedName("created_at")
    public String createdAt;

    public UserProfile() {

    }
}
