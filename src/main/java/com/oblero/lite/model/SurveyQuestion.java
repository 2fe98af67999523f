/*
 * Holds one survey question as Gson maps it from JSON, together with the list of answer choices it
 * owns and a local answered flag. Each field except the answered flag is bound to a fixed JSON key
 * through @SerializedName, and every field has a plain getter and setter with no checks or
 * copying.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveyQuestion {
    @SerializedName("AnswerStyle")
    private int answerStyle;

    @SerializedName("AnswerType")
    private int answerType;

    @SerializedName("QuestionText")
    private String question;

    @SerializedName("SurveyAnswers")
    private ArrayList<SurveyQuestionAnswer> answers;

    @SerializedName("SurveyDetailsId")
    private int surveyDetailsId;

    @SerializedName("SurveyId")
    private int surveyId;

    @SerializedName("SurveyQuestionId")
    private int surveyQuestionId;

    private boolean isAnswered;


    /**
     * The class has no no-argument constructor, so Gson builds instances without running this one.
     * Any key missing from the JSON therefore leaves its field at 0, false or null, not at a value
     * passed here.
     */
    public SurveyQuestion(int answerStyle, int answerType, String question, ArrayList<SurveyQuestionAnswer> answers, int surveyDetailsId, int surveyId, int surveyQuestionId, boolean isAnswered) {
        this.answerStyle = answerStyle;
        this.answerType = answerType;
        this.question = question;
        this.answers = answers;
        this.surveyDetailsId = surveyDetailsId;
        this.surveyId = surveyId;
        this.surveyQuestionId = surveyQuestionId;
        this.isAnswered = isAnswered;
    }

    public int getAnswerStyle() {
        return answerStyle;
    }

    public void setAnswerStyle(int answerStyle) {
        this.answerStyle = answerStyle;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    /**
     * Returns the stored list itself, so adding or removing choices through it changes this
     * question.
     */
    public ArrayList<SurveyQuestionAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<SurveyQuestionAnswer> answers) {
        this.answers = answers;
    }

    public int getSurveyDetailsId() {
        return surveyDetailsId;
    }

    public void setSurveyDetailsId(int surveyDetailsId) {
        this.surveyDetailsId = surveyDetailsId;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public int getSurveyQuestionId() {
        return surveyQuestionId;
    }

    public void setSurveyQuestionId(int surveyQuestionId) {
        this.surveyQuestionId = surveyQuestionId;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }
}
