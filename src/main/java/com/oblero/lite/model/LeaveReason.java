/*
 * One leave reason from JSON: its text, a numeric id and an active flag. The lower-case key
 * leaveReason maps to the int id, while the text comes from the Reason key.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaveReason implements Serializable {

    @SerializedName(value = "Reason")
    private String reason;
    @SerializedName(value = "leaveReason")
    private int leaveReasonId;
    @SerializedName(value = "IsActive")
    private boolean isActive;

    public int getLeaveReasonId() {
        return leaveReasonId;
    }

    public String getReason() {
        return reason;
    }

    public boolean isActive() {
        return isActive;
    }
}
