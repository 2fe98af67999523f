/*
 * One training record of a candidate parsed from JSON, with title, institute, trainer, location,
 * topics, period and duration, each a String behind a getter.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class CandidateTraining {
    /**
     * Duration is free text, not computed from TrainingFrom and TrainingTo, so the two can
     * disagree.
     */
    @SerializedName("Duration")
    private String duration;

    @SerializedName("Location")
    private String location;

    @SerializedName("TopicsCovered")
    private String topicsCovered;

    @SerializedName("Trainer")
    private String trainer;

    /**
     * The from and to values are unparsed Strings, and absent keys leave them null.
     */
    @SerializedName("TrainingFrom")
    private String trainingFrom;

    @SerializedName("TrainingInstitute")
    private String trainingInstitute;

    @SerializedName("TrainingTitle")
    private String trainingTitle;

    @SerializedName("TrainingTo")
    private String trainingTo;

    public String getDuration() {
        return duration;
    }

    public String getLocation() {
        return location;
    }

    public String getTopicsCovered() {
        return topicsCovered;
    }

    public String getTrainer() {
        return trainer;
    }

    public String getTrainingFrom() {
        return trainingFrom;
    }

    public String getTrainingInstitute() {
        return trainingInstitute;
    }

    public String getTrainingTitle() {
        return trainingTitle;
    }

    public String getTrainingTo() {
        return trainingTo;
    }
}
