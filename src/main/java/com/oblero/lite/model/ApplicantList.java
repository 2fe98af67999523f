/*
 * One applicant entry, as Gson builds it from JSON, tying an applicant to an interview and a job
 * vacancy. Fields are private and exposed only through getters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class ApplicantList {

    /**
     * The applicant id arrives as a String here, while the interview and vacancy ids are ints that
     * default to 0 when their keys are missing.
     */
    @SerializedName("ApplicantId")
    private String applicantId;

    @SerializedName("ApplicantCode")
    private String applicantCode;

    @SerializedName("InterviewId")
    private int interviewId;

    @SerializedName("InterviewType")
    private int interviewType;

    @SerializedName("JobVacancyId")
    private int jobVacancyId;

    @SerializedName("ApplicantPhotoPath")
    private String applicantPhotoPath;

    @SerializedName("ApplicantName")
    private String applicantName;

    public String getApplicantCode() {
        return applicantCode;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public int getInterviewId() {
        return interviewId;
    }

    public int getInterviewType() {
        return interviewType;
    }

    public int getJobVacancyId() {
        return jobVacancyId;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplicantPhotoPath() { return applicantPhotoPath; }
}
