/*
 * Holds one attendance day as Gson reads it from JSON. Each field is filled from the key named in
 * its annotation and is only read back through a getter, since the class has no setters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One day of an employee's attendance. It travels as the "LeaveDetail" extra, and
 * AttendanceDate is dd-MM-yyyy.
 */
public class AttendanceHistory implements Serializable {

    /**
     * Kept as text and never parsed here; a missing key leaves it null.
     */
    @SerializedName("AttendanceDate")
    private String attendanceDate;

    @SerializedName("InTime")
    private String intime;

    @SerializedName("OutTime")
    private String outTime;

    @SerializedName("WorkingHour")
    private String workingHour;

    @SerializedName("Status")
    private String status;

    @SerializedName("Remarks")
    private String remarks;

    @SerializedName("ColorCode")
    private String colorCode;

    /**
     * Gson turns a JSON array into this list, but a missing or null key leaves it null rather than
     * empty, so callers check before iterating.
     */
    @SerializedName("AdjustmentTypes")
    private List<AdjustmentType> adjustmentTypes;

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getIntime() {
        return intime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getWorkingHour() {
        return workingHour;
    }

    public String getStatus() {
        return status;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getColorCode() {
        return colorCode;
    }

    public List<AdjustmentType> getAdjustmentTypes() {
        return adjustmentTypes;
    }
}
