/*
 * Assembles an interview rating submission. It holds the applicant, interviewer, interview and
 * vacancy ids, the interview type, the rating date, a recommendation flag, the rating master id,
 * an assessment comment, a file reference and the list of Rating entries. The constructor sets
 * every field at once and setters allow changes afterward. There are no getters, so the values are
 * read only when Gson serializes the object.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class SendRatings {
    @SerializedName("ApplicantId")
    private int applicantId;

    /**
     * The payload keys are fixed by these annotations, misspelled ones such as AssesmentComment
     * and RatingDetailses included. Renaming a Java field leaves the JSON unchanged, while editing
     * an annotation changes the key that is sent.
     */
    @SerializedName("AssesmentComment")
    private String assessmentComment;

    /**
     * The interviewer id is a String while the other ids here are ints.
     */
    @SerializedName("InterViewerId")
    private String interViewerId;

    @SerializedName("InterviewId")
    private int interviewId;

    @SerializedName("InterviewType")
    private int interviewType;

    /**
     * Gson writes this as a date string whose format depends on how the Gson instance is
     * configured. Under default settings a null date is omitted.
     */
    @SerializedName("InterviewRatingDate")
    private Date interviewRatingDate;

    /**
     * An int flag, not a boolean, so the JSON carries a number.
     */
    @SerializedName("IsRecommendFromFirstInterview")
    private int isRecommendFromFirstInterview;

    @SerializedName("RecInterviewRatingMasterId")
    private int interviewRatingMasterId;

    @SerializedName("JobVacancyId")
    private int jobVacancyId;

    /**
     * The list reference is kept, not copied, so Rating objects added to it after construction are
     * still sent.
     */
    @SerializedName("RatingDetailses")
    private List<Rating> ratingDetails;

    @SerializedName("FileRef")
    private String fileReference;

    public SendRatings(int applicantId, String assessmentComment, String interViewerId, int interviewId, int interviewType, Date interviewRatingDate, int isRecommendFromFirstInterview, int interviewRatingMasterId, int jobVacancyId, List<Rating> ratingDetails, String fileReference) {
        this.applicantId = applicantId;
        this.assessmentComment = assessmentComment;
        this.interViewerId = interViewerId;
        this.interviewId = interviewId;
        this.interviewType = interviewType;
        this.interviewRatingDate = interviewRatingDate;
        this.isRecommendFromFirstInterview = isRecommendFromFirstInterview;
        this.interviewRatingMasterId = interviewRatingMasterId;
        this.jobVacancyId = jobVacancyId;
        this.ratingDetails = ratingDetails;
        this.fileReference = fileReference;
    }

    public void setApplicantId(int applicantId) {
        this.applicantId = applicantId;
    }

    public void setAssessmentComment(String assessmentComment) {
        this.assessmentComment = assessmentComment;
    }

    public void setInterViewerId(String interViewerId) {
        this.interViewerId = interViewerId;
    }

    public void setInterviewId(int interviewId) {
        this.interviewId = interviewId;
    }

    public void setInterviewType(int interviewType) {
        this.interviewType = interviewType;
    }

    public void setInterviewRatingDate(Date interviewRatingDate) {
        this.interviewRatingDate = interviewRatingDate;
    }

    public void setIsRecommendFromFirstInterview(int isRecommendFromFirstInterview) {
        this.isRecommendFromFirstInterview = isRecommendFromFirstInterview;
    }

    public void setInterviewRatingMasterId(int interviewRatingMasterId) {
        this.interviewRatingMasterId = interviewRatingMasterId;
    }

    public void setJobVacancyId(int jobVacancyId) {
        this.jobVacancyId = jobVacancyId;
    }

    public void setRatingDetails(List<Rating> ratingDetails) {
        this.ratingDetails = ratingDetails;
    }

    public void setFileReference(String fileReference) {
        this.fileReference = fileReference;
    }
}
