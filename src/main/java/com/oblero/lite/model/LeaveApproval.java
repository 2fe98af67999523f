/*
 * Holds one leave request as parsed by Gson, which fills the private fields by their
 * SerializedName keys. The class has no setters, so values are read-only once parsed. Dates and
 * the day count stay as strings, so any parsing or arithmetic is left to the caller. Serializable
 * lets an instance travel through Java serialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LeaveApproval implements Serializable {

    @SerializedName(value = "LeaveId")
    private String leaveId;
    @SerializedName(value = "EmployeeId")
    private String employeeId;
    @SerializedName(value = "EmployeeName")
    private String EmployeeName;
    @SerializedName(value = "LeaveTypeName")
    private String leaveTypeName;
    @SerializedName(value = "LeaveReason")
    private String leaveReason;
    @SerializedName(value = "Status")
    private String status;
    @SerializedName(value = "FromDate")
    private String startDate;
    @SerializedName(value = "ToDate")
    private String endDate;
    /**
     * The AppliedDate key lands in appaliedDate, and its getter keeps that spelling, so renaming
     * the field also means renaming the getter and its callers.
     */
    @SerializedName(value = "AppliedDate")
    private String appaliedDate;
    @SerializedName(value = "ApprovedDate")
    private String approveDate;
    @SerializedName(value = "TotalDays")
    private String totalDays;
    /**
     * Status arrives as free text, while StateId is a separate number that reads as 0 when the key
     * is absent from the JSON.
     */
    @SerializedName(value = "StateId")
    private int StateId;
    @SerializedName(value = "LeaveRefId")
    private int LeaveRefId;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public String getLeaveId() {
        return leaveId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getLeaveTypeName() {
        return leaveTypeName;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getAppaliedDate() {
        return appaliedDate;
    }

    public String getApproveDate() {
        return approveDate;
    }

    public String getTotalDays() {
        return totalDays;
    }

    public int getStateId() {
        return StateId;
    }

    public int getLeaveRefId() {
        return LeaveRefId;
    }
}
