package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Read-only summary of one survey as received in JSON: id, title, description, published and end
 * dates as strings, a managerial flag and the user's participation text. There are no setters or
 * constructor, so values arrive only through reflective deserialization.
 */
public class SurveyList implements Serializable {
    @SerializedName("SurveyId")
    private int surveyId;

    @SerializedName("EndDate")
    private String endDate;

    /**
     * An int flag rather than a boolean, so it reads as 0 when the key is absent.
     */
    @SerializedName("IsManagerialSurvey")
    private int isManagerialSurvey;

    @SerializedName("MyParticipation")
    private String myParticipation;

    @SerializedName("PublishedDate")
    private String publishedDate;

    /**
     * The JSON key Description maps to surveyDescription.
     */
    @SerializedName("Description")
    private String surveyDescription;

    @SerializedName("SurveyTitle")
    private String surveyTitle;

    public String getSurveyDescription() {
        return surveyDescription;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getIsManagerialSurvey() {
        return isManagerialSurvey;
    }

    public String getMyParticipation() {
        return myParticipation;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }
}
