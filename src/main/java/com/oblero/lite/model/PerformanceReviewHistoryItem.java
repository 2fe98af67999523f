/*
 * Read-only record of one past review of an employee as it arrives in JSON: who reviewed, their
 * role and designation, when, the overall rating number and title, and text for supervision,
 * leadership, remarks and compatibility. There are no setters or constructor, so fields get values
 * only through reflective deserialization such as Gson's. Serializable lets instances pass through
 * Java serialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PerformanceReviewHistoryItem implements Serializable {
    @SerializedName("ApplicantEmployeeId")
    private String employeeId;

    @SerializedName("ReviewerName")
    private String reviewerName;

    @SerializedName("ReviewerType")
    private String reviewerType;

    @SerializedName("ReviewerDesignation")
    private String designation;

    @SerializedName("ReviewDate")
    private String reviewDate;

    /**
     * Numeric total. A missing TotalRating key leaves it at 0, which cannot be told apart from a
     * real zero rating.
     */
    @SerializedName("TotalRating")
    private int totalRating;

    @SerializedName("TotalRatingTitle")
    private String ratingName;

    /**
     * Unlike the int scores in PerformanceReview, supervision and leadership arrive here as
     * strings.
     */
    @SerializedName("Supervision")
    private String supervision;

    @SerializedName("Leadership")
    private String leadership;

    @SerializedName("Remarks")
    private String remarks;

    @SerializedName("Compatibility")
    private String compatibility;

    public String getEmployeeId() {
        return employeeId;
    }

    public String getReviewerName() {
        return reviewerName;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getDesignation() {
        return designation;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    public int getTotalRating() {
        return totalRating;
    }

    public String getRatingName() {
        return ratingName;
    }

    public String getSupervision() {
        return supervision;
    }

    public String getLeadership() {
        return leadership;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCompatibility() {
        return compatibility;
    }
}
