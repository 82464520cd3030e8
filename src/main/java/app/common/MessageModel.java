/*
 * Gson model that reads a response's "message" field, marked @Expose for exposed-only parsing.
 */
package app.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageModel {
    @Expose
    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }
}
