/*
 * Push notification payload with an int type and id plus message and content text, mapped to Gson
 * names; toString prints all four fields.
 */
package kr.or.valsatec.step_count.io.model;

import com.google.gson.annotations.SerializedName;

public class PushMessage {
    @SerializedName("type")
    public int type;

    @SerializedName("id")
    public int id;

    @SerializedName("message")
    public String message;

    @SerializedName("content")
    public String content;


    public PushMessage(int type, int id, String message, String content) {
        this.type = type;
        this.id = id;
        this.message = message;
        this.content = content;
    }

    @Override
    public String toString() {
        return "type = " + type + ", id = " + id + ", message = " + message + ", content = " + content;
    }
}
