/*
 * Read-only Gson target for one interviewer on an interview: the interview and detail ids, the
 * interviewer's employee id and hr record id, the name and a total rating, available through
 * getters only.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class Interviewer {
    @SerializedName("InterviewDetailsId")
    private int interviewDetailsId;

    @SerializedName("InterviewId")
    private int interviewId;

    @SerializedName("InterviewerEmpId")
    private String interviewerEmpId;

    @SerializedName("InterviewerHrRecordId")
    private int interviewerHrRecordId;

    @SerializedName("InterviewerName")
    private String interviewerName;

    /**
     * An int, so a fractional TotalRating in the JSON makes Gson reject the parse.
     */
    @SerializedName("TotalRating")
    private int totalRating;

    public int getInterviewDetailsId() {
        return interviewDetailsId;
    }

    public int getInterviewId() {
        return interviewId;
    }

    public String getInterviewerEmpId() {
        return interviewerEmpId;
    }

    public int getInterviewerHrRecordId() {
        return interviewerHrRecordId;
    }

    public String getInterviewerName() {
        return interviewerName;
    }

    public int getTotalRating() {
        return totalRating;
    }
}
