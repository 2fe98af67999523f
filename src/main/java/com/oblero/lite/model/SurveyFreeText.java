/*
 * Holds one free-text answer to a survey question: the question id under SurveyQuestionId and the
 * text under AnswerText. SurveyPublish sends lists of these under FreetextAnswers.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class SurveyFreeText {

    @SerializedName("SurveyQuestionId")
    private int surveyQuestionId;

    @SerializedName("AnswerText")
    private String answerText;

    public SurveyFreeText(int surveyQuestionId, String answerText) {
        this.surveyQuestionId = surveyQuestionId;
        this.answerText = answerText;
    }

    public int getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public void setSurveyQuestionId(int surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }
}
