/*
 * Read-only Gson target for one interview assessment: comment text, a file reference, a rating
 * time string, a recommendation value held as an int and a nested list of Rating entries, set only
 * by deserialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterviewRatingHistory {
    @SerializedName("AssesmentComment")
    private String comment;

    @SerializedName("FileRef")
    private String voiceCommentReference;

    @SerializedName("InterviewRatingDateTime")
    private String ratingDate;

    @SerializedName("IsRecommendFromInterview")
    private int recommended;

    /**
     * Null, not empty, when RatingDetails is absent.
     */
    @SerializedName("RatingDetails")
    private List<Rating> ratingList;

    public String getComment() {
        return comment;
    }

    public String getVoiceCommentReference() {
        return voiceCommentReference;
    }

    public String getRatingDate() {
        return ratingDate;
    }

    public int getRecommended() {
        return recommended;
    }

    public List<Rating> getRatingList() {
        return ratingList;
    }
}
