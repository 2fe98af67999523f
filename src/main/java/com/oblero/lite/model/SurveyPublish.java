/*
 * Packages a survey response for sending: survey and employee ids, a manager id, a status number
 * and two answer lists. Choice answers are SurveyQuestionAnswer entries and free-text answers are
 * SurveyFreeText entries. The constructor fills every field, and getters and setters read or
 * replace each one.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SurveyPublish {

    /**
     * Declared as ArrayList rather than List, so callers must pass that type. The list is stored
     * without copying, and getAnswers returns the same list.
     */
    @SerializedName("Answers")
    private ArrayList<SurveyQuestionAnswer> answers;

    @SerializedName("EmployeeId")
    private String employeeId;

    /**
     * Key FreetextAnswers, with a lower-case t. A null list is omitted under Gson's default
     * settings, while an empty one is sent as [].
     */
    @SerializedName("FreetextAnswers")
    private ArrayList<SurveyFreeText> freeTextAnswers;

    @SerializedName("ManagerId")
    private String managerId;

    /**
     * Status goes out as a number holding whatever value the caller supplies.
     */
    @SerializedName("Status")
    private int status;

    @SerializedName("SurveyId")
    private int surveyId;

    public SurveyPublish(ArrayList<SurveyQuestionAnswer> answers, String employeeId, ArrayList<SurveyFreeText> freeTextAnswers, String managerId, int status, int surveyId) {
        this.answers = answers;
        this.employeeId = employeeId;
        this.freeTextAnswers = freeTextAnswers;
        this.managerId = managerId;
        this.status = status;
        this.surveyId = surveyId;
    }

    public ArrayList<SurveyQuestionAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<SurveyQuestionAnswer> answers) {
        this.answers = answers;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public ArrayList<SurveyFreeText> getFreeTextAnswers() {
        return freeTextAnswers;
    }

    public void setFreeTextAnswers(ArrayList<SurveyFreeText> freeTextAnswers) {
        this.freeTextAnswers = freeTextAnswers;
    }

    public String getManagerId() {
        return managerId;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }
}
