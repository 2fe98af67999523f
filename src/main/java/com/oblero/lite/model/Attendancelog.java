/*
 * Read-only attendance log entry parsed from JSON, holding an attendance id and a defaulter type
 * code under the key spelled DefalterType.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class Attendancelog {

    @SerializedName("AttendanceId")
    private int AttendanceId;

    @SerializedName("DefalterType")
    private int DefalterType;

    public int getAttendanceId() {
        return AttendanceId;
    }

    public int getDefalterType() {
        return DefalterType;
    }
}
