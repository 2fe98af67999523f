/*
 * Holds one competency rating from an interview: the competency id and name, the rating master id,
 * a satisfactory flag and remarks. SendRatings carries lists of these under RatingDetailses. The
 * no-argument constructor lets an instance start empty and be filled by setters or by Gson.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class Rating {
    @SerializedName("CompetencyId")
    private int competencyId;

    @SerializedName("CompetencyName")
    private String competencyName;

    /**
     * Maps to RecInterviewRatingMasterId, the same key SendRatings uses at its top level, so each
     * rating can carry the same master id as the submission it sits in.
     */
    @SerializedName("RecInterviewRatingMasterId")
    private int interviewRatingMasterId;

    /**
     * Flag held as an int rather than a boolean, so the JSON carries a number. It holds whatever
     * value the caller sets, or 0 when left unset.
     */
    @SerializedName("IsSatisfactory")
    private int isSatisfactory;

    @SerializedName("Remarks")
    private String remarks;

    public Rating() {
    }

    public Rating(int competencyId, String competencyName, int interviewRatingMasterId, int isSatisfactory, String remarks) {
        this.competencyId = competencyId;
        this.competencyName = competencyName;
        this.interviewRatingMasterId = interviewRatingMasterId;
        this.isSatisfactory = isSatisfactory;
        this.remarks = remarks;
    }

    public int getCompetencyId() {
        return competencyId;
    }

    public void setCompetencyId(int competencyId) {
        this.competencyId = competencyId;
    }

    public String getCompetencyName() {
        return competencyName;
    }

    public void setCompetencyName(String competencyName) {
        this.competencyName = competencyName;
    }

    public int getInterviewRatingMasterId() {
        return interviewRatingMasterId;
    }

    public void setInterviewRatingMasterId(int interviewRatingMasterId) {
        this.interviewRatingMasterId = interviewRatingMasterId;
    }

    public int getIsSatisfactory() {
        return isSatisfactory;
    }

    public void setIsSatisfactory(int isSatisfactory) {
        this.isSatisfactory = isSatisfactory;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
