/*
 * Mutable request body for an application with dates, times, client, transport, location and
 * project details, created through the implicit no-arg constructor and filled field by field with
 * setters before Gson serializes it. Every field has a setter, but only the time, location,
 * address, conveyance, back-to-office, return time, transport description and project code fields
 * can be read back. Reference fields left unset stay null and are dropped by Gson's default
 * settings, whereas ApplicationType and the conveyance amount are ints and always appear in the
 * JSON.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class LeaveApply {

    @SerializedName("EmployeeId")
    private String EmployeeId;

    /**
     * Slot and Slote are separate JSON keys with separate setters; setting one leaves the other
     * null and unsent.
     */
    @SerializedName("Slot")
    private String Slot;

    /**
     * A Date, unlike the other date fields here which are preformatted strings, so its text form
     * depends on the date format of the Gson instance that serializes it.
     */
    @SerializedName("AttendanceDate")
    private Date AttendanceDate;

    @SerializedName("AppliedDate")
    private String AppliedDate;

    @SerializedName("Reason")
    private String Reason;

    @SerializedName("ToTime")
    private String ToTime;

    @SerializedName("FromTime")
    private String FromTime;

    @SerializedName("ClientName")
    private String ClientName;

    @SerializedName("ClientCode")
    private String ClientCode;

    @SerializedName("Transportation")
    private String Transportation;

    @SerializedName("Remarks")
    private String Remarks;

    @SerializedName("Slote")
    private String Slote;

    /**
     * Primitive int: when never set it is still sent, as 0.
     */
    @SerializedName("ApplicationType")
    private int ApplicationType;

    /**
     * Written under the key ConvenceAmount, and as an int it holds whole amounts only.
     */
    @SerializedName("ConvenceAmount")
    private int conveyanceAmount;

    /**
     * Coordinates travel as strings, so the caller chooses the number format; nothing here checks
     * it.
     */
    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("Latitude")
    private String latitude;

    @SerializedName("FromDate")
    private String fromDate;

    @SerializedName("ToDate")
    private String toDate;

    /**
     * Boxed Boolean with three states: true, false, or null, which Gson omits from the JSON.
     */
    @SerializedName("IsBackToOffice")
    private Boolean isBackToOffice;

    @SerializedName("ExpectedReturnTime")
    private String expectedReturnTime;

    /**
     * Held as address but written under NearbyAddress.
     */
    @SerializedName("NearbyAddress")
    private String address;

    @SerializedName("TransportationDescription")
    private String transportationDescription;

    @SerializedName("ProjectCode")
    private String projectCode;

    public void setEmployeeId(String employeeId) {
        EmployeeId = employeeId;
    }

    public void setSlot(String slot) {
        Slot = slot;
    }

    public void setAttendanceDate(Date attendanceDate) {
        AttendanceDate = attendanceDate;
    }

    public void setAppliedDate(String appliedDate) {
        AppliedDate = appliedDate;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setToTime(String toTime) {
        ToTime = toTime;
    }

    public void setFromTime(String fromTime) {
        FromTime = fromTime;
    }

    public void setClientName(String clientName) {
        ClientName = clientName;
    }

    public void setClientCode(String clientCode) {
        ClientCode = clientCode;
    }

    public void setTransportation(String transportation) {
        Transportation = transportation;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public void setSlote(String slote) {
        Slote = slote;
    }

    public void setApplicationType(int applicationType) {
        ApplicationType = applicationType;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public int getConveyanceAmount() {
        return conveyanceAmount;
    }

    public void setConveyanceAmount(int conveyanceAmount) {
        this.conveyanceAmount = conveyanceAmount;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToTime() {
        return ToTime;
    }

    public String getFromTime() {
        return FromTime;
    }

    /**
     * Returns null when never set, so unboxing the result into a boolean would throw
     * NullPointerException.
     */
    public Boolean getBackToOffice() {
        return isBackToOffice;
    }

    public void setBackToOffice(Boolean backToOffice) {
        isBackToOffice = backToOffice;
    }

    public String getExpectedReturnTime() {
        return expectedReturnTime;
    }

    public void setExpectedReturnTime(String expectedReturnTime) {
        this.expectedReturnTime = expectedReturnTime;
    }

    public String getTransportationDescription() {
        return transportationDescription;
    }

    public void setTransportationDescription(String transportationDescription) {
        this.transportationDescription = transportationDescription;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }
}
