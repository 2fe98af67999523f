/*
 * Reads only the Status of a leave application; Gson ignores the reply's other keys.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class LeaveApplicationHistory {

    @SerializedName("Status")
    private String status;

    public String getStatus() {
        return status;
    }
}
