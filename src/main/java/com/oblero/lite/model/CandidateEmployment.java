/*
 * One job of a candidate, parsed from JSON: company, its business, department, designation, dates,
 * experience and job description, all behind getters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CandidateEmployment {

    @SerializedName("CompanyBusiness")
    private String companyBusiness;

    @SerializedName("CompanyName")
    private String companyName;

    @SerializedName("DepartmentName")
    private String departmentName;

    @SerializedName("Designation")
    private String designation;

    @SerializedName("ExperienceYear")
    private String experienceYear;

    /**
     * Dates and experience stay Strings, and no check compares the from date with the to date.
     */
    @SerializedName("FromDate")
    private String fromDate;

    /**
     * This is an int flag that reads as 0 when absent; nothing here checks it against toDate.
     */
    @SerializedName("IsCurrentlyWorking")
    private int isCurrentlyWorking;

    @SerializedName("JobDescription")
    private String jobDescription;

    /**
     * The key is Todate with a lower-case d. Gson matches keys exactly, so a ToDate key would
     * leave this field null.
     */
    @SerializedName("Todate")
    private String toDate;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyBusiness() {
        return companyBusiness;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getDesignation() {
        return designation;
    }

    public String getExperienceYear() {
        return experienceYear;
    }

    public String getFromDate() {
        return fromDate;
    }

    public int getIsCurrentlyWorking() {
        return isCurrentlyWorking;
    }

    public String getJobDescription() {
        return jobDescription;
    }

    public String getToDate() {
        return toDate;
    }
}
