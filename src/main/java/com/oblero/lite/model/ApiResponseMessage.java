/*
 * Read-only response status parsed from JSON: a numeric code, a message, and a log time kept as a
 * raw String.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponseMessage {
    @SerializedName("Code")
    private int Code;

    @SerializedName("LogTime")
    private String logTime;

    @SerializedName("Message")
    private String Message;

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public String getLogTime() {
        return logTime;
    }
}
