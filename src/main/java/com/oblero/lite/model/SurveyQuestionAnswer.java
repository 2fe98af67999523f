/*
 * Holds one answer choice of a survey question, bound to JSON keys through @SerializedName, with a
 * local selection flag and plain getters and setters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class SurveyQuestionAnswer {
    @SerializedName("AnswerText")
    private String answer;

    @SerializedName("SQAnswerId")
    private int answerId;

    /**
     * Kept as text, so ordering choices by comparing this string puts "10" before "2".
     */
    @SerializedName("SortOrder")
    private String sortOrder;

    private boolean isSelected;

    @SerializedName("SurveyAnswerId")
    private int surveyAnswerId;

    @SerializedName("SurveyQuestionId")
    private int surveyQuestionId;

    /**
     * Fills the text and selection fields only; surveyAnswerId and surveyQuestionId stay 0.
     */
    public SurveyQuestionAnswer(String answer, int answerId, String sortOrder, boolean isSelected) {
        this.answer = answer;
        this.answerId = answerId;
        this.sortOrder = sortOrder;
        this.isSelected = isSelected;
    }

    /**
     * Fills the id fields only; the answer text stays null and isSelected stays false.
     */
    public SurveyQuestionAnswer(int answerId, String sortOrder, int surveyAnswerId, int surveyQuestionId) {
        this.answerId = answerId;
        this.sortOrder = sortOrder;
        this.surveyAnswerId = surveyAnswerId;
        this.surveyQuestionId = surveyQuestionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswerId() {
        return answerId;
    }

    public void setAnswerId(int answerId) {
        this.answerId = answerId;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this choice's flag; nothing here clears the flag on other choices of the same
     * question.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getSurveyAnswerId() {
        return surveyAnswerId;
    }

    public void setSurveyAnswerId(int surveyAnswerId) {
        this.surveyAnswerId = surveyAnswerId;
    }

    public int getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public void setSurveyQuestionId(int surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }
}
