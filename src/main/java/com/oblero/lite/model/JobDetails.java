/*
 * Holds a job's details as Gson parses them: six strings and one int, each exposed only by a
 * getter and unchangeable after parsing.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

/**
 * InterviewType is the round, 1 to 3, or 0 when none is assigned.
 */
public class JobDetails {

    @SerializedName("Location")
    private String location;

    @SerializedName("BusinessLine")
    private String businessLine;

    @SerializedName("Department")
    private String department;

    @SerializedName("CognosReport")
    private String cognosReport;

    @SerializedName("Designation")
    private String designation;

    @SerializedName("Purpose")
    private String purpose;

    /**
     * An int, so a missing or null InterviewType also reads as 0, the same as no round assigned;
     * values outside 0 to 3 are not rejected here.
     */
    @SerializedName("InterviewType")
    private int interviewType;

    public String getLocation() {
        return location;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public String getDepartment() {
        return department;
    }

    public String getCognosReport() {
        return cognosReport;
    }

    public String getDesignation() {
        return designation;
    }

    public String getPurpose() {
        return purpose;
    }

    public int getInterviewType() {
        return interviewType;
    }
}
