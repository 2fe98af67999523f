/*
 * One education entry of a candidate, parsed from JSON into private fields with getters only. The
 * year and the result stay Strings.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CandidateEducation {

    @SerializedName("Certificate")
    private String certificate;

    @SerializedName("Institute")
    private String institute;

    /**
     * This is an int flag rather than a boolean, and an absent key reads as 0. Nothing here keeps
     * it unique across a candidate's entries.
     */
    @SerializedName("IsLastEducation")
    private int isLastEducation;

    @SerializedName("MajorOrGroup")
    private String majorOrGroup;

    @SerializedName("Result")
    private String result;

    @SerializedName("YearOfCompletion")
    private String yearOfCompletion;

    public String getCertificate() {
        return certificate;
    }

    public String getInstitute() {
        return institute;
    }

    public int getIsLastEducation() {
        return isLastEducation;
    }

    public String getMajorOrGroup() {
        return majorOrGroup;
    }

    public String getResult() {
        return result;
    }

    public String getYearOfCompletion() {
        return yearOfCompletion;
    }
}
