/*
 * Parsed from JSON; the one setter lets the points change afterwards, while the name stays fixed.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One performance attribute and its points, 1 to 5, or 0 while unrated.
 */
public class PerformanceRating implements Serializable {

    @SerializedName("RatingName")
    private String ratingName;

    @SerializedName("RatingPoint")
    private int ratingPoint;

    public String getRatingName() {
        return ratingName;
    }

    public int getRatingPoint() {
        return ratingPoint;
    }

    /**
     * No range check: any int is stored, including values outside 0 to 5.
     */
    public void setRatingPoint(int ratingPoint) {
        this.ratingPoint = ratingPoint;
    }
}
