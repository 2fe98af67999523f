/*
 * Holds one performance review's scores and text for exchange as JSON through Gson. It carries an
 * array of evaluation results, two integer scores for supervision and leadership, and comment and
 * remarks strings. The @SerializedName keys fix the JSON names, so a Java field can be renamed
 * without changing the payload.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class PerformanceReview {
    @SerializedName("evaluationResult")
    private int[] resultList;
    @SerializedName("supervision")
    private int supervision;
    @SerializedName("leadership")
    private int leadership;
    @SerializedName("comment")
    private String comment;
    @SerializedName("remarks")
    private String remarks;

    public PerformanceReview(String employeeId, String applicantId, int[] resultList, int supervision, int leadership, String comment, String remarks) {
        this.resultList = resultList;
        this.supervision = supervision;
        this.leadership = leadership;
        this.comment = comment;
        this.remarks = remarks;
    }

    /**
     * Hands back the stored array itself rather than a copy, so writing to its elements changes
     * this review.
     */
    public int[] getResultList() {
        return resultList;
    }

    public void setResultList(int[] resultList) {
        this.resultList = resultList;
    }

    public int getSupervision() {
        return supervision;
    }

    public void setSupervision(int supervision) {
        this.supervision = supervision;
    }

    public int getLeadership() {
        return leadership;
    }

    public void setLeadership(int leadership) {
        this.leadership = leadership;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
