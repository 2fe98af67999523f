/*
 * Write-only leave request body that Gson serializes: employee id, leave type and reason ids,
 * start and end dates, half-day flag and slot, a file reference, a list of CplDateList entries
 * and, optionally, a delegator list and an address. It has no getters or setters, so all state is
 * fixed at construction. The longer constructor sets every field; the shorter one leaves
 * relleverList and addressWithContactInfo null, and Gson's default settings then omit Delegators
 * and Address from the JSON.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaveApplication {
    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("Certificates")
    private List<CplDateList> cplDateList;

    /**
     * Boxed Integer, so a null leave type is left out of the JSON rather than sent as 0 like the
     * int fields.
     */
    @SerializedName("LeaveTypeId")
    private Integer leaveTypeId;

    @SerializedName("FromDate")
    private String startDate;

    @SerializedName("CertType")
    private int certificateType;

    @SerializedName("LeaveReasonId")
    private int leaveReasonId;

    @SerializedName("ToDate")
    private String endDate;

    @SerializedName("Address")
    private String addressWithContactInfo;

    @SerializedName("LeaveReason")
    private String leaveReason;

    @SerializedName("Delegators")
    private List<RelleverDuringLeaveModel> relleverList;

    @SerializedName("IsHalfDay")
    private boolean isHalfDay;

    /**
     * Sent as given even when isHalfDay is false, since an int field is never omitted.
     */
    @SerializedName("HalfDaySlot")
    private int halfDaySlotType;

    @SerializedName("FileRef")
    private String fileRef;

    public LeaveApplication(String employeeId, int certificateType, List<CplDateList> cplDateList, Integer leaveTypeId, String startDate,
                            String endDate, int leaveReasonId, String leaveReason, boolean isHalfDay, int halfDaySlotType, String fileRef,
                            List<RelleverDuringLeaveModel> relleverList, String addressWithContactInfo) {
        this.employeeId = employeeId;
        this.certificateType = certificateType;
        this.cplDateList = cplDateList;
        this.leaveTypeId = leaveTypeId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.leaveReason = leaveReason;
        this.isHalfDay = isHalfDay;
        this.halfDaySlotType = halfDaySlotType;
        this.fileRef = fileRef;
        this.leaveReasonId = leaveReasonId;
        this.relleverList = relleverList;
        this.addressWithContactInfo = addressWithContactInfo;
    }

    /**
     * Same argument order as the longer constructor minus its last two; leaveReasonId sits between
     * endDate and leaveReason.
     */
    public LeaveApplication(String employeeId, int certificateType, List<CplDateList> cplDateList, Integer leaveTypeId, String startDate,
                            String endDate, int leaveReasonId, String leaveReason, boolean isHalfDay, int halfDaySlotType, String fileRef) {
        this.employeeId = employeeId;
        this.leaveTypeId = leaveTypeId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.leaveReason = leaveReason;
        this.isHalfDay = isHalfDay;
        this.fileRef = fileRef;
        this.cplDateList = cplDateList;
        this.certificateType = certificateType;
        this.halfDaySlotType = halfDaySlotType;
        this.leaveReasonId = leaveReasonId;
    }
}
