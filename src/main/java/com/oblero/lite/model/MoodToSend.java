/*
 * Written to JSON by Gson from values fixed at construction; it has no getters.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

/**
 * One element of the mood upload.
 */
public class MoodToSend {

    @SerializedName("EmployeeId")
    private String employeeId;

    @SerializedName("MoodId")
    private int moodId;

    @SerializedName("MoodType")
    private int moodType;

    @SerializedName("MoodDate")
    private String moodDate;

    @SerializedName("MoodTime")
    private String moodTime;

    /**
     * The id comes before the type here, the reverse of Mood's constructor, so copying a Mood in
     * argument order would swap them.
     */
    public MoodToSend(String employeeId, int moodId, int moodType, String moodDate, String moodTime) {
        this.employeeId = employeeId;
        this.moodId = moodId;
        this.moodType = moodType;
        this.moodDate = moodDate;
        this.moodTime = moodTime;
    }
}
