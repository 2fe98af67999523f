package com.oblero.lite.model;

/**
 * A mood kept in the local database until it is uploaded. moodType is 1 daily or 2
 * weekly, moodId 1 happy, 2 usual or 3 sad.
 */
public class Mood {

    private int moodType;

    private int moodId;

    private String moodDate;

    private String moodTime;

    public Mood(int moodType, int moodId, String moodDate, String moodTime) {
        this.moodType = moodType;
        this.moodId = moodId;
        this.moodDate = moodDate;
        this.moodTime = moodTime;
    }

    public int getMoodType() {
        return moodType;
    }

    public int getMoodId() {
        return moodId;
    }

    public String getMoodDate() {
        return moodDate;
    }

    public String getMoodTime() {
        return moodTime;
    }
}
