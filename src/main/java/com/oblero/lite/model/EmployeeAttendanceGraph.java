/*
 * Read-only Gson target for one int value with a colour string and a label; it has no constructor
 * or setters, so only JSON fills it.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

public class EmployeeAttendanceGraph {
    @SerializedName("color")
    private String color;
    @SerializedName("data")
    private int data;
    @SerializedName("label")
    private String label;

    public String getLabel() {
        return label;
    }

    public int getData() {
        return data;
    }

    public String getColor() {
        return color;
    }
}
